package com.welvoza.server.core.service.module_1_1.system.system_objectsorting;

import org.springframework.stereotype.Service;

/**
 * The order of objects on the boards (e.g. of the task management), kept apart from the objects.
 */
@Service("system_ObjectSortingService")
public class SYSTEM_ObjectSortingService {
}
