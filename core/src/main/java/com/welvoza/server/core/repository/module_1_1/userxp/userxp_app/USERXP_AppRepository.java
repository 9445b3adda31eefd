package com.welvoza.server.core.repository.module_1_1.userxp.userxp_app;

import com.welvoza.server.core.domain.module_1_1.userxp.userxp_app.USERXP_App;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the USERXP_App objects.
 */
public interface USERXP_AppRepository extends Repository<USERXP_App, String> {
}
