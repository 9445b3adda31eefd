package com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_type;

/**
 * The kind of a content provider: the client domain's own local data (C365LOCALDOMAIN), an app
 * exchange, or not specified.
 */
public enum DTX_Type {
	C365LOCALDOMAIN, APPEXCHANGE, UNSPECIFIED;
}
