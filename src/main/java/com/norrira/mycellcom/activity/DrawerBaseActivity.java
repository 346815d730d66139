/*
 * Wires a navigation drawer whose entries open other screens, and handles the action bar's home
 * button. setupDrawer looks up the drawer views, so it must run after the content view is set. It
 * marks the drawer as usable only when the current activity is one of the listed classes, and
 * onPostCreate and onOptionsItemSelected depend on that flag. Every entry for another screen
 * launches startCls with a navigation code rather than the listed class itself.
 */
package com.norrira.mycellcom.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.norrira.mycellcom.R;

import java.util.List;

public abstract class DrawerBaseActivity extends AppCompatActivity {
    private ActionBarDrawerToggle drawerToggle;
    private boolean hasDrawer;

    /**
     * Closes the drawer through the parent listener first, then starts the prepared intent and, if
     * asked, finishes the hosting activity.
     */
    protected class ActivityLaunchClickListener extends DrawerItemClickListener {
        private Context context;
        private boolean finishOnClick;
        private Intent intent;

        public ActivityLaunchClickListener(Context context, Intent nextIntent, boolean finish) {
            super();
            this.context = context;
            this.intent = nextIntent;
            this.finishOnClick = finish;
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            this.context.startActivity(this.intent);
            if (this.finishOnClick) {
                DrawerBaseActivity.this.finish();
            }
        }
    }

    protected class DrawerItemClickListener implements View.OnClickListener {
        protected DrawerItemClickListener() {
        }

        @Override
        public void onClick(View v) {
            ((DrawerLayout) DrawerBaseActivity.this.findViewById(R.id.navigationDrawerLayout)).closeDrawers();
        }
    }

    /**
     * navigationCode is indexed like navigationList, so it needs one entry per class; viewIds may
     * be shorter, in which case its last id is reused for the remaining classes.
     */
    protected void setupDrawer(List<Class<? extends Activity>> navigationList, int[] viewIds, Class<? extends Activity> startCls, int[] navigationCode) {
        this.hasDrawer = false;
        View drawerView = findViewById(R.id.navigationDrawer);
        for (int i = 0; i < navigationList.size(); i++) {
            Class<? extends Activity> cls = navigationList.get(i);
            View v = drawerView.findViewById(i < viewIds.length ? viewIds[i] : viewIds[viewIds.length - 1]);
            if (cls.isInstance(this)) {
                // the entry of the screen already shown only acts on the drawer
                v.setOnClickListener(new DrawerItemClickListener());
                this.hasDrawer = true;
            } else {
                Intent intent = new Intent(this, startCls);
                // CLEAR_TOP with SINGLE_TOP, so an existing startCls instance is reused rather than
                // stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // For example, BaseActivity's WapActivity entry, at index 2, sends code 3 to
                // MyNorriraActivity.
                intent.putExtra("com.norrira.mycellcom.nav_code", navigationCode[i]);
                v.setOnClickListener(new ActivityLaunchClickListener(this, intent, false));
            }
        }
        // With a drawer, the home button toggles it; without one, the home button is still shown
        // and onOptionsItemSelected treats it as a way back.
        if (this.hasDrawer) {
            DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.navigationDrawerLayout);
            this.drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.openDrawer, R.string.closeDrawer);
            drawerLayout.addDrawerListener(this.drawerToggle);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            return;
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Only a configured toggle needs its indicator synced with the drawer's restored state.
        if (this.hasDrawer) {
            this.drawerToggle.syncState();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (this.hasDrawer && this.drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Without a drawer, home finishes this screen; any other item, and any item the toggle did
        // not consume, goes to the default handling.
        if (this.hasDrawer || item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }
}
