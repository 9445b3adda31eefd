package com.welvoza.server;

import com.welvoza.server.core.domain.module_1_1.geo.geo_unit.GEO_Unit;
import com.welvoza.server.core.event.CockpitOnInstanceCreationEvent;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.security.ICockpitSecurityDefinitionBean;
import com.welvoza.server.core.service.hooks.CockpitObjectHookBase;

import io.promind.adapter.facade.model.forms.AccessFor;
import io.promind.adapter.facade.model.security.CockpitObjectAccessDetails;
import io.promind.utils.model.DiffList;

import java.util.ArrayList;
import java.util.List;

import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Bean;

/**
 * Beans that record what the framework hands them, so the tests can see hooks, events and ACL beans
 * run: a hook on GEO_Unit, a listener for creations and an ACL bean for the geo module that hides
 * objects with the external key SECRET.
 */
@TestConfiguration
public class CoreTestBeans {

	public static final List<DiffList> UNIT_UPDATES = new ArrayList<>();

	public static final List<CockpitOnInstanceCreationEvent> CREATIONS = new ArrayList<>();

	@Bean
	public CockpitObjectHookBase unitUpdateRecorder() {
		return new CockpitObjectHookBase() {

			@Override
			public int getSortOrder() {
				return 1;
			}

			@Override
			public List<Class<?>> getObjectHookFor() {
				return List.of(GEO_Unit.class);
			}

			@Override
			public void onUpdate(IBASE_Object targetObject, DiffList diffList) {
				UNIT_UPDATES.add(diffList);
			}
		};
	}

	@Bean
	public ApplicationListener<CockpitOnInstanceCreationEvent> creationRecorder() {
		return CREATIONS::add;
	}

	@Bean(name = "geo_TestSecurityBean")
	public ICockpitSecurityDefinitionBean geoSecurity() {
		return (Object instance, AccessFor accessFor, List<String> adminRoles, CockpitObjectAccessDetails details) -> !"SECRET"
				.equals(((IBASE_Object) instance).getObjexternalkey());
	}
}
