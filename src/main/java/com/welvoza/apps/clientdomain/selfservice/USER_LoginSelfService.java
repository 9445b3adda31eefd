/*
 * Sends welcome and password-reset messages for a user login, either through a domain-admin or
 * self-service check or by resolving the account from an identification string. Two private
 * builders do the sending. One mails a new or preset password and, only when the send succeeds,
 * stores it through USER_LoginService.changePassword. The other binds a generated password to an
 * API token as a one-time secret, mails a token-login link with an expiry, and may also send a
 * short SMS. Message subjects and bodies are read by property key through ResourcesUtil, and a
 * fresh context map carries the values handed to sendMessage.
 */
package com.welvoza.apps.clientdomain.selfservice;

import com.welvoza.apps.clientdomain.service.USER_MfaSecretService;
import com.welvoza.server.common.utils.ResourcesUtil;
import com.welvoza.server.core.domain.module_1_1.system.user.user_login.USER_Login;
import com.welvoza.server.core.domain.module_1_1.system.user.user_mfasecret.USER_MfaSecret;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_apitoken.IUSER_ApiToken;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_login.IUSER_Login;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_loginauthmethods.USER_LoginAuthMethods;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_mfasecrettype.USER_MfaSecretType;
import com.welvoza.server.core.service.module_1_1.system.user.user_login.USER_LoginService;
import com.welvoza.server.core.service.restclient.RESTCLIENT_PublicService;
import com.welvoza.server.core.utils.UrlUtils;
import com.welvoza.server.core.utils.user.CockpitDirectoryServiceImpl;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.collect.Maps;

import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.http.logging.sms.SMSCommands;
import io.promind.communication.http.logging.sms.SMSMessage;
import io.promind.utils.DateUtils;
import io.promind.utils.StringUtils;

import java.util.Date;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("user_LoginSelfService")
public class USER_LoginSelfService implements IUSER_LoginSelfService {

    private static final long                       serialVersionUID = 1L;

    @Autowired
    private UserContextUtil                         userContext;

    @Autowired
    private CockpitDirectoryServiceImpl             cockpitDirectoryServiceImpl;

    @Autowired
    private USER_LoginService                       user_LoginService;

    @Autowired
    private USER_MfaSecretService                   user_MfaSecretService;

    @Autowired
    private RESTCLIENT_PublicService                restclient_PublicService;

    /**
     * Returns null, not an error response, when the account lookup fails, yields no result, or no
     * token is given; otherwise it sends the token-link message using the with_token body.
     */
    @Override
    public CockpitHttpResponse<String> requestPasswordResetWithToken(String userIdentification,
            IUSER_ApiToken token) {

        CockpitHttpResponse<USER_Login> user_LoginInstance = cockpitDirectoryServiceImpl.obtainAccount(userIdentification);
        // The token check is needed because sendPasswordResetWithLink reads apiToken.getId()
        // without checking it.
        if (!user_LoginInstance.isSuccess() || user_LoginInstance.getResult() == null || token == null) {
            return null;
        }

        String mailSubject = ResourcesUtil.getPropertyValue("resetPasswordMessage_subject");
        String mailBody = ResourcesUtil.getPropertyValue("resetPasswordMessage_body_with_token");

        // A new map is built per call because the builders put their values into it.
        Map<String,Object> contextMap = Maps.newHashMap();

        return this.sendPasswordResetWithLink(
                user_LoginInstance.getResult(), 
                token, mailSubject, mailBody, contextMap);
    }

    @Override
    public CockpitHttpResponse<String> sendWelcomeMail(IUSER_Login user_LoginInstance) {
        // Passing false means only a domain admin gets this mail sent.
        return this.sendWelcomeMail(user_LoginInstance, false);
    }

    @Override
    public CockpitHttpResponse<String> sendWelcomeMail(IUSER_Login user_LoginInstance, boolean force) {

        CockpitHttpResponse<String> passwordResetResponse = null;
        // With force set, the admin check is skipped entirely.
        if(force || userContext.isDomainAdmin()) {

            String mailSubject = ResourcesUtil.getPropertyValue("welcomeMessage_subject");

            String mailBody = ResourcesUtil.getPropertyValue("welcomeMessage_body");

            // Calling equals on the constant means a null granted-login-method value keeps the
            // default body.
            if(USER_LoginAuthMethods.SSO.equals(user_LoginInstance.getGrantedLoginMethods())) {
                mailBody = ResourcesUtil.getPropertyValue("welcomeMessage_bodySSO");
            }

            Map<String,Object> contextMap = Maps.newHashMap();
          
            passwordResetResponse = this.sendPasswordResetMessage(
                    user_LoginInstance, mailSubject, mailBody, contextMap);

        } else {

            // A denied welcome mail returns an error response, while a denied requestPasswordReset
            // returns null.
            passwordResetResponse = new CockpitHttpResponse<String>();
            passwordResetResponse.setError("Access denied");
        }

        return passwordResetResponse;
    }

    @Override
    public CockpitHttpResponse<String> requestPasswordReset(IUSER_Login user_LoginInstance) {

        CockpitHttpResponse<String> passwordResetResponse = null;
        boolean allowReset = false;

        // A domain admin may reset any login; anyone else only their own, matched by id.
        if(userContext.isDomainAdmin()) {
            allowReset = true;
        }
        // equals is called on the current user id, so it must be set whenever the caller is not a
        // domain admin.
        if(!allowReset && user_LoginInstance != null && userContext.getCurrentUserId().equals(user_LoginInstance.getId())) {
            allowReset = true;
        }

        if(allowReset) {

            String mailSubject = ResourcesUtil.getPropertyValue("resetPasswordMessage_subject");

            String mailBody = ResourcesUtil.getPropertyValue("resetPasswordMessage_body");

            Map<String,Object> contextMap = Maps.newHashMap();

            passwordResetResponse = this.sendPasswordResetMessage(
                    user_LoginInstance, mailSubject, mailBody, contextMap);

        }   

        // Null when access was refused; no message is sent in that case.
        return passwordResetResponse;
    }

