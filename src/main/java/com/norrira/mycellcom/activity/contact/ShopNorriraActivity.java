/*
 * Shows the shop screen and, when its button is clicked, opens the shop URL from the session data
 * store in an external viewer.
 */
package com.norrira.mycellcom.activity.contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.BaseActivity;
import com.norrira.mycellcom.datastore.DataStore;

public final class ShopNorriraActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_norrira);
        setupNavigation();
    }

    public final void onShopNorriraClicked(View v) {
        // Nothing happens while isAvailable() is false. Any exception from reading the URL or
        // starting the viewer is swallowed, so a failed click gives no feedback.
        if (isAvailable()) {
            try {
                DataStore storage = getSessionStore();
                String shopNorriraUrl = storage.getShopUrl();
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(shopNorriraUrl)));
            } catch (Exception e) {
            }
        }
    }
}
