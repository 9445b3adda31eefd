package com.welvoza.server.core.domain.module_1_1.system.base.base_object;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contributor.DTX_Contributor;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_employmentposition.ORGANIZATION_EmploymentPosition;
import com.welvoza.server.core.domain.module_1_1.system.client.client_domain.CLIENT_Domain;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.PostLoad;
import javax.persistence.PrePersist;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.i18n.LocaleContextHolder;
import com.welvoza.server.core.facade.domain.module_1_1.auditlog.audit_modificationevent.AUDIT_ModificationEvent;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_syntax.BASE_Syntax;

/**
 * The fields every stored object shares. The id is a UUID given on the first save.
 */
@MappedSuperclass
public abstract class BASE_Object implements IBASE_Object {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(length = 64)
	private String id;

	private String objname;

	private String objexternalkey;

	@ManyToOne(fetch = FetchType.LAZY)
	private DTX_ContentProviderContext objexternalcontentprovidercontext;

	private String objexternalcontentproviderrecordid;

	private String objexternalcontextcode;

	@Column(length = 2000)
	private String subjectMLString_de;

	@Column(length = 2000)
	private String subjectMLString_en;

	@Lob
	private String descriptionMLString_de;

	@Lob
	private String descriptionMLString_en;

	@Temporal(TemporalType.TIMESTAMP)
	private Date objcreation;

	@Temporal(TemporalType.TIMESTAMP)
	private Date objlastmodified;

	private Boolean objdeleted;

	@Temporal(TemporalType.TIMESTAMP)
	private Date validfrom;

	@Temporal(TemporalType.TIMESTAMP)
	private Date validuntil;

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_Assignment secownerassignment;

	@ManyToOne(fetch = FetchType.LAZY)
	private CLIENT_Domain secclientdomain;

	private String secinheritfrom;

	@Lob
	private String secacl;

	@Lob
	private String secaccessdef;

	@ManyToOne(fetch = FetchType.LAZY)
	private ORGANIZATION_EmploymentPosition secownerbusinessunit;

	@Temporal(TemporalType.TIMESTAMP)
	private Date dxcreation;

	@ManyToOne(fetch = FetchType.LAZY)
	private DTX_Contributor dxcreationby;

	protected BASE_Object() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	protected BASE_Object(boolean initDefaults) {
		if (initDefaults) {
			this.objdeleted = Boolean.FALSE;
		}
	}

	/** Gives the object a new id when it has none. */
	public void generateId() {
		if (id == null) {
			id = UUID.randomUUID().toString();
		}
	}

	/**
	 * An object stored along with another one (cascade) gets its id, its client domain and its
	 * creator as the repository gives them.
	 */
	@PrePersist
	protected void onCascadedPersist() {
		generateId();
		// an object the repository stores has its creation data already; one stored along with
		// another gets them here
		if (objcreation == null) {
			if (com.welvoza.server.core.utils.AppContext.getApplicationContext() != null) {
				com.welvoza.server.core.utils.user.UserContextUtil userContext = com.welvoza.server.core.utils.AppContext
						.getBean(com.welvoza.server.core.utils.user.UserContextUtil.class);
				if (getSecclientdomain() == null) {
					setSecclientdomain(userContext.getCurrentClientDomain());
				}
				if (getObjcreationbyId() == null) {
					setObjcreationbyId(userContext.getCurrentUserId());
				}
			}
			prepersist();
		}
	}

