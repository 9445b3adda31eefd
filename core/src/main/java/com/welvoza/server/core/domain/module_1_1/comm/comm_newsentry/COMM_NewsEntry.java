/*
 * Holds one news entry as a JPA entity: two images, a teaser, the author both as an assignment and
 * as plain name and e-mail, and its state, source, categories, direction and communication method.
 * It also holds many-to-many lists of change sets, documents, tags, metric assignments and
 * affected assets, barriers, risk impacts and risk items. The five lists of metric assignments and
 * affected objects have add and remove methods that skip nulls and duplicates; the other four
 * lists only have getters and setters. Lists exist from construction only when initDefaults is
 * true; otherwise the add methods create them on first use.
 */
package com.welvoza.server.core.domain.module_1_1.comm.comm_newsentry;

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
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskimpact.RISK_RiskImpact;
import com.welvoza.server.core.domain.module_3_1.risk.risk_riskitem.RISK_RiskItem;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_changeset.CCM_ChangeSet;
import com.welvoza.server.core.facade.domain.module_1_1.asset.asset_asset.IASSET_Asset;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_communicationmethod.COMM_CommunicationMethod;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_direction.COMM_Direction;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_newsentry.ICOMM_NewsEntry;
import com.welvoza.server.core.facade.domain.module_1_1.governance.governance_barrier.IGOVERNANCE_Barrier;
import com.welvoza.server.core.facade.domain.module_1_1.kpi.kpi_metricassignment.IKPI_MetricAssignment;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskimpact.IRISK_RiskImpact;
import com.welvoza.server.core.facade.domain.module_3_1.risk.risk_riskitem.IRISK_RiskItem;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;

/**
 * A news entry: its teaser, author, source and categories, the business case it belongs to and the objects it affects.
 */
@Entity
public class COMM_NewsEntry extends BASE_Object implements ICOMM_NewsEntry {

	private static final long serialVersionUID = 1L;

	/**
	 * Two separate image links, one for the entry and one for its teaser; this class never falls
	 * back from one to the other.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private CONTENT_Image primaryImage;

	@ManyToOne(fetch = FetchType.LAZY)
	private CONTENT_Image teaserPrimaryImage;

	@Lob
	private String teaserMLString;

	@ManyToOne(fetch = FetchType.LAZY)
	private CASE_BusinessCase businesscase;

	/**
	 * The author is kept twice: as an assignment link and as plain name and e-mail strings, which
	 * this class never derives from the assignment.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment author;

	private String authorName;

	private String authorEMail;

	/**
	 * Change sets following on from the entry; there is no adder, so the list is only replaced as
	 * a whole through setFollowupchangesets.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<CCM_ChangeSet> followupchangesets;

	@ManyToOne(fetch = FetchType.LAZY)
	private STATE_State currentstate;

	@ManyToOne(fetch = FetchType.LAZY)
	private COMM_NewsSource newsSource;

	/**
	 * Many-to-many, so one category can be shared by many entries.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<COMM_NewsCategory> newsCategories;

	/**
	 * EnumType.STRING stores the constant's name rather than its position, so reordering
	 * COMM_Direction or COMM_CommunicationMethod keeps stored rows readable, while renaming a
	 * constant does not.
	 */
	@Enumerated(EnumType.STRING)
	private COMM_Direction commDirection;

	@Enumerated(EnumType.STRING)
	private COMM_CommunicationMethod commMethod;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<CONTENT_Document> attachments;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<TAG_Tag> tags;

