package io.promind.adapter.facade.domain.module_1_1.process.process_activity;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

import java.util.Locale;

import org.springframework.context.i18n.LocaleContextHolder;

/**
 * An activity of a process model as a client receives it; its description in the current user's language.
 */
public class PROCESSActivityImpl extends BASEObjectMLImpl implements IPROCESSActivity {

	private static final long serialVersionUID = 1L;

	@Override
	public String getDescriptionMLString() {
		boolean english = Locale.ENGLISH.getLanguage().equals(LocaleContextHolder.getLocale().getLanguage());
		String description = english ? getDescriptionMLString_en() : getDescriptionMLString_de();
		return description != null ? description : english ? getDescriptionMLString_de() : getDescriptionMLString_en();
	}
}
