/*
 * Keeps one catalogue widget's settings as a JPA entity: display values, span sizes, availability
 * flags, lazy links to an image, a post and a form definition, and the eval text with a slot for
 * its result. The eval text is persisted, but evalEvalResult is marked Transient, so it lives in
 * memory only and is null again whenever the widget is reloaded. The reference setters take
 * concrete entity types, so no cast happens and any instance of that class, or null, is accepted.
 */
package com.welvoza.server.core.domain.module_1_1.dashboard.dashboard_widget;

import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.domain.module_1_1.content.content_post.CONTENT_Post;
import com.welvoza.server.core.domain.module_1_1.forms.forms_formdefinition.FORMS_FormDefinition;
import com.welvoza.server.core.domain.module_1_1.system.base.base_object.BASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.dashboard.dashboard_type.DASHBOARD_Type;
import com.welvoza.server.core.facade.domain.module_1_1.dashboard.dashboard_widget.IDASHBOARD_Widget;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

/**
 * A widget of the catalogue that dashboards place: its control, size, the form its configuration is entered in (baseForm) and the expression (eval) that computes its data as JSON.
 */
@Entity
public class DASHBOARD_Widget extends BASE_Object implements IDASHBOARD_Widget {

	private static final long serialVersionUID = 1L;

	private String objicon;

	private String dwidgetcontrol;

	/**
	 * Stored by constant name: renaming a DASHBOARD_Type constant stops it matching stored rows,
	 * reordering does not.
	 */
	@Enumerated(EnumType.STRING)
	private DASHBOARD_Type dwidgettype;

	/**
	 * Integer wrappers, null when unset; unboxing an unset span throws NullPointerException.
	 */
	private Integer dcolspan;

	private Integer drowspan;

	/**
	 * Boolean wrappers keep null apart from false; the three flags are independent and nothing
	 * here derives one from another.
	 */
	private Boolean dwAlwaysAvailableInternal;

	private Boolean dwAlwaysAvailableExternal;

	private Boolean dwAvailableInternalAdmin;

	/**
	 * Lazy, as are primaryPost and baseForm: reading them outside an open persistence context can
	 * fail.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	private CONTENT_Image primaryImage;

	@ManyToOne(fetch = FetchType.LAZY)
	private CONTENT_Post primaryPost;

	@ManyToOne(fetch = FetchType.LAZY)
	private FORMS_FormDefinition baseForm;

	/**
	 * Large-object column, so the expression is not held to the default string length.
	 */
	@Lob
	private String eval;

	/**
	 * Not mapped to a column: saving the widget does not write this value and loading it leaves it
	 * null. This class never computes it, so a caller must evaluate eval and pass the outcome to
	 * setEvalEvalResult.
	 */
	@Transient
	private String evalEvalResult;

	public DASHBOARD_Widget() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public DASHBOARD_Widget(boolean initDefaults) {
		super(initDefaults);
	}

	@Override
	public String getObjicon() {
		return objicon;
	}

	@Override
	public void setObjicon(String objicon) {
		this.objicon = objicon;
	}

	@Override
	public String getDwidgetcontrol() {
		return dwidgetcontrol;
	}

	@Override
	public void setDwidgetcontrol(String dwidgetcontrol) {
		this.dwidgetcontrol = dwidgetcontrol;
	}

	@Override
	public DASHBOARD_Type getDwidgettype() {
		return dwidgettype;
	}

	@Override
	public void setDwidgettype(DASHBOARD_Type dwidgettype) {
		this.dwidgettype = dwidgettype;
	}

	@Override
	public Integer getDcolspan() {
		return dcolspan;
	}

	@Override
	public void setDcolspan(Integer dcolspan) {
		this.dcolspan = dcolspan;
	}

	@Override
	public Integer getDrowspan() {
		return drowspan;
	}

	@Override
	public void setDrowspan(Integer drowspan) {
		this.drowspan = drowspan;
	}

	@Override
	public Boolean getDwAlwaysAvailableInternal() {
		return dwAlwaysAvailableInternal;
	}

	@Override
	public void setDwAlwaysAvailableInternal(Boolean dwAlwaysAvailableInternal) {
		this.dwAlwaysAvailableInternal = dwAlwaysAvailableInternal;
	}

	@Override
	public Boolean getDwAlwaysAvailableExternal() {
		return dwAlwaysAvailableExternal;
	}

	@Override
	public void setDwAlwaysAvailableExternal(Boolean dwAlwaysAvailableExternal) {
		this.dwAlwaysAvailableExternal = dwAlwaysAvailableExternal;
	}

	@Override
	public Boolean getDwAvailableInternalAdmin() {
		return dwAvailableInternalAdmin;
	}

	@Override
	public void setDwAvailableInternalAdmin(Boolean dwAvailableInternalAdmin) {
		this.dwAvailableInternalAdmin = dwAvailableInternalAdmin;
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
	public CONTENT_Post getPrimaryPost() {
		return primaryPost;
	}

	@Override
	public void setPrimaryPost(CONTENT_Post primaryPost) {
		this.primaryPost = primaryPost;
	}

	@Override
	public FORMS_FormDefinition getBaseForm() {
		return baseForm;
	}

	/**
	 * Accepts FORMS_FormDefinition directly; null clears the link.
	 */
	@Override
	public void setBaseForm(FORMS_FormDefinition baseForm) {
		this.baseForm = baseForm;
	}

	@Override
	public String getEval() {
		return eval;
	}

	/**
	 * Changing the expression leaves any earlier evalEvalResult in place, so the two can disagree
	 * until a new result is set.
	 */
	@Override
	public void setEval(String eval) {
		this.eval = eval;
	}

	@Override
	public String getEvalEvalResult() {
		return evalEvalResult;
	}

	@Override
	public void setEvalEvalResult(String evalEvalResult) {
		this.evalEvalResult = evalEvalResult;
	}
}
