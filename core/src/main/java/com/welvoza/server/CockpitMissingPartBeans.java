package com.welvoza.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.DependencyDescriptor;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ContextAnnotationAutowireCandidateResolver;

/**
 * While the parts come into the build one by one, a part's bean may be wired to an interface whose
 * implementing part is not in yet (e.g. IDTX_PublicService of the data exchange). Such an injection
 * point gets a proxy that looks the bean up when it is first called, so the part's bean is made and its
 * other jobs run; a call through the proxy fails (NoSuchBeanDefinitionException) until the implementing
 * part is in; so does an injection point that names by qualifier a bean not in the build yet (e.g.
 * dtx_PublicService). A map or collection of such beans (e.g. the ICockpitDownload beans) is wired empty.
 * Injection points with a bean to take are wired as usual.
 */
@Configuration
public class CockpitMissingPartBeans {

	@Bean
	public static BeanFactoryPostProcessor lazyMissingPartBeans() {
		return beanFactory -> {
			if (beanFactory instanceof DefaultListableBeanFactory) {
				DefaultListableBeanFactory listableBeanFactory = (DefaultListableBeanFactory) beanFactory;
				listableBeanFactory.setAutowireCandidateResolver(new ContextAnnotationAutowireCandidateResolver() {

					@Override
					public Object getLazyResolutionProxyIfNecessary(DependencyDescriptor descriptor, String beanName) {
						Class<?> type = descriptor.getDependencyType();
						if (!isLazy(descriptor) && descriptor.isRequired() && type.isInterface() && type.getName().startsWith("com.welvoza.")
								&& listableBeanFactory.getBeanNamesForType(type, true, false).length == 0) {
							return buildLazyResolutionProxy(descriptor, beanName);
						}
						if (!isLazy(descriptor) && descriptor.isRequired() && type.getName().startsWith("com.welvoza.")
								&& missingQualifiedBean(descriptor, listableBeanFactory)) {
							return buildLazyResolutionProxy(descriptor, beanName);
						}
						if (descriptor.isRequired() && (Map.class == type || List.class == type || Collection.class == type || Set.class == type)) {
							Class<?> element = Map.class == type ? descriptor.getResolvableType().asMap().resolveGeneric(1)
									: descriptor.getResolvableType().asCollection().resolveGeneric(0);
							if (element != null && element.getName().startsWith("com.welvoza.")
									&& listableBeanFactory.getBeanNamesForType(element, true, false).length == 0) {
								return Map.class == type ? new LinkedHashMap<>() : Set.class == type ? new LinkedHashSet<>() : new ArrayList<>();
							}
						}
						return super.getLazyResolutionProxyIfNecessary(descriptor, beanName);
					}
				});
			}
		};
	}

	/**
	 * Whether the injection point names its bean by a qualifier (e.g. @Qualifier("dtx_PublicService"))
	 * that no bean of the build has.
	 */
	private static boolean missingQualifiedBean(DependencyDescriptor descriptor, DefaultListableBeanFactory beanFactory) {
		for (java.lang.annotation.Annotation annotation : descriptor.getAnnotations()) {
			if (annotation instanceof org.springframework.beans.factory.annotation.Qualifier) {
				String name = ((org.springframework.beans.factory.annotation.Qualifier) annotation).value();
				return !name.isEmpty() && !beanFactory.containsBean(name);
			}
		}
		return false;
	}
}
