package com.welvoza.server.core.facade.domain.module_1_1.project.project_base;

import com.welvoza.server.core.domain.module_1_1.project.project_member.PROJECT_Member;
import com.welvoza.server.core.domain.module_1_1.project.project_workpackage.PROJECT_WorkPackage;
import com.welvoza.server.core.facade.domain.module_1_1.project.project_workpackage.IPROJECT_WorkPackage;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithworkflow.IBASE_ObjectMLWithWorkflow;

import java.util.List;

/**
 * What the planned parts of a project share: the work packages that must be done before them, the
 * RACI members (responsible, accountable, consulted, informed), the progress in percent and the
 * folder of their files on the WebDAV server.
 */
public interface IPROJECT_Base extends IBASE_ObjectMLWithWorkflow {

	List<PROJECT_WorkPackage> getPrerequisite();

	void setPrerequisite(List<PROJECT_WorkPackage> prerequisite);

	void addPrerequisite(IPROJECT_WorkPackage workpackage);

	void removePrerequisite(IPROJECT_WorkPackage workpackage);

	List<PROJECT_Member> getRaciR();

	void setRaciR(List<PROJECT_Member> raciR);

	List<PROJECT_Member> getRaciA();

	void setRaciA(List<PROJECT_Member> raciA);

	List<PROJECT_Member> getRaciC();

	void setRaciC(List<PROJECT_Member> raciC);

	List<PROJECT_Member> getRaciI();

	void setRaciI(List<PROJECT_Member> raciI);

	Integer getProgress();

	void setProgress(Integer progress);

	String getDtx_FolderName();

	void setDtx_FolderName(String dtx_FolderName);

	String getDtx_ownCloudCurrentFolder();

	void setDtx_ownCloudCurrentFolder(String dtx_ownCloudCurrentFolder);
}
