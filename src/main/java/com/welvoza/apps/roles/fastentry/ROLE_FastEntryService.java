/*
 * Turns one fast-entry form record into saved CRM and role entities and returns the role.
 * convertFastEntryInstance builds, in this order, an optional person, up to two addresses, phone,
 * mobile and email communications, then a role (an existing customer or member from the form, or a
 * new member, customer or supplier), then an optional organization, and finally links them all
 * together. convertFastEntryInstanceAndGetPerson runs the same conversion and returns only the
 * role's main contact. Factories are fetched from AppContext on every call, while repositories are
 * injected. Each save is guarded by a null check on its repository, so with a repository missing
 * the object graph is still built but not stored.
 */
package com.welvoza.apps.roles.fastentry;

import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.core.domain.module_1_1.crm.crm_address.CRM_Address;
import com.welvoza.server.core.domain.module_1_1.crm.crm_communication.CRM_Communication;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.domain.module_1_1.role.role_customer.ROLE_Customer;
import com.welvoza.server.core.domain.module_1_1.role.role_member.ROLE_Member;
import com.welvoza.server.core.domain.module_1_1.role.role_supplier.ROLE_Supplier;
import com.welvoza.server.core.facade.domain.module_1_1.businesscasefastentry.case_businesscasefastentry.ICASE_BusinessCaseFastEntry;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_adresstype.CRM_adresstype;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_onlinecommunicationtype.CRM_onlinecommunicationtype;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_organization.ICRM_Organization;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person.ICRM_Person;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_base.IROLE_Base;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_customerfastentry.IROLE_CustomerFastEntry;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_fastentry.IROLE_FastEntry;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_memberfastentry.IROLE_MemberFastEntry;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_supplierfastentry.IROLE_SupplierFastEntry;
import com.welvoza.server.core.factory.module_1_1.crm.CRM_Factory;
import com.welvoza.server.core.factory.module_1_1.role.ROLE_Factory;
import com.welvoza.server.core.repository.module_1_1.crm.crm_address.CRM_AddressRepository;
import com.welvoza.server.core.repository.module_1_1.crm.crm_communication.CRM_CommunicationRepository;
import com.welvoza.server.core.repository.module_1_1.crm.crm_organization.CRM_OrganizationRepository;
import com.welvoza.server.core.repository.module_1_1.crm.crm_person.CRM_PersonRepository;
import com.welvoza.server.core.repository.module_1_1.role.role_customer.ROLE_CustomerRepository;
import com.welvoza.server.core.repository.module_1_1.role.role_member.ROLE_MemberRepository;
import com.welvoza.server.core.repository.module_1_1.role.role_supplier.ROLE_SupplierRepository;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.utils.context.AppContext;

import io.promind.utils.StringUtils;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("role_FastEntryService")
@Transactional
public class ROLE_FastEntryService extends CockpitServiceBase
{
	private static final long serialVersionUID = 1093362649126729715L;
	
	/**
	 * Every repository below is used only behind a null check, so a field that was not injected
	 * means the matching entity is built and linked but never saved.
	 */
	@Autowired
	private CRM_PersonRepository cRM_PersonRepository;
	@Autowired
	private CRM_AddressRepository cRM_AddressRepository;
	@Autowired
	private CRM_OrganizationRepository cRM_OrganizationRepository;
	@Autowired
	private CRM_CommunicationRepository cRM_CommunicationRepository;
	@Autowired
	private ROLE_MemberRepository rOLE_MemberRepository;
	@Autowired
	private ROLE_CustomerRepository rOLE_CustomerRepository;
	@Autowired
	private ROLE_SupplierRepository rOLE_SupplierRepository;


	/**
	 * method convertFastEntryInstanceAndGetPerson.
	 * 
	 * @param roleFastEntryInstance
	 * @return ICRM_Person
	 */
	public ICRM_Person convertFastEntryInstanceAndGetPerson (IROLE_FastEntry roleFastEntryInstance)
	{
		// Runs the full conversion, with all its saves, and keeps only the resulting role.
		IROLE_Base roleInstance = this.convertFastEntryInstance (roleFastEntryInstance);
		ICRM_Person personInstance = null;
		// The result is null when the role has no main contact: for example, when the entry had
		// neither first nor last name, or for a supplier whose subject came from the form. An
		// existing role from the form returns whatever main contact it already had.
		if (roleInstance.getMaincontact () != null)
		{
			personInstance = roleInstance.getMaincontact ();
		}
		return personInstance;
	}
	
