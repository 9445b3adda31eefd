/*
 * Clears server-side caches, either on a GET /rest/system/cache/purge request naming a cache group
 * or when a role cache clear event is published, which reuses the same method with the group
 * "roles". The requested type is cleaned and lowercased, then mapped to a fixed set of AppCache
 * caches. Adapter converters are cleared for every request that passes the guard.
 */
package com.welvoza.apps.system.api;

import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.event.module_1_1.process.process_roleclearcacheupdate.PROCESS_RoleClearCacheUpdateEvent;
import com.welvoza.server.core.facade.app.CockpitRestServerBase;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.model.help.Help;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.utils.StringUtils;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = { "/rest/system/cache" })
public class SYSTEM_CacheRestService extends CockpitRestServerBase implements ApplicationListener<PROCESS_RoleClearCacheUpdateEvent> {
    private static final Logger LOGGER = LoggerFactory.getLogger(SYSTEM_CacheRestService.class);

    private static final long serialVersionUID = 1L;

    @Autowired
    private UserContextUtil userContext;

    @Autowired
    private AppCache appCache;

    // Returns null, so this service contributes no help entries.
    public Help getHelp() {
        return null;
    }

    @RequestMapping(value = "/purge", method = RequestMethod.GET)
    public ResponseEntity<CockpitRestResponse<String>> purgeCache(HttpServletRequest request, @RequestParam String type) {
        CockpitRestResponse<String> response = new CockpitRestResponse<>();
        if (StringUtils.isNotBlank(type) && this.userContext.isDomainAdmin()) {
            // Normalises the type before matching, so "Roles" and "roles" select the same group.
            String typeStripped = StringUtils.toLowerCase(StringUtils.removeInvalidChars(type));
            response.setMessage("Purged " + typeStripped + " caches");

            // purge all adapter converters
            CockpitAdapterConverter.clearAdatperConverters();

            LOGGER.info("Purge caches {}", typeStripped);
            switch (typeStripped) {
            // The broadest named group: access, object access, assignment permission, object
            // instance, license, granted authority, user about and team membership caches.
            case "roles":

                appCache.getAccessDefinitionsCache().invalidateAll();
                appCache.getObjectAccessCache().invalidateAll();
                appCache.getAssignmentPermissionCache().invalidateAll();
                appCache.getObjectInstanceCache().invalidateAll();
                appCache.getLicenseCache().invalidateAll();
                appCache.getGrantedAuthoritiesCache().invalidateAll();
                appCache.getUserAboutCache().invalidateAll();
                appCache.getTeamMemberOfProjectCache().invalidateAll();

                response.setSuccess(true);
                break;
            // A narrower subset covering only access definitions and object access.
            case "acl":
                appCache.getAccessDefinitionsCache().invalidateAll();
                appCache.getObjectAccessCache().invalidateAll();
                response.setSuccess(true);
                break;

            case "appexchange":
                appCache.getAppExchangeIndexCache().invalidateAll();
                response.setSuccess(true);
                break;

            // Combines invalidateObjectCaches with the granted authority, access definition,
            // object access and app exchange index caches.
            case "all":
                appCache.invalidateObjectCaches();
                
                appCache.getGrantedAuthoritiesCache().invalidateAll();
                appCache.getAccessDefinitionsCache().invalidateAll();
                appCache.getObjectAccessCache().invalidateAll();
                appCache.getAppExchangeIndexCache().invalidateAll();

                response.setSuccess(true);
                break;

            // An unrecognised type leaves success unset but still returns 200 with the "Purged ...
            // caches" message.
            default:
                break;
            }

            return new ResponseEntity<>(response, HttpStatus.OK);
        }
        return new ResponseEntity<>(response, HttpStatus.NOT_FOUND);
    }

    @Override
    public void onApplicationEvent(PROCESS_RoleClearCacheUpdateEvent event) {
        this.purgeCache(null, "roles");
    }
}
