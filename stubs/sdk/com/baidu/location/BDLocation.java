/* Stand-in for the location SDK's location: Android's location plus the Geocoder's locality. */
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String city;

	public BDLocation(double latitude, double longitude, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The city (locality), or null when the Geocoder gives none. */
	public String getCity() {
		return city;
	}
}
