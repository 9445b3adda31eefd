/*
 * Holds one e-mail as a JPA entity. The sender and receiver are kept as raw strings, with the
 * sender also split into name and address parts. It carries HTML and plain bodies and lazy links
 * to its template, attachment documents, process execution, sender and receiver assignments and
 * business case. Two named queries read mails back, either for one owning object or for a
 * dashboard. merge fills still-null fields from a template mail, so the mail's own values are set
 * first and merge runs afterwards. addAttachments grows the attachment list, creating it when the
 * entity was built without defaults.
 */
package com.welvoza.server.core.domain.module_1_1.comm.comm_email;

import com.welvoza.server.core.domain.module_1_1.businesscase.case_businesscase.CASE_BusinessCase;
import com.welvoza.server.core.domain.module_1_1.comm.comm_template.COMM_Template;
import com.welvoza.server.core.domain.module_1_1.content.content_document.CONTENT_Document;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.procex.procex_executionstore.PROCEX_ExecutionStore;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.businesscase.case_businesscase.ICASE_BusinessCase;
import com.welvoza.server.core.facade.domain.module_1_1.comm.comm_email.ICOMM_EMail;
import com.welvoza.server.core.facade.domain.module_1_1.procex.procex_executionstore.IPROCEX_ExecutionStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * An e-mail, kept with the object (objectInstance: its id) it belongs to: sender, receivers, subject, HTML and plain bodies, template, attachments, and the assignments and business case it concerns.
 */
@Entity
@NamedQueries({
	// Both queries sort newest first by objcreation, a field this class does not declare, so it
	// comes from BASE_Object. The dashboard query matches on either the role or the address. It
	// compares mailto with the given address as a whole string, so a mailto holding several
	// receivers matches only when the parameter equals that full string.
	@NamedQuery(name = "comm_email.forInstance", query = "SELECT m FROM COMM_EMail m WHERE m.objectInstance = :objid ORDER BY m.objcreation DESC"),
	@NamedQuery(name = "comm_email.dashboard", query = "SELECT e FROM COMM_EMail e WHERE e.messageSentToByRole = :currentAssignment OR e.mailto = :currentEMail ORDER BY e.objcreation DESC")
})
public class COMM_EMail extends BASE_Object implements ICOMM_EMail {

	private static final long serialVersionUID = 1L;

	// Id of the owning object, matched by the :objid parameter of comm_email.forInstance; it is a
	// plain string, not a relation.
	private String objectInstance;

	// JPA needs @Temporal for a java.util.Date field; TIMESTAMP keeps the time of day as well as
	// the date.
	@Temporal(TemporalType.TIMESTAMP)
	private Date messageSendDate;

	@Temporal(TemporalType.TIMESTAMP)
	private Date messageReceiveDate;

	// Raw sender text, up to 2000 characters in the column; mailfromName and mailfromAddress hold
	// the parts separately and use the provider's default length.
	@Column(length = 2000)
	private String mailfrom;

	private String mailfromName;

	private String mailfromAddress;

	// Raw receiver text, the value the dashboard query compares against :currentEMail.
	@Column(length = 2000)
	private String mailto;

	private String mailtoName;

	@Column(length = 2000)
	private String mailcc;

	@Column(length = 2000)
	private String mailteasertext;

	// @Lob lets both bodies exceed the 2000-character limit used for the header columns.
	@Lob
	private String bodyplaintext;

	@Lob
	private String bodyhtmltext;

	@ManyToOne(fetch = FetchType.LAZY)
	private COMM_Template commTemplate;

	// Many-to-many, so one CONTENT_Document can be attached to several mails.
	@ManyToMany(fetch = FetchType.LAZY)
	private List<CONTENT_Document> attachments;

	@ManyToOne(fetch = FetchType.LAZY)
	private PROCEX_ExecutionStore processinstance;

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment messageSentFromByRole;

	// The dashboard query finds a mail for a user through this link; messageSentFromByRole is used
	// by neither query.
	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment messageSentToByRole;

	@ManyToOne(fetch = FetchType.LAZY)
	private CASE_BusinessCase businesscase;

