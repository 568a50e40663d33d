package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation (no registry serves that SDK): one position
 * report. A report without a fix has no coordinates (Double.MIN_VALUE) and no city.
 */
public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String city;

	/** A report without a fix. */
	public BDLocation() {
		this(Double.MIN_VALUE, Double.MIN_VALUE, null);
	}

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

	public String getCity() {
		return city;
	}
}
