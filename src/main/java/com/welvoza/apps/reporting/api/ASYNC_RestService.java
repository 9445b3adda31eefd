/*
 * Exposes a GET endpoint under /rest/dummy/async that starts a task through the injected
 * DummyAsyncTaskCallerService. It returns the String that triggerTask yields, wrapped in a
 * CockpitRestResponse with status 200.
 */
package com.welvoza.apps.reporting.api;

import com.welvoza.server.core.facade.app.CockpitRestServerBase;
import com.welvoza.server.core.service.taskmanager.dummy.DummyAsyncTaskCallerService;

import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.communication.facade.data.CockpitRestResponse;

import java.io.Serializable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/rest/dummy/async")
public class ASYNC_RestService extends CockpitRestServerBase implements IContextHelp, Serializable {

  @Autowired
  private DummyAsyncTaskCallerService dummyAsyncTaskCallerService;

  @Override
  public Help getHelp() {
    // No help content is provided for this controller, so callers of getHelp get null.
    return null;
  }

  @RequestMapping(value = "/call", method = RequestMethod.GET)
  public ResponseEntity<CockpitRestResponse<String>> callService() throws InterruptedException {
    final CockpitRestResponse<String> restResponse = new CockpitRestResponse<>();
    // The value returned by triggerTask becomes the response result unchanged, and the response is
    // always sent with status OK.
    final String taskId = this.dummyAsyncTaskCallerService.triggerTask();
    restResponse.setResult(taskId);
    return new ResponseEntity<CockpitRestResponse<String>>(restResponse, HttpStatus.OK);
  }

}