	// No-argument constructor, as JPA needs; it leaves attachments null, which both merge and
	// addAttachments handle.
	public COMM_EMail() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public COMM_EMail(boolean initDefaults) {
		super(initDefaults);
		// Only the default-initialised form gets an empty list, so an example instance keeps
		// attachments null.
		if (initDefaults) {
			this.attachments = new ArrayList<>();
		}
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
	public Date getMessageSendDate() {
		return messageSendDate;
	}

	@Override
	public void setMessageSendDate(Date messageSendDate) {
		this.messageSendDate = messageSendDate;
	}

	@Override
	public Date getMessageReceiveDate() {
		return messageReceiveDate;
	}

	@Override
	public void setMessageReceiveDate(Date messageReceiveDate) {
		this.messageReceiveDate = messageReceiveDate;
	}

	@Override
	public String getMailfrom() {
		return mailfrom;
	}

	@Override
	public void setMailfrom(String mailfrom) {
		this.mailfrom = mailfrom;
	}

	@Override
	public String getMailfromName() {
		return mailfromName;
	}

	@Override
	public void setMailfromName(String mailfromName) {
		this.mailfromName = mailfromName;
	}

	@Override
	public String getMailfromAddress() {
		return mailfromAddress;
	}

	@Override
	public void setMailfromAddress(String mailfromAddress) {
		this.mailfromAddress = mailfromAddress;
	}

	@Override
	public String getMailto() {
		return mailto;
	}

	@Override
	public void setMailto(String mailto) {
		this.mailto = mailto;
	}

	@Override
	public String getMailtoName() {
		return mailtoName;
	}

	@Override
	public void setMailtoName(String mailtoName) {
		this.mailtoName = mailtoName;
	}

	@Override
	public String getMailcc() {
		return mailcc;
	}

	@Override
	public void setMailcc(String mailcc) {
		this.mailcc = mailcc;
	}

	@Override
	public String getMailteasertext() {
		return mailteasertext;
	}

	@Override
	public void setMailteasertext(String mailteasertext) {
		this.mailteasertext = mailteasertext;
	}

	@Override
	public String getBodyplaintext() {
		return bodyplaintext;
	}

	@Override
	public void setBodyplaintext(String bodyplaintext) {
		this.bodyplaintext = bodyplaintext;
	}

	@Override
	public String getBodyhtmltext() {
		return bodyhtmltext;
	}

	@Override
	public void setBodyhtmltext(String bodyhtmltext) {
		this.bodyhtmltext = bodyhtmltext;
	}

	@Override
	public COMM_Template getCommTemplate() {
		return commTemplate;
	}

	@Override
	public void setCommTemplate(COMM_Template commTemplate) {
		this.commTemplate = commTemplate;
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
	public PROCEX_ExecutionStore getProcessinstance() {
		return processinstance;
	}

	@Override
	public void setProcessinstance(PROCEX_ExecutionStore processinstance) {
		this.processinstance = processinstance;
	}

	/** Sets the processinstance given by its interface (an instance of PROCEX_ExecutionStore). */
	@Override
	public void setProcessinstance(IPROCEX_ExecutionStore processinstance) {
		// Another implementation of the interface fails here with ClassCastException; null passes
		// and clears the link.
		this.processinstance = (PROCEX_ExecutionStore) processinstance;
	}

	@Override
	public ORGANIZATION_Assignment getMessageSentFromByRole() {
		return messageSentFromByRole;
	}

	@Override
	public void setMessageSentFromByRole(ORGANIZATION_Assignment messageSentFromByRole) {
		this.messageSentFromByRole = messageSentFromByRole;
	}

	@Override
	public ORGANIZATION_Assignment getMessageSentToByRole() {
		return messageSentToByRole;
	}

	@Override
	public void setMessageSentToByRole(ORGANIZATION_Assignment messageSentToByRole) {
		this.messageSentToByRole = messageSentToByRole;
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
		this.businesscase = (CASE_BusinessCase) businesscase;
	}

	/**
	 * Takes over the content of the given mail (a template mail): its subjects and texts, sender, copy
	 * receivers, bodies, template and attachments, where this mail has none of its own.
	 */
	public void merge(COMM_EMail source) {
		// A null source leaves the mail unchanged.
		if (source == null) {
			return;
		}
		// Each field is copied only when it is null here, so an empty string counts as a value and
		// is kept: a mailfrom of "" stays "", while a null mailfrom takes the template's.
		// Receivers, dates, teaser text, objectInstance and the links to process, roles and
		// business case are not taken from the source.
		if (getSubjectMLString_de() == null) setSubjectMLString_de(source.getSubjectMLString_de());
		if (getSubjectMLString_en() == null) setSubjectMLString_en(source.getSubjectMLString_en());
		if (getDescriptionMLString_de() == null) setDescriptionMLString_de(source.getDescriptionMLString_de());
		if (getDescriptionMLString_en() == null) setDescriptionMLString_en(source.getDescriptionMLString_en());
		if (mailfrom == null) mailfrom = source.getMailfrom();
		if (mailfromName == null) mailfromName = source.getMailfromName();
		if (mailfromAddress == null) mailfromAddress = source.getMailfromAddress();
		if (mailcc == null) mailcc = source.getMailcc();
		if (bodyhtmltext == null) bodyhtmltext = source.getBodyhtmltext();
		if (bodyplaintext == null) bodyplaintext = source.getBodyplaintext();
		if (commTemplate == null) commTemplate = source.getCommTemplate();
		// Unlike the other fields, an empty list is replaced as well as a null one. The copy into
		// a new ArrayList keeps later changes to either mail's list from reaching the other,
		// though both then hold the same document objects.
		if ((attachments == null || attachments.isEmpty()) && source.getAttachments() != null) {
			attachments = new ArrayList<>(source.getAttachments());
		}
	}

	@Override
	public void addAttachments(CONTENT_Document attachment) {
		// The list is created on demand, since entities made with the no-argument constructor or
		// initDefaults false start without one; the entry is then added as given, with no null or
		// duplicate check.
		if (attachments == null) {
			attachments = new ArrayList<>();
		}
		attachments.add(attachment);
	}
}
