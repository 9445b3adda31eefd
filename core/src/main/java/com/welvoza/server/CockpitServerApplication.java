package com.welvoza.server;

import com.welvoza.server.core.repository.CockpitRepositoryImpl;

import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.AutoConfigurationExcludeFilter;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.context.TypeExcludeFilter;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.FilterType;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

/**
 * The program: one web application holding every part that is in the build.
 */
@SpringBootApplication
// the XWiki components (javax.inject @Named, listed in META-INF/components.txt) are made by XWiki's component manager, not by Spring
@ComponentScan(basePackages = { "com.welvoza", "io.promind" }, excludeFilters = { @ComponentScan.Filter(type = FilterType.CUSTOM, classes = TypeExcludeFilter.class),
		@ComponentScan.Filter(type = FilterType.CUSTOM, classes = AutoConfigurationExcludeFilter.class),
		@ComponentScan.Filter(type = FilterType.REGEX, pattern = "com\\.welvoza\\.server\\.core\\.converter\\.xwiki\\..*") })
@EntityScan("com.welvoza.server.core.domain")
@EnableJpaRepositories(basePackages = "com.welvoza.server.core.repository", repositoryBaseClass = CockpitRepositoryImpl.class)
public class CockpitServerApplication {

	/** The persistence unit the parts name in @PersistenceContext. */
	public static final String PERSISTENCE_UNIT = "cockpit365-PU";

	public static void main(String[] args) {
		SpringApplication.run(CockpitServerApplication.class, args);
	}

	/** Lets @PersistenceContext(unitName = "cockpit365-PU") find the one entity manager factory. */
	@Bean
	public static BeanFactoryPostProcessor persistenceUnitAlias() {
		return beanFactory -> beanFactory.registerAlias("entityManagerFactory", PERSISTENCE_UNIT);
	}
}
