package com.welvoza.server.core.domain.module_1_1.privacy.privacy_processingactivity;

import com.welvoza.server.core.domain.module_1_1.privacy.privacy_base.PRIVACY_Base;
import com.welvoza.server.core.facade.domain.module_1_1.privacy.privacy_processingactivity.IPRIVACY_ProcessingActivity;

import javax.persistence.Entity;

/**
 * A processing activity of the data-protection register (numbered PA-…).
 */
@Entity
public class PRIVACY_ProcessingActivity extends PRIVACY_Base implements IPRIVACY_ProcessingActivity {

	private static final long serialVersionUID = 1L;

	public PRIVACY_ProcessingActivity() {
	}

	/**
	 * @param initDefaults false gives an empty instance, as used for examples in queries
	 */
	public PRIVACY_ProcessingActivity(boolean initDefaults) {
		super(initDefaults);
	}
}
