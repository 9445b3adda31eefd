/*
 * Serves balanced scorecards as JSON over two GET endpoints under /rest/bscapp and describes them
 * for the help system. Each endpoint first logs a user activity and then passes that log entry to
 * the security service, together with the roles required by the "module_1_1-bsc-bsc_scorecard"
 * endpoint metadata. If authorization fails, the caller gets 403 with the security message and no
 * result. Otherwise the work goes to BSC_BscService: the "my" endpoint takes no arguments, and the
 * id endpoint forwards its optional query values unchanged. The id endpoint answers 404 when the
 * service returns null.
 */
package com.welvoza.apps.balancedscorecard.api;

import com.welvoza.apps.balancedscorecard.service.BSC_BscService;
import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.facade.app.CockpitRestServerBase;
import com.welvoza.server.core.utils.HelpUtils;
import com.welvoza.server.core.utils.security.CockpitSecurityService;
import com.welvoza.server.core.utils.user.UserEventLoggingQueue;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.promind.adapter.facade.model.apps.kpiapp.Bsc;
import io.promind.adapter.facade.model.forms.ICockpitMetaData;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentContentType;
import io.promind.adapter.facade.model.help.HelpMethodContentTypes;
import io.promind.adapter.facade.model.help.ParameterDataType;
import io.promind.adapter.facade.model.help.ParameterType;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.logging.ILogEntry;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@Transactional
@RequestMapping("/rest/bscapp")
public class BSC_RestService extends CockpitRestServerBase {

  private static final long serialVersionUID = 1L;

  @Autowired
  private CockpitSecurityService      cockpitSecurityService;

  @Autowired
  private UserEventLoggingQueue       userEventLoggingQueue;

  @Autowired
  private BSC_BscService bsc_BscService;

  @Override
  public Help getHelp() {
    // Parameters are attached only to the content returned for the id endpoint, so the "my"
    // endpoint is documented without any.
    Help help = HelpUtils.getHelp("kpimanagementapp", "KpimanagementApp");
    help.addEndpointHelp("/bscapp/bsc/my", HelpMethodContentTypes.GET, HelpContentContentType.JSON,
        "Persönliche Balanced Scorecard",
        "Gibt die aktuelle Balanced Scorecard zurück", "My Balanced Scorecard",
        "Returns the current balanced scorecard");

    HelpContent content = help.addEndpointHelp("/bscapp/bsc/{id}", HelpMethodContentTypes.GET, HelpContentContentType.JSON,
        "Balanced Scorecard",
        "Gibt die Balanced Scorecard zurück", "Balanced Scorecard",
        "Returns the balanced scorecard");
    content.addParameter(getDefaultParameter("id", true));
    // Each optional query parameter carries a German label and description followed by the English
    // ones; an empty string marks a missing description.
    content.addParameter(ParameterType.QUERY, ParameterDataType.STRING, "forDate", false, "", "Für Datum",
                       "Gibt die Scorecard für ein Datum zurück", "For date",
                       "Returns the Scorecard for a date");
    content.addParameter(ParameterType.QUERY, ParameterDataType.STRING, "compareToDate", false, "", "Vergleich mit Datum", "",
                       "Compare to date", "");
    content.addParameter(ParameterType.QUERY, ParameterDataType.STRING, "forKeySuffix", false, "", "Kennzahlen für Schlüssel", "",
                       "Metrics for key suffix", "");
    content.addParameter(ParameterType.QUERY, ParameterDataType.STRING, "forObjectId", false, "", "Kennzahlen für das Objekt",
                       "Hier kann die ID eines Objekts übergeben werden, für das die BSC berechnet wurde (zB: Prozessbeschreibung, Prozess Execution Store)",
                       "Metric for object", "");
    return help;
  }

  @RequestMapping(value = "/bsc/my", method = RequestMethod.GET)
  public ResponseEntity<CockpitRestResponse<Bsc>> getMyScorecard() {
    // The log entry must exist before the authorization call, because isAuthorized receives it.
    ILogEntry logEntry = this.userEventLoggingQueue.logActivity("BSC.MY");
    // NOT_FOUND is only a starting value, since every path below assigns its own status.
    HttpStatus status = HttpStatus.NOT_FOUND;
    CockpitRestResponse<Bsc> response = new CockpitRestResponse<>();
    // Both endpoints read the same metadata key, so they require the same roles.
    ICockpitMetaData instanceMetaData = CockpitAdapterConverter.getClassMetadataForEndpoint("module_1_1-bsc-bsc_scorecard");
    CockpitHttpResponse<IBASEObject> authorizedResponse = this.cockpitSecurityService.isAuthorized(
        logEntry, instanceMetaData.getRequiredRoles());
    // On failure the response holds only the security message, and the scorecard service is never
    // called.
    if (!authorizedResponse.isSuccess()) {
      response.setMessage(authorizedResponse.getResponse());
      status = HttpStatus.FORBIDDEN;
      return new ResponseEntity<>(response, status);
    }

    // The result is set with status 200 without a null check, so a null scorecard still returns OK
    // here.
    Bsc scorecard = this.bsc_BscService.getBalancedScorecard();
    response.setResult(scorecard);
    status = HttpStatus.OK;
    return new ResponseEntity<>(response, status);
  }

  @RequestMapping(value = "/bsc/{id}", method = RequestMethod.GET)
  public ResponseEntity<CockpitRestResponse<Bsc>> getScorecard(@PathVariable String id,
      @RequestParam(required=false) String forDate, @RequestParam(required=false) String compareToDate,
      @RequestParam(required=false) String forObjectId, @RequestParam(required=false) String forKeySuffix,
      @RequestParam(required=false) Boolean refreshData) {
    ILogEntry logEntry = this.userEventLoggingQueue.logActivity("BSC.ID");
    HttpStatus status = HttpStatus.NOT_FOUND;
    CockpitRestResponse<Bsc> response = new CockpitRestResponse<>();
    ICockpitMetaData instanceMetaData = CockpitAdapterConverter.getClassMetadataForEndpoint("module_1_1-bsc-bsc_scorecard");
    CockpitHttpResponse<IBASEObject> authorizedResponse = this.cockpitSecurityService.isAuthorized(
        logEntry, instanceMetaData.getRequiredRoles());
    if (!authorizedResponse.isSuccess()) {
      response.setMessage(authorizedResponse.getResponse());
      status = HttpStatus.FORBIDDEN;
      return new ResponseEntity<>(response, status);
    }

    // Unboxing is guarded because an absent refreshData arrives as null; for example, no parameter
    // gives false and "true" gives true.
    boolean refresh = refreshData != null ? refreshData : false;
    // This endpoint always passes a null goal id to the service.
    String goalId = null;
    Bsc scorecard = this.bsc_BscService.getBalancedScorecard(id, forDate, compareToDate, forObjectId, forKeySuffix, goalId, refresh);
    // A null scorecard leaves the result unset and returns 404 with an otherwise empty response
    // body.
    if (scorecard != null) {
      response.setResult(scorecard);
      status = HttpStatus.OK;
    }else {
      status = HttpStatus.NOT_FOUND;
    }
    return new ResponseEntity<>(response, status);
  }

}
