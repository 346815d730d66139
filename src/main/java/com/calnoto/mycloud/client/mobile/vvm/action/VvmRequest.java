/*
 * Base request for the VVM calls, holding the device id, the mdn and a DeviceDetail whose
 * properties @JsonUnwrapped flattens into the same JSON object. Subclasses add their own lists on
 * top of these fields.
 */
package com.calnoto.mycloud.client.mobile.vvm.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.calnoto.mycloud.client.base.action.ActionRequest;
import com.calnoto.mycloud.client.base.util.JsonJacksonUtility;
import com.calnoto.mycloud.client.mobile.domain.DeviceDetail;

public class VvmRequest extends ActionRequest
{
   private String deviceId;
   private String mdn;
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

   public String getMdn()
   {
      return mdn;
   }

   public void setDeviceDetail(DeviceDetail deviceDetail)
   {
      this.deviceDetail = deviceDetail;
   }

   public void setDeviceId(String deviceId)
   {
      this.deviceId = deviceId;
   }

   /**
    * During deserialization the incoming mdn passes through UnformatPhoneNumberConverter before it
    * reaches this setter. Direct calls from code skip that conversion.
    */
   @JsonDeserialize(converter = JsonJacksonUtility.UnformatPhoneNumberConverter.class)
   public void setMdn(String mdn)
   {
      this.mdn = mdn;
   }
}
