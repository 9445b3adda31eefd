package com.welvoza.server;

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
 * part is in. Injection points with a bean to take are wired as usual.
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
						return super.getLazyResolutionProxyIfNecessary(descriptor, beanName);
					}
				});
			}
		};
	}
}