	@Override
	public void prepersist() {
		Date now = new Date();
		if (objcreation == null) {
			objcreation = now;
		}
		objlastmodified = now;
		if (objdeleted == null) {
			objdeleted = Boolean.FALSE;
		}
		String subject = getSubjectMLString();
		if (StringUtils.isNotBlank(subject)) {
			objname = subject;
		}
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public boolean isIdSet() {
		return StringUtils.isNotBlank(id);
	}

	/** The values of the stored attributes as loaded from the database; null for an object not loaded. */
	@Transient
	private transient Map<String, Object> loadedState;

	@PostLoad
	protected void rememberLoadedState() {
		loadedState = currentState();
	}

	/**
	 * The stored attributes whose values differ from those loaded from the database, each with its
	 * old and new value (a reference by the id of its object); every set attribute for an object not
	 * loaded. Clearing the list takes the current values as the loaded ones (the changes are handled).
	 */
	@Override
	public io.promind.utils.model.DiffList getDiff() {
		io.promind.utils.model.DiffList diff = new io.promind.utils.model.DiffList() {

			private static final long serialVersionUID = 1L;

			@Override
			public void clear() {
				super.clear();
				loadedState = currentState();
				recordedChanges = null;
			}
		};
		for (Map.Entry<String, Object> entry : currentState().entrySet()) {
			Object oldValue = loadedState != null ? loadedState.get(entry.getKey()) : null;
			if (loadedState == null ? entry.getValue() != null : !Objects.equals(oldValue, entry.getValue())) {
				diff.addDiff(entry.getKey(), null, null, oldValue, entry.getValue());
			}
		}
		if (recordedChanges != null) {
			for (io.promind.utils.model.Diff recorded : recordedChanges) {
				if (recorded.getAttrExternalKey() != null || diff.getDiffForAttr(recorded.getAttribute()) == null) {
					diff.add(recorded);
				}
			}
		}
		return diff;
	}

	/** Changes recorded while converting (lists, custom fields …) that the stored attributes do not show. */
	@Transient
	private transient java.util.List<io.promind.utils.model.Diff> recordedChanges;

	/** Records a change; the diff lists it (unless it lists the attribute already) until it is cleared. */
	public void addRecordedChange(io.promind.utils.model.Diff change) {
		if (recordedChanges == null) {
			recordedChanges = new java.util.ArrayList<>();
		}
		recordedChanges.add(change);
	}

	private Map<String, Object> currentState() {
		Map<String, Object> state = new LinkedHashMap<>();
		for (Class<?> type = getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers()) || field.isAnnotationPresent(Transient.class)
						|| Collection.class.isAssignableFrom(field.getType()) || Map.class.isAssignableFrom(field.getType())) {
					continue;
				}
				try {
					field.setAccessible(true);
					Object value = field.get(this);
					state.put(field.getName(), value instanceof IBASE_Object ? ((IBASE_Object) value).getId() : value);
				} catch (IllegalAccessException | RuntimeException e) {
					// an attribute that cannot be read is not compared
				}
			}
		}
		return state;
	}

	@Override
	public String getObjname() {
		return objname != null ? objname : getSubjectMLString();
	}

	@Override
	public void setObjname(String objname) {
		this.objname = objname;
	}

	@Override
	public String valueOfObjname() {
		String name = getObjname();
		return name != null ? name : (id != null ? id : "");
	}

	@Override
	public String getObjexternalkey() {
		return objexternalkey;
	}

	@Override
	public void setObjexternalkey(String objexternalkey) {
		this.objexternalkey = objexternalkey;
	}

	@Override
	public DTX_ContentProviderContext getObjexternalcontentprovidercontext() {
		return objexternalcontentprovidercontext;
	}

	@Override
	public void setObjexternalcontentprovidercontext(DTX_ContentProviderContext context) {
		this.objexternalcontentprovidercontext = context;
	}

	/** The id of the content provider context, or null without one. */
	@Override
	public String getObjexternalcontentprovidercontextId() {
		return objexternalcontentprovidercontext != null ? objexternalcontentprovidercontext.getId() : null;
	}

	@Override
	public String getObjexternalcontentproviderrecordid() {
		return objexternalcontentproviderrecordid;
	}

	@Override
	public void setObjexternalcontentproviderrecordid(String recordId) {
		this.objexternalcontentproviderrecordid = recordId;
	}

	@Override
	public String getObjexternalcontextcode() {
		return objexternalcontextcode;
	}

	@Override
	public void setObjexternalcontextcode(String code) {
		this.objexternalcontextcode = code;
	}

	/** The subject in the current user's language, else in the other one. */
	@Override
	public String getSubjectMLString() {
		return localized(subjectMLString_de, subjectMLString_en);
	}

	@Override
	public String getSubjectMLString_de() {
		return subjectMLString_de;
	}

	@Override
	public void setSubjectMLString_de(String subject) {
		this.subjectMLString_de = subject;
	}

	@Override
	public String getSubjectMLString_en() {
		return subjectMLString_en;
	}

	@Override
	public void setSubjectMLString_en(String subject) {
		this.subjectMLString_en = subject;
	}

	@Override
	public String getDescriptionMLString() {
		return localized(descriptionMLString_de, descriptionMLString_en);
	}

	@Override
	public String getDescriptionMLString_de() {
		return descriptionMLString_de;
	}

	@Override
	public void setDescriptionMLString_de(String description) {
		this.descriptionMLString_de = description;
	}

	@Override
	public String getDescriptionMLString_en() {
		return descriptionMLString_en;
	}

	@Override
	public void setDescriptionMLString_en(String description) {
		this.descriptionMLString_en = description;
	}

	@Override
	public Date getObjcreation() {
		return objcreation;
	}

	@Override
	public void setObjcreation(Date objcreation) {
		this.objcreation = objcreation;
	}

	@Override
	public Date getObjlastmodified() {
		return objlastmodified;
	}

	@Override
	public void setObjlastmodified(Date objlastmodified) {
		this.objlastmodified = objlastmodified;
	}

	@Override
	public Boolean getObjdeleted() {
		return objdeleted;
	}

	@Override
	public void setObjdeleted(Boolean objdeleted) {
		this.objdeleted = objdeleted;
	}

	@Override
	public Date getValidfrom() {
		return validfrom;
	}

	@Override
	public void setValidfrom(Date validfrom) {
		this.validfrom = validfrom;
	}

	@Override
	public Date getValiduntil() {
		return validuntil;
	}

	@Override
	public void setValiduntil(Date validuntil) {
		this.validuntil = validuntil;
	}

	@Override
	public ORGANIZATION_Assignment getSecownerassignment() {
		return secownerassignment;
	}

	@Override
	public void setSecownerassignment(ORGANIZATION_Assignment secownerassignment) {
		this.secownerassignment = secownerassignment;
	}

	@Override
	public CLIENT_Domain getSecclientdomain() {
		return secclientdomain;
	}

	@Override
	public void setSecclientdomain(CLIENT_Domain secclientdomain) {
		this.secclientdomain = secclientdomain;
	}

	@Override
	public String getSecclientdomainId() {
		return secclientdomain != null ? secclientdomain.getId() : null;
	}

	@Override
	public ORGANIZATION_EmploymentPosition getSecownerbusinessunit() {
		return secownerbusinessunit;
	}

	@Override
	public void setSecownerbusinessunit(ORGANIZATION_EmploymentPosition secownerbusinessunit) {
		this.secownerbusinessunit = secownerbusinessunit;
	}

	@Override
	public Date getDxcreation() {
		return dxcreation;
	}

	@Override
	public void setDxcreation(Date dxcreation) {
		this.dxcreation = dxcreation;
	}

	@Override
	public DTX_Contributor getDxcreationby() {
		return dxcreationby;
	}

	@Override
	public void setDxcreationby(DTX_Contributor dxcreationby) {
		this.dxcreationby = dxcreationby;
	}

	@Override
	public String getSecinheritfrom() {
		return secinheritfrom;
	}

	@Override
	public void setSecinheritfrom(String secinheritfrom) {
		this.secinheritfrom = secinheritfrom;
	}

	@Override
	public String getSecacl() {
		return secacl;
	}

	@Override
	public void setSecacl(String secacl) {
		this.secacl = secacl;
	}

	@Override
	public String getSecaccessdef() {
		return secaccessdef;
	}

	@Override
	public void setSecaccessdef(String secaccessdef) {
		this.secaccessdef = secaccessdef;
	}

	/**
	 * Takes over the source's values where this object has none: its texts (subject, description)
	 * and the single values of its own class (not its id, audit data or lists); the source must be
	 * of the same class or a subclass for those. Lists stay as they are, so entries are copied by
	 * the caller.
	 */
	public void merge(com.welvoza.server.core.ICockpitPersistable source) {
		if (source instanceof org.hibernate.proxy.HibernateProxy) {
			source = (com.welvoza.server.core.ICockpitPersistable) ((org.hibernate.proxy.HibernateProxy) source).getHibernateLazyInitializer().getImplementation();
		}
		if (source == null || source == this) {
			return;
		}
		if (source instanceof BASE_Object) {
			BASE_Object other = (BASE_Object) source;
			if (subjectMLString_de == null) subjectMLString_de = other.subjectMLString_de;
			if (subjectMLString_en == null) subjectMLString_en = other.subjectMLString_en;
			if (descriptionMLString_de == null) descriptionMLString_de = other.descriptionMLString_de;
			if (descriptionMLString_en == null) descriptionMLString_en = other.descriptionMLString_en;
		}
		for (Class<?> type = getClass(); type != null && type != BASE_Object.class; type = type.getSuperclass()) {
			if (!type.isInstance(source)) {
				continue;
			}
			for (Field field : type.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isAnnotationPresent(Transient.class)
						|| Collection.class.isAssignableFrom(field.getType()) || Map.class.isAssignableFrom(field.getType())) {
					continue;
				}
				try {
					field.setAccessible(true);
					if (field.get(this) == null) {
						field.set(this, field.get(source));
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException("Cannot merge " + field, e);
				}
			}
		}
	}

	protected static String localized(String de, String en) {
		boolean english = Locale.ENGLISH.getLanguage().equals(LocaleContextHolder.getLocale().getLanguage());
		String first = english ? en : de;
		return StringUtils.isNotBlank(first) ? first : (english ? de : en);
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (other == null || id == null || !(other instanceof BASE_Object)) {
			return false;
		}
		return id.equals(((BASE_Object) other).getId());
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : System.identityHashCode(this);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + id + ", " + getObjname() + "]";
	}

	/** The id of the user who made the object (set when it is first stored). */
	private String objcreationbyId;

	/** Whether the object is being edited (not stored). */
	@Transient
	private transient Boolean editmode;

	/** The messages that processing the object before it is stored left on it (e.g. duplicates found). */
	@Transient
	private transient java.util.List<com.welvoza.server.core.messages.ProcessingResultMessage> objprocessingmessages;

	public java.util.List<com.welvoza.server.core.messages.ProcessingResultMessage> getObjprocessingmessages() {
		if (objprocessingmessages == null) {
			objprocessingmessages = new java.util.ArrayList<>();
		}
		return objprocessingmessages;
	}

	@Override
	public String getObjcreationbyId() {
		return objcreationbyId;
	}

	@Override
	public void setObjcreationbyId(String objcreationbyId) {
		this.objcreationbyId = objcreationbyId;
	}

	/** No icon of its own: shown with the icon of its entity (classes with an icon field override this). */
	@Override
	public String getObjicon() {
		return null;
	}

	@Override
	public Boolean getEditmode() {
		return editmode;
	}

	@Override
	public void setEditmode(Boolean editmode) {
		this.editmode = editmode;
	}

	@Override
	public Map<String, Object> getOldValues() {
		Map<String, Object> oldValues = new LinkedHashMap<>();
		for (io.promind.utils.model.Diff changed : getDiff()) {
			oldValues.put(changed.getAttribute(), changed.getOldValue());
		}
		return oldValues;
	}

	@Temporal(TemporalType.TIMESTAMP)
	private Date dxlastmodified;

	public Date getDxlastmodified() {
		return dxlastmodified;
	}

	public void setDxlastmodified(Date dxlastmodified) {
		this.dxlastmodified = dxlastmodified;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	private DTX_Contributor dxlastmodifiedby;

	public DTX_Contributor getDxlastmodifiedby() {
		return dxlastmodifiedby;
	}

	public void setDxlastmodifiedby(DTX_Contributor dxlastmodifiedby) {
		this.dxlastmodifiedby = dxlastmodifiedby;
	}

	/** Whether the object is a template that others are made from. */
	private Boolean objtemplate;

	@Override
	public Boolean getObjtemplate() {
		return objtemplate;
	}

	@Override
	public void setObjtemplate(Boolean objtemplate) {
		this.objtemplate = objtemplate;
	}

	/** The address of the object in its outside tool (content provider). */
	@Column(length = 2000)
	private String itemUrl;

	@Override
	public String getItemUrl() {
		return itemUrl;
	}

	@Override
	public void setItemUrl(String itemUrl) {
		this.itemUrl = itemUrl;
	}

	/** The address of the object in its outside tool as its users open it. */
	@Column(length = 2000)
	private String itemUrlUser;

	@Override
	public String getItemUrlUser() {
		return itemUrlUser;
	}

	@Override
	public void setItemUrlUser(String itemUrlUser) {
		this.itemUrlUser = itemUrlUser;
	}

	/** When the object was last brought up to date from its content provider. */
	@Temporal(TemporalType.TIMESTAMP)
	private Date objexternalcontentproviderlastupdate;

	@Override
	public Date getObjexternalcontentproviderlastupdate() {
		return objexternalcontentproviderlastupdate;
	}

	@Override
	public void setObjexternalcontentproviderlastupdate(Date objexternalcontentproviderlastupdate) {
		this.objexternalcontentproviderlastupdate = objexternalcontentproviderlastupdate;
	}

	private Boolean objsyncsource;

	public Boolean getObjsyncsource() {
		return objsyncsource;
	}

	public void setObjsyncsource(Boolean objsyncsource) {
		this.objsyncsource = objsyncsource;
	}

	/** What the running sync did to the object (CREATED when it made it, OTHER when it found it); not stored. */
	@Transient
	private transient AUDIT_ModificationEvent objexternalcontentproviderlastsyncaction;

	public AUDIT_ModificationEvent getObjexternalcontentproviderlastsyncaction() {
		return objexternalcontentproviderlastsyncaction;
	}

	public void setObjexternalcontentproviderlastsyncaction(AUDIT_ModificationEvent objexternalcontentproviderlastsyncaction) {
		this.objexternalcontentproviderlastsyncaction = objexternalcontentproviderlastsyncaction;
	}

	@Enumerated(EnumType.STRING)
	private BASE_Syntax descriptionMLStringSyntax;

	public BASE_Syntax getDescriptionMLStringSyntax() {
		return descriptionMLStringSyntax;
	}

	public void setDescriptionMLStringSyntax(BASE_Syntax descriptionMLStringSyntax) {
		this.descriptionMLStringSyntax = descriptionMLStringSyntax;
	}

	@Lob
	private String descriptionMLStringOrig_de;

	public String getDescriptionMLStringOrig_de() {
		return descriptionMLStringOrig_de;
	}

	public void setDescriptionMLStringOrig_de(String descriptionMLStringOrig_de) {
		this.descriptionMLStringOrig_de = descriptionMLStringOrig_de;
	}

	@Lob
	private String descriptionMLStringOrig_en;

	public String getDescriptionMLStringOrig_en() {
		return descriptionMLStringOrig_en;
	}

	public void setDescriptionMLStringOrig_en(String descriptionMLStringOrig_en) {
		this.descriptionMLStringOrig_en = descriptionMLStringOrig_en;
	}

	/** The original (e.g. HTML) description in the user's language as its tool sent it; the description without one. */
	@Override
	public String getDescriptionMLStringOrig() {
		String orig = localized(descriptionMLStringOrig_de, descriptionMLStringOrig_en);
		return org.apache.commons.lang3.StringUtils.isNotBlank(orig) ? orig : getDescriptionMLString();
	}

	/**
	 * The entity tag of the stored state (changes with each save): the time of the last change in
	 * base 36; null for an object not stored yet. A client sends it back to save over the state it read.
	 */
	@Override
	public String getSecetag() {
		Date lastModified = getObjlastmodified();
		return lastModified != null ? Long.toString(lastModified.getTime(), 36) : null;
	}

	/** Values a service attaches to the loaded object for a later step of the same request (not stored). */
	@Transient
	private transient Map<String, Object> internalValues;

	/** Attaches a value to the loaded object under the key (not stored). */
	public void addInternal(String key, Object value) {
		if (internalValues == null) {
			internalValues = new java.util.HashMap<>();
		}
		internalValues.put(key, value);
	}

	/** The value attached under the key; null when there is none. */
	public Object getInternalByKey(String key) {
		return internalValues != null ? internalValues.get(key) : null;
	}
}
