package com.welvoza.server.core.utils.context;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * What the program tells about itself: its name (the setting cockpit.application.name), its version
 * (of its jar, else the setting cockpit.application.version) and the build it came from (the
 * settings cockpit.build.id and cockpit.build.jobname, as a build server sets them).
 */
@Component
public class CockpitSystemInfo {

	@Value("${cockpit.application.name:Cockpit server}")
	private String applicationName;

	@Value("${cockpit.application.version:}")
	private String applicationVersion;

	@Value("${cockpit.build.id:}")
	private String applicationBuildId;

	@Value("${cockpit.build.jobname:}")
	private String applicationBuildJobName;

	public String getApplicationName() {
		return applicationName;
	}

	public String getApplicationVersion() {
		String jarVersion = CockpitSystemInfo.class.getPackage().getImplementationVersion();
		return StringUtils.defaultIfBlank(jarVersion, applicationVersion);
	}

	public String getApplicationBuildId() {
		return applicationBuildId;
	}

	public String getApplicationBuildJobName() {
		return applicationBuildJobName;
	}
}
