/*
 * Test base that sets up Mockito test doubles for data exchange adapter tests. The custom field
 * service, string handling and bean utilities are real objects wrapped as spies, and Mockito
 * injects the mocked config service and repositories into them. before() makes the work item and
 * item type repositories return a new in-memory object for each external key lookup. Nothing is
 * stored or looked up, so tests need no backing store.
 */
package com.welvoza.adapter.clm;

import com.welvoza.server.core.domain.module_1_1.dataexchange.dtx_contentprovidercontext.DTX_ContentProviderContext;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_itemtype.CCM_ItemType;
import com.welvoza.server.core.domain.module_5_1.ccm.ccm_workitem.CCM_WorkItem;
import com.welvoza.server.core.repository.module_1_1.system.base.base_customfield.BASE_CustomFieldRepository;
import com.welvoza.server.core.repository.module_1_1.system.base.base_customfieldvalue.BASE_CustomFieldValueRepository;
import com.welvoza.server.core.repository.module_5_1.ccm.ccm_category.CCM_CategoryRepository;
import com.welvoza.server.core.repository.module_5_1.ccm.ccm_itemtype.CCM_ItemTypeRepository;
import com.welvoza.server.core.repository.module_5_1.ccm.ccm_workitem.CCM_WorkItemRepository;
import com.welvoza.server.core.service.base.BASE_CustomFieldsService;
import com.welvoza.server.core.service.module_1_1.config.config_config.CONFIG_ConfigService;
import com.welvoza.server.core.utils.BeanUtils;
import com.welvoza.server.core.utils.stringtemplates.StringHandling;

import io.promind.utils.CockpitTestBase;

import java.util.UUID;

import org.mockito.InjectMocks;
import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.Spy;
import org.mockito.invocation.InvocationOnMock;
import org.mockito.stubbing.Answer;

public class DATAEXHCNAGE_CLMAdapterTestBase extends CockpitTestBase {
	@Spy
	@InjectMocks
	protected BASE_CustomFieldsService base_CustomFieldsService;
	@Spy
	@InjectMocks
	protected StringHandling stringHandling;
	
	@Spy
	@InjectMocks
	protected BeanUtils beanUtils;
	
	@Mock
	protected CONFIG_ConfigService config_ConfigService;
	
	@Mock
	protected CCM_WorkItemRepository cCM_WorkItemRepository;
	@Mock
	protected CCM_CategoryRepository cCM_CategoryRepository;
	@Mock
	protected CCM_ItemTypeRepository cCM_ItemTypeRepository;
	
	@Mock
	protected BASE_CustomFieldValueRepository bASE_CustomFieldValueRepository;
	@Mock
	protected BASE_CustomFieldRepository bASE_CustomFieldRepository;
	 
	@Override
	public void before() {
		// The base class setup runs first, before any stubs are registered on the mocks.
		super.before();

		// Each call builds a new work item with a random UUID id and records the context and key
		// it was asked for. Two calls with the same key therefore return two different objects
		// with different ids, because no earlier result is reused.
		Mockito.when(cCM_WorkItemRepository.findOrCreateByExternalKey(Matchers.any(DTX_ContentProviderContext.class), Matchers.anyString())).thenAnswer(new Answer<Object>() {
			@Override
			public Object answer(InvocationOnMock invocation) {
				CCM_WorkItem instance = new CCM_WorkItem();
				instance.setId(UUID.randomUUID().toString());
				instance.setObjexternalcontentprovidercontext(invocation.getArgumentAt(0, DTX_ContentProviderContext.class));
				instance.setObjexternalcontentproviderrecordid(invocation.getArgumentAt(1, String.class));
				
				return instance;
			}
		});
		
		// Same stub as for work items: a new item type with a random id, holding the passed
		// context and external key.
		Mockito.when(cCM_ItemTypeRepository.findOrCreateByExternalKey(Matchers.any(DTX_ContentProviderContext.class), Matchers.anyString())).thenAnswer(new Answer<Object>() {
			@Override
			public Object answer(InvocationOnMock invocation) {
				CCM_ItemType instance = new CCM_ItemType();
				instance.setId(UUID.randomUUID().toString());
				instance.setObjexternalcontentprovidercontext(invocation.getArgumentAt(0, DTX_ContentProviderContext.class));
				instance.setObjexternalcontentproviderrecordid(invocation.getArgumentAt(1, String.class));
				return instance;
			}
		});

	}

}
