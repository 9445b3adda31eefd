/*
 * Serves server administration REST endpoints under /rest/server: build and server info, a JVM
 * memory health check, release of blocked login addresses, usage statistics, a per-domain report,
 * a database migration trigger, a client domain overview and a list of registered request
 * mappings. Most handlers gate work behind userContext role checks. Callers who fail the check get
 * FORBIDDEN, or in some handlers an OK response with no body. getServerReport delegates to
 * getDomainReport. getDomainReport starts from the ServerInfo built by getAbout, whose single
 * domain entry it then fills with metrics, recent log entries, running tasks and a health status.
 */
package com.welvoza.apps.system.api;

import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.core.facade.domain.module_1_1.system.user.user_login.IUSER_Login;
import com.welvoza.server.core.service.admin.ClientDomainAdminService;
import com.welvoza.server.core.service.metrics.SystemStatisticsService;
import com.welvoza.server.core.service.migration.CockpitMigrationService;
import com.welvoza.server.core.utils.HelpUtils;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.Repository;
import com.welvoza.server.core.utils.SysUtils;
import com.welvoza.server.core.utils.UrlUtils;
import com.welvoza.server.core.utils.cache.AppCache;
import com.welvoza.server.core.utils.context.AppContext;
import com.welvoza.server.core.utils.context.CockpitSystemInfo;
import com.welvoza.server.core.utils.logging.CockpitPoolLogging;
import com.welvoza.server.core.utils.logging.LoggingQueue;
import com.welvoza.server.core.utils.security.LoginAttemptService;
import com.welvoza.server.core.utils.user.UserContextUtil;
import com.google.common.base.Stopwatch;

import io.promind.adapter.facade.domain.module_3_1.services.service_healthcheckentry.ISERVICEHealthCheckEntry;
import io.promind.adapter.facade.domain.module_3_1.services.service_healthcheckentry.SERVICEHealthCheckEntryImpl;
import io.promind.adapter.facade.model.health.ClientDomainDetails;
import io.promind.adapter.facade.model.help.Help;
import io.promind.adapter.facade.model.help.HelpContent;
import io.promind.adapter.facade.model.help.HelpContentContentType;
import io.promind.adapter.facade.model.help.HelpContentType;
import io.promind.adapter.facade.model.help.HelpMethodContentTypes;
import io.promind.adapter.facade.model.help.IContextHelp;
import io.promind.adapter.facade.model.internal.CockpitRestEndpointDefiniiton;
import io.promind.adapter.facade.model.metrics.ServerInfo;
import io.promind.adapter.facade.model.statistics.CockpitDomainStatistics;
import io.promind.adapter.facade.model.tasks.TaskRunningCacheEntry;
import io.promind.communication.facade.CockpitHttpResponse;
import io.promind.communication.facade.data.CockpitRestResponse;
import io.promind.logging.ILogEntry;
import io.promind.logging.model.Audience;
import io.promind.logging.model.LogEntry;
import io.promind.logging.model.Severity;
import io.promind.utils.DateUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

@RestController
@RequestMapping(value = { "/rest/server" })
public class SERVER_RestService implements IContextHelp, Serializable {

    private static final long serialVersionUID = 1L;

    // Used only as the logger handed to pool logging when a caller without ROLE_ROOT asks for
    // request mappings.
    private static final Logger LOGGER = LoggerFactory.getLogger(SERVER_RestService.class);

    @Autowired
    private CockpitSystemInfo cockpitSystemInfo;

    // Spring's registry of all mapped controller methods, read by getRequestMappings to list every
    // endpoint of the application.
    @Autowired
    private RequestMappingHandlerMapping handlerMapping;

    // Tracks blocked client addresses; the unblock endpoints release one address or all of them
    // through it.
    @Autowired
    private LoginAttemptService loginAttemptService;

    @Autowired
    private UserContextUtil userContext;

    // In-memory queue of log entries that getDomainReport pages through to attach the most recent
    // ones.
    @Autowired
    private LoggingQueue loggingQueue;

    @Autowired
    private CockpitMigrationService cockpitMigrationService;

    @Autowired
    private ClientDomainAdminService clientDomainAdminService;

    @Autowired
    private CockpitPoolLogging cockpitPoolLogging;

