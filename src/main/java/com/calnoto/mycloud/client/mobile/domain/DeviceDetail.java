package com.calnoto.mycloud.client.mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.base.util.ApiUtility;

/**
 * A collection of items detailing the mobile deviceId type, the native application, and the OS being used.
 */
public class DeviceDetail {
    private String appName;
    private String appVersionCode;
    private String osName;
    private String osVersion;
    private String oem;
    private String model;

    /**
     * Default constructor. Required by Jackson when using JSON.
     */
    public DeviceDetail() {
    }

    /**
     * Creates an instance with the specified application name. The application version is set to null.
     *
     * @param appName the name of the native application
     */
    public DeviceDetail(final String appName) {
        // Delegates down the constructor chain so every field is set in one place; all fields
        // other than the name stay null.
        this(appName, null);
    }

    /**
     * Creates an instance with the specified application name and version code.
     *
     * @param appName         the name of the native application
     * @param appVersionCode  the version code of the application; can be null
     */
    public DeviceDetail(final String appName, final String appVersionCode) {
        // OS, OEM and model fields are left null.
        this(appName, appVersionCode, null, null);
    }

    /**
     * Creates an instance with the specified application and OS details.
     *
     * @param appName         the name of the native application
     * @param appVersionCode  the version code of the application; can be null
     * @param osName          the name of the phone OS
     * @param osVersion       the version of the phone OS
     */
    public DeviceDetail(final String appName, final String appVersionCode, final String osName,
            final String osVersion) {
        // OEM and model are left null.
        this(appName, appVersionCode, osName, osVersion, null, null);
    }

    /**
     * Creates an instance with the specified application and OS details.
     *
     * @param appName         the name of the native application
     * @param appVersionCode  the version code of the application; can be null
     * @param osName          the name of the phone OS
     * @param osVersion       the version of the phone OS
     * @param oem             the OEM for the mobile deviceId; can be null
     * @param model           the model of the mobile deviceId; can be null
     */
    public DeviceDetail(final String appName, final String appVersionCode, final String osName, final String osVersion,
            final String oem, final String model) {
        this.appName = appName;
        this.appVersionCode = appVersionCode;
        this.osName = osName;
        this.osVersion = osVersion;
        this.oem = oem;
        this.model = model;
    }

    /**
     * Compares for only its content.
     * 
     * @param obj object to compare
     *
     * @return if the input object is the same as this one
     */
    @Override
    public boolean equals(final Object obj) {
        // Identity shortcut; also makes an instance equal to itself even when every field is null.
        if (this == obj) {
            return true;
        }

        // A null argument fails this instanceof test, so equals(null) is false rather than
        // throwing.
        if (obj instanceof DeviceDetail) {
            final DeviceDetail that = (DeviceDetail)obj;

            // Every field takes part, so two details differ if any one value differs, including
            // null against a non-null value. Any field added later must be added here and in
            // hashCode together.
            return ApiUtility.isEqual(getOem(), that.getOem()) && ApiUtility.isEqual(getModel(), that.getModel()) &&
                    ApiUtility.isEqual(getOsName(), that.getOsName()) &&
                    ApiUtility.isEqual(getOsVersion(), that.getOsVersion()) &&
                    ApiUtility.isEqual(getAppName(), that.getAppName()) &&
                    ApiUtility.isEqual(getAppVersionCode(), that.getAppVersionCode());
        } else {
            return false;
        }
    }

    /**
     * Gets application name.
     *
     * @return app name
     */
    @JsonProperty("app-name")  // required by Jackson when using JSON!
    public String getAppName() {
        return this.appName;
    }

    /**
     * Gets application version code.
     *
     * @return app version code
     */
    @JsonProperty("app-ver-code")  // required by Jackson when using JSON!
    public String getAppVersionCode() {
        return this.appVersionCode;
    }

    /**
     * Gets the model of the mobile deviceId.
     *
     * @return detected model name
     */
    @JsonProperty  // required by Jackson when using JSON!
    public String getModel() {
        return this.model;
    }

    /**
     * Gets the OEM of the mobile deviceId.
     *
     * @return detected OEM name
     */
    @JsonProperty  // required by Jackson when using JSON!
    public String getOem() {
        return this.oem;
    }

    /**
     * Gets the OS name.
     *
     * @return detected OS name
     */
    @JsonProperty("os-name")  // required by Jackson when using JSON!
    public String getOsName() {
        return this.osName;
    }

    /**
     * Gets the OS Version.
     *
     * @return detected OS Version
     */
    @JsonProperty("os-ver")  // required by Jackson when using JSON!
    public String getOsVersion() {
        return this.osVersion;
    }

    /**
     * Generates a hash code.
     *
     * @return generated hash code
     */
    @Override
    public int hashCode() {
        // Folds in the same six fields that equals compares, so equal instances give equal hash
        // codes. Changing a field while the instance is a key in a hash-based collection breaks
        // the lookup.
        int hash = 1;

        hash = ApiUtility.getHashCode(hash, getOem());
        hash = ApiUtility.getHashCode(hash, getModel());
        hash = ApiUtility.getHashCode(hash, getOsName());
        hash = ApiUtility.getHashCode(hash, getOsVersion());
        hash = ApiUtility.getHashCode(hash, getAppName());
        hash = ApiUtility.getHashCode(hash, getAppVersionCode());

        return hash;
    }

    /**
     * Sets the application name.
     *
     * @param appName app name
     */
    public void setAppName(final String appName) {
        this.appName = appName;
    }

    /**
     * Sets application version code.
     *
     * @param appVersionCode app version code
     */
    public void setAppVersionCode(final String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    /**
     * Sets the model of the mobile deviceId.
     *
     * @param model detected model name
     */
    public void setModel(final String model) {
        this.model = model;
    }

    /**
     * Sets the OEM of the mobile deviceId.
     *
     * @param oem detected OEM name
     */
    public void setOem(final String oem) {
        this.oem = oem;
    }

    /**
     * Sets the OS name.
     *
     * @param osName detected OS name
     */
    public void setOsName(final String osName) {
        this.osName = osName;
    }

    /**
     * Sets the OS version.
     *
     * @param osVersion detected OS Version
     */
    public void setOsVersion(final String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * Generated a string representation.
     *
     * @return generated string representation
     */
    @Override
    public String toString() {
        // The text is the JSON form, so it follows the @JsonProperty names rather than the field
        // names.
        return ApiUtility.jsonToString(this);
    }
}
