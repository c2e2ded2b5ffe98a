/*
 * A plain mutable holder for an id, a status text and an is_read number.
 */
package com.meltevel.barScanner.utility;

public class StatusBean {

	public String id = "";
	public String status = "";
	public int is_read = 0;

	public StatusBean() {

	}
}
