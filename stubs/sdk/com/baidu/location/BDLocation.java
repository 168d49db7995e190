/* Stand-in for the location SDK's location: the Geocoder's locality of Android's location. */
package com.baidu.location;

public class BDLocation {
	private final String city;

	public BDLocation(String city) {
		this.city = city;
	}

	/** The city (locality), or null when the Geocoder gives none. */
	public String getCity() {
		return city;
	}
}
