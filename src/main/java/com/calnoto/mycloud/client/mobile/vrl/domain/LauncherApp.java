/*
 * Describes one launcher app as Jackson reads and writes it, mapping fields to hyphenated or
 * shortened JSON names such as app-id, desc and paid. Categories live in a final list filled
 * through getCategories. isPaid turns the nullable paid flag into a plain boolean and is kept out
 * of the JSON, and toString delegates to ApiUtility.jsonToString.
 */
package com.calnoto.mycloud.client.mobile.vrl.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.domain.MaturityRatingType;

import java.util.ArrayList;
import java.util.List;

public class LauncherApp
{
   private String appId;
   private String description;
   private String imageUrl;
   private MaturityRatingType maturityRating;
   private String name;
   private Boolean paidFlag;
   private String summary;
   /**
    * Final with no setter, so callers add categories to the list that getCategories returns.
    */
   private final List<String> categories = new ArrayList<>();

   @JsonProperty("app-id")
   public String getAppId()
   {
      return appId;
   }

   @JsonProperty
   public List<String> getCategories()
   {
      return categories;
   }

   @JsonProperty("desc")
   public String getDescription()
   {
      return description;
   }

   @JsonProperty("image-url")
   public String getImageUrl()
   {
      return imageUrl;
   }

   @JsonProperty("maturity-rating")
   public MaturityRatingType getMaturityRating()
   {
      return maturityRating;
   }

   @JsonProperty
   public String getName()
   {
      return name;
   }

   @JsonProperty("paid")
   public Boolean getPaidFlag()
   {
      return paidFlag;
   }

   @JsonProperty
   public String getSummary()
   {
      return summary;
   }

   @JsonIgnore
   public boolean isPaid()
   {
      return getPaidFlag() != null && getPaidFlag().booleanValue();
   }

   public void setAppId(String appId)
   {
      this.appId = appId;
   }

   public void setDescription(String description)
   {
      this.description = description;
   }

   public void setImageUrl(String imageUrl)
   {
      this.imageUrl = imageUrl;
   }

   public void setMaturityRating(MaturityRatingType maturityRating)
   {
      this.maturityRating = maturityRating;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public void setPaidFlag(Boolean paidFlag)
   {
      this.paidFlag = paidFlag;
   }

   public void setSummary(String summary)
   {
      this.summary = summary;
   }

   @Override
   public String toString()
   {
      return ApiUtility.jsonToString(this);
   }
}
