package io.promind.adapter.facade.domain.module_1_1.userxp.userxp_stepguide;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * A step guide (the next steps offered to a user, e.g. after deploying a process) as a client receives it.
 */
public interface IUSERXPStepGuide extends IBASEObjectML {
}
