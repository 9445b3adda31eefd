package com.welvoza.apps.ccm.facade;

import com.welvoza.server.core.facade.domain.module_5_1.ccm.ccm_timeline.ICCM_Timeline;

import java.util.Date;

/**
 * The change and configuration management service that expressions reach as $ccm (bean
 * "ccm_PublicService", CCM_PublicService): sprint lookups and the copy of work item
 * attachments between data exchange contexts.
 */
public interface ICCM_PublicService {

	/** The iteration of the context whose name is like the pattern and which runs now. */
	ICCM_Timeline getCurrentSprintNumber(String iterationNameLike, String contextKey);

	/** The sprint ("Sprint %") of the context that runs now. */
	ICCM_Timeline getCurrentSprintNumber(String contextKey);

	/** The first iteration of the context whose name is like the pattern (or any sprint for CURRENT) and that covers the date. */
	ICCM_Timeline getIterationByName(String contextKey, String iterationNameLike, Date currentDate);

	/** Copies the attachments of the source context's work item onto the target context's work item. */
	void copyDirectly(String contextKeySource, String itemIdentifierSource, String contextKeyTarget, String itemIdentifierTarget, String details);
}
