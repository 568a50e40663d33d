package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu search SDK's ReverseGeoCodeResult: the place at a point.
 */
public class ReverseGeoCodeResult {
	private final String address;

	ReverseGeoCodeResult(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}
}
