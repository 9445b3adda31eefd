package io.promind.adapter.facade.domain.module_1_1.dataexchange.link_linkdirection;

/**
 * In which tools a relationship's links are made: only from side 1 to 2, only from 2 to 1, or both.
 */
public enum LINKLinkDirection {
	LINK12ONLY, LINK21ONLY, LINKBIDIRECTIONAL
}
