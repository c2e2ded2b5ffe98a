/*
 * A plain holder whose fields stay null until set; every column, id included, is kept as text, so
 * the id fits the String parameter of the Databasehelper lookups without conversion.
 */
package com.meltevel.barScanner.utility;

/**
 * One saved scan as read from the history table.
 */
public class BarCodeInfoPojo {

	private String id, type, date, result;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
