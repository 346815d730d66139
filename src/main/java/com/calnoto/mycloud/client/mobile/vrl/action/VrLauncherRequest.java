/*
 * Request body that identifies a device. The id is written under device-id, and @JsonUnwrapped
 * flattens the DeviceDetail properties into the same JSON object instead of nesting them.
 */
package com.calnoto.mycloud.client.mobile.vrl.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.calnoto.mycloud.client.base.action.ActionRequest;
import com.calnoto.mycloud.client.mobile.domain.DeviceDetail;

public class VrLauncherRequest extends ActionRequest
{
   private String deviceId;
   /**
    * Starts non-null so callers can fill detail fields without creating one first, though
    * setDeviceDetail can still replace it.
    */
   private DeviceDetail deviceDetail = new DeviceDetail();

   @JsonUnwrapped
   public DeviceDetail getDeviceDetail()
   {
      return deviceDetail;
   }

   @JsonProperty("device-id")
   public String getDeviceId()
   {
      return deviceId;
   }

   public void setDeviceDetail(DeviceDetail deviceDetail)
   {
      this.deviceDetail = deviceDetail;
   }

   public void setDeviceId(String deviceId)
   {
      this.deviceId = deviceId;
   }
}