    // Supplies the running task entries that getDomainReport checks for expired locks.
    @Autowired
    private AppCache appCache;

    @Autowired
    private SystemStatisticsService systemStatisticsService;

    @Override
    public Help getHelp() {
        // Help entries are registered for four endpoints; the remaining handlers are not described
        // here.
        Help help = HelpUtils.getHelp("dataexchangeapp", "SYSADMIN");
        HelpContent helpContent = new HelpContent(
            HelpContentType.RESTAPI,
            "/server/about",
            HelpMethodContentTypes.GET,
            HelpContentContentType.JSON,
            "Systeminformationen",
            "Informationen über das System",
            "System Information",
            "Information about servers");
        help.addContent(helpContent);

        helpContent = new HelpContent(
            HelpContentType.RESTAPI,
            "/server/health",
            HelpMethodContentTypes.GET,
            HelpContentContentType.JSON,
            "Health Check",
            "API für Health Check",
            "Health Check",
            "API for Health");
        help.addContent(helpContent);

        helpContent = new HelpContent(
            HelpContentType.RESTAPI,
            "/server/domain/report",
            HelpMethodContentTypes.GET,
            HelpContentContentType.JSON,
            "Client Domain Report",
            "API für Client Domain Report",
            "Client Domain Report",
            "API for Client Domain Report");
        help.addContent(helpContent);
        // The usage entry carries empty German and English description texts; only its titles are
        // set.
        helpContent = new HelpContent(
                HelpContentType.RESTAPI,
                "/server/usage",
                HelpMethodContentTypes.GET,
                HelpContentContentType.JSON,
                "Client Domain Method Usage Report",
                "",
                "Client Domain Method Usage Report",
                "");
            help.addContent(helpContent);
        return help;
    }

    @RequestMapping(value = "/about", method = RequestMethod.GET)
    public ResponseEntity<ServerInfo> getAbout(HttpServletRequest request) {
        ServerInfo serverInfo = new ServerInfo();

        serverInfo.setBaseUrl(UrlUtils.getCockpitBaseUrlWithContext(request));
        serverInfo.setServerTitle(cockpitSystemInfo.getApplicationName());
        serverInfo.setBuildNumber(cockpitSystemInfo.getApplicationBuildId());
        serverInfo.setApplicationBuildJobName(cockpitSystemInfo.getApplicationBuildJobName());
        serverInfo.setApplicationName(cockpitSystemInfo.getApplicationName());

        ClientDomainDetails domainDetail = new ClientDomainDetails();
        domainDetail.setDomainCode(userContext.getCurrentClientDomain().getDomaincode());
        domainDetail.setDomainName(userContext.getCurrentClientDomain().getObjname());

        List<ClientDomainDetails> domainDetails = Lists.newArrayList();
        domainDetails.add(domainDetail);

        serverInfo.setDomainDetails(domainDetails);

        return new ResponseEntity<ServerInfo>(serverInfo, HttpStatus.OK);
    }

    @RequestMapping(value = "/health", method = RequestMethod.GET)
    public ResponseEntity<?> getHealth(HttpServletRequest request) {
        ISERVICEHealthCheckEntry healthCheckResult = new SERVICEHealthCheckEntryImpl();
        healthCheckResult.setApplicationName(cockpitSystemInfo.getApplicationName());
        healthCheckResult.setApplicationVersion(cockpitSystemInfo.getApplicationVersion());
        healthCheckResult.setApplicationBuildNumber(cockpitSystemInfo.getApplicationBuildId());
        healthCheckResult.setApplicationBaseUrl(UrlUtils.getCockpitBaseUrlWithContext(request));

        final Runtime runtime = Runtime.getRuntime();
        final long freeMemory = runtime.freeMemory();
        final long maxMemory = runtime.maxMemory();
        final long totalMemory = runtime.totalMemory();

        healthCheckResult.setServerFreeMemory(freeMemory);
        healthCheckResult.setServerMaxMemory(maxMemory);
        healthCheckResult.setServerTotalMemory(totalMemory);
        return new ResponseEntity<>(healthCheckResult, HttpStatus.OK);
    }

