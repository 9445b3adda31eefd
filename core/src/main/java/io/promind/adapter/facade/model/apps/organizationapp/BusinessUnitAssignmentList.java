package io.promind.adapter.facade.model.apps.organizationapp;

import java.util.ArrayList;

/**
 * Several business unit assignments, as the bulk import receives them (a JSON array).
 */
public class BusinessUnitAssignmentList extends ArrayList<BusinessUnitAssignment> {

	private static final long serialVersionUID = 1L;
}
