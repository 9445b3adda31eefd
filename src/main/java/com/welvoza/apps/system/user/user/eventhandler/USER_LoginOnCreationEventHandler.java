/*
 * Listens for instance-creation events and, when the event's source map holds a USER_Login, sets
 * that login's default client domain to the current user's client domain, except when that
 * domain's code is "1_1".
 */
package com.welvoza.apps.system.user.user.eventhandler;

import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.event.CockpitEventMapHandler;
import com.welvoza.server.core.event.CockpitOnInstanceCreationEvent;
import com.welvoza.server.core.event.EventMap;
import com.welvoza.server.core.utils.user.UserContextUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("user_LoginOnCreationEventHandler")
@Transactional
public class USER_LoginOnCreationEventHandler implements ApplicationListener<CockpitOnInstanceCreationEvent> {


    @Autowired
    private UserContextUtil userContext;

    @Override
    public void onApplicationEvent(CockpitOnInstanceCreationEvent event) {
        if (event.getSource() != null && event.getSource() instanceof EventMap) {
            EventMap eventMap = (EventMap) event.getSource();
            // A null result means the created instance is not a USER_Login, so the event is
            // ignored.
            USER_Login user_LoginInstance = CockpitEventMapHandler.getObject(eventMap, USER_Login.class);
            if(user_LoginInstance != null){
                // Without a current client domain the login's default domain stays unchanged.
                if(userContext.getCurrentClientDomain() != null){
                    // Example: a current domain with code "2_3" is copied onto the login, while
                    // code "1_1" leaves the login's default domain as it was.
                    if(!userContext.getCurrentClientDomain().getDomaincode().equals("1_1")) {
                        user_LoginInstance.setDefaultClientDomain(userContext.getCurrentClientDomain());
                    }
                }
            }
        }
    }
}
