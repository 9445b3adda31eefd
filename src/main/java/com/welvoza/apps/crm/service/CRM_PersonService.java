/*
 * Builds export files and display text for a CRM person: a vCard 3.0 contact file, a .docx letter
 * built from a template, address blocks, names and salutation suggestions. It also copies a
 * person's addresses onto the other contacts of the same customer roles. The generators write a
 * file under the user's client data path and record its name through setFinalFileName. The
 * download methods then record the path and MIME type on this service and return it, so path, name
 * and type are state shared across one export. Address text is assembled from the name helpers and
 * the address service's formatter, and the vCard reads contact channels through the communication
 * lookup at the end.
 */
package com.welvoza.apps.crm.service;

import com.welvoza.adapter.word.WORD_Writer;
import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.domain.module_1_1.crm.crm_address.CRM_Address;
import com.welvoza.server.core.domain.module_1_1.crm.crm_communication.CRM_Communication;
import com.welvoza.server.core.domain.module_1_1.crm.crm_organization.CRM_Organization;
import com.welvoza.server.core.domain.module_1_1.crm.crm_person.CRM_Person;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_address.ICRM_Address;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_adresstype.CRM_adresstype;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_gender.CRM_gender;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_onlinecommunicationtype.CRM_onlinecommunicationtype;
import com.welvoza.server.core.facade.domain.module_1_1.crm.crm_person.ICRM_Person;
import com.welvoza.server.core.facade.domain.module_1_1.role.role_customer.IROLE_Customer;
import com.welvoza.server.core.service.base.CockpitServiceBase;
import com.welvoza.server.core.utils.CockpitDownloader;
import com.welvoza.server.core.utils.FileUtils;
import com.welvoza.server.core.utils.context.AppContext;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.utils.DateUtils;
import io.promind.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("crm_PersonService")
public class CRM_PersonService extends CockpitServiceBase {

	private static final long serialVersionUID = -5971577368342499701L;

	/**
	 * Supplies the per-client data path used for output files and the folder in which the letter
	 * template is looked up.
	 */
	@Autowired
	private UserContextUtil userContext;

	@Autowired
	private CRM_AddressService crm_AddressService;

	/**
	 * When injection left the field null, the service is fetched from the application context and
	 * cached in the field for later calls.
	 */
	private CRM_AddressService getCRM_AddressService() {
		if (crm_AddressService == null) crm_AddressService = AppContext.getBean(CRM_AddressService.class);
		return crm_AddressService;
	}

	/**
	 * Transient, so it is excluded when the service is serialized.
	 */
	private transient FileUtils fileUtils = new FileUtils();

	/**
	 * Records the vCard's path, which is null when writing failed, and the vCard MIME type on this
	 * service and returns it for chaining; the generator has already set the file name.
	 */
	public CRM_PersonService downloadGeneratedVCard(CRM_Person personInstance) {

		setFinalFilePath(generateVCardForPerson(personInstance));
		setFinalFileType("text/x-vcard");

		return this;
	}

