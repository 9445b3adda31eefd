/*
 * Gives newly created currency and language objects a default value: currency objects get EUR and
 * language objects get GERMAN. getObjectHookFor names these two classes, and onCreate picks the
 * default by checking the runtime type of the target object.
 */
package com.welvoza.apps.geo.service.hooks;

import com.welvoza.server.core.domain.module_1_1.geo.geo_currency.GEO_Currency;
import com.welvoza.server.core.domain.module_1_1.geo.geo_language.GEO_Language;
import com.welvoza.server.core.facade.domain.module_1_1.geo.geo_currencyenum.GEO_CurrencyEnum;
import com.welvoza.server.core.facade.domain.module_1_1.geo.geo_languageenum.GEO_LanguageEnum;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.hooks.ICockpitObjectHook;
import com.welvoza.server.core.service.hooks.CockpitObjectHookBase;
import com.google.common.collect.Lists;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

import java.util.List;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@Transactional
public class GEO_CreateHook extends CockpitObjectHookBase implements ICockpitObjectHook {

    @Override
    public int getSortOrder() {
        return 10;
    }

    @Override
    public List<Class<?>> getObjectHookFor() {
        // A new list is built on each call, so a caller that changes the returned list does not
        // affect later calls.
        List<Class<?>> hookForClasses = Lists.newArrayList();
        hookForClasses.add(GEO_Currency.class);
        hookForClasses.add(GEO_Language.class);
        return hookForClasses;
    }

    @Override
    public void onCreate(IBASE_Object targetObject, IBASEObject targetInstanceData, IBASE_Object sourceObject) {
        // Any other type, or null, matches neither branch and leaves the object unchanged.
        if (targetObject != null && targetObject instanceof GEO_Currency) {
            GEO_Currency instance = (GEO_Currency) targetObject;
            // The currency is set unconditionally, replacing any value the object already holds.
            instance.setCurrency(GEO_CurrencyEnum.EUR);
        }
        else if (targetObject != null && targetObject instanceof GEO_Language) {
            GEO_Language instance = (GEO_Language) targetObject;
            // As with currency, this overwrites any language already set.
            instance.setLanguage(GEO_LanguageEnum.GERMAN);
        }
    }


}
