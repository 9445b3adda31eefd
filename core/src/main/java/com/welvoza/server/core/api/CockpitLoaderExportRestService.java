package com.welvoza.server.core.api;

import com.welvoza.server.core.ICockpitLoaderDataProvider;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.utils.ClassManager;
import com.welvoza.server.core.utils.Repository;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Exports the objects of an entity (e.g. module_1_1-crm-crm_person) as a CSV list whose columns a
 * loader data provider bean computes (e.g. role_MemberListExport: membershipType, membershipState,
 * eMail): /rest/export/{entity}/{provider}?columns=… gives a header row with the column names, then
 * one row per object the signed-in user may see, with the provider's value of each column.
 */
@RestController
@RequestMapping(value = "/rest")
public class CockpitLoaderExportRestService {

	@Autowired
	private ClassManager classManager;

	@Autowired
	private ApplicationContext applicationContext;

	@Transactional(readOnly = true)
	@RequestMapping(value = "/export/{entity}/{provider}", method = RequestMethod.GET)
	public ResponseEntity<byte[]> export(@PathVariable("entity") String entity, @PathVariable("provider") String provider,
			@RequestParam("columns") List<String> columns) {
		Class<?> entityClass = classManager.getEntityClass(entity);
		if (entityClass == null || !applicationContext.containsBean(provider)
				|| !(applicationContext.getBean(provider) instanceof ICockpitLoaderDataProvider)) {
			return new ResponseEntity<>(HttpStatus.NOT_FOUND);
		}
		ICockpitLoaderDataProvider dataProvider = (ICockpitLoaderDataProvider) applicationContext.getBean(provider);
		Repository<IBASE_Object, String> repository = classManager.getRepositoryFor(entityClass);
		StringBuilder csv = new StringBuilder();
		csv.append(row(columns.toArray()));
		for (IBASE_Object instance : repository.find()) {
			Object[] values = new Object[columns.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = dataProvider.genericGet(instance, columns.get(i));
			}
			csv.append(row(values));
		}
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(new MediaType("text", "csv", StandardCharsets.UTF_8));
		headers.set(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + entity + ".csv\"");
		return new ResponseEntity<>(csv.toString().getBytes(StandardCharsets.UTF_8), headers, HttpStatus.OK);
	}

	/** One CSV line: the values separated by semicolons, quoted where they hold one, a quote or a line break. */
	private static String row(Object[] values) {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			String value = values[i] != null ? values[i].toString() : "";
			if (StringUtils.containsAny(value, ';', '"', '\n', '\r')) {
				value = '"' + value.replace("\"", "\"\"") + '"';
			}
			line.append(i > 0 ? ";" : "").append(value);
		}
		return line.append("\r\n").toString();
	}
}
