package com.welvoza.server.core.repository.module_1_1.auditlog.auditlog_sensorassignment;

import com.welvoza.server.core.domain.module_1_1.auditlog.auditlog_sensorassignment.AUDITLOG_SensorAssignment;
import com.welvoza.server.core.utils.Repository;

/**
 * Stores the AUDITLOG_SensorAssignment objects.
 */
public interface AUDITLOG_SensorAssignmentRepository extends Repository<AUDITLOG_SensorAssignment, String> {
}
