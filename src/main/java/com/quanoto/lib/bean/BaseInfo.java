/*
 * Serializable holder of a single read-only type string.
 */
package com.quanoto.lib.bean;

public class BaseInfo implements java.io.Serializable {
	private String type;

	public String getType() { return type; }
}
