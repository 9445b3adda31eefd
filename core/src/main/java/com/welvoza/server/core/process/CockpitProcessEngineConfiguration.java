package com.welvoza.server.core.process;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.camunda.bpm.engine.ProcessEngineConfiguration;
import org.camunda.bpm.engine.impl.cfg.ProcessEnginePlugin;
import org.camunda.bpm.engine.spring.ProcessEngineFactoryBean;
import org.camunda.bpm.engine.spring.SpringProcessEngineConfiguration;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * The embedded Camunda 7 process engine: on the program's DataSource and Spring transactions, its
 * tables made or updated on start, with the plugin that mirrors executions and user tasks into the
 * program's objects.
 */
@Configuration
public class CockpitProcessEngineConfiguration {

	@Bean
	public SpringProcessEngineConfiguration processEngineConfiguration(DataSource dataSource, PlatformTransactionManager transactionManager,
			@Value("${cockpit.process.jobexecutor.active:true}") boolean jobExecutorActive) {
		SpringProcessEngineConfiguration configuration = new SpringProcessEngineConfiguration();
		configuration.setProcessEngineName("cockpit");
		configuration.setDataSource(dataSource);
		configuration.setTransactionManager(transactionManager);
		configuration.setDatabaseSchemaUpdate(ProcessEngineConfiguration.DB_SCHEMA_UPDATE_TRUE);
		configuration.setHistory(ProcessEngineConfiguration.HISTORY_FULL);
		// the models the designer writes carry no historyTimeToLive: the history is kept
		configuration.setEnforceHistoryTimeToLive(false);
		configuration.setJobExecutorActivate(jobExecutorActive);
		configuration.setInitializeTelemetry(false);
		configuration.setMetricsEnabled(false);
		List<ProcessEnginePlugin> plugins = new ArrayList<>();
		plugins.add(new CockpitProcessEnginePlugin());
		configuration.setProcessEnginePlugins(plugins);
		return configuration;
	}

	@Bean
	public ProcessEngineFactoryBean processEngine(SpringProcessEngineConfiguration processEngineConfiguration) {
		ProcessEngineFactoryBean factoryBean = new ProcessEngineFactoryBean();
		factoryBean.setProcessEngineConfiguration(processEngineConfiguration);
		return factoryBean;
	}
}
