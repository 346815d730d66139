/*
 * VVM request that adds a final, initially empty list of load-time messages. The list is filled
 * through getMessages and written by Jackson as messages.
 */
package com.calnoto.mycloud.client.mobile.vvm.action;

import com.calnoto.mycloud.client.mobile.vvm.domain.LoadTimeMessage;

import java.util.LinkedList;
import java.util.List;

public class VvmLoadTimeRequest extends VvmRequest
{
   private final List<LoadTimeMessage> messages = new LinkedList<>();

   public List<LoadTimeMessage> getMessages()
   {
      return messages;
   }
}
