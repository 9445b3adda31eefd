/*
 * Finds or creates the stored counter record for a class and sub-identifier pair, wraps it in a
 * CockpitNumerator and caches that wrapper per client domain. It also formats counter values
 * through string templates. Callers such as the public numerator service fetch the cached wrapper,
 * increment it themselves and then call formatNumeratorOutput; this service never increments. Once
 * a wrapper is cached, later calls return that same object without reading the repository, so the
 * cache holds the live counter between calls.
 */
package com.welvoza.apps.system.numerator;

import com.welvoza.server.core.domain.module_1_1.system.numerator.numerator_numerator.NUMERATOR_Numerator;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.repository.module_1_1.system.numerator.numerator_numerator.NUMERATOR_NumeratorRepository;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.utils.numerator.NumeratorCache;
import com.welvoza.server.core.utils.stringtemplates.StringHandling;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Maps;

import io.promind.adapter.facade.model.apps.numerator.CockpitNumerator;
import io.promind.utils.StringUtils;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("numerator_NumeratorService")
@Transactional
public class NUMERATOR_NumeratorService extends CockpitServiceBase {

    private static final long serialVersionUID = 1L;

    @Autowired
    private UserContextUtil userContext;

    @Autowired
    private AppCache appCache;

    @Autowired
    private NumeratorCache numeratorCache;

    @Autowired
    private NUMERATOR_NumeratorRepository nUMERATOR_NumeratorRepository;

    @Autowired
    private StringHandling stringHandling;

    public CockpitNumerator returnNumerator(IBASE_Object forInstance, String numeratorName,
            String numeratorForClass, String subIdentifier) {
        // Falls back to the output format template "${year}-${number4digits}".
        return returnNumerator(forInstance, numeratorName, numeratorForClass, subIdentifier,
                "${year}-${number4digits}");
    }

    public CockpitNumerator returnNumerator(IBASE_Object forInstance, String numeratorName,
            String numeratorForClass, String subIdentifier, String outputFormat) {
        // The cache key joins the client domain of the instance with the class and sub-identifier.
        // Example: class Invoice with a null sub-identifier gives Invoice_null. The same pair in
        // different domains therefore gets separate numerators.
        String cacheIdentifier = appCache.getCacheIdentifier(
                userContext.getCurrentClientDomainId(forInstance), NUMERATOR_Numerator.class,
                numeratorForClass + "_" + subIdentifier);
        CockpitNumerator numerator =
                numeratorCache.getNumeratorCache().getIfPresent(cacheIdentifier);
        // Only a cache miss touches the repository. A cached numerator is returned as is, even
        // when a different name or format is passed.
        if (numerator == null) {
            NUMERATOR_Numerator numeratorInstance = null;
            // Query by example on class and sub-identifier only. The numerator name plays no part
            // in the lookup, and the first match wins if several exist.
            NUMERATOR_Numerator numerator_NumeratorExample = new NUMERATOR_Numerator(false);
            numerator_NumeratorExample.setForclass(numeratorForClass);
            numerator_NumeratorExample.setSubidentifier(subIdentifier);
            List<NUMERATOR_Numerator> numeratorInstanceList =
                    nUMERATOR_NumeratorRepository.find(numerator_NumeratorExample);
            if (numeratorInstanceList != null && numeratorInstanceList.size() > 0) {
                numeratorInstance = numeratorInstanceList.get(0);
            } else {
                // No record exists yet, so one is created starting at zero, with min and max also
                // zero. It is saved and flushed before its id is copied into the wrapper.
                numeratorInstance =
                        nUMERATOR_NumeratorRepository.getNewWithDefaults();
                numeratorInstance.setForclass(numeratorForClass);
                numeratorInstance.setNumeratorName(numeratorName);
                numeratorInstance.setSubidentifier(subIdentifier);
                numeratorInstance.setMinvalue(0);
                numeratorInstance.setLastassignedvalue(0);
                numeratorInstance.setMaxvalue(0);
                String numeratorOutputFormat = StringUtils.replace(outputFormat, "$\\{", "${");
                numeratorInstance.setOutputformat(numeratorOutputFormat);

                if (nUMERATOR_NumeratorRepository != null) {
                    nUMERATOR_NumeratorRepository.save(numeratorInstance);
                    nUMERATOR_NumeratorRepository.flush();
                }
            }
            numerator = new CockpitNumerator();
            numerator.setCockpitId(numeratorInstance.getId());
            numerator.setLastAssignedValue(numeratorInstance.getLastassignedvalue());
            numerator.setLastAssignedValueFormatted(numeratorInstance.getLastassignedvalueformatted());
            // Takes the first non-empty of the stored format and the requested one, so a stored
            // format overrides the caller's.
            numerator.setOutputFormat(StringUtils
                    .getFirstNotEmpty(new String[] {numeratorInstance.getOutputformat(), outputFormat}));
            // Formatting also sets the wrapper's formatted value, replacing the one copied from
            // the record just above.
            numeratorInstance.setLastassignedvalueformatted(formatNumeratorOutput(numerator));
            // This cached wrapper is the object callers later increment and lock on. Every caller
            // for the same key shares one counter while it stays cached.
            numeratorCache.getNumeratorCache().put(cacheIdentifier, numerator);
        }
        return numerator;
    }

    public String formatNumeratorOutput(CockpitNumerator numeratorInstance) {
        String outputFormat = numeratorInstance.getOutputFormat();
        // A blank format falls back to "${currentYear}-${number6digits}", which differs from the
        // default returnNumerator uses.
        if (StringUtils.isBlank(outputFormat)) {
            outputFormat = "${currentYear}-${number6digits}";
        }
        return formatNumeratorOutput(numeratorInstance, outputFormat);
    }


    public String formatNumeratorOutput(CockpitNumerator numerator, String outputFormat) {
        Integer lastassignedvalue = numerator.getLastAssignedValue();

        String formattedNumber = outputFormat;

        Map<String, Object> contextParams = Maps.newHashMap();
        // Only the raw last assigned value is passed to the template, under the key
        // numberFormatted. Every other placeholder is left to stringHandling.getFormated to
        // resolve.
        contextParams.put("numberFormatted", lastassignedvalue);
        formattedNumber = stringHandling.getFormated(outputFormat, contextParams);
        // Side effect: the numerator's formatted value is overwritten with the result.
        numerator.setLastAssignedValueFormatted(formattedNumber);
        return formattedNumber;
    }

}
