package com.welvoza.server.core.service.base;

import com.welvoza.server.core.facade.domain.module_1_1.process.process_levelgroup.PROCESS_LevelGroup;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplate;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplateIcon;
import com.welvoza.server.core.facade.expressions.elementtemplate.ProcessDesignerElementTemplateProperty;
import com.welvoza.server.core.service.base.model.TargetUrl;

import io.promind.adapter.facade.gson.GsonCockpit;

import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

/**
 * The base of the services that offer element templates for the process designer (one template
 * per service, use case, role …).
 */
public abstract class CockpitBPMNElementTemplateBase implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The links as the designer reads them from a property's description: the list as JSON,
	 * URL-encoded; null for no links.
	 */
	protected String getEncodedUrls(List<TargetUrl> targetUrls) {
		if (targetUrls == null || targetUrls.isEmpty()) {
			return null;
		}
		return URLEncoder.encode(GsonCockpit.createDefault().toJson(targetUrls), StandardCharsets.UTF_8);
	}

	/**
	 * Gives the template the icon the designer shows for it: a square in the colour of the level
	 * group (map, business, technical; grey without one) with the first letter of the object's name,
	 * as an SVG data address. The property is the one the icon belongs to (the name property).
	 */
	protected void appendSVG(PROCESS_LevelGroup levelGroup, ProcessDesignerElementTemplateProperty property, ProcessDesignerElementTemplate entry,
			IBASE_Object feature) {
		String color = levelGroup == null ? "#9e9e9e" : PROCESS_LevelGroup.MAP.equals(levelGroup) ? "#1565c0" : PROCESS_LevelGroup.BUSINESS.equals(levelGroup) ? "#2e7d32" : "#ef6c00";
		String name = feature != null ? feature.valueOfObjname() : null;
		String letter = name != null && !name.isBlank() ? name.substring(0, 1).toUpperCase() : "?";
		letter = letter.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"22\" height=\"22\"><rect width=\"22\" height=\"22\" rx=\"3\" fill=\"" + color
				+ "\"/><text x=\"11\" y=\"16\" font-size=\"13\" text-anchor=\"middle\" fill=\"#ffffff\">" + letter + "</text></svg>";
		ProcessDesignerElementTemplateIcon icon = new ProcessDesignerElementTemplateIcon();
		icon.setContents("data:image/svg+xml;base64," + Base64.getEncoder().encodeToString(svg.getBytes(StandardCharsets.UTF_8)));
		entry.setIconContent(icon);
	}
}
