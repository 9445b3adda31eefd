/*
 * Stores one rating as a JPA entity. The rated object is kept only as a string id, next to a
 * lazily loaded message, a lazily loaded author assignment and a Float score. The named query
 * comm_rating.forInstance reads all ratings for one id: for example, objid "42" yields every
 * COMM_Rating whose objectInstance is "42", newest objcreation first.
 */
package com.welvoza.server.core.domain.module_1_1.comm.comm_rating;

import com.welvoza.server.core.domain.module_1_1.comm.comm_message.COMM_Message;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_rating.ICOMM_Rating;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;

/**
 * A rating of an object (objectInstance: its id), given with a message by its author.
 */
@Entity
@NamedQuery(name = "comm_rating.forInstance", query = "SELECT r FROM COMM_Rating r WHERE r.objectInstance = :objid ORDER BY r.objcreation DESC")
public class COMM_Rating extends BASE_Object implements ICOMM_Rating {

	private static final long serialVersionUID = 1L;

	/**
	 * A plain string column rather than a relationship, so no foreign key ties it to an existing
	 * object, and it must equal the :objid text exactly to be found.
	 */
	private String objectInstance;

	@ManyToOne(fetch = FetchType.LAZY)
	private COMM_Message refMessage;

	/**
	 * A wrapper type, so an unrated entry holds null; no range is checked here.
	 */
	private Float rating;

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment author;

	public COMM_Rating() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public COMM_Rating(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getObjectInstance() {
		return objectInstance;
	}

	@Override
	public void setObjectInstance(String objectInstance) {
		this.objectInstance = objectInstance;
	}

	@Override
	public COMM_Message getRefMessage() {
		return refMessage;
	}

	@Override
	public void setRefMessage(COMM_Message refMessage) {
		this.refMessage = refMessage;
	}

	@Override
	public Float getRating() {
		return rating;
	}

	@Override
	public void setRating(Float rating) {
		this.rating = rating;
	}

	@Override
	public ORGANIZATION_Assignment getAuthor() {
		return author;
	}

	@Override
	public void setAuthor(ORGANIZATION_Assignment author) {
		this.author = author;
	}
}
