package com.welvoza.server.core.utils;

import com.welvoza.server.common.utils.ResourcesUtil;

import io.promind.adapter.facade.model.help.Help;

/**
 * Starts the help of an app: its id and the title of its module (label App_<module>).
 */
public class HelpUtils {

	public static Help getHelp(String appId, String module) {
		String title = ResourcesUtil.getPropertyValue("App_" + module);
		return new Help(appId, title, title, title, title);
	}
}