	/**
	 * Writes the vCard into the client data path and returns that path, or logs and returns null
	 * when writing fails. The file name is the person's objname made file-safe plus ".vcf", e.g.
	 * "Anna Berg" gives "Anna_Berg.vcf", and it is stored as the final file name as a side effect.
	 */
	public String generateVCardForPerson(CRM_Person person) {

		final String clientDataLocation = userContext.getClientDomainDataPath();
		// Bytes are written in windows-1252, so characters that charset cannot encode are replaced
		// during getBytes.
		final Charset encoding = Charset.forName("windows-1252");
		setFinalFileName(toFileNameBase(person.getObjname()) + ".vcf");
		final String dataBasePath = clientDataLocation + this.getFinalFileName();

		// vCard 3.0: name, organization, address, e-mail, mobile, phone and birthday of the person
		final StringBuilder vCard = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\n");
		// N holds last name, first name, an empty additional-names field, title before and title
		// after, each escaped, e.g. "N:Berg;Anna;;Dr.;MSc".
		vCard.append("N:").append(vCardText(person.getLastname())).append(';').append(vCardText(person.getFirstname())).append(";;")
				.append(vCardText(person.getTitleBeforeName())).append(';').append(vCardText(person.getTitleAfterName())).append("\r\n");
		// FN uses the full name with both titles, e.g. "Dr. Anna Berg, MSc".
		vCard.append("FN:").append(vCardText(returnPersonName(person, true, true, true))).append("\r\n");
		// Only the first linked organization is exported.
		if (person.getOrganizations() != null && !person.getOrganizations().isEmpty()) {
			vCard.append("ORG:").append(vCardText(person.getOrganizations().get(0).getOrganizationname())).append("\r\n");
		}
		// The primary address wins, then the first listed address; with neither, the ADR line is
		// left out.
		final CRM_Address address = person.getPrimaryaddress() != null ? person.getPrimaryaddress()
				: person.getPersonAddressList() != null && !person.getPersonAddressList().isEmpty() ? person.getPersonAddressList().get(0) : null;
		if (address != null) {
			// ADR fields are an empty post box and extended address, then street and number joined
			// by a space and trimmed, city, an empty region, postcode and country name. A missing
			// number gives just the street, and a missing country gives an empty last field.
			vCard.append("ADR:;;").append(vCardText(StringUtils.trim(StringUtils.defaultString(address.getStreet()) + " " + StringUtils.defaultString(address.getNumber()))))
					.append(';').append(vCardText(address.getCity())).append(";;").append(vCardText(address.getPostcode())).append(';')
					.append(vCardText(address.getCountry() != null ? address.getCountry().getObjname() : null)).append("\r\n");
		}
		// Each row pairs a property prefix with the detail of the person's first communication of
		// that type; the lookup yields "" when there is none.
		final String[][] channels = { { "EMAIL;TYPE=INTERNET:", getCommunicationDetailByType(person, CRM_onlinecommunicationtype.EMAIL) },
				{ "TEL;TYPE=CELL:", getCommunicationDetailByType(person, CRM_onlinecommunicationtype.MOBILE) },
				{ "TEL;TYPE=VOICE:", getCommunicationDetailByType(person, CRM_onlinecommunicationtype.PHONE) } };
		for (final String[] channel : channels) {
			// Blank or absent details drop the whole property line instead of writing an empty
			// value.
			if (StringUtils.isNotBlank(channel[1])) vCard.append(channel[0]).append(vCardText(channel[1])).append("\r\n");
		}
		// BDAY uses the ISO form, e.g. 1980-03-07.
		if (person.getDateofbirth() != null) vCard.append("BDAY:").append(DateUtils.getDateFormatted(person.getDateofbirth(), "yyyy-MM-dd")).append("\r\n");
		vCard.append("END:VCARD\r\n");
		try {
			// The directory is created first so the write also works for a client folder that does
			// not exist yet.
			FileUtils.createDirectories(clientDataLocation);
			java.nio.file.Files.write(java.nio.file.Paths.get(dataBasePath), vCard.toString().getBytes(encoding));
		} catch (final IOException e) {
			CockpitLogging.addException(e, dataBasePath, "SYS0000006", new String[] {});
			return null;
		}
		return dataBasePath;
	}

	/** The text with the characters vCard values escape (backslash, comma, semicolon, line breaks); "" for null. */
	private static String vCardText(String text) {
		// Backslash is escaped first so the backslashes added for comma and semicolon are not
		// doubled; carriage returns are dropped and line feeds become a literal \n, e.g.
		// "a;b\r\nc" becomes "a\;b\nc".
		return text == null ? "" : text.replace("\\", "\\\\").replace(",", "\\,").replace(";", "\\;").replace("\r", "").replace("\n", "\\n");
	}

	/**
	 * Same pattern as the vCard download: records the document path (null on failure) and the
	 * .docx MIME type, then returns this.
	 */
	public CRM_PersonService downloadGeneratedWord(CRM_Person personInstance) {

		setFinalFilePath(generatedWord(personInstance));
		setFinalFileType("application/vnd.openxmlformats-officedocument.wordprocessingml.document");

		return this;
	}