	/**
	 * method convertFastEntryInstance.
	 * 
	 * @param roleFastEntryInstance
	 * @return IROLE_Base
	 */
	public IROLE_Base convertFastEntryInstance (IROLE_FastEntry roleFastEntryInstance)
	{
		
		// Both factories are looked up in the application context on each call rather than
		// injected like the repositories.
		CRM_Factory crmFactory = AppContext.getBean(CRM_Factory.class);
		ROLE_Factory roleFactory = AppContext.getBean(ROLE_Factory.class);
		
		CRM_Person crmPersonInstance = null;

		// A person is created only when the first or last name is non-blank. Otherwise
		// crmPersonInstance stays null and every later person link is skipped, so a form holding
		// only an organization name yields no person.
		if (StringUtils.isNotBlank(roleFastEntryInstance.getLastname()) || StringUtils.isNotBlank(roleFastEntryInstance.getFirstname()))
		{
			crmPersonInstance = crmFactory.getNewCRM_Person (roleFastEntryInstance); // new person
			
			crmPersonInstance.setGender (roleFastEntryInstance.getGender ());
			crmPersonInstance.setTitleBeforeName (roleFastEntryInstance.getTitleBeforeName ());
			crmPersonInstance.setFirstname (roleFastEntryInstance.getFirstname ());
			crmPersonInstance.setLastname (roleFastEntryInstance.getLastname ());
			crmPersonInstance.setTitleAfterName (roleFastEntryInstance.getTitleAfterName ());
			crmPersonInstance.setDefaultsalutation (roleFastEntryInstance.getDefaultsalutation ());

		}
		
		/*
		 *  First Address - Main Address to address list
		 */
		CRM_Address crmAddress1 = null;
		String crmAddress1Check  = roleFastEntryInstance.getAddr1_street() + roleFastEntryInstance.getAddr1_number() + roleFastEntryInstance.getAddr1_postbox() + roleFastEntryInstance.getAddr1_postcode(); 
		crmAddress1Check = crmAddress1Check.replaceAll("null", ""); // remove text null when a attribute is null
		if (StringUtils.isNotBlank(crmAddress1Check))
		{
			
			crmAddress1 = crmFactory.getNewCRM_Address(roleFastEntryInstance);
			
			crmAddress1.setAddressgroup(roleFastEntryInstance.getAddr1_group());
			// The form's external record id gets the suffix "_ADDR1", so each object derived from
			// one form record has its own id.
			crmAddress1.setObjexternalcontentproviderrecordid(roleFastEntryInstance.getObjexternalcontentproviderrecordid() + "_ADDR1");
			crmAddress1.setAddresstype(roleFastEntryInstance.getAddr1_type());					
			crmAddress1.setStreet(roleFastEntryInstance.getAddr1_street());
			crmAddress1.setNumber(roleFastEntryInstance.getAddr1_number());
			crmAddress1.setPostbox(roleFastEntryInstance.getAddr1_postbox());
			crmAddress1.setPostcode(roleFastEntryInstance.getAddr1_postcode());
			crmAddress1.setCity(roleFastEntryInstance.getAddr1_city());
			crmAddress1.setCountry(roleFastEntryInstance.getAddr1_country());
			crmAddress1.setDescriptionMLString_de(roleFastEntryInstance.getAddr1_note());
			
			// Address 1 becomes the person's primary address without condition, whenever a person
			// exists.
			if (crmPersonInstance != null)
			{
			
			crmPersonInstance.addPersonAddressList(crmAddress1);
			crmPersonInstance.setPrimaryaddress(crmAddress1);
			
			crmPersonInstance.addPersonAddressList(crmAddress1);
			crmPersonInstance.setPrimaryaddress(crmAddress1);			
			
			}
			
			// The address is saved even when no person exists; it may still be attached to an
			// organization further down.
			if(cRM_AddressRepository != null) {
				cRM_AddressRepository.save(crmAddress1);
			}
			
		}
		
		/*
		 *  Second Address - to address list
		 */		
		CRM_Address crmAddress2 = null;
		
		// Only an explicit true in addr2_same skips the second address; false and null both let it
		// through. The unboxing in "== false" runs only after the non-null check.
		if ( (roleFastEntryInstance.getAddr2_same() != null && roleFastEntryInstance.getAddr2_same() == false  ) || (roleFastEntryInstance.getAddr2_same() == null ) ) // noch neue instanz anlegen
		{
			String crmAddress2Check  = roleFastEntryInstance.getAddr2_street() + roleFastEntryInstance.getAddr2_number() + roleFastEntryInstance.getAddr2_postbox() + roleFastEntryInstance.getAddr2_postcode(); 
			crmAddress2Check = crmAddress2Check.replaceAll("null", ""); // remove text null when a attribute is null
			if (StringUtils.isNotBlank(crmAddress2Check))
			{
				// new address
				crmAddress2 = crmFactory.getNewCRM_Address(roleFastEntryInstance);
				
				// Communications read the id already on the new object and append a suffix,
				// whereas addresses take the form's id.
				crmAddress2.setObjexternalcontentproviderrecordid(roleFastEntryInstance.getObjexternalcontentproviderrecordid() + "_ADDR2");
				crmAddress2.setAddressgroup(roleFastEntryInstance.getAddr2_group());
				crmAddress2.setAddresstype(roleFastEntryInstance.getAddr2_type());					
				crmAddress2.setStreet(roleFastEntryInstance.getAddr2_street());
				crmAddress2.setNumber(roleFastEntryInstance.getAddr2_number());
				crmAddress2.setPostbox(roleFastEntryInstance.getAddr2_postbox());
				crmAddress2.setPostcode(roleFastEntryInstance.getAddr2_postcode());
				crmAddress2.setCity(roleFastEntryInstance.getAddr2_city());
				crmAddress2.setCountry(roleFastEntryInstance.getAddr2_country());
				crmAddress2.setDescriptionMLString_de(roleFastEntryInstance.getAddr2_note());
				
				if (crmPersonInstance != null)
				{
	
				crmPersonInstance.addPersonAddressList(crmAddress2);
				
				// Address 2 becomes primary only when address 1 set none, which happens when
				// address 1 was blank.
				if (crmPersonInstance.getPrimaryaddress() == null)
					crmPersonInstance.setPrimaryaddress(crmAddress2);
				
				crmPersonInstance.addPersonAddressList(crmAddress2);
				}
				if(cRM_AddressRepository != null) {
					cRM_AddressRepository.save(crmAddress2);
				}
			}
		}
				
		// Each non-blank contact field below gives one communication. It is saved even without a
		// person and linked to the person only when one exists.
		if (StringUtils.isNotBlank(roleFastEntryInstance.getPhonemobilebusiness()))
		{
			CRM_Communication crmCommunicationInstance = crmFactory.getNewCRM_Communication(roleFastEntryInstance);

			// The "_MOBILE_BUSINESS" suffix keeps this entry's external id apart from the other
			// communications made from the same form.
			crmCommunicationInstance.setObjexternalcontentproviderrecordid(crmCommunicationInstance.getObjexternalcontentproviderrecordid() + "_MOBILE_BUSINESS");
			crmCommunicationInstance.setCommunicationtechnology(CRM_onlinecommunicationtype.MOBILE);
			crmCommunicationInstance.setCommunicationtype(CRM_adresstype.BUSINESS);
			crmCommunicationInstance.setCommunicationdetal(roleFastEntryInstance.getPhonemobilebusiness());
			
			if (crmPersonInstance != null)
			{
				// Email entries are handled later, so when both mobiles are given and no primary
				// email contact is set yet, the private mobile at 219 replaces this one as the SMS
				// contact.
				if (crmPersonInstance.getPrimaryemailcontact() == null)
					crmPersonInstance.setPrimarysmscontact(crmCommunicationInstance);
			}
			
			if (crmPersonInstance != null)
				crmPersonInstance.addPersonCommunicationList(crmCommunicationInstance);
			if (cRM_CommunicationRepository != null)
			cRM_CommunicationRepository.save(crmCommunicationInstance);
		}
		
		if (StringUtils.isNotBlank(roleFastEntryInstance.getPhonemobileprivate()))
		{
			CRM_Communication crmCommunicationInstance = crmFactory.getNewCRM_Communication(roleFastEntryInstance);

			crmCommunicationInstance.setObjexternalcontentproviderrecordid(crmCommunicationInstance.getObjexternalcontentproviderrecordid() + "_MOBILE_PRIVATE");
			crmCommunicationInstance.setCommunicationtechnology(CRM_onlinecommunicationtype.MOBILE);
			crmCommunicationInstance.setCommunicationtype(CRM_adresstype.PRIVATE);
			crmCommunicationInstance.setCommunicationdetal(roleFastEntryInstance.getPhonemobileprivate());
			if (crmPersonInstance != null)
			{
				if (crmPersonInstance.getPrimaryemailcontact() == null)
					crmPersonInstance.setPrimarysmscontact(crmCommunicationInstance);
			}
			
			if (crmPersonInstance != null)
				crmPersonInstance.addPersonCommunicationList(crmCommunicationInstance);
			if (cRM_CommunicationRepository != null)
			cRM_CommunicationRepository.save(crmCommunicationInstance);
		}	

		//  PHONE CONTACTS
		if (StringUtils.isNotBlank(roleFastEntryInstance.getPhonebusiness()))
		{

			// Phone numbers are only added to the communication list; no primary contact is set
			// from them.
			CRM_Communication 	comm_PhoneBusiness = crmFactory.getNewCRM_Communication(roleFastEntryInstance);

			comm_PhoneBusiness.setObjexternalcontentproviderrecordid(comm_PhoneBusiness.getObjexternalcontentproviderrecordid() + "_PHONE_BUSINESS");
			comm_PhoneBusiness.setCommunicationtype( CRM_adresstype.BUSINESS );
			comm_PhoneBusiness.setCommunicationtechnology( CRM_onlinecommunicationtype.PHONE);
			comm_PhoneBusiness.setCommunicationdetal(roleFastEntryInstance.getPhonebusiness());
			
			if (crmPersonInstance != null)
			{
				crmPersonInstance.addPersonCommunicationList(comm_PhoneBusiness);
			}
			
			
			if (cRM_CommunicationRepository != null)
			cRM_CommunicationRepository.save(comm_PhoneBusiness);
		}
		//  PHONE CONTACTS
		if (StringUtils.isNotBlank(roleFastEntryInstance.getPhoneprivate()))
		{
			CRM_Communication crmCommunicationInstance = crmFactory.getNewCRM_Communication(roleFastEntryInstance);

			crmCommunicationInstance.setObjexternalcontentproviderrecordid(crmCommunicationInstance.getObjexternalcontentproviderrecordid() + "_PHONE_PRIVATE");
			crmCommunicationInstance.setCommunicationtype( CRM_adresstype.PRIVATE);
			crmCommunicationInstance.setCommunicationtechnology( CRM_onlinecommunicationtype.PHONE);
			crmCommunicationInstance.setCommunicationdetal(roleFastEntryInstance.getPhoneprivate());

			if (crmPersonInstance != null)
			{
				crmPersonInstance.addPersonCommunicationList(crmCommunicationInstance);
			}
			if (cRM_CommunicationRepository != null)
			cRM_CommunicationRepository.save(crmCommunicationInstance);
		}	
		//	EMAIL CONTACTS
		if (StringUtils.isNotBlank(roleFastEntryInstance.getEmailbusiness()))
		{
			CRM_Communication crmCommunicationInstance = crmFactory.getNewCRM_Communication(roleFastEntryInstance);
			
			crmCommunicationInstance.setObjexternalcontentproviderrecordid(crmCommunicationInstance.getObjexternalcontentproviderrecordid() + "_EMAIL_BUSINESS");
			crmCommunicationInstance.setCommunicationtype(CRM_adresstype.BUSINESS);
			crmCommunicationInstance.setCommunicationtechnology(CRM_onlinecommunicationtype.EMAIL);
			crmCommunicationInstance.setCommunicationdetal(roleFastEntryInstance.getEmailbusiness());
			if (crmPersonInstance != null)
				crmPersonInstance.addPersonCommunicationList(crmCommunicationInstance);
			
			if (crmPersonInstance != null && crmPersonInstance.getPrimaryemailcontact() == null)
				crmPersonInstance.setPrimaryemailcontact(crmCommunicationInstance);
			
			if (cRM_CommunicationRepository != null)
			cRM_CommunicationRepository.save(crmCommunicationInstance);
		}
		//	EMAIL CONTACTS
		if (StringUtils.isNotBlank(roleFastEntryInstance.getEmailprivate()))
		{
			
			CRM_Communication crmCommunicationInstance = crmFactory.getNewCRM_Communication(roleFastEntryInstance);

			crmCommunicationInstance.setObjexternalcontentproviderrecordid(crmCommunicationInstance.getObjexternalcontentproviderrecordid() + "_EMAIL_PRIVATE");
			crmCommunicationInstance.setCommunicationtype(CRM_adresstype.PRIVATE);
			crmCommunicationInstance.setCommunicationtechnology( CRM_onlinecommunicationtype.EMAIL);
			crmCommunicationInstance.setCommunicationdetal(roleFastEntryInstance.getEmailprivate());
			
			if (crmPersonInstance != null)
			{
				crmPersonInstance.addPersonCommunicationList(crmCommunicationInstance);

				if (crmPersonInstance.getPrimaryemailcontact() == null)
					crmPersonInstance.setPrimaryemailcontact(crmCommunicationInstance);
			}
			
			if (cRM_CommunicationRepository != null)
			cRM_CommunicationRepository.save(crmCommunicationInstance);

			
		}	
		
		
		/*
		 *  create ROLE Object
		 */
		Object roleObject = null;

		// An existing customer takes precedence over an existing member. With either one present,
		// no new role is created and the whole block at 324 is skipped, including the invoice
		// address.
		if (roleFastEntryInstance.getRoleexistingcustomer() != null)
		{
			roleObject = roleFastEntryInstance.getRoleexistingcustomer();
		}
		else if (roleFastEntryInstance.getRoleexistingmember() != null)
		{
			roleObject = roleFastEntryInstance.getRoleexistingmember();
		}
		
		if (roleObject == null)
		{
			
			// The branch order decides the role type: a form that is a member fast entry becomes a
			// member even if it also matches a later interface.
			if(roleFastEntryInstance instanceof IROLE_MemberFastEntry) 
			{
				roleObject = roleFactory.getNewROLE_Member(roleFastEntryInstance);
				if (crmPersonInstance != null)
				{
					((IROLE_Base) roleObject).setSubjectMLString_en(crmPersonInstance.getObjname());
					((IROLE_Base) roleObject).setSubjectMLString_de(crmPersonInstance.getObjname());
					((IROLE_Base) roleObject).setMaincontact(crmPersonInstance);
				}
				((IROLE_Base) roleObject).setDescriptionMLString_en("");
				((IROLE_Base) roleObject).setDescriptionMLString_de("");
				((IROLE_Base) roleObject).setValidfrom(roleFastEntryInstance.getValidfrom());
				((IROLE_Base) roleObject).setValiduntil(roleFastEntryInstance.getValiduntil());
				((IROLE_Base) roleObject).setRolegroup(roleFastEntryInstance.getRolegroup());
				// The role number is copied only when non-blank; otherwise the number already on
				// the factory's role stays.
				if (StringUtils.isNotBlank(roleFastEntryInstance.getRolenumber()))
					((IROLE_Base) roleObject).setCurrentnumber(roleFastEntryInstance.getRolenumber());
				((IROLE_Base) roleObject).setTaxprofile(roleFastEntryInstance.getTaxprofile());
				
				// A missing role-since date defaults to the moment of conversion. The same rule is
				// repeated for customers and suppliers.
				if (roleFastEntryInstance.getRolesince() != null)
				{
					((IROLE_Base) roleObject).setRolesince(roleFastEntryInstance.getRolesince());
				}
				else 
				{
					((IROLE_Base) roleObject).setRolesince(new Date ());
				}
				
				if (rOLE_MemberRepository != null) {
					
					// The cast assumes the factory returns the concrete ROLE_Member that the
					// repository needs.
					rOLE_MemberRepository.save((ROLE_Member) roleObject);
				}
			}
			else if (roleFastEntryInstance instanceof IROLE_CustomerFastEntry
					|| roleFastEntryInstance instanceof ICASE_BusinessCaseFastEntry) 
			{
				// Customer and business-case fast entries both produce a customer role, which also
				// receives the VAT number.
				roleObject = roleFactory.getNewROLE_Customer(roleFastEntryInstance);
				
				if (crmPersonInstance != null)
				{
					((IROLE_Base) roleObject).setSubjectMLString_en(crmPersonInstance.getObjname());
					((IROLE_Base) roleObject).setSubjectMLString_de(crmPersonInstance.getObjname());
					((IROLE_Base) roleObject).setMaincontact(crmPersonInstance);
				}
				
				((IROLE_Base) roleObject).setValidfrom(roleFastEntryInstance.getValidfrom());
				((IROLE_Base) roleObject).setValiduntil(roleFastEntryInstance.getValiduntil());
				((IROLE_Base) roleObject).setVatnr(roleFastEntryInstance.getVatnr());
				((IROLE_Base) roleObject).setTaxprofile(roleFastEntryInstance.getTaxprofile());
				
				if (roleFastEntryInstance.getRolesince() != null)
				{
					((IROLE_Base) roleObject).setRolesince(roleFastEntryInstance.getRolesince());
				}
				else 
				{
					((IROLE_Base) roleObject).setRolesince(new Date ());
				}
				
				if (rOLE_CustomerRepository != null) {
				rOLE_CustomerRepository.save((ROLE_Customer) roleObject);
				}
				
			}
			else if ((roleFastEntryInstance instanceof IROLE_SupplierFastEntry)) 
			{
				roleObject = roleFactory.getNewROLE_Supplier(roleFastEntryInstance);
				
				// The supplier subject comes from the first source available: the form's German
				// subject (the English one is copied along, even if blank), then the person's name
				// together with the main contact, then the organization name. The main contact is
				// set only in the person case.
				if (StringUtils.isNotBlank(roleFastEntryInstance.getSubjectMLString_de()))
				{
					((IROLE_Base) roleObject).setSubjectMLString_de(roleFastEntryInstance.getSubjectMLString_de());
					((IROLE_Base) roleObject).setSubjectMLString_en(roleFastEntryInstance.getSubjectMLString_en());
				}
				else if (crmPersonInstance != null)
				{
					((IROLE_Base) roleObject).setSubjectMLString_en(crmPersonInstance.getObjname());
					((IROLE_Base) roleObject).setSubjectMLString_de(crmPersonInstance.getObjname());
					((IROLE_Base) roleObject).setMaincontact(crmPersonInstance);
				} else {
					((IROLE_Base) roleObject).setSubjectMLString_de(roleFastEntryInstance.getOrgname());
					((IROLE_Base) roleObject).setSubjectMLString_en(roleFastEntryInstance.getOrgname());
					
				}				
				((IROLE_Base) roleObject).setValidfrom(roleFastEntryInstance.getValidfrom());
				((IROLE_Base) roleObject).setValiduntil(roleFastEntryInstance.getValiduntil());
				((IROLE_Base) roleObject).setVatnr(roleFastEntryInstance.getVatnr());
				((IROLE_Base) roleObject).setTaxprofile(roleFastEntryInstance.getTaxprofile());
				
				if (roleFastEntryInstance.getRolesince() != null)
				{
					((IROLE_Base) roleObject).setRolesince(roleFastEntryInstance.getRolesince());
				}
				else 
				{
					((IROLE_Base) roleObject).setRolesince(new Date ());
				}
				
				if (rOLE_SupplierRepository != null) {
				rOLE_SupplierRepository.save((ROLE_Supplier) roleObject);
				}
			}
			else  { // Customer Default
				// The fallback customer gets only a main contact (null when no person was made)
				// and the tax profile; it has no validity dates and is not saved here.
				roleObject = roleFactory.getNewROLE_Customer(roleFastEntryInstance);
				
				((IROLE_Base) roleObject).setMaincontact(crmPersonInstance);
				
				((IROLE_Base) roleObject).setTaxprofile(roleFastEntryInstance.getTaxprofile());
			}
			
			// A non-blank invoice address is stored as a business email communication and set on
			// the newly created role.
			if (StringUtils.isNotBlank(roleFastEntryInstance.getInvoiceaddress()))
			{	
				CRM_Communication role_InvoiceAddress = crmFactory.getNewCRM_Communication(roleFastEntryInstance);
				
				role_InvoiceAddress.setObjexternalcontentproviderrecordid(role_InvoiceAddress.getObjexternalcontentproviderrecordid() + "_INVOICE_ADDRESS");
				role_InvoiceAddress.setCommunicationtype( CRM_adresstype.BUSINESS);
				role_InvoiceAddress.setCommunicationtechnology( CRM_onlinecommunicationtype.EMAIL);
				role_InvoiceAddress.setCommunicationdetal(roleFastEntryInstance.getInvoiceaddress());
				if(cRM_CommunicationRepository != null) {
					
					cRM_CommunicationRepository.save(role_InvoiceAddress);
				}
				((IROLE_Base) roleObject).setInvoiceaddress(role_InvoiceAddress);
				}
		}
		
		ICRM_Organization crmOrganizationInstance = null;
		// An organization already on the form is reused as it is. A new one is made only from a
		// non-blank organization name.
		if (roleFastEntryInstance.getOrganization() == null)
		{
			if (StringUtils.isNotBlank(roleFastEntryInstance.getOrgname()))
			{
				crmOrganizationInstance = crmFactory.getNewCRM_Organization(roleFastEntryInstance);
				
				crmOrganizationInstance.setOrganizationname(roleFastEntryInstance.getOrgname());
				crmOrganizationInstance.setVatnr(roleFastEntryInstance.getVatnr());
				// Only a BUSINESS-type address is attached to the new organization, and address 1
				// is preferred. For example, a PRIVATE address 1 with a BUSINESS address 2
				// attaches address 2.
				if (crmAddress1 != null &&  crmAddress1.getAddresstype() != null && crmAddress1.getAddresstype().equals(CRM_adresstype.BUSINESS))
				{
					crmOrganizationInstance.addOrganizationAddressList(crmAddress1);
					crmOrganizationInstance.setPrimaryaddress(crmAddress1);
				} else if (crmAddress2 != null &&  crmAddress2.getAddresstype() != null && crmAddress2.getAddresstype().equals(CRM_adresstype.BUSINESS))
				{				
					crmOrganizationInstance.addOrganizationAddressList(crmAddress2);
					crmOrganizationInstance.setPrimaryaddress(crmAddress2);
				}
				if (cRM_OrganizationRepository != null) {
					cRM_OrganizationRepository.save((CRM_Organization) crmOrganizationInstance);
				}
				
			}
		}
		else 
		{
			crmOrganizationInstance = roleFastEntryInstance.getOrganization();
		}
		
		// ATTACH THE ROLE
		if (crmOrganizationInstance != null)
		{		
			// The person is joined to the organization before the role takes it as its main
			// organization.
			if (crmPersonInstance != null) {
				crmPersonInstance.addOrganizations(crmOrganizationInstance);
				
			}
			
			
			((IROLE_Base) roleObject).setMainorganization(crmOrganizationInstance);
		}
		
		// Only member and customer fast entries are registered on the person and organization
		// here, with prepersist called on the role. Entries that are neither skip this step.
		if (roleFastEntryInstance instanceof IROLE_MemberFastEntry)
		{
			if (crmPersonInstance != null)
				crmPersonInstance.addMemberroles((ROLE_Member) roleObject);	
			((ROLE_Member) roleObject).prepersist();	
			
			if (crmOrganizationInstance != null)
			{
				crmOrganizationInstance.addMemberToOrganization((ROLE_Member) roleObject);
			}
		}
		else if (roleFastEntryInstance instanceof IROLE_CustomerFastEntry)
		{
			if (crmPersonInstance != null)
				crmPersonInstance.addCustomerroles( (ROLE_Customer) roleObject);	
			((ROLE_Customer) roleObject).prepersist();
			
			if (crmOrganizationInstance != null)
			{
				crmOrganizationInstance.addCustomerToOrganization((ROLE_Customer) roleObject);
			}
			
		}
			
		// The role's display name comes from the organization when there is one, else from the
		// person. With neither, the factory's name stays.
		if (crmOrganizationInstance != null)
			((IROLE_Base) roleObject).setObjname(crmOrganizationInstance.getObjname());
		else if (crmPersonInstance != null)	
			((IROLE_Base) roleObject).setObjname(crmPersonInstance.getObjname());
		
		// The created person, possibly null, is handed back on the form object as well.
		roleFastEntryInstance.setCrmpersoninstance(crmPersonInstance);
		
		// The person is saved last, once all its addresses, communications, organizations and
		// roles have been attached.
		if (cRM_PersonRepository != null && crmPersonInstance != null) {
		cRM_PersonRepository.save(crmPersonInstance);
		}
		
		// Logs the fixed message key "ROLE00000001" once per completed conversion.
		CockpitLogging.addInfo("ROLE00000001");
		return (IROLE_Base) roleObject;
	}

}
