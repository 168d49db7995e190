/*
 * Serializable, read-only ranking row: rank, the housekeeper's name, a header value and a count,
 * all kept as strings.
 */
package com.quanoto.lib.bean;

public class ChartsInfo implements java.io.Serializable {
	private String rank;
	private String goldenHousekeeperName;
	private String header;
	private String count;

	public String getRank() { return rank; }
	public String getGoldenHousekeeperName() { return goldenHousekeeperName; }
	public String getHeader() { return header; }
	public String getCount() { return count; }
}