	/**
	 * Builds a .docx from the template with three paragraphs in order: address block, today's date
	 * right-aligned, salutation. On IOException the error is logged and null is returned.
	 */
	public String generatedWord(CRM_Person person) {

		final String clientDataLocation = userContext.getClientDomainDataPath();
		// The output name is the file-safe objname plus ".docx", stored as the final file name.
		setFinalFileName(toFileNameBase(person.getObjname()) + ".docx");
		final String dataBasePath = clientDataLocation + this.getFinalFileName();

		final File file = new File(dataBasePath);

		// Erzeugung des Word Dokument auf Grundlage einer Vorlage
		final String wordStationary = fileUtils.getPathAndFileToFile(userContext, "Vorlage.docx", true);

		// Überprüfe ob Vorlage existiert
		final File stationaryFile = new File(wordStationary);
		// A missing local template is fetched into the user's folder before it is read; if it is
		// still missing, opening it below throws FileNotFoundException, an IOException, so the
		// method logs and returns null.
		if (!stationaryFile.exists()) {
			// Hole die Vorlage aus dem Template Verzeichnis in das lokale Verzeichnis
			final String targetFolder = FileUtils.getPathToFile(userContext);
			CockpitDownloader.downloadToFolder("/store/activation/client_1_1/",
					"Vorlage.docx",
					targetFolder);
		}

		try (InputStream resourceAsStream = new FileInputStream(stationaryFile);) {

			String formattedAddress = null;
			// A person linked to an organization gets the first organization's address with a "zH"
			// line naming the person; otherwise the person's own address block is used.
			if (person.getOrganizations() != null && !person.getOrganizations().isEmpty()) {
				formattedAddress = returnOrganizationAddress(person.getOrganizations().get(0), person);
			} else {
				formattedAddress = returnPersonAddress(person);
			}

			// The three paragraphs are appended after the template's existing content.
			final XWPFDocument xwpfdoc = new XWPFDocument(resourceAsStream);
			WORD_Writer.addParagraph(xwpfdoc, formattedAddress);
			WORD_Writer.addParagraph(xwpfdoc, DateUtils.getFormattedDate(new Date()), ParagraphAlignment.RIGHT);
			WORD_Writer.addParagraph(xwpfdoc, person.getDefaultsalutation());

			try (final FileOutputStream output = new FileOutputStream(file)) {
				xwpfdoc.write(output);
				output.flush();
			}
			resourceAsStream.close();
			// The path is also set here; downloadGeneratedWord then overwrites it with the
			// absolute path this method returns.
			this.setFinalFilePath(dataBasePath);
		} catch (final IOException e) {
			CockpitLogging.addException(e, dataBasePath, "SYS0000006", new String[] {});
			return null;
		}

		return file.getAbsolutePath();
	}

	private static String toFileNameBase(String objname) {
		// Spaces, forward slashes, backslashes and NUL characters become underscores, e.g. "Anna
		// Berg/Wien" gives "Anna_Berg_Wien".
		return objname.replace(" ", "_").replaceAll("[\\\\/\\x00]", "_");
	}

	/**
	 * Puts the gender label from the resource bundle on its own line, then the full name with
	 * titles; a person without a gender gives only the name. A null person logs an error and
	 * yields "".
	 */
	public String returnPersonAddressPart(CRM_Person personInstance) {
		final StringBuilder formattedPersonPart = new StringBuilder();
		if (personInstance != null) {
			if (personInstance.getGender() != null) {
				String gender = null;
				gender = ResourcesUtil.getInstance().getProperty(personInstance.getGender().getLabelKey());
				formattedPersonPart.append(gender);
				formattedPersonPart.append("\n");
			}
			formattedPersonPart.append(returnPersonName(personInstance, true, true, true));
		} else {
			CockpitLogging.addError("CRM0000002", new String[] {});
		}
		return formattedPersonPart.toString();
	}

	/**
	 * Joins the selected parts with single spaces, puts the title after the name behind a comma
	 * and skips blank parts. With all flags set, "Dr.", "Anna", "Berg" and "MSc" give "Dr. Anna
	 * Berg, MSc"; with only last name and titles the result is "Dr. Berg, MSc".
	 */
	public String returnPersonName(CRM_Person personInstance, boolean considerFirstname, boolean considerLastname, boolean considerTitles) {
		final StringBuilder formattedPersonPart = new StringBuilder();

		if (considerTitles && StringUtils.isNotBlank(personInstance.getTitleBeforeName())) {
			formattedPersonPart.append(personInstance.getTitleBeforeName());
			formattedPersonPart.append(" ");
		}

		if (considerFirstname && StringUtils.isNotBlank(personInstance.getFirstname())) {
			formattedPersonPart.append(personInstance.getFirstname());
			if (considerLastname) formattedPersonPart.append(" ");
		}
		if (considerLastname && StringUtils.isNotBlank(personInstance.getLastname())) formattedPersonPart.append(personInstance.getLastname());

		if (considerTitles && StringUtils.isNotBlank(personInstance.getTitleAfterName())) {
			formattedPersonPart.append(", ");
			formattedPersonPart.append(personInstance.getTitleAfterName());
		}
		return formattedPersonPart.toString();
	}

	/**
	 * Same text with line breaks turned into spaces, for use inside a single address line.
	 */
	public String returnPersonAddressPartSingleLine(CRM_Person personInstance) {
		return returnPersonAddressPart(personInstance).replace("\n", " ");
	}

