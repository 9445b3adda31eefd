package io.promind.adapter.facade.model.apps.servicemanagementapp;

import java.io.Serializable;

/**
 * The infrastructure (nodes) a client sends in bulk to /rest/servicemgmtapp/infrastructure/bulk, as
 * the endpoint reads it from the JSON body.
 */
public class NodeResult implements Serializable {

	private static final long serialVersionUID = 1L;
}
