package com.welvoza.server.core.facade.domain.module_1_1.fico.fico_bookingstate;

/**
 * The booking state of a record or payment: created (not yet booked), or booked.
 */
public enum FICO_BookingState {
	CREATED, BOOKED;
}