    /**
     * A non-blank changePassword already on the login wins over the random one, e.g. a preset
     * "Start1!" is mailed and set while the random value is dropped. The password is written only
     * after sendMessage succeeds, so a failed send leaves the old one in place. The cast needs a
     * USER_Login instance at runtime.
     */
    private CockpitHttpResponse<String> sendPasswordResetMessage(
            IUSER_Login user_LoginInstance,
            String mailSubject, 
            String mailBody, 
            Map<String, Object> contextMap) {
        
        CockpitHttpResponse<String> response = new CockpitHttpResponse<>();
        String newPassword = user_LoginService.getRandomPassword();
        if(StringUtils.isNotBlank(user_LoginInstance.getChangePassword())) {
            newPassword = user_LoginInstance.getChangePassword();
        }
          
        String baseUrl = UrlUtils.getCockpitBaseUrl();
        // The same keys are filled by sendPasswordResetWithLink, which adds token and expiry keys.
        contextMap.put("private", Boolean.TRUE);
        contextMap.put("newPassword", newPassword);
        contextMap.put("cockpitBaseUrl", baseUrl);
        contextMap.put("userDisplayName", user_LoginInstance.getDisplayName());
        contextMap.put("userLoginName", user_LoginInstance.getUsername());

        response = this.user_LoginService.sendMessage(user_LoginInstance, mailSubject, mailBody, contextMap);
        
        if(response.isSuccess()) {

            // Both the password and its confirmation get the same value before changePassword is
            // called.
            user_LoginInstance.setChangePassword(newPassword);
            user_LoginInstance.setChangePasswordConfirmation(newPassword);

            this.user_LoginService.changePassword((USER_Login)user_LoginInstance);
        }
        
        return response;
    }

    /**
     * Unlike sendPasswordResetMessage, this path never calls changePassword; the generated
     * password is handed to ensureSecret together with the token. If a secret comes back, its
     * stored value and valid-until date replace the defaults. The mailed newPassword is always the
     * plain generated text.
     */
    private CockpitHttpResponse<String> sendPasswordResetWithLink(
            IUSER_Login user_LoginInstance,
            IUSER_ApiToken apiToken,
            String mailSubject, 
            String mailBody, 
            Map<String, Object> contextMap) {

        CockpitHttpResponse<String> response = new CockpitHttpResponse<>();
        String newPassword = user_LoginService.getRandomPassword();
        // Keeps the generated text, because newPassword may be replaced below by the stored secret
        // value.
        String newPasswordPlain = new String(newPassword);
        CockpitHttpResponse<USER_MfaSecret> secret = user_MfaSecretService.ensureSecret(USER_MfaSecretType.OTP, apiToken, newPassword);
        // The five-minute expiry is used only when ensureSecret returns null or no result.
        Date validUntil = DateUtils.addMinutes(DateUtils.now(), 5);

        if(secret != null && secret.getResult() != null) {
            newPassword = secret.getResult().getSecret();
            validUntil = secret.getResult().getValiduntil();
        }
          
        String baseUrl = UrlUtils.getCockpitBaseUrl().replace("/cockpit/", "").replace("cockpit/", "");
        if(!StringUtils.endsWith(baseUrl, "/")) baseUrl = baseUrl+"/";
        String tokenLoginUrl = baseUrl+"token-login?token="+apiToken.getId();  

        contextMap.put("private", Boolean.TRUE);
        contextMap.put("newPassword", newPasswordPlain);
        // The link is wrapped in a double-bracket form whose label is Token Login.
        contextMap.put("newPasswordToken", "[["+tokenLoginUrl+"|Token Login]]");
        contextMap.put("newPasswordExpiry", DateUtils.getDateTimeFormatted(validUntil));
        contextMap.put("cockpitBaseUrl", baseUrl);
        contextMap.put("userDisplayName", user_LoginInstance.getDisplayName());
        contextMap.put("userLoginName", user_LoginInstance.getUsername());

        // The mail response is what gets returned; the SMS below does not change it.
        response = this.user_LoginService.sendMessage(user_LoginInstance, mailSubject, mailBody, contextMap);
        
// --- BEGIN Notification Service by SMS
        if(StringUtils.isNotBlank(userContext.getMailjetSmsKey()) &&
                StringUtils.isNotBlank(user_LoginInstance.getSmsnumber())) {
            // The SMS is sent only when the user context has an SMS key and the login has a
            // non-blank SMS number.
            String from = "Cockpit365";
            // Only digits are kept, e.g. "+1 (555) 010" becomes "1555010".
            String toNumber = StringUtils.removeButKeepNumbers(user_LoginInstance.getSmsnumber()) ;  
            StringBuilder sb = StringUtils.newSb();
            sb.append("Hi "+StringUtils.shortenString(user_LoginInstance.getDisplayName(), 50)+"! ");
            sb.append("You requested a new passowrd. Please login using "+tokenLoginUrl+".");       
            // The display name passes through shortenString with a limit of 50, and the whole text
            // with a limit of 158.
            String text = StringUtils.shortenString(sb.toString(), 158);
            SMSMessage message = new SMSMessage(from, toNumber, text);
            // The result of the SMS call is not checked.
            SMSCommands.sendSMSWitSinch(userContext.getMailjetSmsKey(), message);
        }
// --- END Notification Service By SMS

        return response;
    }
}
