package io.promind.adapter.facade.domain.module_1_1.task.task_taskbase;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * What every kind of task shares, as a client sends or receives it.
 */
public interface ITASKTaskBase extends IBASEObjectML {
}
