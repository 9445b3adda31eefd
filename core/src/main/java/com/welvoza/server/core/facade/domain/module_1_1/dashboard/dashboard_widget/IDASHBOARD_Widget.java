/*
 * A catalogue widget: icon, control name, kind, default column and row span, three availability
 * flags, primary image and post, and the form definition for its settings. It also has an eval
 * expression, with a separate string for that expression's result.
 */
package com.welvoza.server.core.facade.domain.module_1_1.dashboard.dashboard_widget;

import com.welvoza.server.core.domain.module_1_1.content.content_image.CONTENT_Image;
import com.welvoza.server.core.domain.module_1_1.content.content_post.CONTENT_Post;
import com.welvoza.server.core.domain.module_1_1.forms.forms_formdefinition.FORMS_FormDefinition;
import com.welvoza.server.core.facade.domain.module_1_1.dashboard.dashboard_type.DASHBOARD_Type;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

/**
 * A widget of the catalogue that dashboards place: its control, size, the form its configuration is entered in (baseForm) and the expression (eval) that computes its data as JSON.
 */
public interface IDASHBOARD_Widget extends IBASE_Object {

	String getObjicon();

	void setObjicon(String objicon);

	String getDwidgetcontrol();

	void setDwidgetcontrol(String dwidgetcontrol);

	/**
	 * This uses the same enum as a dashboard's kind: DEFAULT, SIDEBAR or ADMIN.
	 */
	DASHBOARD_Type getDwidgettype();

	void setDwidgettype(DASHBOARD_Type dwidgettype);

	/**
	 * This is the widget's own span. Each placement on a dashboard has its own dbcolspan and
	 * dbrowspan in IDASHBOARD_WidgetAssignment.
	 */
	Integer getDcolspan();

	void setDcolspan(Integer dcolspan);

	Integer getDrowspan();

	void setDrowspan(Integer drowspan);

	Boolean getDwAlwaysAvailableInternal();

	void setDwAlwaysAvailableInternal(Boolean dwAlwaysAvailableInternal);

	Boolean getDwAlwaysAvailableExternal();

	void setDwAlwaysAvailableExternal(Boolean dwAlwaysAvailableExternal);

	/**
	 * A third flag, for internal administrators, next to the internal and external flags. Like
	 * them, it is a Boolean wrapper and may be null.
	 */
	Boolean getDwAvailableInternalAdmin();

	void setDwAvailableInternalAdmin(Boolean dwAvailableInternalAdmin);

	CONTENT_Image getPrimaryImage();

	void setPrimaryImage(CONTENT_Image primaryImage);

	CONTENT_Post getPrimaryPost();

	void setPrimaryPost(CONTENT_Post primaryPost);

	FORMS_FormDefinition getBaseForm();

	void setBaseForm(FORMS_FormDefinition baseForm);

	String getEval();

	void setEval(String eval);

	/**
	 * Paired by name with eval. These accessors do not link the two, so code that changes eval
	 * cannot assume this value follows.
	 */
	String getEvalEvalResult();

	void setEvalEvalResult(String evalEvalResult);
}
