package com.welvoza.server.core.repository.module_1_1.userxp.userxp_navigation;

import com.welvoza.server.core.domain.module_1_1.userxp.userxp_navigation.USERXP_Navigation;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the USERXP_Navigation objects.
 */
public interface USERXP_NavigationRepository extends Repository<USERXP_Navigation, String> {
}