	/**
	 * Name part, a line break, then the formatted primary or first listed address. Unlike the name
	 * part, a null person returns null after logging.
	 */
	public String returnPersonAddress(CRM_Person personInstance) {
		final StringBuilder formattedAddress = new StringBuilder();
		if (personInstance != null) {
			// Adressdaten
			CRM_Address addressInstance = null;
			if (personInstance.getPrimaryaddress() != null) {
				addressInstance = personInstance.getPrimaryaddress();
			} else if (!personInstance.getPersonAddressList().isEmpty()) {
				addressInstance = personInstance.getPersonAddressList().get(0);
			}

			formattedAddress.append(returnPersonAddressPart(personInstance));
			formattedAddress.append("\n");
			formattedAddress.append(getCRM_AddressService().returnFormattetAddress(addressInstance));
		} else {
			CockpitLogging.addError("CRM0000002", new String[] {});
			return null;
		}
		return formattedAddress.toString();
	}

	/**
	 * Suggests values for the named property; only "defaultsalutation" is handled, and any other
	 * name returns an empty list.
	 */
	public List<String> complete(String propertyName, CRM_Person cRM_PersonInstance) {
		final List<String> results = new ArrayList<>();

		String salutation = null;

		switch (propertyName) {
			case "defaultsalutation":
				if (cRM_PersonInstance != null) {

					// Standard Anrede
					if (cRM_PersonInstance.getGender() == null) cRM_PersonInstance.setGender(CRM_gender.MALE);

					// Builds five variants from formal with titles down to informal, and the
					// contains checks drop any that coincide. For "Anna Berg" without titles, the
					// second and third variants both read "Sehr geehrte Frau Berg!", so that text
					// appears once.
					switch (cRM_PersonInstance.getGender()) {
						case FEMALE:
							salutation = "Sehr geehrte Frau " + returnPersonName(cRM_PersonInstance, true, true, true) + "!";
							if (!results.contains(salutation)) results.add(salutation);

							salutation = "Sehr geehrte Frau " + returnPersonName(cRM_PersonInstance, false, true, true) + "!";
							if (!results.contains(salutation)) results.add(salutation);

							salutation = "Sehr geehrte Frau " + returnPersonName(cRM_PersonInstance, false, true, false) + "!";
							if (!results.contains(salutation)) results.add(salutation);

							salutation = "Liebe " + returnPersonName(cRM_PersonInstance, true, false, false) + "!";
							if (!results.contains(salutation)) results.add(salutation);

							salutation = "Hallo " + returnPersonName(cRM_PersonInstance, true, true, false) + "!";
							if (!results.contains(salutation)) results.add(salutation);

							break;
						case MALE:
							salutation = "Sehr geehrter Herr " + returnPersonName(cRM_PersonInstance, true, true, true) + "!";
							if (!results.contains(salutation)) results.add(salutation);

							salutation = "Sehr geehrter Herr " + returnPersonName(cRM_PersonInstance, false, true, true) + "!";
							if (!results.contains(salutation)) results.add(salutation);

							salutation = "Sehr geehrter Herr " + returnPersonName(cRM_PersonInstance, false, true, false) + "!";
							if (!results.contains(salutation)) results.add(salutation);

							salutation = "Lieber " + returnPersonName(cRM_PersonInstance, true, false, false) + "!";
							if (!results.contains(salutation)) results.add(salutation);

							salutation = "Hallo " + returnPersonName(cRM_PersonInstance, true, true, false) + "!";
							if (!results.contains(salutation)) results.add(salutation);

							break;
					}

				}
				// The neutral salutation is appended last on every call for this property, even
				// when the person is null.
				results.add("Sehr geehrte Damen und Herren!");
				break;
		}

		return results;
	}

	/**
	 * Without a person, the attention line reads only "zH " and the name lookup logs an error.
	 */
	public String returnOrganizationAddress(CRM_Organization organization) {
		return this.returnOrganizationAddress(organization, null);
	}

	/**
	 * Adds the trimmed organization name, appending the legal form unless the name already
	 * contains it (ignoring case). Next comes the attention line with the person's name on one
	 * line, then the organization's primary or first listed address. E.g. "Berg Handel" with
	 * "GmbH" gives "Berg Handel GmbH", while "Berg Handel GmbH" with "gmbh" stays unchanged.
	 */
	public String returnOrganizationAddress(CRM_Organization organizationInstance, CRM_Person personInstance) {
		final StringBuilder formattedAddress = new StringBuilder();

		formattedAddress.append(StringUtils.trim(organizationInstance.getOrganizationname()));
		if (StringUtils.isNotBlank(organizationInstance.getLegalform())
				&& !StringUtils.containsIgnoreCase(organizationInstance.getOrganizationname(), organizationInstance.getLegalform())) {
			formattedAddress.append(" " + organizationInstance.getLegalform());
		}
		formattedAddress.append("\n");
		formattedAddress.append("zH " + returnPersonAddressPartSingleLine(personInstance));
		formattedAddress.append("\n");

		// Adressdaten
		CRM_Address addressInstance = null;
		if (organizationInstance.getPrimaryaddress() != null) {
			addressInstance = organizationInstance.getPrimaryaddress();
		} else if (!organizationInstance.getOrganizationAddressList().isEmpty()) {
			addressInstance = organizationInstance.getOrganizationAddressList().get(0);
		}
		formattedAddress.append(getCRM_AddressService().returnFormattetAddress(addressInstance));
		return formattedAddress.toString();
	}

