/*
 * Response payload holding the launcher app list. The list is final and starts empty, so callers
 * fill it through getApps rather than replacing it, and Jackson writes it as the apps property.
 */
package com.calnoto.mycloud.client.mobile.vrl.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.vrl.domain.LauncherApp;

import java.util.ArrayList;
import java.util.List;

public class VrLauncherAppsResponse extends ActionResponse
{
   private final List<LauncherApp> apps = new ArrayList<>();

   @JsonProperty
   public List<LauncherApp> getApps()
   {
      return apps;
   }
}
