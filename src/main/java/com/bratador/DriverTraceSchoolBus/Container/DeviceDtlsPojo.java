/*
 * Describes the device a driver signs in from: phone, device token, device type, IMEI, app and OS
 * versions and login IP, all as strings. An instance can be built empty and filled through
 * setters, or filled in one step through the seven-argument constructor.
 */
package com.bratador.DriverTraceSchoolBus.Container;

public class DeviceDtlsPojo {
    private String DriverPhone;
    private String DeviceToken;
    private String DeviceType;
    private String IMEI;
    private String AppVersion;
    private String OSVersion;
    private String LoginIp;

    /**
     * Leaves every field null, so reflective tools and callers can create an empty instance and
     * fill it with setters.
     */
    public DeviceDtlsPojo() {

    }

    /**
     * Arguments go to fields in the order they are listed; because all seven are strings, two
     * swapped arguments at a call site still compile and are stored under the wrong field.
     */
    public DeviceDtlsPojo(String driverPhone, String deviceToken, String deviceType, String imei, String appVersion, String osVersion, String loginIp)
    {
        super();
        this.DriverPhone = driverPhone;
        this.DeviceToken = deviceToken;
        this.DeviceType = deviceType;
        this.IMEI = imei;
        this.AppVersion = appVersion;
        this.OSVersion = osVersion;
        this.LoginIp = loginIp;
    }

    public String getDriverPhone() {
        return DriverPhone;
    }

    public void setDriverPhone(String DriverPhone) {
        this.DriverPhone = DriverPhone;
    }

    public String getDeviceToken() {
        return DeviceToken;
    }

    public void setDeviceToken(String DeviceToken) {
        this.DeviceToken = DeviceToken;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(String DeviceType) {
        this.DeviceType = DeviceType;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public String getAppVersion() {
        return AppVersion;
    }

    public void setAppVersion(String appVersion) {
        this.AppVersion = appVersion;
    }

    public String getOSVersion() {
        return OSVersion;
    }

    public void setOSVersion(String OSVersion) {
        this.OSVersion = OSVersion;
    }

    public String getLoginIp() {
        return LoginIp;
    }

    public void setLoginIp(String loginIp) {
        this.LoginIp = loginIp;
    }
}
