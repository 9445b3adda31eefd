package com.welvoza.server.core.service.module_1_1.system.user.user_login;

import io.promind.adapter.facade.model.apps.organizationapp.BusinessUnitAssignment;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_login.IUSER_Login;
import com.welvoza.server.core.repository.module_1_1.system.user.user_login.USER_LoginRepository;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;

import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.logging.model.Status;
import io.promind.utils.StringUtils;

import java.security.SecureRandom;
import java.util.Map;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.MailException;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

/**
 * The logins' passwords and mails: a random password, setting a new password (stored as its hash) and
 * a mail to the login's e-mail address, its subject and body templates (Velocity, the body in Creole)
 * filled from the context map and sent through the mail server of the settings spring.mail.host/port.
 */
@Service
public class USER_LoginService {

	private static final Logger LOGGER = LoggerFactory.getLogger(USER_LoginService.class);

	private static final String PASSWORD_CHARACTERS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";

	private static final int PASSWORD_LENGTH = 12;

	private final SecureRandom random = new SecureRandom();

	@Autowired
	private JavaMailSender mailSender;

	@Autowired
	private ExpressionEvaluationService expressionEvaluationService;

	@Autowired
	private PasswordEncoder passwordEncoder;

	@Autowired
	private USER_LoginRepository uSER_LoginRepository;

	@Autowired
	private com.welvoza.server.core.utils.user.UserContextUtil userContext;

	@Value("${cockpit.mail.from:cockpit@localhost}")
	private String mailFrom;

	/** A new random password of 12 letters and digits (none that are mistaken for each other). */
	public String getRandomPassword() {
		StringBuilder password = new StringBuilder(PASSWORD_LENGTH);
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			password.append(PASSWORD_CHARACTERS.charAt(random.nextInt(PASSWORD_CHARACTERS.length())));
		}
		return password.toString();
	}

	/**
	 * Mails the login: subject and body are filled from the context map (and the login as $item), the body
	 * sent as HTML. A success carries the address the mail went to; a login without e-mail address or a
	 * mail server that refuses gives a response that is no success.
	 */
	public CockpitHttpResponse<String> sendMessage(IUSER_Login user_LoginInstance, String subject, String body, Map<String, Object> contextMap) {
		CockpitHttpResponse<String> response = new CockpitHttpResponse<>();
		String address = user_LoginInstance != null ? user_LoginInstance.getEmailaddress() : null;
		if (StringUtils.isBlank(address)) {
			response.setResult(null, Status.FAILURE_CANCELLED);
			response.setResponse("No e-mail address for the login");
			return response;
		}
		try {
			MimeMessage message = mailSender.createMimeMessage();
			MimeMessageHelper helper = new MimeMessageHelper(message, "UTF-8");
			helper.setFrom(mailFrom);
			helper.setTo(address);
			helper.setSubject(StringUtils.trim(expressionEvaluationService.evaluateDirect(subject, user_LoginInstance, contextMap)));
			helper.setText(StringUtils.convertCreoleToHtml(expressionEvaluationService.evaluateDirect(body, user_LoginInstance, contextMap)), true);
			mailSender.send(message);
			response.setSuccess(address, "Message sent to " + address);
		} catch (MailException | MessagingException e) {
			LOGGER.warn("Mail to {} failed: {}", address, e.getMessage());
			response.setResult(null, Status.FAILURE_CANCELLED);
			response.setResponse("Sending the mail failed: " + e.getMessage());
		}
		return response;
	}

	/**
	 * Sets the login's new password (changePassword, equal to changePasswordConfirmation), stored as its
	 * hash; the plain text is cleared. No success when it is blank or the two differ.
	 */
	public CockpitHttpResponse<String> changePassword(USER_Login user_LoginInstance) {
		CockpitHttpResponse<String> response = new CockpitHttpResponse<>();
		String newPassword = user_LoginInstance.getChangePassword();
		if (StringUtils.isBlank(newPassword) || !newPassword.equals(user_LoginInstance.getChangePasswordConfirmation())) {
			response.setResult(null, Status.VALIDATE);
			response.setResponse("The new password is empty or does not match its confirmation");
			return response;
		}
		user_LoginInstance.setPassword(passwordEncoder.encode(newPassword));
		user_LoginInstance.setChangePassword(null);
		user_LoginInstance.setChangePasswordConfirmation(null);
		uSER_LoginRepository.save(user_LoginInstance);
		response.setSuccess(user_LoginInstance.getId(), "Password changed");
		return response;
	}

	/**
	 * The login of a member to be made: the one with the user name (else, without one, with the e-mail
	 * address as user name) when it exists, else a new one stored with the e-mail address, mobile
	 * number, display name (first and last name) and the given password (else a random one, which the
	 * member replaces by a password reset), in the client domain of the signed-in user.
	 */
	public USER_Login createDefaultUser(BusinessUnitAssignment businessUnitAssignment) {
		String username = StringUtils.defaultIfBlank(businessUnitAssignment.getUsername(), StringUtils.lowerCase(businessUnitAssignment.getEmail()));
		if (StringUtils.isBlank(username)) {
			return null;
		}
		USER_Login example = new USER_Login(false);
		example.setUsername(username);
		USER_Login login = uSER_LoginRepository.findFirstOrNone(example, io.promind.adapter.facade.model.forms.AccessFor.FIND_INTERNAL);
		if (login != null) {
			return login;
		}
		login = uSER_LoginRepository.getNewWithDefaults();
		login.setUsername(username);
		login.setEmailaddress(StringUtils.lowerCase(businessUnitAssignment.getEmail()));
		login.setSmsnumber(businessUnitAssignment.getSmsnumber());
		login.setDisplayName(StringUtils.normalizeSpace(StringUtils.defaultString(businessUnitAssignment.getFirstname()) + " "
				+ StringUtils.defaultString(businessUnitAssignment.getLastname())));
		login.setSubjectMLString_de(login.getDisplayName());
		login.setPassword(passwordEncoder.encode(StringUtils.defaultIfBlank(businessUnitAssignment.getPassword(), getRandomPassword())));
		if (userContext.getCurrentClientDomain() != null) {
			login.setDefaultClientDomain(userContext.getCurrentClientDomain());
			login.setSecclientdomain(userContext.getCurrentClientDomain());
		}
		return uSER_LoginRepository.save(login);
	}

	/** Whether the password is the current one of the login with this id; false for an unknown login or no password. */
	public boolean checkIfValidOldPassword(String userId, String oldPassword) {
		USER_Login login = userId != null ? uSER_LoginRepository.findById(userId).orElse(null) : null;
		return login != null && oldPassword != null && login.getPassword() != null && passwordEncoder.matches(oldPassword, login.getPassword());
	}

	/**
	 * Sets a new password of the login with this id when the old password is its current one; no
	 * success for an unknown login, a wrong old password or a new one that is blank or differs from its
	 * confirmation.
	 */
	public CockpitHttpResponse<String> changePassword(String userId, String oldPassword, String newPassword, String newPasswordConfirmation) {
		USER_Login login = userId != null ? uSER_LoginRepository.findById(userId).orElse(null) : null;
		if (login == null || oldPassword == null || login.getPassword() == null || !passwordEncoder.matches(oldPassword, login.getPassword())) {
			CockpitHttpResponse<String> response = new CockpitHttpResponse<>();
			response.setResult(null, Status.VALIDATE);
			response.setResponse("The old password is wrong");
			return response;
		}
		login.setChangePassword(newPassword);
		login.setChangePasswordConfirmation(newPasswordConfirmation);
		return changePassword(login);
	}
}
