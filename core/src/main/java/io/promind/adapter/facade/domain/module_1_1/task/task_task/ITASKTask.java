package io.promind.adapter.facade.domain.module_1_1.task.task_task;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;

/**
 * A task as a client sends or receives it.
 */
public interface ITASKTask extends IBASEObject {
}
