package com.welvoza.server.core.domain.module_3_1.services.service_requesttype;

import com.welvoza.server.core.domain.module_3_1.services.service_typebase.SERVICE_TypeBase;
import com.welvoza.server.core.facade.domain.module_3_1.services.service_requesttype.ISERVICE_RequestType;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

import java.util.ArrayList;
import java.util.List;

/**
 * A type of service request, with its tags.
 */
@Entity
public class SERVICE_RequestType extends SERVICE_TypeBase implements ISERVICE_RequestType {

	private static final long serialVersionUID = 1L;

	public SERVICE_RequestType() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public SERVICE_RequestType(boolean initDefaults) {
		super(initDefaults);
	}

	/** A root type is offered first; its child types are offered once it is chosen. */
	private Boolean rootType;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "SERVICE_RequestType_childTypes")
	private List<SERVICE_RequestType> childTypes = new ArrayList<>();

	/** The query ($prefix.name …) whose results detail a request of this type. */
	private String typeDetailsQueryResult;

	@Override
	public Boolean getRootType() {
		return rootType;
	}

	@Override
	public void setRootType(Boolean rootType) {
		this.rootType = rootType;
	}

	@Override
	public List<SERVICE_RequestType> getChildTypes() {
		return childTypes;
	}

	@Override
	public void setChildTypes(List<SERVICE_RequestType> childTypes) {
		this.childTypes = childTypes;
	}

	@Override
	public String getTypeDetailsQueryResult() {
		return typeDetailsQueryResult;
	}

	@Override
	public void setTypeDetailsQueryResult(String typeDetailsQueryResult) {
		this.typeDetailsQueryResult = typeDetailsQueryResult;
	}
}
