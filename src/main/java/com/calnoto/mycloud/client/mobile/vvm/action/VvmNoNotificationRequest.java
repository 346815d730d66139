/*
 * VVM request carrying two final lists that start empty and are filled through their getters:
 * notification messages under messages, and SMS entries under the JSON name sms.
 */
package com.calnoto.mycloud.client.mobile.vvm.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.mobile.vvm.domain.NotificationMessage;
import com.calnoto.mycloud.client.mobile.vvm.domain.NotificationSms;

import java.util.LinkedList;
import java.util.List;

public class VvmNoNotificationRequest extends VvmRequest
{
   private final List<NotificationMessage> messages = new LinkedList<>();
   private final List<NotificationSms> smsList = new LinkedList<>();

   public List<NotificationMessage> getMessages()
   {
      return messages;
   }

   @JsonProperty("sms")
   public List<NotificationSms> getSmsList()
   {
      return smsList;
   }
}
