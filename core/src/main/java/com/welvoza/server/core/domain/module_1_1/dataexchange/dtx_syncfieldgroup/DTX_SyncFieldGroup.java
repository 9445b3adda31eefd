package com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfieldgroup;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_relationship.DTX_Relationship;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_syncfield.DTX_SyncField;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.ManyToMany;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_syncfieldgroup.IDTX_SyncFieldGroup;

import javax.persistence.Entity;

/**
 * A named group of sync fields of a context (e.g. the default push or pull fields).
 */
@Entity
public class DTX_SyncFieldGroup extends BASE_Object implements IDTX_SyncFieldGroup {

	private static final long serialVersionUID = 1L;

	public DTX_SyncFieldGroup() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DTX_SyncFieldGroup(boolean initDefaults) {
		super(initDefaults);
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private DTX_ContentProviderContext dxforcontext;

	public DTX_ContentProviderContext getDxforcontext() {
		return dxforcontext;
	}

	public void setDxforcontext(DTX_ContentProviderContext dxforcontext) {
		this.dxforcontext = dxforcontext;
	}

	@ManyToMany
	private List<DTX_SyncField> dxfields = new ArrayList<>();

	public List<DTX_SyncField> getDxfields() {
		return dxfields;
	}

	public void setDxfields(List<DTX_SyncField> dxfields) {
		this.dxfields = dxfields;
	}

	public void addDxfields(DTX_SyncField entry) {
		if (entry != null && !dxfields.contains(entry)) {
			dxfields.add(entry);
		}
	}

	/** The relationships whose links are followed when an item is imported with this group. */
	@ManyToMany
	private List<DTX_Relationship> dxrelationships = new ArrayList<>();

	public List<DTX_Relationship> getDxrelationships() {
		return dxrelationships;
	}

	public void setDxrelationships(List<DTX_Relationship> dxrelationships) {
		this.dxrelationships = dxrelationships;
	}
}
