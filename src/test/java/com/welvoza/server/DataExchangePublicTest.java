/*
 * Runs data-exchange services through the expression engine as a signed-in administrator and
 * compares the rendered text. Keys prefixed DTXP- are fixed: the context helper looks a context up
 * before creating it, while the job helper always saves a new job. The tests cover running jobs by
 * key or id, including refusal of a disabled one, and describing a relationship update with the
 * PublicDocService suffix. They also cover finding contexts and profiles, answering relationship
 * questions from one stored link, scripting profiles, queries and jobs, and downloading a
 * context's configuration as a ZIP over REST.
 */
package com.welvoza.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovider.DTX_ContentProvider;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentproviderquery.DTX_ContentProviderQuery;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contributor.DTX_Contributor;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_job.DTX_Job;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_link.DTX_Link;
import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_transferprofile.DTX_TransferProfile;
import com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_type.DTX_Type;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentprovider.DTX_ContentProviderRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContextRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contentproviderquery.DTX_ContentProviderQueryRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_contributor.DTX_ContributorRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_job.DTX_JobRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_link.DTX_LinkRepository;
import com.welvoza.server.core.repository.module_1_1.dataexchange.dtx_transferprofile.DTX_TransferProfileRepository;
import com.welvoza.server.core.service.expr.ExpressionEvaluationService;

import io.promind.adapter.facade.model.forms.AccessFor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Data exchange, its public services through the expression engine: $dtx runs a job's
 * definition (not a disabled one), finds contexts and transfer profiles and answers relationship
 * questions from the stored links, and with the PublicDocService suffix only describes a relationship
 * update; $dtxsetup scripts transfer profiles, queries and jobs; a context's configuration downloads as a ZIP.
 */
class DataExchangePublicTest extends CockpitTestBase {

	@Autowired private ExpressionEvaluationService expressionEvaluationService;
	@Autowired private DTX_ContentProviderRepository providerRepository;
	@Autowired private DTX_ContentProviderContextRepository contextRepository;
	@Autowired private DTX_TransferProfileRepository profileRepository;
	@Autowired private DTX_JobRepository jobRepository;
	@Autowired private DTX_LinkRepository linkRepository;
	@Autowired private DTX_ContributorRepository contributorRepository;
	@Autowired private DTX_ContentProviderQueryRepository queryRepository;

