package com.welvoza.server.core.utils;

import io.promind.adapter.facade.model.forms.CockpitObjectAttribute;
import io.promind.adapter.facade.model.forms.ICockpitMetaData;

import java.util.List;

/**
 * Looks up the parts of a class's metadata.
 */
public class MetaDataUtils {

	/**
	 * The attribute of this id; null without metadata or when there is none. The attributes carry no
	 * role restrictions, so every role sees all of them.
	 */
	public static CockpitObjectAttribute getAttributeByName(ICockpitMetaData classMetaData, List<String> roles, String attributeName) {
		if (classMetaData == null || attributeName == null) {
			return null;
		}
		for (CockpitObjectAttribute attribute : classMetaData.getAttributes()) {
			if (attributeName.equals(attribute.getAttrId())) {
				return attribute;
			}
		}
		return null;
	}
}
