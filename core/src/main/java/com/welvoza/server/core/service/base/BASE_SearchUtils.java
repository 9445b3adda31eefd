package com.welvoza.server.core.service.base;

import com.welvoza.server.core.domain.module_1_1.tag.tag_tag.TAG_Tag;
import com.welvoza.server.core.facade.domain.module_1_1.tag.tag_tag.ITAG_Tag;
import com.welvoza.server.core.repository.module_1_1.tag.tag_tag.TAG_TagRepository;

import io.promind.adapter.facade.model.forms.AccessFor;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Resolves what a search names to stored objects.
 */
@Service
public class BASE_SearchUtils {

	@Autowired
	private TAG_TagRepository tAG_TagRepository;

	/** The tag given, or the one with this id, external key or name; null when there is none. */
	public ITAG_Tag resolveTag(Object tag) {
		if (tag == null || tag instanceof ITAG_Tag) {
			return (ITAG_Tag) tag;
		}
		String reference = StringUtils.trimToNull(tag.toString());
		if (reference == null) {
			return null;
		}
		TAG_Tag found = tAG_TagRepository.getById(reference);
		if (found == null) {
			found = tAG_TagRepository.getByExternalKey(reference, AccessFor.FIND);
		}
		if (found == null) {
			TAG_Tag example = new TAG_Tag(false);
			example.setObjname(reference);
			List<TAG_Tag> byName = tAG_TagRepository.find(example);
			found = byName.isEmpty() ? null : byName.get(0);
		}
		return found;
	}
}
