package com.welvoza.server.core.facade.domain.module_1_1.dataexchange.dtx_type;

/**
 * The kind of a content provider: the client domain's own local data (C365LOCALDOMAIN), an app
 * exchange, or not specified; another client domain, a remote worker, the process engine, a
 * directory; a sheet file, the file system, a mailbox, a WebDAV server; or an outside tool.
 */
public enum DTX_Type {
	C365LOCALDOMAIN, APPEXCHANGE, UNSPECIFIED, C365REMOTEDOMAIN, REMOTE, PROCESSENGINE, LDAP, EXCEL, FILESYSTEM, POP3MAILBOX, WEBDAV,
	JIRA, JIRASERVICEDESK, CONFLUENCE, RTC, DOORSNG, VSTS, SERVICENOW, MSEXCHANGE;
}
