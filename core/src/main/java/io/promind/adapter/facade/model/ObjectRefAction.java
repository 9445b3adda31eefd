package io.promind.adapter.facade.model;

/**
 * How an object reference is resolved: by id, by external key, by the external content provider
 * context and record id, or by a search.
 */
public enum ObjectRefAction {
	SETBYID, SETBYEXTERNALKEY, SETBYCONTEXT, SETBYSEARCH;
}