	/**
	 * From here on, the five lists have add and remove methods; the lists above are only replaced
	 * whole by their setters.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	private List<KPI_MetricAssignment> forAggrNodes;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<ASSET_Asset> affectedAssets;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<GOVERNANCE_Barrier> affectedBarriers;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<RISK_RiskImpact> affectedRiskImpacts;

	@ManyToMany(fetch = FetchType.LAZY)
	private List<RISK_RiskItem> affectedRiskItems;

	/**
	 * No-argument constructor, as JPA needs; it leaves every list null.
	 */
	public COMM_NewsEntry() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public COMM_NewsEntry(boolean initDefaults) {
		super(initDefaults);
		// All nine lists are created only for the default-initialised form; an example instance
		// keeps them null.
		if (initDefaults) {
			this.followupchangesets = new ArrayList<>();
			this.newsCategories = new ArrayList<>();
			this.attachments = new ArrayList<>();
			this.tags = new ArrayList<>();
			this.forAggrNodes = new ArrayList<>();
			this.affectedAssets = new ArrayList<>();
			this.affectedBarriers = new ArrayList<>();
			this.affectedRiskImpacts = new ArrayList<>();
			this.affectedRiskItems = new ArrayList<>();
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
	public CONTENT_Image getTeaserPrimaryImage() {
		return teaserPrimaryImage;
	}

	@Override
	public void setTeaserPrimaryImage(CONTENT_Image teaserPrimaryImage) {
		this.teaserPrimaryImage = teaserPrimaryImage;
	}

	@Override
	public String getTeaserMLString() {
		return teaserMLString;
	}

	@Override
	public void setTeaserMLString(String teaserMLString) {
		this.teaserMLString = teaserMLString;
	}

	@Override
	public CASE_BusinessCase getBusinesscase() {
		return businesscase;
	}

	@Override
	public void setBusinesscase(CASE_BusinessCase businesscase) {
		this.businesscase = businesscase;
	}

	/** Sets the businesscase given by its interface (an instance of CASE_BusinessCase). */
	@Override
	public void setBusinesscase(ICASE_BusinessCase businesscase) {
		// Another implementation of ICASE_BusinessCase throws ClassCastException; null clears the
		// link.
		this.businesscase = (CASE_BusinessCase) businesscase;
	}

	@Override
	public ORGANIZATION_Assignment getAuthor() {
		return author;
	}

	@Override
	public void setAuthor(ORGANIZATION_Assignment author) {
		this.author = author;
	}

	@Override
	public String getAuthorName() {
		return authorName;
	}

	@Override
	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	@Override
	public String getAuthorEMail() {
		return authorEMail;
	}

	@Override
	public void setAuthorEMail(String authorEMail) {
		this.authorEMail = authorEMail;
	}

	@Override
	public List<CCM_ChangeSet> getFollowupchangesets() {
		return followupchangesets;
	}

	@Override
	public void setFollowupchangesets(List<CCM_ChangeSet> followupchangesets) {
		this.followupchangesets = followupchangesets;
	}

	@Override
	public STATE_State getCurrentstate() {
		return currentstate;
	}

	@Override
	public void setCurrentstate(STATE_State currentstate) {
		this.currentstate = currentstate;
	}

	@Override
	public COMM_NewsSource getNewsSource() {
		return newsSource;
	}

	@Override
	public void setNewsSource(COMM_NewsSource newsSource) {
		this.newsSource = newsSource;
	}

	@Override
	public List<COMM_NewsCategory> getNewsCategories() {
		return newsCategories;
	}

	@Override
	public void setNewsCategories(List<COMM_NewsCategory> newsCategories) {
		this.newsCategories = newsCategories;
	}

	@Override
	public COMM_Direction getCommDirection() {
		return commDirection;
	}

	@Override
	public void setCommDirection(COMM_Direction commDirection) {
		this.commDirection = commDirection;
	}

	@Override
	public COMM_CommunicationMethod getCommMethod() {
		return commMethod;
	}

	@Override
	public void setCommMethod(COMM_CommunicationMethod commMethod) {
		this.commMethod = commMethod;
	}

	@Override
	public List<CONTENT_Document> getAttachments() {
		return attachments;
	}

	@Override
	public void setAttachments(List<CONTENT_Document> attachments) {
		this.attachments = attachments;
	}

	@Override
	public List<TAG_Tag> getTags() {
		return tags;
	}

	@Override
	public void setTags(List<TAG_Tag> tags) {
		this.tags = tags;
	}

	@Override
	public List<KPI_MetricAssignment> getForAggrNodes() {
		return forAggrNodes;
	}

	@Override
	public void setForAggrNodes(List<KPI_MetricAssignment> forAggrNodes) {
		this.forAggrNodes = forAggrNodes;
	}

	/** Adds the object (an instance of KPI_MetricAssignment) unless it is null or already listed. */
	@Override
	public void addForAggrNodes(IKPI_MetricAssignment entry) {
		// A null entry returns at once, before any list is created.
		if (entry == null) {
			return;
		}
		if (forAggrNodes == null) {
			forAggrNodes = new ArrayList<>();
		}
		// contains relies on equals, so the entity's equals decides what is already listed; adding
		// the same metric assignment twice leaves one element.
		if (!forAggrNodes.contains(entry)) {
			// The cast runs after the checks, so another IKPI_MetricAssignment implementation
			// throws ClassCastException with nothing added.
			forAggrNodes.add((KPI_MetricAssignment) entry);
		}
	}

	@Override
	public void removeForAggrNodes(IKPI_MetricAssignment entry) {
		// Does nothing when the list was never created or the entry is null. List.remove drops
		// only the first equal element, which is the only one when all entries came through the
		// adder.
		if (forAggrNodes != null && entry != null) {
			forAggrNodes.remove(entry);
		}
	}

	@Override
	public List<ASSET_Asset> getAffectedAssets() {
		return affectedAssets;
	}

	@Override
	public void setAffectedAssets(List<ASSET_Asset> affectedAssets) {
		this.affectedAssets = affectedAssets;
	}

	/** Adds the object (an instance of ASSET_Asset) unless it is null or already listed. */
	@Override
	public void addAffectedAssets(IASSET_Asset entry) {
		// Same steps as addForAggrNodes: skip null, create the list if missing, skip an entry
		// equal to one already listed, then cast and add.
		if (entry == null) {
			return;
		}
		if (affectedAssets == null) {
			affectedAssets = new ArrayList<>();
		}
		if (!affectedAssets.contains(entry)) {
			affectedAssets.add((ASSET_Asset) entry);
		}
	}

	@Override
	public void removeAffectedAssets(IASSET_Asset entry) {
		// Removing an asset that is not listed leaves the list as it was; the boolean from remove
		// is ignored.
		if (affectedAssets != null && entry != null) {
			affectedAssets.remove(entry);
		}
	}

	@Override
	public List<GOVERNANCE_Barrier> getAffectedBarriers() {
		return affectedBarriers;
	}

	@Override
	public void setAffectedBarriers(List<GOVERNANCE_Barrier> affectedBarriers) {
		this.affectedBarriers = affectedBarriers;
	}

	/** Adds the object (an instance of GOVERNANCE_Barrier) unless it is null or already listed. */
	@Override
	public void addAffectedBarriers(IGOVERNANCE_Barrier entry) {
		if (entry == null) {
			return;
		}
		// Creating the list on demand lets entries built without defaults take barriers without
		// first calling setAffectedBarriers.
		if (affectedBarriers == null) {
			affectedBarriers = new ArrayList<>();
		}
		if (!affectedBarriers.contains(entry)) {
			affectedBarriers.add((GOVERNANCE_Barrier) entry);
		}
	}

	@Override
	public void removeAffectedBarriers(IGOVERNANCE_Barrier entry) {
		// A null list or null entry is ignored; no list is created here.
		if (affectedBarriers != null && entry != null) {
			affectedBarriers.remove(entry);
		}
	}

	@Override
	public List<RISK_RiskImpact> getAffectedRiskImpacts() {
		return affectedRiskImpacts;
	}

	@Override
	public void setAffectedRiskImpacts(List<RISK_RiskImpact> affectedRiskImpacts) {
		this.affectedRiskImpacts = affectedRiskImpacts;
	}

	/** Adds the object (an instance of RISK_RiskImpact) unless it is null or already listed. */
	@Override
	public void addAffectedRiskImpacts(IRISK_RiskImpact entry) {
		if (entry == null) {
			return;
		}
		if (affectedRiskImpacts == null) {
			affectedRiskImpacts = new ArrayList<>();
		}
		// Duplicates are checked through equals before the cast, so the interface-typed entry is
		// compared with RISK_RiskImpact elements directly.
		if (!affectedRiskImpacts.contains(entry)) {
			affectedRiskImpacts.add((RISK_RiskImpact) entry);
		}
	}

	@Override
	public void removeAffectedRiskImpacts(IRISK_RiskImpact entry) {
		// Only the first element equal to the entry is removed.
		if (affectedRiskImpacts != null && entry != null) {
			affectedRiskImpacts.remove(entry);
		}
	}

	@Override
	public List<RISK_RiskItem> getAffectedRiskItems() {
		return affectedRiskItems;
	}

	@Override
	public void setAffectedRiskItems(List<RISK_RiskItem> affectedRiskItems) {
		this.affectedRiskItems = affectedRiskItems;
	}

	/** Adds the object (an instance of RISK_RiskItem) unless it is null or already listed. */
	@Override
	public void addAffectedRiskItems(IRISK_RiskItem entry) {
		if (entry == null) {
			return;
		}
		if (affectedRiskItems == null) {
			affectedRiskItems = new ArrayList<>();
		}
		// A list handed in through setAffectedRiskItems may already hold duplicates; this check
		// only stops the adder from adding more.
		if (!affectedRiskItems.contains(entry)) {
			affectedRiskItems.add((RISK_RiskItem) entry);
		}
	}

	@Override
	public void removeAffectedRiskItems(IRISK_RiskItem entry) {
		// A null list or null entry is ignored rather than creating a list.
		if (affectedRiskItems != null && entry != null) {
			affectedRiskItems.remove(entry);
		}
	}
}
