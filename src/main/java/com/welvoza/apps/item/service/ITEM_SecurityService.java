/*
 * Spring service, registered under the bean name item_SecurityService, that answers whether the
 * current user may access an object instance. It checks the passed administration roles against
 * the user context, and access is granted whatever that check finds.
 */
package com.welvoza.apps.item.service;

import com.welvoza.server.core.facade.security.ICockpitSecurityDefinitionBean;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.security.CockpitObjectAccessDetails;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("item_SecurityService")
public class ITEM_SecurityService implements ICockpitSecurityDefinitionBean {

    private static final Logger LOGGER = LoggerFactory.getLogger(ITEM_SecurityService.class);

    /**
     * Supplies the current user's roles for the admin check.
     */
    @Autowired
    private UserContextUtil userContext;

    @Autowired
    private AppCache appCache;

    /**
     * Returns true on every path. adminRolesList must not be null, because isEmpty is called on it
     * first, and an empty list skips the role lookup entirely.
     */
    @Override
    public boolean accessGranted(Object instance, AccessFor accessFor, List<String> adminRolesList, CockpitObjectAccessDetails accessDetails) {

        //check if Administration Roles were passed (This is first priority to decide if instance is accessible)
        if (!adminRolesList.isEmpty() && userContext.hasAnyRole(adminRolesList)) {
            return true;
        }

        // access is granted to everyone else as well
        return true;
    }
}
