/*
 * Response payload holding launcher videos in a final list that starts empty and is filled through
 * getVideos. Jackson writes it as the videos property.
 */
package com.calnoto.mycloud.client.mobile.vrl.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.vrl.domain.LauncherVideo;

import java.util.ArrayList;
import java.util.List;

public class VrLauncherVideosResponse extends ActionResponse
{
   private final List<LauncherVideo> videos = new ArrayList<>();

   @JsonProperty
   public List<LauncherVideo> getVideos()
   {
      return videos;
   }
}
