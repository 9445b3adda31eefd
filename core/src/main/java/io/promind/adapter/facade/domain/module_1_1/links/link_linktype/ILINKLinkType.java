package io.promind.adapter.facade.domain.module_1_1.links.link_linktype;

import io.promind.adapter.facade.domain.module_1_1.system.base.base_objectml.IBASEObjectML;

/**
 * A type of link between items, as an adapter offers it.
 */
public interface ILINKLinkType extends IBASEObjectML {
}
