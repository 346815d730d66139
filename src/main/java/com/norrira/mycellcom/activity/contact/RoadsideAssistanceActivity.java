/*
 * Shows the roadside assistance screen and, when its call button is clicked, dials the roadside
 * phone number held in the session data store.
 */
package com.norrira.mycellcom.activity.contact;

import android.os.Bundle;
import android.view.View;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.BaseActivity;
import com.norrira.mycellcom.datastore.DataStore;

public final class RoadsideAssistanceActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roadside_assistance);
        setupNavigation();
    }

    /**
     * The number is read at click time, so it reflects the session store's current value.
     */
    public final void onCallRoadsideClicked(View v) {
        DataStore storage = getSessionStore();
        dialNumber(storage.getRoadsidePhone());
    }
}
