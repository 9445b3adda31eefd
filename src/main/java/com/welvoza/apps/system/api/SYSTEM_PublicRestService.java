/*
 * Serves GET /rest/public/about, returning a PublicServerAbout wrapped in a CockpitRestResponse.
 * It gathers the OAuth provider list from OAUTH2_Service and branding settings from
 * UserContextUtil. The title, topbar logo and background image are resolved through
 * getValueForBaseUri, which chooses a per-base-URI value from a bracketed setting or accepts a
 * plain value starting with "http". getHelp returns null, so the help stream gets no page from
 * this bean.
 */
package com.welvoza.apps.system.api;

import com.welvoza.apps.system.model.PublicServerAbout;
import com.welvoza.apps.system.service.OAUTH2_Service;
import com.welvoza.server.core.utils.user.UserContextUtil;

import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.adapter.facade.model.security.OauthProvider;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.utils.StringUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping({"/rest/public"})
public class SYSTEM_PublicRestService implements IContextHelp, Serializable
{
  private static final long serialVersionUID = 1L;
  
  
	@Autowired    
  private UserContextUtil userContext;

  @Autowired
  private OAUTH2_Service oauth2_Service;
	
  @Override
  public Help getHelp()
  {
    return null;
  }
  
  @RequestMapping(value = {"/about"}, method = {RequestMethod.GET})
  public ResponseEntity<CockpitRestResponse<PublicServerAbout>> getAbout(@RequestParam(value="base_uri", required=false) String baseUri, @RequestParam(required=false) String from, HttpServletRequest request)
  {
    // Fields not set below keep whatever defaults PublicServerAbout has.
    PublicServerAbout serverAbout = new PublicServerAbout();
    
    // The optional base_uri and from parameters go to the provider lookup as they are, null
    // included.
    List<OauthProvider> oauthProviderList = oauth2_Service.getProviderList(baseUri, from);
    serverAbout.setOauthProviders(oauthProviderList);
    // A title that is neither bracketed nor starting with "http" resolves to "", so plain text
    // titles come out empty.
    serverAbout.setTitle(getValueForBaseUri(userContext.getServerCustomTitle(), baseUri));
    
    // Signup is only ever switched on here; when the setting does not parse as true the default
    // stays.
    if(StringUtils.getBooleanFromString(userContext.getServerSignupEnabled()))
    	serverAbout.setSignup(true);

    // The logo is attached whenever the setting is non-blank, even if no entry matches the base
    // URI and the URL resolves to "".
    if(StringUtils.isNotBlank(userContext.getServerCustomTopbarLogo())) {
    	ObjectRef customTopBarLogo = new ObjectRef();
    	customTopBarLogo.setExternalUrl(getValueForBaseUri(userContext.getServerCustomTopbarLogo(), baseUri));
    	serverAbout.setTopbarlogo(customTopBarLogo);
    }

    if(StringUtils.isNotBlank(userContext.getServerCustomBackgroundImage())) {
    	ObjectRef customBackgroundImage = new ObjectRef();
    	customBackgroundImage.setExternalUrl(getValueForBaseUri(userContext.getServerCustomBackgroundImage(), baseUri));
    	serverAbout.setBackgroundimage(customBackgroundImage);
    }
    
    CockpitRestResponse<PublicServerAbout> response = new CockpitRestResponse<>();
    response.setResult(serverAbout);
    return new ResponseEntity<CockpitRestResponse<PublicServerAbout>>(response, HttpStatus.OK);
  }

  // Returns "" for blank text. Bracketed text is split with getSplittedList, and the value after
  // "=" of the first entry starting with baseUri is returned. For "[A=X][B=Y]" and baseUri "B" the
  // result is "Y".
  private String getValueForBaseUri(String text, String baseUri)
  {
    // FORMAT: [https://base1.example=https://setting1.example][https://base2.example=https://setting2.example]
    String valueForBaseUri = "";
    if(StringUtils.isNotBlank(text)) {
      if(text.contains("[") && text.contains("]")) {
        List<String> entries = io.promind.utils.StringUtils.getSplittedList(text);
        if(entries.size() > 0) {
          for(String entry : entries) {
            // An entry without "=" ends the search at once, so later entries are never tried and
            // the result stays "".
            if(io.promind.utils.StringUtils.contains(entry, "=")) {
              if(io.promind.utils.StringUtils.startsWith(entry, baseUri)) {
                valueForBaseUri = io.promind.utils.StringUtils.substringAfterTrim(entry, "=");
                break;
              }
            } else {
              break; // fallback is empty (no ref is set)
            }
          }
        }
      } else if(text.startsWith("http")) {
        // Unbracketed text is used for every base URI, but only when it starts with "http".
        valueForBaseUri = text;
      }
    }
    return valueForBaseUri;
  }
 
	
}
