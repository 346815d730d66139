/*
 * Immutable holder for a user MDN, a device ID and a key, all set once in the constructor and
 * exposed through getters. None of them is checked for null.
 */
package app.cloud.action;

public final class DeviceCredentials {
    public DeviceCredentials(final String userMdn, final String deviceId, final String norriraKey) {
        this.userMdn = userMdn;
        this.deviceId = deviceId;
        this.norriraKey = norriraKey;
    }

    public String getNorriraKey() {
        return norriraKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserMdn() {
        return userMdn;
    }

    private final String userMdn;
    private final String deviceId;
    private final String norriraKey;
}
