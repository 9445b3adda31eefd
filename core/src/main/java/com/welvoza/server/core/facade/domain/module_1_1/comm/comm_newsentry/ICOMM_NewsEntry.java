/*
 * Models a news entry on the multilingual, image-bearing base. It covers images and teaser,
 * author, current state, source and categories, and the direction and method of the communication.
 * It also holds attachments, tags and follow-up change sets. Lists of KPI metric assignments,
 * assets, barriers, risk impacts and risk items record what the entry concerns, and only these
 * five lists carry add and remove methods besides their setters.
 */
package com.welvoza.server.core.facade.domain.module_1_1.comm.comm_newsentry;

import com.welvoza.server.core.domain.module_1_1.asset.asset_asset.ASSET_Asset;
import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.comm.comm_newscategory.COMM_NewsCategory;
import com.welvoza.server.core.domain.module_1_1.comm.comm_newssource.COMM_NewsSource;
import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.domain.module_1_1.governance.governance_barrier.GOVERNANCE_Barrier;
import com.welvoza.server.core.domain.module_1_1.kpi.kpi_metricassignment.KPI_MetricAssignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.state.state_state.STATE_State;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskimpact.RISK_RiskImpact;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskitem.RISK_RiskItem;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_changeset.CCM_ChangeSet;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_asset.IASSET_Asset;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_communicationmethod.COMM_CommunicationMethod;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_direction.COMM_Direction;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrier.IGOVERNANCE_Barrier;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithimage.IBASE_ObjectMLWithImage;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpact.IRISK_RiskImpact;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskitem.IRISK_RiskItem;

import java.util.List;

/**
 * A news entry: its teaser, author, source and categories, the business case it belongs to and the objects it affects.
 */
public interface ICOMM_NewsEntry extends IBASE_ObjectMLWithImage {

	CONTENT_Image getPrimaryImage();

	void setPrimaryImage(CONTENT_Image primaryImage);

	/**
	 * The teaser image is a property separate from the primary image, and nothing in this
	 * interface makes one fall back to the other.
	 */
	CONTENT_Image getTeaserPrimaryImage();

	void setTeaserPrimaryImage(CONTENT_Image teaserPrimaryImage);

	String getTeaserMLString();

	void setTeaserMLString(String teaserMLString);

	CASE_BusinessCase getBusinesscase();

	void setBusinesscase(CASE_BusinessCase businesscase);

	void setBusinesscase(ICASE_BusinessCase businesscase);

	/**
	 * The author is kept as an assignment and, separately, as a free-text name and e-mail, so an
	 * entry can name an author with no assignment. The interface does not derive the strings from
	 * the assignment.
	 */
	ORGANIZATION_Assignment getAuthor();

	void setAuthor(ORGANIZATION_Assignment author);

	String getAuthorName();

	void setAuthorName(String authorName);

	String getAuthorEMail();

	void setAuthorEMail(String authorEMail);

	List<CCM_ChangeSet> getFollowupchangesets();

	void setFollowupchangesets(List<CCM_ChangeSet> followupchangesets);

	STATE_State getCurrentstate();

	void setCurrentstate(STATE_State currentstate);

	COMM_NewsSource getNewsSource();

	void setNewsSource(COMM_NewsSource newsSource);

	List<COMM_NewsCategory> getNewsCategories();

	void setNewsCategories(List<COMM_NewsCategory> newsCategories);

	/**
	 * Holds a COMM_Direction. Its getLabelKey gives the message key: OUTGOING yields
	 * "comm_Direction_" + "OUTGOING" = comm_Direction_OUTGOING.
	 */
	COMM_Direction getCommDirection();

	void setCommDirection(COMM_Direction commDirection);

	/**
	 * Holds a COMM_CommunicationMethod, labelled the same way: PHONE gives
	 * comm_CommunicationMethod_PHONE.
	 */
	COMM_CommunicationMethod getCommMethod();

	void setCommMethod(COMM_CommunicationMethod commMethod);

	List<CONTENT_Document> getAttachments();

	void setAttachments(List<CONTENT_Document> attachments);

	List<TAG_Tag> getTags();

	void setTags(List<TAG_Tag> tags);

	List<KPI_MetricAssignment> getForAggrNodes();

	void setForAggrNodes(List<KPI_MetricAssignment> forAggrNodes);

	/**
	 * Add and remove take the facade interface IKPI_MetricAssignment, while the list from
	 * getForAggrNodes holds KPI_MetricAssignment entities. The same split holds for assets,
	 * barriers, risk impacts and risk items below.
	 */
	void addForAggrNodes(IKPI_MetricAssignment entry);

	void removeForAggrNodes(IKPI_MetricAssignment entry);

	List<ASSET_Asset> getAffectedAssets();

	void setAffectedAssets(List<ASSET_Asset> affectedAssets);

	void addAffectedAssets(IASSET_Asset entry);

	void removeAffectedAssets(IASSET_Asset entry);

	List<GOVERNANCE_Barrier> getAffectedBarriers();

	void setAffectedBarriers(List<GOVERNANCE_Barrier> affectedBarriers);

	void addAffectedBarriers(IGOVERNANCE_Barrier entry);

	void removeAffectedBarriers(IGOVERNANCE_Barrier entry);

	List<RISK_RiskImpact> getAffectedRiskImpacts();

	void setAffectedRiskImpacts(List<RISK_RiskImpact> affectedRiskImpacts);

	void addAffectedRiskImpacts(IRISK_RiskImpact entry);

	void removeAffectedRiskImpacts(IRISK_RiskImpact entry);

	List<RISK_RiskItem> getAffectedRiskItems();

	void setAffectedRiskItems(List<RISK_RiskItem> affectedRiskItems);

	/**
	 * Risk items and risk impacts come from module_3_1 and are kept as two separate lists, each
	 * with its own add and remove pair.
	 */
	void addAffectedRiskItems(IRISK_RiskItem entry);

	void removeAffectedRiskItems(IRISK_RiskItem entry);
}
