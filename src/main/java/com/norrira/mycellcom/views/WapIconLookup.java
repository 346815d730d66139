/*
 * Maps exact link labels to drawable resource ids so a caller can show an icon beside a label. The
 * table starts empty; populateIcons fills it, and getIconResId then reads it. A lookup made before
 * populating, or for a label not in the table, returns null, so callers must handle a missing
 * icon. Many labels share one drawable, such as the camera entries that all map to the traffic
 * camera image.
 */
package com.norrira.mycellcom.views;

import com.norrira.mycellcom.R;

import java.util.HashMap;
import java.util.Map;

public class WapIconLookup {

    /**
     * Static, so one table is shared by every caller in the process and lasts across calls. Keys
     * are compared with String.equals, so case, spacing and punctuation must match exactly.
     */
    private static final Map<String, Integer> iconsByLabel = new HashMap<>();
    /**
     * Returns the boxed id rather than an int so that an unknown label yields null. Unboxing the
     * result into an int without a check would throw a NullPointerException for such a label.
     */
    public static Integer getIconResId(String label) {
        return iconsByLabel.get(label);
    }

    /**
     * Fills the table only on a call that finds it empty, so repeat calls cost one isEmpty check
     * and leave the entries as they are. A new label needs a put added in this block.
     */
    public static void populateIcons() {
        // The map is written only inside this block, so a non-empty map means the block has
        // already run.
        if( iconsByLabel.isEmpty() ) {
            // Entries are grouped by blank lines. In each group the first label has a drawable of
            // its own, and the labels after it have theirs.
            iconsByLabel.put("Local News", R.drawable.wap_local_news);
            iconsByLabel.put("Green Bay - WeAreGreenBay.com", R.drawable.wap_we_are_green_bay);
            iconsByLabel.put("Wausau - WSAW 7", R.drawable.wap_wsaw_2014);
            iconsByLabel.put("Appleton Post Crescent", R.drawable.wap_post_crescent);
            iconsByLabel.put("GB Press-Gazette", R.drawable.wap_press_gazette);
            iconsByLabel.put("Fond du Lac Reporter", R.drawable.wap_fdl_reporter);
            iconsByLabel.put("Manitowoc HTR", R.drawable.wap_manitowochtr);
            iconsByLabel.put("Marshfield News-Herald", R.drawable.wap_marshfield);
            iconsByLabel.put("Oshkosh Northwestern", R.drawable.wap_oshkosh_northwestern);
            iconsByLabel.put("Sheboygan Press", R.drawable.wap_sheboygan_press);
            iconsByLabel.put("Stevens Point Journal", R.drawable.wap_stevens_point_journal);
            iconsByLabel.put("Wausau Daily Herald", R.drawable.wap_wausau_daily_herald);
            iconsByLabel.put("WI Rapids Daily Tribune", R.drawable.wap_wisconsin_rapids_daily_tribute);
            // "More Local News" and the later "More" share the wap_more drawable.
            iconsByLabel.put("More Local News", R.drawable.wap_more);

            iconsByLabel.put("National News", R.drawable.wap_national_news);
            iconsByLabel.put("ABC News", R.drawable.wap_abc_news);
            iconsByLabel.put("CBS News", R.drawable.wap_cbs);
            iconsByLabel.put("CNN", R.drawable.wap_cnn);
            iconsByLabel.put("Fox News", R.drawable.wap_fox_news);
            iconsByLabel.put("MSN", R.drawable.wap_msn);
            iconsByLabel.put("NY Times", R.drawable.wap_ny_times);
            iconsByLabel.put("USA Today", R.drawable.wap_usa_today);

            iconsByLabel.put("Sports", R.drawable.wap_sports);
            iconsByLabel.put("CBS Sportsline", R.drawable.wap_cbs_sports);
            iconsByLabel.put("ESPN", R.drawable.wap_espn);
            iconsByLabel.put("Football", R.drawable.wap_football);
            // The ESPN-labelled entries here all reuse wap_espn, so changing that drawable changes
            // every one of them.
            iconsByLabel.put("ESPN Football", R.drawable.wap_espn);
            iconsByLabel.put("NCAA (ESPN)", R.drawable.wap_espn);
            iconsByLabel.put("Basketball", R.drawable.wap_basketball);
            iconsByLabel.put("NBA (ESPN)", R.drawable.wap_espn);
            iconsByLabel.put("MLB (ESPN)", R.drawable.wap_espn);
            iconsByLabel.put("NHL (ESPN)", R.drawable.wap_espn);
            iconsByLabel.put("Racing (ESPN)", R.drawable.wap_espn);
            iconsByLabel.put("More", R.drawable.wap_more);
            // This key differs from the earlier "Green Bay - WeAreGreenBay.com" only by the
            // missing suffix. Both map to the same drawable, but each is a separate exact-match
            // key.
            iconsByLabel.put("Green Bay - WeAreGreenBay", R.drawable.wap_we_are_green_bay);

            iconsByLabel.put("Weather", R.drawable.wap_weather);
            iconsByLabel.put("Animated Radar", R.drawable.wap_animated_radar);
            iconsByLabel.put("The Weather Channel", R.drawable.wap_weather_channel);
            iconsByLabel.put("Weather Underground", R.drawable.wap_weather_underground);

            iconsByLabel.put("Friends & Entertain.", R.drawable.wap_friends_entertainment);
            iconsByLabel.put("Facebook", R.drawable.wap_facebook);
            iconsByLabel.put("Flickr", R.drawable.wap_flickr);
            iconsByLabel.put("Picasa", R.drawable.wap_google_photos);
            iconsByLabel.put("The Onion", R.drawable.wap_the_onion);
            iconsByLabel.put("Twitter", R.drawable.wap_twitter);
            // Repeats the "Friends & Entertain." key from above. HashMap.put replaces the earlier
            // value, and since both use the same drawable the table ends up unchanged.
            iconsByLabel.put("Friends & Entertain.", R.drawable.wap_friends_entertainment);
            iconsByLabel.put("Yahoo! Movie Reviews", R.drawable.wap_yahoo);
            iconsByLabel.put("Local Entertainment", R.drawable.wap_local_entertainment);
            iconsByLabel.put("WeAreGreenBay.com - Lifestyle", R.drawable.wap_we_are_green_bay);
            iconsByLabel.put("WeAreGreenBay.com - Entertainment", R.drawable.wap_we_are_green_bay);
            iconsByLabel.put("Wausau - WSAW 7 - Community", R.drawable.wap_wsaw_2014);
            iconsByLabel.put("Wausau - WSAW 7 - Entertainment", R.drawable.wap_wsaw_2014);

            iconsByLabel.put("Set DVR", R.drawable.wap_set_dvr);
            iconsByLabel.put("DIRECTV", R.drawable.wap_directv);
            iconsByLabel.put("Dish Network", R.drawable.wap_dish);
            iconsByLabel.put("TiVo Mobile", R.drawable.wap_tivo);

            iconsByLabel.put("Business & Finance", R.drawable.wap_business_finance);
            iconsByLabel.put("MSN Money", R.drawable.wap_msn_money);
            iconsByLabel.put("Technology (c|net)", R.drawable.wap_c_net);
            iconsByLabel.put("Wallstreet Journal", R.drawable.wap_wall_street_journal);

            iconsByLabel.put("Tracking - FedEx", R.drawable.wap_fed_ex);
            // The key must be used as written: there is no space before the hyphen, unlike
            // "Tracking - FedEx".
            iconsByLabel.put("Tracking- UPS", R.drawable.wap_ups);
            iconsByLabel.put("Mobile Banking", R.drawable.wap_mobile_banking);
            iconsByLabel.put("Associated Bank", R.drawable.wap_associated_bank);
            iconsByLabel.put("Chase", R.drawable.wap_chase_bank);
            iconsByLabel.put("US Bank", R.drawable.wap_us_bank);

            iconsByLabel.put("Mail & Messaging", R.drawable.wap_mail_messaging);
            iconsByLabel.put("Gmail", R.drawable.wap_gmail);
            // "Yahoo! Mail" and "Yahoo! Movie Reviews" both map to wap_yahoo.
            iconsByLabel.put("Yahoo! Mail", R.drawable.wap_yahoo);
            iconsByLabel.put("AOL Mail", R.drawable.wap_aol);

            iconsByLabel.put("Travel", R.drawable.wap_travel);
            iconsByLabel.put("Gas Prices", R.drawable.wap_gas_buddy);
            iconsByLabel.put("Google Maps", R.drawable.wap_google_maps);
            iconsByLabel.put("Flight Schedules", R.drawable.wap_flight);
            iconsByLabel.put("Delta", R.drawable.wap_delta);
            iconsByLabel.put("JetBlue", R.drawable.wap_jet_blue);
            iconsByLabel.put("Southwest", R.drawable.wap_southwest);
            iconsByLabel.put("United", R.drawable.wap_united);

            // Every label from here to the end of the block maps to wap_traffic_cam. Road names
            // repeat across groups, so keys such as "I41 @ Mason St" and "I43 @ Mason St" stay
            // distinct only through their highway prefix.
            iconsByLabel.put("Traffic Cam - GB (I41)", R.drawable.wap_traffic_cam);
            iconsByLabel.put("I41 @ Ashland Ave", R.drawable.wap_traffic_cam);
            iconsByLabel.put("I41 @ Lineville Rd", R.drawable.wap_traffic_cam);
            iconsByLabel.put("I41 @ Lakeview Dr", R.drawable.wap_traffic_cam);
            iconsByLabel.put("I41 @ Lombardi Ave", R.drawable.wap_traffic_cam);
            iconsByLabel.put("I41 @ Mason St", R.drawable.wap_traffic_cam);
            iconsByLabel.put("I41 @ Schuering Rd", R.drawable.wap_traffic_cam);
            iconsByLabel.put("I41 @ Velp Ave", R.drawable.wap_traffic_cam);
            iconsByLabel.put("I41 @ WIS172", R.drawable.wap_traffic_cam);
            iconsByLabel.put("I41 @ WIS29", R.drawable.wap_traffic_cam);

            iconsByLabel.put("Traffic Cam - GB (I43)", R.drawable.wap_traffic_cam);
            iconsByLabel.put("I43 @ Manitowoc Rd", R.drawable.wap_traffic_cam);
            iconsByLabel.put("I43 @ Atkinson", R.drawable.wap_traffic_cam);
            iconsByLabel.put("I43 @ Danz Ave", R.drawable.wap_traffic_cam);
            iconsByLabel.put("I43 @ Mason St", R.drawable.wap_traffic_cam);
            iconsByLabel.put("I43 @ University Ave", R.drawable.wap_traffic_cam);
            iconsByLabel.put("I43 @ WI172", R.drawable.wap_traffic_cam);
            iconsByLabel.put("I43 @ Webster Ave.", R.drawable.wap_traffic_cam);

            iconsByLabel.put("Traffic Cam - GB(29 & 172)", R.drawable.wap_traffic_cam);
            iconsByLabel.put("WI172 @ Ashland Ave", R.drawable.wap_traffic_cam);
            iconsByLabel.put("WI172 @ Bellevue St.", R.drawable.wap_traffic_cam);
            iconsByLabel.put("WI172 @ Riverside Dr", R.drawable.wap_traffic_cam);
            iconsByLabel.put("WI29 @ FF", R.drawable.wap_traffic_cam);
            iconsByLabel.put("WI29 @ Packerland Dr", R.drawable.wap_traffic_cam);

            iconsByLabel.put("Traffic Cams - Outagamie Cnty", R.drawable.wap_traffic_cam);
            iconsByLabel.put("I41 @ Calumet St", R.drawable.wap_traffic_cam);
            iconsByLabel.put("I41 @ College Ave", R.drawable.wap_traffic_cam);
            iconsByLabel.put("I41 @ Lyndale Rd", R.drawable.wap_traffic_cam);
            iconsByLabel.put("I41 @ Northland Ave", R.drawable.wap_traffic_cam);
            iconsByLabel.put("I41 @ WI441", R.drawable.wap_traffic_cam);
            iconsByLabel.put("I41 @ WI47", R.drawable.wap_traffic_cam);
            iconsByLabel.put("WI441 @ College Ave", R.drawable.wap_traffic_cam);

            iconsByLabel.put("Traffic Cams - Winnebago Cnty", R.drawable.wap_traffic_cam);
            iconsByLabel.put("I41 @ Breezewood", R.drawable.wap_traffic_cam);
            iconsByLabel.put("I41 @ Prospect Ave", R.drawable.wap_traffic_cam);
            iconsByLabel.put("I41 @ Neevin Rd", R.drawable.wap_traffic_cam);
            iconsByLabel.put("I41 @ 10/441", R.drawable.wap_traffic_cam);
            iconsByLabel.put("I41 @ WI26", R.drawable.wap_traffic_cam);
            iconsByLabel.put("I41 @ WI44", R.drawable.wap_traffic_cam);
            iconsByLabel.put("I41 @ WI76", R.drawable.wap_traffic_cam);

            iconsByLabel.put("Traffic Cams - Wausau", R.drawable.wap_traffic_cam);
            iconsByLabel.put("US51 @ 29 East", R.drawable.wap_traffic_cam);
            iconsByLabel.put("US51 @ Grand Ave", R.drawable.wap_traffic_cam);
            iconsByLabel.put("US51 @ WI29/52", R.drawable.wap_traffic_cam);
            iconsByLabel.put("US51 @ Cnty N", R.drawable.wap_traffic_cam);
            iconsByLabel.put("US51 @ Cnty NN", R.drawable.wap_traffic_cam);
            iconsByLabel.put("US51 @ Sherman St", R.drawable.wap_traffic_cam);
        }
    }
}
