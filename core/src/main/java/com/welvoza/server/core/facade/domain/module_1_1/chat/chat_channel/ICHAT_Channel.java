/*
 * Declares the accessors of a chat channel on top of IBASE_ObjectMLWithImage and
 * IBASE_ObjectMLWithWorkflow. Membership is held in four lists: assignments, employment positions,
 * process roles and guest contributors. Each list has a setter that replaces it and an add method
 * that takes the facade interface, while the getters return domain classes. Single references give
 * the admin, the type, the style and a process description, and a plain String points to another
 * object. No logic is held here, so any rules between these fields lie with implementations.
 */
package com.welvoza.server.core.facade.domain.module_1_1.chat.chat_channel;

import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contributor.DTX_Contributor;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_employmentposition.ORGANIZATION_EmploymentPosition;
import com.welvoza.server.core.domain.module_1_1.process.process_processdescription.PROCESS_ProcessDescription;
import com.welvoza.server.core.domain.module_1_1.process.process_role.PROCESS_Role;
import com.welvoza.server.core.facade.domain.module_1_1.chat.chat_channelstyle.CHAT_ChannelStyle;
import com.welvoza.server.core.facade.domain.module_1_1.chat.chat_channeltype.CHAT_ChannelType;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_contributor.IDTX_Contributor;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_assignment.IORGANIZATION_Assignment;
import com.welvoza.server.core.facade.domain.module_1_1.organization.organization_employmentposition.IORGANIZATION_EmploymentPosition;
import com.welvoza.server.core.facade.domain.module_1_1.process.process_role.IPROCESS_Role;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithimage.IBASE_ObjectMLWithImage;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;

import java.util.List;

/**
 * A chat channel: its kind and style, its admin, members, member roles and guest contributors, whether everyone inside (or outside) may read it, and the object (objectInstance: its id) it is about.
 */
public interface ICHAT_Channel extends IBASE_ObjectMLWithImage, IBASE_ObjectMLWithWorkflow {

	CONTENT_Image getPrimaryImage();

	void setPrimaryImage(CONTENT_Image primaryImage);

	/**
	 * A plain String rather than a typed reference, so nothing here checks that it names an
	 * existing object, or what kind of object it is.
	 */
	String getObjectInstance();

	void setObjectInstance(String objectInstance);

	/**
	 * Two independent boxed flags; either may be null, and one being true says nothing about the
	 * other.
	 */
	Boolean getPublicChannelInternal();

	void setPublicChannelInternal(Boolean publicChannelInternal);

	Boolean getPublicChannelExternal();

	void setPublicChannelExternal(Boolean publicChannelExternal);

	/**
	 * The admin has the same type as the members list, ORGANIZATION_Assignment, but nothing here
	 * makes the admin one of the members.
	 */
	ORGANIZATION_Assignment getChanneladmin();

	void setChanneladmin(ORGANIZATION_Assignment channeladmin);

	List<ORGANIZATION_Assignment> getChannelmembers();

	void setChannelmembers(List<ORGANIZATION_Assignment> channelmembers);

	/**
	 * Takes one assignment as the facade IORGANIZATION_Assignment, whereas setChannelmembers
	 * replaces the whole list with domain objects.
	 */
	void addChannelmembers(IORGANIZATION_Assignment entry);

	List<ORGANIZATION_EmploymentPosition> getChannelbusinessunits();

	void setChannelbusinessunits(List<ORGANIZATION_EmploymentPosition> channelbusinessunits);

	void addChannelbusinessunits(IORGANIZATION_EmploymentPosition entry);

	CHAT_ChannelType getChanneltype();

	void setChanneltype(CHAT_ChannelType channeltype);

	CHAT_ChannelStyle getChannelstyle();

	void setChannelstyle(CHAT_ChannelStyle channelstyle);

	List<PROCESS_Role> getChannelmembersroles();

	void setChannelmembersroles(List<PROCESS_Role> channelmembersroles);

	void addChannelmembersroles(IPROCESS_Role entry);

	/**
	 * Guests are DTX_Contributor objects, not assignments, so they are kept apart from the member
	 * list.
	 */
	List<DTX_Contributor> getChanngelguestContributors();

	void setChanngelguestContributors(List<DTX_Contributor> channgelguestContributors);

	void addChanngelguestContributors(IDTX_Contributor entry);

	/**
	 * A typed link to a process description, held separately from the String in objectInstance.
	 */
	PROCESS_ProcessDescription getRefProcessDescription();

	void setRefProcessDescription(PROCESS_ProcessDescription refProcessDescription);
}
