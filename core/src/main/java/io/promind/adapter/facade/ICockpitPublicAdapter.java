package io.promind.adapter.facade;

/**
 * A sync client offered in the data exchange's catalogue of adapters; its identifier is the content
 * provider type it serves (e.g. EXCEL), which the licence check is made for.
 */
public interface ICockpitPublicAdapter {

	String getClientIdentifier();
}
