package com.welvoza.server;

import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.datatype.hibernate5.Hibernate5Module;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * How REST answers write the stored objects they carry (e.g. a page block among a rendered block's
 * fields): a lazy reference or collection not loaded is written as null rather than failing the
 * answer; everything else is written as before (JPA's @Transient does not hide a property).
 */
@Configuration
public class CockpitJacksonConfiguration {

	@Bean
	public Module hibernateModule() {
		Hibernate5Module module = new Hibernate5Module();
		module.disable(Hibernate5Module.Feature.USE_TRANSIENT_ANNOTATION);
		return module;
	}
}
