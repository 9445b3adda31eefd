package com.welvoza.server.core.security;

import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.organization.organization_assignment.ORGANIZATION_Assignment;
import com.welvoza.server.core.domain.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnit;
import com.welvoza.server.core.domain.module_1_1.organization.organization_employmentposition.ORGANIZATION_EmploymentPosition;
import com.welvoza.server.core.domain.module_1_1.system.client.client_domain.CLIENT_Domain;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.repository.module_1_1.crm.crm_organization.CRM_OrganizationRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_assignment.ORGANIZATION_AssignmentRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_businessunit.ORGANIZATION_BusinessUnitRepository;
import com.welvoza.server.core.repository.module_1_1.organization.organization_employmentposition.ORGANIZATION_EmploymentPositionRepository;
import com.welvoza.server.core.repository.module_1_1.system.client.client_domain.CLIENT_DomainRepository;
import com.welvoza.server.core.repository.module_1_1.system.user.user_login.USER_LoginRepository;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.utils.StringUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * On a fresh start (no login stored yet) creates the one client domain, its default organisation and its administrator, whose
 * name and first password are the settings cockpit.admin.username and cockpit.admin.password, with
 * the roles ADMIN, ROLE_DOMAINADMIN and ROLE_ROOT. The administrator's assignment has an employment position in the
 * organisation's business unit (named as the organisation), made as the organisation part makes them for a new user.
 */
@Component
public class CockpitInitialData implements ApplicationRunner {

	@Value("${cockpit.admin.username:admin}")
	private String adminUsername;

	@Value("${cockpit.admin.password:admin}")
	private String adminPassword;

	@Autowired
	private USER_LoginRepository uSER_LoginRepository;

	@Autowired
	private CLIENT_DomainRepository cLIENT_DomainRepository;

	@Autowired
	private CRM_OrganizationRepository cRM_OrganizationRepository;

	@Autowired
	private ORGANIZATION_AssignmentRepository oRGANIZATION_AssignmentRepository;

	@Autowired
	private ORGANIZATION_BusinessUnitRepository oRGANIZATION_BusinessUnitRepository;

	@Autowired
	private ORGANIZATION_EmploymentPositionRepository oRGANIZATION_EmploymentPositionRepository;

	@Autowired
	private PasswordEncoder passwordEncoder;

	@Override
	@Transactional
	public void run(ApplicationArguments args) {
		if (uSER_LoginRepository.count() > 0) {
			return;
		}
		CLIENT_Domain domain = cLIENT_DomainRepository.getNewWithDefaults();
		domain.setObjexternalkey("DEFAULT");
		domain.setDomaincode("DEFAULT");
		domain.setSubjectMLString_de("Standard");
		domain.setSubjectMLString_en("Default");
		domain = cLIENT_DomainRepository.save(domain);

		// the domain's own organisation, which the organisation's new units and assignments belong to
		CRM_Organization organization = cRM_OrganizationRepository.getNewWithDefaults();
		organization.setOrganizationname("Standard");
		organization.setSecclientdomain(domain);
		organization = cRM_OrganizationRepository.save(organization);
		domain.setDefaultOrganization(organization);

		// the organisation's business unit and its employment position, with the keys the organisation part gives them
		ORGANIZATION_BusinessUnit businessUnit = oRGANIZATION_BusinessUnitRepository.getNewWithDefaults();
		businessUnit.setOrganization(organization);
		businessUnit.setSubjectMLString_de(organization.getOrganizationname());
		businessUnit.setObjexternalkey(StringUtils.getUniqueKey(businessUnit.valueOfObjname()) + "@" + StringUtils.getUniqueKey(organization.valueOfObjname()));
		businessUnit.setSecclientdomain(domain);
		businessUnit = oRGANIZATION_BusinessUnitRepository.save(businessUnit);
		ORGANIZATION_EmploymentPosition employmentPosition = oRGANIZATION_EmploymentPositionRepository.getNewWithDefaults();
		employmentPosition.setInBusinessUnit(businessUnit);
		employmentPosition.setInOrganizaiton(organization);
		employmentPosition.setObjexternalkey(StringUtils.getUniqueKey(businessUnit.getObjexternalkey()));
		employmentPosition.setSecclientdomain(domain);
		employmentPosition = oRGANIZATION_EmploymentPositionRepository.save(employmentPosition);

		USER_Login admin = uSER_LoginRepository.getNewWithDefaults();
		admin.setUsername(adminUsername);
		admin.setPassword(passwordEncoder.encode(adminPassword));
		// the roles the parts' administration checks name: the domain's administrator and the server's root
		admin.setUserroles(UserContextUtil.ADMIN_ROLE + ",ROLE_DOMAINADMIN,ROLE_ROOT");
		admin.setDefaultClientDomain(domain);
		admin.setSubjectMLString_de(adminUsername);
		admin.setSecclientdomain(domain);
		admin = uSER_LoginRepository.save(admin);

		ORGANIZATION_Assignment assignment = oRGANIZATION_AssignmentRepository.getNewWithDefaults();
		assignment.setUser(admin);
		assignment.setEmploymentPosition(employmentPosition);
		assignment.setSubjectMLString_de(adminUsername);
		assignment.setSecclientdomain(domain);
		oRGANIZATION_AssignmentRepository.save(assignment);
	}
}
