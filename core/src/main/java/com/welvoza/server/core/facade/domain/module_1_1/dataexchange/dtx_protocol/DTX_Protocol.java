package com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_protocol;

/**
 * The protocol a content provider is reached by (taken from the scheme of its address).
 */
public enum DTX_Protocol {
	HTTP, HTTPS, FTP, FILE, DEFAULT
}
