/*
 * Maps transaction result codes to three enum constants. Jackson writes each one as its numeric
 * code from getCode and reads it back through fromCode. A null or unrecognized code yields null,
 * so callers must null-check the status they get from deserialization.
 */
package com.calnoto.mycloud.client.mobile.status;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.calnoto.mycloud.client.base.status.StatusEnum;

public enum TransactionStatus implements StatusEnum
{
   ACCEPTED(8200L, "Transaction accepted"),
   REJECTED(8201L, "Transaction rejected"),
   DUPLICATE(8202L, "Duplicate transaction");

   @JsonCreator
   public static TransactionStatus fromCode(Long code)
   {
      if (code == null)
         return null;

      // Switches on the int value: 8202L selects DUPLICATE, and anything outside 8200 to 8202
      // returns null.
      switch (code.intValue())
      {
         case 8200:
            return ACCEPTED;

         case 8201:
            return REJECTED;

         case 8202:
            return DUPLICATE;

         default:
            return null;
      }
   }

   private final Long code;
   private final String description;

   private TransactionStatus(Long code, String description)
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

   /**
    * DUPLICATE is its own outcome, so isAccepted and isRejected both return false for it.
    */
   public boolean isDuplicate()
   {
      return this.equals(DUPLICATE);
   }

   public boolean isRejected()
   {
      return this.equals(REJECTED);
   }
}
