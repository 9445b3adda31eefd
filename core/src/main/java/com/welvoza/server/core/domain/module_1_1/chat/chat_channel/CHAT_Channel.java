/*
 * Persists a chat channel as a workflow-capable entity, with two named queries: one picks the
 * channels a member may see, the other the channels tied to roles. Membership lives in four
 * many-to-many lists (members, business units, member roles, guest contributors). Each add method
 * creates its list when null and skips null and already listed entries. The set...Ref methods
 * resolve references and feed them into three of those add methods. The lists start empty only
 * when the initDefaults constructor is given true.
 */
package com.welvoza.server.core.domain.module_1_1.chat.chat_channel;

import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contributor.DTX_Contributor;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_employmentposition.ORGANIZATION_EmploymentPosition;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.domain.module_1_1.system.base.base_objectmlwithworkflow.BASE_ObjectMLWithWorkflow;
import com.welvoza.server.core.facade.domain.module_1_1.chat.chat_channel.ICHAT_Channel;
import com.welvoza.server.core.facade.domain.module_1_1.chat.chat_channelstyle.CHAT_ChannelStyle;
import com.welvoza.server.core.facade.domain.module_1_1.chat.chat_channeltype.CHAT_ChannelType;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contributor.IDTX_Contributor;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_employmentposition.IORGANIZATION_EmploymentPosition;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_role.IPROCESS_Role;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.utils.AppContext;
import com.welvoza.server.core.utils.ClassManager;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;

/**
 * A chat channel: its kind and style, its admin, members, member roles and guest contributors, whether everyone inside (or outside) may read it, and the object (objectInstance: its id) it is about.
 */
@Entity
@NamedQueries({
	// Returns each channel where the given assignment id is a member or the admin, plus public
	// channels. A public flag counts only when the matching parameter is also TRUE, so passing
	// false for both yields just the member and admin channels. A null flag on the channel never
	// equals TRUE and acts as not public. LEFT JOIN keeps channels with no members or no admin,
	// and DISTINCT removes the repeats that the member join makes, one row per member. The second
	// query returns the channels with at least one member role.
	@NamedQuery(name = "chat_channel.allForAssignment", query = "SELECT DISTINCT c FROM CHAT_Channel c LEFT JOIN c.channelmembers m LEFT JOIN c.channeladmin a WHERE m.id = :channelMemberId OR a.id = :channelMemberId OR (c.publicChannelInternal = TRUE AND c.publicChannelInternal = :publicChannelInternal) OR (c.publicChannelExternal = TRUE AND c.publicChannelExternal = :publicChannelExternal)"),
	@NamedQuery(name = "chat_channel.forRoles", query = "SELECT DISTINCT c FROM CHAT_Channel c WHERE c.channelmembersroles IS NOT EMPTY")
})
public class CHAT_Channel extends BASE_ObjectMLWithWorkflow implements ICHAT_Channel {

	private static final long serialVersionUID = 1L;

	@ManyToOne(fetch = FetchType.LAZY)
	private CONTENT_Image primaryImage;

	// Plain string column, not a relation, so no foreign key ties it to the object it names.
	private String objectInstance;

	// Nullable Boolean; the allForAssignment query treats null like false.
	private Boolean publicChannelInternal;

	private Boolean publicChannelExternal;

	// A single admin as a lazy many-to-one; allForAssignment matches this admin by id as well as
	// the members.
	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment channeladmin;

	// Lazy many-to-many lists like this one load on first access and need an open persistence
	// context.
	@ManyToMany(fetch = FetchType.LAZY)
	private List<ORGANIZATION_Assignment> channelmembers;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<ORGANIZATION_EmploymentPosition> channelbusinessunits;

	// Stored by constant name, so renaming a constant of the enum orphans stored values, while
	// reordering the constants does not.
	@Enumerated(EnumType.STRING)
	private CHAT_ChannelType channeltype;

	@Enumerated(EnumType.STRING)
	private CHAT_ChannelStyle channelstyle;

