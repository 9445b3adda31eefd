/*
 * Plain mutable holder for a sheet name, a last-modified date and a target class name; every field
 * is null until set, and the Date is kept by reference.
 */
package com.welvoza.adapter.query;

import java.util.Date;

public class ClientQuery {

	private String sheetName;
	private Date lastModified;
	/**
	 * Stored as a plain string; nothing here checks that it names a real class.
	 */
	private String targetClass;
	
	public String getSheetName() {
		return sheetName;
	}
	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}
	public String getTargetClass() {
		return targetClass;
	}
	public void setTargetClass(String targetClass) {
		this.targetClass = targetClass;
	}
	public Date getLastModified() {
		return lastModified;
	}
	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}
	
}
