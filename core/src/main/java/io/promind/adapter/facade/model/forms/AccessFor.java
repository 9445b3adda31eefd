package io.promind.adapter.facade.model.forms;

/**
 * What an access to an object is for. FIND_INTERNAL is the program's own read and skips the ACL beans.
 */
public enum AccessFor {
	FIND, FIND_INTERNAL, READ, READSECREL, CREATE, EDIT, EDITSECREL, DELETE, EXECUTE, ADMIN;
}
