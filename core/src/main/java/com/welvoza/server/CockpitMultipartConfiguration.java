package com.welvoza.server;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.multipart.MultipartResolver;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

/**
 * File uploads are read with commons-fileupload: the upload endpoints (e.g. /rest/contentapp/…/upload)
 * take the DefaultMultipartHttpServletRequest it gives. The largest upload is 50 MB (the limit of
 * domain administrators; the endpoints check the lower limits of other users).
 */
@Configuration
public class CockpitMultipartConfiguration {

	@Bean(name = "multipartResolver")
	public MultipartResolver multipartResolver() {
		CommonsMultipartResolver resolver = new CommonsMultipartResolver();
		resolver.setMaxUploadSize(52428800L);
		resolver.setDefaultEncoding("UTF-8");
		return resolver;
	}
}