	/**
	 * Copies this person's addresses onto the other contacts of each of its customer roles. Roles
	 * without a main organization receive all addresses except business ones, and roles with one
	 * receive all except private ones. The person itself is skipped by id, and an address already
	 * in a contact's list by equals is not added again. The same address objects are added, not
	 * new ones.
	 */
	public void syncPersonDetailsToRole(ICRM_Person crm_PersonInstance) {

		// Without customer roles there is nothing to copy.
		if (crm_PersonInstance.getCustomerroles() == null || crm_PersonInstance.getCustomerroles().isEmpty()) {
			return;
		}
		for (IROLE_Customer role_CustomerInstance : crm_PersonInstance.getCustomerroles()) {
			if (role_CustomerInstance.getMainorganization() == null) {
				for (ICRM_Address crm_AddressInstance : crm_PersonInstance.getPersonAddressList()) {
					if (crm_AddressInstance.getAddresstype() == CRM_adresstype.BUSINESS || crm_AddressInstance.getAddresstype() == CRM_adresstype.BUSINESS2) {
						continue;
					}
					for (ICRM_Person role_CRM_PersonInstance : role_CustomerInstance.getCustomerrolesContactsList()) {
						if (role_CRM_PersonInstance.getId().equals(crm_PersonInstance.getId())) continue;
						if (!role_CRM_PersonInstance.getPersonAddressList().contains(crm_AddressInstance)) {
							role_CRM_PersonInstance.addPersonAddressList(crm_AddressInstance);
						}
					}
				}
			} else {
				for (ICRM_Address crm_AddressInstance : crm_PersonInstance.getPersonAddressList()) {
					if (crm_AddressInstance.getAddresstype() == CRM_adresstype.PRIVATE || crm_AddressInstance.getAddresstype() == CRM_adresstype.PRIVATE2) {
						continue;
					}
					for (ICRM_Person role_CRM_PersonInstance : role_CustomerInstance.getCustomerrolesContactsList()) {
						if (role_CRM_PersonInstance.getId().equals(crm_PersonInstance.getId())) continue;
						if (!role_CRM_PersonInstance.getPersonAddressList().contains(crm_AddressInstance)) {
							role_CRM_PersonInstance.addPersonAddressList(crm_AddressInstance);
						}
					}
				}
			}

		}
	}

	/**
	 * get the first communication of the given technology
	 */
	public CRM_Communication getCommunciationByType(CRM_Person crm_PersonInstance, CRM_onlinecommunicationtype crm_CommunicationType) {
		// Returns the first entry in list order whose technology equals the requested type; a null
		// person, a null list or no match gives null.
		CRM_Communication crm_CommunicationInstance = null;
		if (crm_PersonInstance != null && crm_PersonInstance.getPersonCommunicationList() != null) {
			for (CRM_Communication crm_CommunicationListItemInstance : crm_PersonInstance.getPersonCommunicationList()) {
				if (crm_CommunicationListItemInstance.getCommunicationtechnology() != null
						&& crm_CommunicationListItemInstance.getCommunicationtechnology().equals(crm_CommunicationType)) {
					return crm_CommunicationListItemInstance;
				}
			}
		}
		return crm_CommunicationInstance;
	}

	/**
	 * Detail text of that first match, or "" when there is none; the detail itself can still be
	 * null or blank, which the vCard's blank check covers.
	 */
	public String getCommunicationDetailByType(CRM_Person crm_PersonInstance, CRM_onlinecommunicationtype crm_CommunicationType) {
		String communicationDetail = "";
		CRM_Communication crm_CommunicationInstance = getCommunciationByType(crm_PersonInstance, crm_CommunicationType);
		if (crm_CommunicationInstance != null) {
			communicationDetail = crm_CommunicationInstance.getCommunicationdetal();
		}
		return communicationDetail;
	}

}
