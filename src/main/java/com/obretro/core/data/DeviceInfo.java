/*
 * Public string fields describing the device and its system, which SystemService.postPhoneInfo
 * sends as query parameters.
 */
package com.obretro.core.data;

public class DeviceInfo {

	public String deviceid;
	public String devicetype;
	public String devicename;
	public String version;
	public String systemname;
	public String systemversion;
	public String imei;
	public String screenwidth;
	public String screenheight;
	public String sd;
}
