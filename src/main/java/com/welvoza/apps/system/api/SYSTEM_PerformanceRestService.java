/*
 * Measures request handling under /rest/server/performance. runAll invokes the other two handlers
 * in-process and, after each, records its body and the milliseconds elapsed on one shared
 * stopwatch, so the second time is cumulative. withWith runs the operation named in the path and
 * hands its own stopwatch to StopWatchUtils.check. getHelp returns null, so the help stream gets
 * no page from this bean.
 */
package com.welvoza.apps.system.api;

import com.welvoza.server.core.utils.StopWatchUtils;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.base.Stopwatch;

import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.IContextHelp;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping({"/rest/server/performance"})
public class SYSTEM_PerformanceRestService implements IContextHelp
{
  private static final long serialVersionUID = 1L;
  private static final Logger LOGGER = LoggerFactory.getLogger(SYSTEM_PerformanceRestService.class);
  
  
	@Autowired
  private UserContextUtil userContext;
	
  @Override
  public Help getHelp()
  {
    return null;
  }
  
  @RequestMapping(method = {RequestMethod.GET})
  public ResponseEntity<List<String>> runAll(HttpServletRequest request)
  {
    // Started once; both elapsed readings below are measured from this point.
    Stopwatch sw = StopWatchUtils.start();
    List<String> results = Lists.newArrayList();
    
    // blank returns no body, so this entry reads "blank null".
    results.add("blank " + blank(request).getBody());
    results.add(sw.elapsed(TimeUnit.MILLISECONDS) + " ms");
    // Direct method call, bypassing the HTTP mapping for /with/currentClientDomain.
    results.add("withWith currentClientDomain " + withWith("currentClientDomain", request).getBody());
    results.add(sw.elapsed(TimeUnit.MILLISECONDS) + " ms");
    
    
    return new ResponseEntity<List<String>>(results, HttpStatus.OK);
  }

  @RequestMapping(value = {"/blank"}, method = {RequestMethod.GET})
  public ResponseEntity<String> blank(HttpServletRequest request)
  {
    return new ResponseEntity<String>(HttpStatus.OK);
  }
  
  
  @RequestMapping(value = {"/with/{with}"}, method = {RequestMethod.GET})
  public ResponseEntity<String> withWith(@PathVariable("with") String withDetails, HttpServletRequest request)
  {
    Stopwatch sw = StopWatchUtils.start();
    
    // Only "currentClientDomain" does any work; any other value times an empty block and is echoed
    // back.
    switch(withDetails) {
    case "currentClientDomain":
      userContext.getCurrentClientDomain();
      break;
    }
    
    // Passes the stopwatch, logger, label "1", the value 30 and a message to StopWatchUtils.check.
    StopWatchUtils.check(sw, LOGGER, "1", 30, withDetails + " took too long");
    return new ResponseEntity<String>(withDetails, HttpStatus.OK);
  }
 
	
}