	// A non-empty role list is what the forRoles query selects.
	@ManyToMany(fetch = FetchType.LAZY)
	private List<PROCESS_Role> channelmembersroles;

	// Lazy list of guest contributors, filled through addChanngelguestContributors or its Ref
	// setter.
	@ManyToMany(fetch = FetchType.LAZY)
	private List<DTX_Contributor> channgelguestContributors;

	@ManyToOne(fetch = FetchType.LAZY)
	private PROCESS_ProcessDescription refProcessDescription;

	public CHAT_Channel() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public CHAT_Channel(boolean initDefaults) {
		super(initDefaults);
		// Only true creates the four empty lists; otherwise they stay null until an add method
		// creates them or a setter replaces them.
		if (initDefaults) {
			this.channelmembers = new ArrayList<>();
			this.channelbusinessunits = new ArrayList<>();
			this.channelmembersroles = new ArrayList<>();
			this.channgelguestContributors = new ArrayList<>();
		}
	}

	@Override
	public CONTENT_Image getPrimaryImage() {
		return primaryImage;
	}

	@Override
	public void setPrimaryImage(CONTENT_Image primaryImage) {
		this.primaryImage = primaryImage;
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
	public Boolean getPublicChannelInternal() {
		return publicChannelInternal;
	}

	@Override
	public void setPublicChannelInternal(Boolean publicChannelInternal) {
		this.publicChannelInternal = publicChannelInternal;
	}

	@Override
	public Boolean getPublicChannelExternal() {
		return publicChannelExternal;
	}

	@Override
	public void setPublicChannelExternal(Boolean publicChannelExternal) {
		this.publicChannelExternal = publicChannelExternal;
	}

	@Override
	public ORGANIZATION_Assignment getChanneladmin() {
		return channeladmin;
	}

	@Override
	public void setChanneladmin(ORGANIZATION_Assignment channeladmin) {
		this.channeladmin = channeladmin;
	}

	@Override
	public List<ORGANIZATION_Assignment> getChannelmembers() {
		return channelmembers;
	}

	@Override
	public void setChannelmembers(List<ORGANIZATION_Assignment> channelmembers) {
		this.channelmembers = channelmembers;
	}

	/** Adds the object (an instance of ORGANIZATION_Assignment) unless it is null or already listed. */
	@Override
	public void addChannelmembers(IORGANIZATION_Assignment entry) {
		if (entry == null) {
			return;
		}
		// Creates the list on demand, because the no-arg constructor and the initDefaults false
		// path leave it null.
		if (channelmembers == null) {
			channelmembers = new ArrayList<>();
		}
		// contains compares by the entries' equals, so a duplicate is whatever that method counts
		// as equal. The cast below throws ClassCastException for an entry of any other
		// IORGANIZATION_Assignment class.
		if (!channelmembers.contains(entry)) {
			channelmembers.add((ORGANIZATION_Assignment) entry);
		}
	}

	@Override
	public List<ORGANIZATION_EmploymentPosition> getChannelbusinessunits() {
		return channelbusinessunits;
	}

	@Override
	public void setChannelbusinessunits(List<ORGANIZATION_EmploymentPosition> channelbusinessunits) {
		this.channelbusinessunits = channelbusinessunits;
	}

	/** Adds the object (an instance of ORGANIZATION_EmploymentPosition) unless it is null or already listed. */
	@Override
	public void addChannelbusinessunits(IORGANIZATION_EmploymentPosition entry) {
		if (entry == null) {
			return;
		}
		// Same pattern as addChannelmembers: the list is created lazily, null and duplicates by
		// equals are skipped, and the cast needs an ORGANIZATION_EmploymentPosition.
		if (channelbusinessunits == null) {
			channelbusinessunits = new ArrayList<>();
		}
		if (!channelbusinessunits.contains(entry)) {
			channelbusinessunits.add((ORGANIZATION_EmploymentPosition) entry);
		}
	}

	@Override
	public CHAT_ChannelType getChanneltype() {
		return channeltype;
	}

	@Override
	public void setChanneltype(CHAT_ChannelType channeltype) {
		this.channeltype = channeltype;
	}

	@Override
	public CHAT_ChannelStyle getChannelstyle() {
		return channelstyle;
	}

	@Override
	public void setChannelstyle(CHAT_ChannelStyle channelstyle) {
		this.channelstyle = channelstyle;
	}

	@Override
	public List<PROCESS_Role> getChannelmembersroles() {
		return channelmembersroles;
	}

	@Override
	public void setChannelmembersroles(List<PROCESS_Role> channelmembersroles) {
		this.channelmembersroles = channelmembersroles;
	}

	/** Adds the object (an instance of PROCESS_Role) unless it is null or already listed. */
	@Override
	public void addChannelmembersroles(IPROCESS_Role entry) {
		if (entry == null) {
			return;
		}
		// Same pattern; entries must be PROCESS_Role instances for the cast to succeed.
		if (channelmembersroles == null) {
			channelmembersroles = new ArrayList<>();
		}
		if (!channelmembersroles.contains(entry)) {
			channelmembersroles.add((PROCESS_Role) entry);
		}
	}

	@Override
	public List<DTX_Contributor> getChanngelguestContributors() {
		return channgelguestContributors;
	}

	@Override
	public void setChanngelguestContributors(List<DTX_Contributor> channgelguestContributors) {
		this.channgelguestContributors = channgelguestContributors;
	}

	/** Adds the object (an instance of DTX_Contributor) unless it is null or already listed. */
	@Override
	public void addChanngelguestContributors(IDTX_Contributor entry) {
		if (entry == null) {
			return;
		}
		// Same pattern; entries must be DTX_Contributor instances.
		if (channgelguestContributors == null) {
			channgelguestContributors = new ArrayList<>();
		}
		if (!channgelguestContributors.contains(entry)) {
			channgelguestContributors.add((DTX_Contributor) entry);
		}
	}

	@Override
	public PROCESS_ProcessDescription getRefProcessDescription() {
		return refProcessDescription;
	}

	@Override
	public void setRefProcessDescription(PROCESS_ProcessDescription refProcessDescription) {
		this.refProcessDescription = refProcessDescription;
	}

	/** Adds the assignments the value names (objects, references, ids, comma-separated or in a list); null adds none. */
	public void setAddChannelmembersRef(Object refs) {
		// Resolved objects of other types are skipped without notice, so a mixed reference list
		// adds just the assignments. Each one goes through addChannelmembers, which drops
		// duplicates.
		for (IBASE_Object entry : resolve(refs)) {
			if (entry instanceof IORGANIZATION_Assignment) {
				addChannelmembers((IORGANIZATION_Assignment) entry);
			}
		}
	}

	/** Adds the process roles the value names (as setAddChannelmembersRef). */
	public void setAddChannelmembersrolesRef(Object refs) {
		// Keeps only IPROCESS_Role entries and adds them through addChannelmembersroles.
		for (IBASE_Object entry : resolve(refs)) {
			if (entry instanceof IPROCESS_Role) {
				addChannelmembersroles((IPROCESS_Role) entry);
			}
		}
	}

	/** Adds the guest contributors the value names (as setAddChannelmembersRef). */
	public void setAddChanngelguestContributorsRef(Object refs) {
		// Keeps only IDTX_Contributor entries and adds them through addChanngelguestContributors,
		// so duplicates are dropped there.
		for (IBASE_Object entry : resolve(refs)) {
			if (entry instanceof IDTX_Contributor) {
				addChanngelguestContributors((IDTX_Contributor) entry);
			}
		}
	}

	// Shared by the three set...Ref methods. Null returns a new empty list without looking up the
	// ClassManager bean; anything else is handed to that bean's getObjId.
	private static List<IBASE_Object> resolve(Object refs) {
		if (refs == null) {
			return new ArrayList<>();
		}
		return AppContext.getBean(ClassManager.class).getObjId(refs);
	}
}
