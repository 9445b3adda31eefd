/*
 * Contract for readers set up either from a data source string or from a stream with its URI path.
 */
package com.welvoza.adapter.datasource;

import java.io.InputStream;

public interface ICockpitDataReader{
	
	public void init(String dataSource);
	public void init(InputStream in, String uriPath);

}
