package io.promind.adapter.facade.domain.module_1_1.talent.talent_skill;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * A skill as a client sends or receives it.
 */
public interface ITALENTSkill extends IBASEObjectML {
}
