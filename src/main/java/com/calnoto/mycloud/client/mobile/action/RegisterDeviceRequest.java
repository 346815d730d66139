package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.calnoto.mycloud.client.base.status.DeviceDetailAccessor;
import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.domain.DeviceDetail;
import com.calnoto.mycloud.client.mobile.domain.PasswordChange;

/**
 * <p>
 * Provides the identification information for a mobile device to associate with
 * a user identity.
 * </p>
 */
public class RegisterDeviceRequest extends MobileRequest implements DeviceDetailAccessor {
    /**
     * Starts non-null so the unwrapped device fields can be read or set without a prior
     * setDeviceDetail call; that setter can still replace it with null.
     */
    private DeviceDetail deviceDetail = new DeviceDetail();
    /**
     * A Boolean rather than boolean so an absent "keep-session" stays null and is told apart from
     * false.
     */
    private Boolean keepSessionFlag;
    private String loginId, loginPassword;
    private PasswordChange loginPasswordChange;

    /**
     * <p>
     * |DeviceDetail| Provide information about the device on which the
     * application is running. (required)
     * </p>
     */
    @Override
    @JsonUnwrapped
    public DeviceDetail getDeviceDetail() {
        return deviceDetail;
    }

    /**
     * <p>
     * |Boolean| Returns an indicator for whether the session should continue
     * after the current session has expired. (optional)
     * </p>
     * 
     * @see #isKeepSession()
     */
    @JsonProperty("keep-session")
    public Boolean getKeepSessionFlag() {
        return keepSessionFlag;
    }

    /**
     * <p>
     * |String| The identity for the user. (optional)
     * </p>
     */
    @JsonProperty("login-id")
    public String getLoginId() {
        return loginId;
    }

    /**
     * <p>
     * |String| The password for the user. (optional)
     * </p>
     */
    @JsonProperty("login-pass")
    public String  getLoginPassword() {
        return loginPassword;
    }
    
    /**
     * <p>
     * |PasswordChange| Change login associated with the MyCloud account. (optional)
     * </p>
     */
    @JsonUnwrapped
    public PasswordChange getLoginPasswordChange() {
    	return loginPasswordChange;
    }
    
    /**
     * True only when both login ID and password are non-empty; a missing one makes the pair
     * unusable.
     */
    @JsonIgnore
    public boolean hasLoginIdPassword() {
    	return !ApiUtility.isEmpty(getLoginId())
    		   && !ApiUtility.isEmpty(getLoginPassword());
    }

    /**
     * Requires a change object and all three of current, new and confirm passwords to be
     * non-empty; it does not compare new with confirm.
     */
    @JsonIgnore
    public boolean hasLoginPasswordChange() {
    	return (getLoginPasswordChange() != null)
    			&& !ApiUtility.isEmpty(getLoginPasswordChange().getCurrentPassword())
    			&& !ApiUtility.isEmpty(getLoginPasswordChange().getNewPassword())
    			&& !ApiUtility.isEmpty(getLoginPasswordChange().getConfirmPassword());
    }

    /**
     * <p>
     * |Boolean| Returns whether the session should continue.
     * </p>
     */
    @JsonIgnore
    public boolean isKeepSession() {
        // Null counts as false, so an omitted flag never keeps the session.
        return (getKeepSessionFlag() != null) && getKeepSessionFlag();
    }

    public void setDeviceDetail(DeviceDetail v) {
        deviceDetail = v;
    }

    public void setKeepSessionFlag(Boolean v) {
        keepSessionFlag = v;
    }

    public void setLoginId(String v) {
        loginId = v;
    }

    public void setLoginPassword(String v) {
        loginPassword = v;
    }
    
    public void setLoginPasswordChange(PasswordChange v) {
    	loginPasswordChange = v;
    }
}