	/** The expression's text, evaluated for the signed-in administrator. */
	private String eval(String expression, Map<String, Object> params) {
		// Sets an authentication named admin with the ADMIN authority. The finally block clears
		// it, so nothing after the call runs signed in as this user.
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("admin", null, List.of(new SimpleGrantedAuthority("ADMIN"))));
		try {
			// A null parameter map is replaced by an empty one.
			return expressionEvaluationService.evaluateDirect(expression, null, params != null ? params : new HashMap<>());
		} finally {
			SecurityContextHolder.clearContext();
		}
	}

	private DTX_ContentProviderContext context(String key) {
		// The context is looked up by key first, so a context with a fixed key is created once and
		// then reused by later tests.
		DTX_ContentProviderContext context = contextRepository.getByExternalKey(key, AccessFor.FIND_INTERNAL);
		if (context == null) {
			context = new DTX_ContentProviderContext(true);
			context.setObjexternalkey(key);
			context.setSubjectMLString_de(key);
			context = contextRepository.save(context);
		}
		return context;
	}

	private DTX_Job job(String key, String definition, Boolean disabled) {
		DTX_Job job = new DTX_Job(true);
		job.setObjexternalkey(key);
		job.setJobdefinition(definition);
		// The flag may be null, and the tests treat a job with a null flag as enabled.
		job.setJobDisabled(disabled);
		return jobRepository.save(job);
	}

	@Test
	void startRunJobRunsTheDefinitionUnlessTheJobIsDisabled() {
		DTX_TransferProfile profile = new DTX_TransferProfile(true);
		profile.setObjexternalkey("DTXP-TP");
		profile.setContext1(context("DTXP-CTX1"));
		profileRepository.save(profile);
		// An enabled job whose definition renders the profile's context1 key; the job below has
		// the same definition but is disabled.
		DTX_Job job = job("DTXP-JOB", "$dtx.getTransferProfile('DTXP-TP').context1.objexternalkey", null);
		job("DTXP-OFF", "$dtx.getTransferProfile('DTXP-TP').context1.objexternalkey", Boolean.TRUE);

		// The definition renders DTXP-CTX1, so the combined text is the result, a bar, and success
		// true.
		assertEquals("DTXP-CTX1|true", eval("#set($r = $dtx.startRunJob('DTXP-JOB'))$r.result|$r.success", null));
		// a job is found by its id too
		assertEquals("DTXP-CTX1", eval("$dtx.startRunJob('" + job.getId() + "').result", null));
		// a disabled job is refused: its definition is not run
		assertEquals("|false", eval("#set($r = $dtx.startRunJob('DTXP-OFF'))$!r.result|$r.success", null));
		// an unknown job gives an empty answer
		assertEquals("false", eval("$dtx.startRunJob('DTXP-NONE').success", null));
	}

	@Test
	void withThePublicDocServicesAnExpressionOnlyDescribesTheRelationshipUpdate() {
		DTX_Job job = job("DTXP-DOC", "$dtx.updateRelationship($item, 'DTXP-REL')", null);
		// Evaluates the job's jobdefinition field with the PublicDocService suffix. The text lands
		// in jobdefinitionEvalResult and names the job's own id together with the relationship
		// key.
		expressionEvaluationService.evaluate(job, "jobdefinition", false, "PublicDocService", null);
		assertEquals("Perform an update on the relationship " + job.getId() + " (DTXP-REL)", job.getJobdefinitionEvalResult());
	}

	@Test
	void contextsAndTransferProfilesAreFoundByKeyOrId() {
		DTX_ContentProviderContext context = context("DTXP-LOOKUP");
		DTX_TransferProfile profile = new DTX_TransferProfile(true);
		profile.setObjexternalkey("DTXP-LOOKUP-TP");
		profile = profileRepository.save(profile);

		assertEquals(context.getId(), eval("$dtx.getContextByKey('DTXP-LOOKUP').id", null));
		assertEquals(profile.getId(), eval("$dtx.getTransferProfile('DTXP-LOOKUP-TP').id", null));
		assertEquals("DTXP-LOOKUP-TP", eval("$dtx.getTransferProfile('" + profile.getId() + "').objexternalkey", null));
		// A missing profile is falsy in #if, so the else branch renders none.
		assertEquals("none", eval("#if($dtx.getTransferProfile('DTXP-NO-TP'))found#{else}none#end", null));
	}

	@Test
	void relationshipQueriesAnswerFromTheStoredLinks() {
		DTX_ContentProviderContext source = context("DTXP-REL-A");
		DTX_ContentProviderContext target = context("DTXP-REL-B");
		DTX_Contributor contributor = new DTX_Contributor(true);
		// The contributor gives obj1 a stored object in the source context; obj2 is only an id
		// string.
		contributor.setObjexternalcontentprovidercontext(source);
		contributor = contributorRepository.save(contributor);
		DTX_Link link = new DTX_Link(true);
		link.setObj1context(source);
		link.setObj1object(contributor.getId());
		link.setObj2context(target);
		link.setObj2object("DTXP-REL-OTHER");
		linkRepository.save(link);

		Map<String, Object> params = new HashMap<>();
		params.put("obj", contributor);
		// Expected true|false|true|1|1: the contributor has a relationship, so hasNoRelationships
		// is false for it and true for an unknown id. The single link is found from either end, by
		// the contributor's id or by 'DTXP-REL-OTHER'.
		assertEquals("true|false|true|1|1", eval("$dtx.hasRelationship($obj.id)|$dtx.hasNoRelationships($obj.id)|$dtx.hasNoRelationships('DTXP-REL-NONE')"
				+ "|$dtx.getAllRelationships($obj.id).size()|$dtx.getAllRelationships('DTXP-REL-OTHER').size()", params));
		// a link counts for the other context only, in either direction
		assertEquals("true|false", eval("$dtx.hasRelationshipWithContext($obj, 'DTXP-REL-B')|$dtx.hasRelationshipWithContext($obj, 'DTXP-REL-A')", params));
	}

	@Test
	void setupScriptsTransferProfilesQueriesAndJobs() {
		DTX_ContentProviderContext context1 = context("DTXP-SETUP-1");
		// a key with a quote is found all the same
		DTX_ContentProviderContext context2 = context("DTXP-O'SETUP");

		// The quoted key is handed in as the parameter $key2 rather than written inside the
		// single-quoted literal, where its quote would end the string. The English subject is the
		// fourth argument.
		eval("$dtxsetup.createTransferProfile('DTXP-SETUP-1', 'DTXP-SETUP-TP', 'Profil', 'Profile', 'DTXP-SETUP-1', $key2)", Map.of("key2", "DTXP-O'SETUP"));
		DTX_TransferProfile profile = profileRepository.getByExternalKey("DTXP-SETUP-TP", AccessFor.FIND_INTERNAL);
		assertNotNull(profile);
		assertEquals("Profile", profile.getSubjectMLString_en());
		assertEquals(context1.getId(), profile.getContext1().getId());
		assertEquals(context2.getId(), profile.getContext2().getId());

		// Creates query DTXP-SETUP-Q on DTXP-SETUP-1 with a timeout of 40; a new query gets a
		// last-success time earlier than now.
		eval("$dtxsetup.createQuery('DTXP-SETUP-1', 'DTXP-SETUP-Q', 'DTXP-SETUP-1', 'Abfrage', 'Query', 'status = open', 40, true)", null);
		DTX_ContentProviderQuery query = queryRepository.getByExternalKey("DTXP-SETUP-Q", AccessFor.FIND_INTERNAL);
		assertNotNull(query);
		assertEquals("status = open", query.getDxquery());
		assertEquals(context1.getId(), query.getDxexternalcontext().getId());
		assertEquals(Integer.valueOf(40), query.getDxquerytimeout());
		assertTrue(query.getDxlastsuccess().before(new Date()));
		// made again, the query keeps the time of its last success
		Date lastSuccess = new Date(1_700_000_000_000L);
		query.setDxlastsuccess(lastSuccess);
		queryRepository.save(query);
		// The same key with a new text updates the query: its text changes and its last success
		// stays.
		eval("$dtxsetup.createQuery('DTXP-SETUP-1', 'DTXP-SETUP-Q', 'DTXP-SETUP-1', 'Abfrage', 'Query', 'status = closed', 40, true)", null);
		query = queryRepository.getByExternalKey("DTXP-SETUP-Q", AccessFor.FIND_INTERNAL);
		assertEquals("status = closed", query.getDxquery());
		assertEquals(lastSuccess.getTime(), query.getDxlastsuccess().getTime());

		// a scripted job runs through $dtx: while it runs, it is among the running tasks
		eval("$dtxsetup.createJob('DTXP-SETUP-1', 'DTXP-SETUP-JOB', 'Job', 'Job', '$dtx.getRunning().size()', '')", null);
		DTX_Job job = jobRepository.getByExternalKey("DTXP-SETUP-JOB", AccessFor.FIND_INTERNAL);
		assertNotNull(job);
		// The scripted job is stored without a cron.
		assertNull(job.getJobCron());
		// The result 1 is the size of getRunning() as seen from inside the job's own definition.
		assertEquals("1", eval("$dtx.startRunJob('DTXP-SETUP-JOB').result", null));
	}

	@Test
	void downloadConfigGivesTheContextsConfigurationAsZip() throws Exception {
		DTX_ContentProvider provider = new DTX_ContentProvider(true);
		provider.setObjexternalkey("DTXP-REMOTE");
		// A REMOTE provider, whose context's identifier equals its key.
		provider.setDxtype(DTX_Type.REMOTE);
		provider = providerRepository.save(provider);
		DTX_ContentProviderContext context = new DTX_ContentProviderContext(true);
		context.setObjexternalkey("DTXP-REMOTE");
		context.setDxcontextidentifier("DTXP-REMOTE");
		context.setDxcontentprovider(provider);
		context = contextRepository.save(context);

		// the client collects the configuration into a folder of the working directory, the zip lands beside it
		File supportFolder = new File(System.getProperty("user.dir"), "support");
		try {
			// The invoke endpoint answers with the ZIP bytes, and each entry name is collected so
			// configuration.json can be looked for.
			byte[] zip = mvc.perform(get("/rest/contentapp/module_1_1-dataexchange-dtx_contentprovidercontext/" + context.getId() + "/invoke/downloadConfig").with(admin()))
					.andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
			List<String> entries = new ArrayList<>();
			try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
				for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
					entries.add(entry.getName());
				}
			}
			// The entry list serves as the failure message.
			assertTrue(entries.contains("configuration.json"), entries.toString());
		} finally {
			// Removes the config-*.zip files the download left in the support folder, then the
			// folder itself. listFiles gives null when the folder is absent, hence the empty-array
			// fallback; the folder delete only succeeds once the folder is empty.
			File[] zips = supportFolder.listFiles((dir, name) -> name.startsWith("config-") && name.endsWith(".zip"));
			for (File file : zips != null ? zips : new File[0]) {
				file.delete();
			}
			supportFolder.delete();
		}
	}
}
