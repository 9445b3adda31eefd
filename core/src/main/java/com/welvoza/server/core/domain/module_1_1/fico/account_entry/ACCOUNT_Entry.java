/*
 * JPA entity for one dated account entry and the booking-detail lines it groups. The detail list
 * is a lazily fetched many-to-many link. It is non-null after the initDefaults constructor or the
 * first addEntrydetail call. Otherwise it stays null until a setter or the persistence provider
 * fills it.
 */
package com.welvoza.server.core.domain.module_1_1.fico.account_entry;

import com.welvoza.server.core.domain.module_1_1.fico.account_entrybookingdetail.ACCOUNT_EntryBookingDetail;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_entry.IACCOUNT_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.fico.account_entrybookingdetail.IACCOUNT_EntryBookingDetail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * An account entry on a booking date, made of its booking details.
 */
@Entity
public class ACCOUNT_Entry extends BASE_Object implements IACCOUNT_Entry {

	private static final long serialVersionUID = 1L;

	@Temporal(TemporalType.TIMESTAMP)
	private Date date;

	/**
	 * Lazy fetch loads the lines on first access to the list, not together with the entry.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<ACCOUNT_EntryBookingDetail> entrydetail;

	public ACCOUNT_Entry() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public ACCOUNT_Entry(boolean initDefaults) {
		super(initDefaults);
		// Only the defaults path creates the list; with false it stays null, as it does with the
		// no-argument constructor.
		if (initDefaults) {
			this.entrydetail = new ArrayList<>();
		}
	}

	@Override
	public Date getDate() {
		return date;
	}

	@Override
	public void setDate(Date date) {
		this.date = date;
	}

	@Override
	public List<ACCOUNT_EntryBookingDetail> getEntrydetail() {
		return entrydetail;
	}

	@Override
	public void setEntrydetail(List<ACCOUNT_EntryBookingDetail> entrydetail) {
		this.entrydetail = entrydetail;
	}

	@Override
	public void addEntrydetail(IACCOUNT_EntryBookingDetail eEntry) {
		// Creates the list on demand for instances built without defaults, where it is still null.
		if (entrydetail == null) {
			entrydetail = new ArrayList<>();
		}
		// The cast needs eEntry to be an ACCOUNT_EntryBookingDetail; any other implementation of
		// the interface throws ClassCastException, while null is added as a null element.
		entrydetail.add((ACCOUNT_EntryBookingDetail) eEntry);
	}
}
