/*
 * Maps payment result codes to two enum constants. Jackson writes each constant as its numeric
 * code via getCode and reads a code back through fromCode. A null or unrecognized code gives null
 * instead of throwing.
 */
package com.calnoto.mycloud.client.mobile.status;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.calnoto.mycloud.client.base.status.StatusEnum;

public enum PaymentStatus implements StatusEnum
{
   ACCEPTED(8100L, "Payment accepted"),
   REJECTED(8101L, "Payment rejected");

   @JsonCreator
   public static PaymentStatus fromCode(Long code)
   {
      if (code == null)
         return null;

      // Matches on the int value of the code, so 8101L selects REJECTED. Any code other than 8100
      // or 8101 falls to the default and gives null.
      switch (code.intValue())
      {
         case 8100:
            return ACCEPTED;

         case 8101:
            return REJECTED;

         default:
            return null;
      }
   }

   private final Long code;
   private final String description;

   private PaymentStatus(Long code, String description)
   {
      this.code = code;
      this.description = description;
   }

   @JsonValue
   @Override
   public Long getCode()
   {
      return code;
   }

   @Override
   public String getDescription()
   {
      return description;
   }

   public boolean isAccepted()
   {
      return this.equals(ACCEPTED);
   }

   public boolean isRejected()
   {
      return this.equals(REJECTED);
   }
}
