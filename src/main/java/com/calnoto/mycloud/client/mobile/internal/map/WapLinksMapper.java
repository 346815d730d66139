/*
 * Converts a tree of WAP links between WapLink objects and nested maps kept under the "response"
 * key. demapWapLink and mapWapLink each handle one link and call themselves for every entry under
 * "children". The whole tree is therefore walked depth-first, and child order is kept. The tree is
 * written back only for a success status.
 */
package com.calnoto.mycloud.client.mobile.internal.map;

import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.action.WapLinksResponse;
import com.calnoto.mycloud.client.mobile.domain.WapLink;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WapLinksMapper extends MobileMapper<MobileRequest, WapLinksResponse> {
   /**
    * Public so other code can find the link tree in the response map under this key.
    */
   public static final String RESPONSE_KEY = "response";
   
   protected static final String RESPONSE_LINK_CHILDREN_KEY = "children";
   protected static final String RESPONSE_LINK_IMAGE_FLAG_KEY = "is_image";
   protected static final String RESPONSE_LINK_LINK_ID_KEY = "link_id";
   protected static final String RESPONSE_LINK_NAME_KEY = "name";
   protected static final String RESPONSE_LINK_ORDER_VALUE_KEY = "orderval";
   protected static final String RESPONSE_LINK_PARENT_ID_KEY = "parent_id";
   protected static final String RESPONSE_LINK_URL_KEY = "url";
   
   @Override
   public WapLinksResponse createResponse() {
      return new WapLinksResponse();
   }

   @Override
   public WapLinksResponse demap(WapLinksResponse response, Map map) {
      super.demap(response, map);
      
      // Without a "response" map, the response's link is left unset.
      Map responseMap = ApiUtility.getValue(Map.class, RESPONSE_KEY, map);
      
      if (responseMap != null) {
         response.setWapLink(demapWapLink(new WapLink(), responseMap));
      }
      
      return response;
   }
   
   /**
    * Every link field, including the order value and the image flag, is read as a String. A null
    * link is returned as null without reading the map. Children are appended to
    * link.getChildren(), which must be non-null.
    */
   public WapLink demapWapLink(WapLink link, Map map) {
      if (link != null) {
         link.setName(ApiUtility.getValue(String.class, RESPONSE_LINK_NAME_KEY, map));
         link.setUrl(ApiUtility.getValue(String.class, RESPONSE_LINK_URL_KEY, map));
         link.setLinkId(ApiUtility.getValue(String.class, RESPONSE_LINK_LINK_ID_KEY, map));
         link.setParentId(ApiUtility.getValue(String.class, RESPONSE_LINK_PARENT_ID_KEY, map));
         link.setOrderValue(ApiUtility.getValue(String.class, RESPONSE_LINK_ORDER_VALUE_KEY, map));
         link.setImageFlag(ApiUtility.getValue(String.class, RESPONSE_LINK_IMAGE_FLAG_KEY, map));
         
         List<Map> children = ApiUtility.getValue(List.class, RESPONSE_LINK_CHILDREN_KEY, map);
         
         if (children != null) {
            for (Map m : children) {
               link.getChildren().add(demapWapLink(new WapLink(), m));
            }
         }
      }
      
      return link;
   }

   @Override
   public Map map(WapLinksResponse response, Map map) {
      super.map(response, map);
      
      if (response.getResponseStatus().isSuccess()) {
         // If getWapLink() is null, mapWapLink returns the fresh map unchanged, so "response"
         // still holds an empty map.
         map.put(RESPONSE_KEY, mapWapLink(response.getWapLink(), new LinkedHashMap<String, Object>()));
      }
      
      return map;
   }
   
   public Map<String, Object> mapWapLink(WapLink link, Map<String, Object> map) {
      if (link != null) {
         ApiUtility.put(RESPONSE_LINK_NAME_KEY, link.getName(), map);
         ApiUtility.put(RESPONSE_LINK_URL_KEY, link.getUrl(), map);
         ApiUtility.put(RESPONSE_LINK_LINK_ID_KEY, link.getLinkId(), map);
         ApiUtility.put(RESPONSE_LINK_PARENT_ID_KEY, link.getParentId(), map);
         ApiUtility.put(RESPONSE_LINK_ORDER_VALUE_KEY, link.getOrderValue(), map);
         ApiUtility.put(RESPONSE_LINK_IMAGE_FLAG_KEY, link.getImageFlag(), map);
         
         // The "children" key is written only when the link has at least one child. A leaf link
         // therefore has no such key, and demapWapLink then adds no children.
         if (!link.getChildren().isEmpty()) {
            List<Map> children = new LinkedList<Map>();
            
            for (WapLink wl : link.getChildren()) {
               children.add(mapWapLink(wl, new LinkedHashMap<String, Object>()));
            }
            
            if (!children.isEmpty()) {
               map.put(RESPONSE_LINK_CHILDREN_KEY, children);
            }
         }
      }
      
      return map;
   }

}
