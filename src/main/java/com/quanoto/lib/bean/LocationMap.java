/*
 * Serializable wrapper around one read-only map string.
 */
package com.quanoto.lib.bean;

public class LocationMap implements java.io.Serializable {
	private String map;

	public String getMap() { return map; }
}
