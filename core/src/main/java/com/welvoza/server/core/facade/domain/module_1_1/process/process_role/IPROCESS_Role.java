package com.welvoza.server.core.facade.domain.module_1_1.process.process_role;

import com.welvoza.server.core.domain.module_1_1.cms.cms_page.CMS_Page;

import com.welvoza.server.core.domain.module_1_1.security.security_permission.SECURITY_Permission;
import com.welvoza.server.core.domain.module_1_1.dam.dam_accessright.DAM_AccessRight;
import com.welvoza.server.core.domain.module_1_1.facility.facility_unit.FACILITY_Unit;
import com.welvoza.server.core.domain.module_1_1.talent.talent_skill.TALENT_Skill;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;

import java.util.List;

/**
 * A role in processes.
 */
public interface IPROCESS_Role extends com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectml.IBASE_ObjectML {

	/** The skills a holder of the role must have. */
	List<TALENT_Skill> getSkillsMustHave();

	void setSkillsMustHave(List<TALENT_Skill> skillsMustHave);

	/** The facility units a holder of the role may enter. */
	List<FACILITY_Unit> getGrantedAccessUnits();

	void setGrantedAccessUnits(List<FACILITY_Unit> grantedAccessUnits);

	/** The access rights a holder of the role is granted. */
	List<DAM_AccessRight> getGrantedAccessRights();

	/** The permissions a holder of the role is granted. */
	List<SECURITY_Permission> getGrantedPermissions();

	/** The start page of the role. */
	CMS_Page getIndexPage();

	void setIndexPage(CMS_Page indexPage);
}
