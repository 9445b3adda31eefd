package com.welvoza.server.core.facade.search;

import com.welvoza.server.core.converter.CockpitAdapterConverter;
import com.welvoza.server.core.domain.module_1_1.system.client.client_domain.CLIENT_Domain;
import com.welvoza.server.core.facade.domain.module_1_1.content.content_block.ICONTENT_Block;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_object.IBASE_Object;
import com.welvoza.server.core.facade.domain.module_1_1.system.base.base_objectmlwithimage.IBASE_ObjectMLWithImage;
import com.welvoza.server.core.service.base.BASE_EntityConverter;
import com.welvoza.server.core.utils.ListUtils;
import com.welvoza.server.core.utils.ObjectRefUtils;

import io.promind.adapter.facade.domain.module_1_1.userxp.userxp_actiontype.USERXPActionType;
import io.promind.adapter.facade.model.CockpitRestDefault;
import io.promind.adapter.facade.model.CockpitSearch;
import io.promind.adapter.facade.model.ObjectRef;
import io.promind.adapter.facade.model.forms.CockpitFormAction;
import io.promind.adapter.facade.model.searchresult.CockpitResultFormat;
import io.promind.adapter.facade.model.searchresult.CockpitResultsLayout;
import io.promind.adapter.facade.model.searchresult.CockpitSearchResultWithGroups;
import io.promind.adapter.facade.model.ui.TreeNode;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * The base of the search providers of documents and posts: converts stored objects (so it is an entity
 * converter), and adds what documents show: attachments, the author, the primary image and the tree of
 * a document's blocks.
 */
public abstract class CockpitContentDocumentBase extends CockpitSearchServiceBase implements ICockpitEntityConverter {

	private static final long serialVersionUID = 1L;

	/** The reference to the object's primary image; null for objects without one. */
	public ObjectRef getPrimaryImageRef(IBASE_Object instance) {
		if (instance instanceof IBASE_ObjectMLWithImage) {
			return ObjectRefUtils.newRef(((IBASE_ObjectMLWithImage) instance).getPrimaryImage(), true);
		}
		return null;
	}

	/**
	 * Adds under key the download actions of the documents the object holds in its attribute of that
	 * name (e.g. attachments), each downloaded at /contentapp/{id}.
	 */
	public void addAttachments(CockpitRestDefault entry, String key, IBASE_Object instance, BASE_EntityConverter converter) {
		Object value = readAttribute(instance, key);
		if (!(value instanceof Collection) || ((Collection<?>) value).isEmpty()) {
			return;
		}
		List<CockpitFormAction> actions = new ArrayList<>();
		for (Object attachment : (Collection<?>) value) {
			if (attachment instanceof IBASE_Object) {
				IBASE_Object document = (IBASE_Object) attachment;
				CockpitFormAction action = new CockpitFormAction();
				action.setType(USERXPActionType.download);
				action.setName(document.getObjname());
				action.setObjid(document.getId());
				action.setEntity(CockpitAdapterConverter.getAdapterEndpointName(document));
				action.setUrl("/contentapp/" + document.getId());
				actions.add(action);
			}
		}
		entry.addCustomFieldValueDirect(key, actions);
	}

	/**
	 * Adds under key the author of the object as an entry (name and image), when it belongs to the
	 * given client domain (or to none).
	 */
	public void addDocumentAuthor(CockpitRestDefault entry, String key, IBASE_Object instance, IBASE_Object author, BASE_EntityConverter converter,
			CLIENT_Domain clientDomain) {
		if (author == null) {
			return;
		}
		if (clientDomain != null && author.getSecclientdomain() != null && !clientDomain.getId().equals(author.getSecclientdomain().getId())) {
			return;
		}
		CockpitRestDefault authorEntry = new CockpitRestDefault();
		converter.convertCustomSearchResult(authorEntry, author, null, null, null);
		setPrimaryImage(authorEntry, author);
		entry.addCustomFieldValueDirect(key, authorEntry);
	}

	/**
	 * Adds the node of a block below the current node when the block has child blocks, each child
	 * block (by sort order) a node below it; a block reached twice is left out the second time.
	 */
	public void convertNode(ICONTENT_Block block, TreeNode currentNode, CockpitSearch search, List<String> idsProcessed) {
		TreeNode node = new TreeNode();
		node.setLabel(block.getSubjectMLString());
		node.setIcon("pi pi-fw pi-folder-open");
		node.setExpanded(true);
		Map<String, Object> data = new HashMap<>();
		data.put("cockpitId", block.getId());
		data.put("selfClass", CockpitAdapterConverter.getAdapterEndpointName(block));
		node.setData(data);
		List<? extends ICONTENT_Block> children = block.getChildBlocks();
		if (children != null && !children.isEmpty()) {
			ListUtils.sortByNumnber(children, "sortOrder");
			currentNode.setLeaf(true);
			for (ICONTENT_Block child : children) {
				if (child != null && !idsProcessed.contains(child.getId())) {
					convertNode(child, node, search, idsProcessed);
					idsProcessed.add(child.getId());
				}
			}
			currentNode.addChild(node);
		}
	}

	/** The value of the object's property of this name (by its getter); null when it has none. */
	protected static Object readAttribute(Object instance, String attribute) {
		if (instance == null || StringUtils.isBlank(attribute)) {
			return null;
		}
		try {
			Method getter = instance.getClass().getMethod("get" + StringUtils.capitalize(attribute));
			return getter.invoke(instance);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	/** Search and context providers both come first at the default place. */
	public int getSearchBeanSortOrder() {
		return 100;
	}

	/** Converts the object into the entry as the first of its list. */
	public boolean convert(CockpitRestDefault searchResultEntry, IBASE_Object instance, CockpitSearch search, CockpitSearchResultWithGroups resultFilters,
			CockpitResultFormat resultFormat, CockpitResultsLayout resultsLayout) {
		return convert(searchResultEntry, instance, search, resultFilters, resultFormat, resultsLayout, 0);
	}
}
