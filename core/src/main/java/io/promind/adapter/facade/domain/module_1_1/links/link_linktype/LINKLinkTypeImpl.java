package io.promind.adapter.facade.domain.module_1_1.links.link_linktype;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.BASEObjectMLImpl;

/**
 * The plain data of a link type.
 */
public class LINKLinkTypeImpl extends BASEObjectMLImpl implements ILINKLinkType {

	private static final long serialVersionUID = 1L;
}
