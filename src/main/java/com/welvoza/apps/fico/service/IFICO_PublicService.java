package com.welvoza.apps.fico.service;

import com.welvoza.apps.kpi.IKPI_MetricCalculationService;

/**
 * Implementations must also meet the IKPI_MetricCalculationService contract, so one service both
 * updates cost center bookings and supplies KPI metric calculations.
 */
public interface IFICO_PublicService extends IKPI_MetricCalculationService {
	/* ******************************************************************************************
	 * Cost Center Management Methods
	 *******************************************************************************************/	
	/**
	 * Updates the cost center bookings for the specified object.
	 */
	void updateCostCenterBookingsForObject(String objectId);
	
	/**
	 * Updates the cost center bookings for the specified object and cost center.
	 */
	void updateCostCenterBookingsForObject(String objectId, String costCenterId);

}