    @RequestMapping(value = "/unblockme", method = RequestMethod.GET)
    public ResponseEntity<?> unblockMe(HttpServletRequest request) {
        if (!userContext.hasAnyRole(new String[] { "ROLE_DOMAINADMIN", "ROLE_ROOT" })) {
            return new ResponseEntity<>(HttpStatus.FORBIDDEN);
        }
        String ipAddress = SysUtils.getClientIpAddress(request);
        CockpitRestResponse<String> whitelisted = loginAttemptService.unblock(ipAddress);
        if (whitelisted.isSuccess()) {
            return new ResponseEntity<>(whitelisted, HttpStatus.OK);
        } else {
            return new ResponseEntity<>(whitelisted, HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

    @RequestMapping(value = "/unblockall", method = RequestMethod.GET)
    public ResponseEntity<?> unblockAll(HttpServletRequest request) {
        if (!userContext.hasAnyRole(new String[] { "ROLE_ROOT" })) {
            return new ResponseEntity<>(HttpStatus.FORBIDDEN);
        }
        boolean whitelisted = loginAttemptService.unblockAll();
        if (whitelisted) {
            return new ResponseEntity<>("Done", HttpStatus.OK);
        } else {
            return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }
    
    
    @RequestMapping(value = "/usage", method = RequestMethod.GET)
    public ResponseEntity<List<CockpitDomainStatistics>> getUsage(@RequestParam(required = false) Boolean forAllDomains, @RequestParam(required = false) Boolean withLogs, @RequestParam(required = false) Boolean withSessionDetails,  HttpServletRequest request) {

        List<CockpitDomainStatistics> usage = Lists.newArrayList();
        
        if (!userContext.hasAnyRole(new String[] { "ROLE_DOMAINADMIN", "ROLE_ROOT", "APP::1_1::DOMAINADMIN@ROLE_ADMINISTRATOR" })) {
            return new ResponseEntity<>(usage, HttpStatus.FORBIDDEN);
        }
        
        // Missing query parameters count as false, so a bare GET /usage asks for statistics with
        // all three options off.
        boolean queryForAll = forAllDomains!=null?forAllDomains:false;
        boolean includeLogs = withLogs!=null?withLogs:false;
        boolean includeSessionDetails = withSessionDetails!=null?withSessionDetails:false;
        
        // The service takes session details before logs, the reverse of this method's parameter
        // order.
        usage = this.systemStatisticsService.getStatistics(queryForAll, includeSessionDetails, includeLogs);
        return new ResponseEntity<>(usage, HttpStatus.OK);
        
    }

    private ILogEntry convertLogEntry(ILogEntry logEntry) {
        // Builds a detached copy holding only identity, session, context, user, timestamp and
        // title. Message, message id and cockpit id are copied only when not blank. Any field not
        // set here keeps whatever LogEntry(null) starts with. Child entries are cleared, so the
        // report never nests log trees.
        ILogEntry outputLogEntry = new LogEntry(null);
        outputLogEntry.setDomainCode(logEntry.getDomainCode());
        outputLogEntry.setSessionId(logEntry.getSessionId());
        outputLogEntry.setContextKey(logEntry.getContextKey());
        outputLogEntry.setUsername(logEntry.getUsername());
        outputLogEntry.setUsernameAlias(logEntry.getUsernameAlias());
        outputLogEntry.setTimestamp(logEntry.getTimestamp());
        outputLogEntry.setTitle(logEntry.getTitle());
        if (StringUtils.isNotBlank(logEntry.getMessage())) {
            outputLogEntry.setMessage(logEntry.getMessage());
        }
        if (StringUtils.isNotBlank(logEntry.getMessageId())) {
            outputLogEntry.setMessageId(logEntry.getMessageId());
        }
        if (StringUtils.isNotBlank(logEntry.getCockpitId())) {
            outputLogEntry.setCockpitId(logEntry.getCockpitId());
        }

        outputLogEntry.setChildEntries(null);
        return outputLogEntry;
    }

    @RequestMapping(value = "/report", method = RequestMethod.GET)
    public ResponseEntity<ServerInfo> getServerReport(HttpServletRequest request) {
        if (!userContext.hasAnyRole(new String[] { "ROLE_ROOT" })) {
            return new ResponseEntity<>(HttpStatus.OK);
        }
        return getDomainReport(null, 0, request);
    }

    @RequestMapping(value = "/domain/report", method = RequestMethod.GET)
    public ResponseEntity<ServerInfo> getDomainReport(@RequestParam(required = false) String reportType, @RequestParam(required = false) Integer logEntries, HttpServletRequest request) {

        Stopwatch sw = Stopwatch.createStarted();

        int instances = 0;

        int logEntriesMax = 0;
        if (logEntries != null) {
            logEntriesMax = logEntries.intValue();
        }
        // A null or zero limit becomes 100. A negative limit is kept and selects no log entries:
        // with 10 queued and -5, the window becomes 15 to 10, which no index satisfies.
        if (logEntriesMax == 0) {
            logEntriesMax = 100;
        }

        // get server
        ServerInfo report = this.getAbout(request).getBody();
        // Only domain admins and root get the domain details filled in. Other callers still
        // receive the server info and the memory figures set below.
        if (userContext.hasAnyRole(new String[] { "ROLE_DOMAINADMIN", "ROLE_ROOT" })) {
            // Fetches the single entry getAbout created, so metrics and logs are added to the
            // object already inside the report.
            ClientDomainDetails domainDetails = report.getClientDomain(userContext.getCurrentClientDomain().getDomaincode());

            // The match is case-insensitive and substring-based, and a null report type never
            // matches, so object counts are only gathered on request.
            if (StringUtils.containsIgnoreCase(reportType, "objectreport")) {
                // add all repositories / object types
                Map<String, Repository> allRepos = AppContext.getBeansOfType(Repository.class);
                for (Map.Entry<String, Repository> repoEntry : allRepos.entrySet()) {
                    instances = repoEntry.getValue().findCount();
                    if (instances > 0) {
                        // The metric name is the bean name with "Repository" removed and
                        // lowercased; a bean named orderItemRepository yields "orderitem".
                        // Repositories with zero instances are left out.
                        domainDetails.addMetric(repoEntry.getKey().replace("Repository", "").toLowerCase(), instances);
                    }
                }
            }

            // get last x log entries
            int logEntryCount = 0;
            int queueSize = loggingQueue.getCurrentLoggingQueue().size();
            int startAtLogEntry = 0;
            // Keeps only the newest entries at the tail of the queue. With 250 queued and a limit
            // of 100, the window becomes indexes 150 to 249. With 60 queued, the start stays 0 and
            // all 60 are taken.
            if (queueSize > logEntriesMax) {
                startAtLogEntry = queueSize - logEntriesMax;
                logEntriesMax = startAtLogEntry + logEntriesMax;
            }
            // Walks the whole queue and copies entries whose position falls in the window; the
            // queue is fetched again here rather than reusing the earlier reference.
            for (ILogEntry logEntry : loggingQueue.getCurrentLoggingQueue()) {

                if (logEntryCount >= startAtLogEntry && logEntryCount < logEntriesMax) {
                    domainDetails.addLogEntry(this.convertLogEntry(logEntry));
                }
                logEntryCount++;
            }
            // Sorting is skipped when no entries were added, which also covers a null list.
            if (domainDetails.getLogEntries() != null && !domainDetails.getLogEntries().isEmpty()) {
                ListUtils.sortByDate(domainDetails.getLogEntries(), "timestamp", false);
            }

            // get running tasks

            domainDetails.setRunningTasks(this.appCache.getRunningTasks());

            // check for processes running too long
            if (domainDetails.getRunningTasks() != null && !domainDetails.getRunningTasks().isEmpty()) {
                for (TaskRunningCacheEntry runningTask : domainDetails.getRunningTasks()) {

                    // A task is treated as overdue when the current time is past its lockedUntil
                    // while the cache still lists it as running.
                    if (DateUtils.isAfterDate(DateUtils.now(), runningTask.getLockedUntil())) {

                        ILogEntry systemStatus = new LogEntry(null);
                        systemStatus.setDomainCode(userContext.getClientDomainCode());
                        systemStatus.setSeverity(Severity.ERROR);
                        systemStatus.setMessageId("SYSHEALTH002");
                        String message = CockpitLogging.getMessageText(false, "SYSHEALTH002", null, new String[] { runningTask.getTaskName(), DateUtils.getDateTimeFormatted(runningTask.getLockedUntil()) });
                        systemStatus.setMessage(message);
                        domainDetails.setSystemStatus(systemStatus);
                        // Only the first overdue task found is reported as the domain's system
                        // status; later overdue tasks are not examined.
                        break;
                    }
                }
            }
        }

        final Runtime runtime = Runtime.getRuntime();
        final long freeMemory = runtime.freeMemory();
        final long maxMemory = runtime.maxMemory();
        final long totalMemory = runtime.totalMemory();
        report.setAvailableCpus(runtime.availableProcessors());
        report.setServerFreeMemory(freeMemory);
        report.setServerMaxMemory(maxMemory);
        report.setServerTotalMemory(totalMemory);

        // Elapsed time is truncated to whole seconds, so any report built in under one second
        // shows 0.
        report.setRequestRuntime(sw.elapsed(TimeUnit.SECONDS));

        return new ResponseEntity<>(report, HttpStatus.OK);
    }

    @RequestMapping(value = "/migration", method = RequestMethod.POST)
    public ResponseEntity<CockpitHttpResponse<ILogEntry>> performDbMigration(HttpServletRequest request) {
        if (!userContext.hasAnyRole(new String[] { "ROLE_ROOT" })) {
            return new ResponseEntity<>(HttpStatus.FORBIDDEN);
        }
        CockpitHttpResponse<ILogEntry> migrationResult = cockpitMigrationService.performMigration();
        if (migrationResult.isSuccess()) {
            return new ResponseEntity<>(migrationResult, HttpStatus.OK);
        } else {
            return new ResponseEntity<>(migrationResult, HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

    @RequestMapping(value = "/domains/list", method = RequestMethod.POST)
    public ResponseEntity<CockpitHttpResponse<String>> getDomainOverview(HttpServletRequest request) {

        CockpitHttpResponse<String> clientDomainOverview = null;
        if (userContext.hasAnyRole(new String[] { "ROLE_ROOT" })) {
            clientDomainOverview = clientDomainAdminService.getClientDomainOverview(true);
        }
        return new ResponseEntity<>(clientDomainOverview, HttpStatus.OK);
    }

    @RequestMapping(value = "/tech/requestmappings", method = RequestMethod.GET)
    public ResponseEntity<CockpitHttpResponse<List<CockpitRestEndpointDefiniiton>>> getRequestMappings(HttpServletRequest request) {
        CockpitHttpResponse<List<CockpitRestEndpointDefiniiton>> requestMappings = null;

        String requiredRole = "ROLE_ROOT";
        if (!userContext.hasAnyRole(new String[] { requiredRole })) {
            String userName = "----";
            IUSER_Login login = userContext.getCurrentUserObject();
            if (login != null) {
                userName = login.getDisplayName() + " (" + login.getUsername() + ")";
            }
            String statusMessageLog = "User " + userName + " does not have required role";
            // The detail reports only the number of roles the caller holds, not their names.
            String statusDetailLog = "Expected role:\n" + requiredRole + " \nPresent roles:\n" + userContext.getRoles().size();
            this.cockpitPoolLogging.logPoolEvent(LOGGER, Severity.WARN, Audience.TECH, statusMessageLog, statusDetailLog);

        } else {

            Map<RequestMappingInfo, HandlerMethod> handlerMethods = this.handlerMapping.getHandlerMethods();

            List<CockpitRestEndpointDefiniiton> endpointDefinitions = Lists.newArrayList();
            for (Map.Entry<RequestMappingInfo, HandlerMethod> handlerMethod : handlerMethods.entrySet()) {

                CockpitRestEndpointDefiniiton endpointDefinition = new CockpitRestEndpointDefiniiton();
                // Each definition gets only the URL pattern text of its mapping; HTTP methods and
                // handler details are not recorded.
                endpointDefinition.setEndpoint(handlerMethod.getKey().getPatternsCondition().toString());
                endpointDefinitions.add(endpointDefinition);
            }

            requestMappings = new CockpitHttpResponse<>(endpointDefinitions);
        }
        return new ResponseEntity<>(requestMappings, HttpStatus.OK);
    }

}
