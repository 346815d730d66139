/*
 * Shows a grid of links, three per row, where each link either opens a deeper level of this same
 * screen or a web page. The root of the link tree is kept in the shared WapLinkStore instance.
 * WapLoadTask fetches it in the background when nothing is cached or WapLinkProvider reports that
 * it has expired. Deeper screens look their link up in the store by the "link_id" extra.
 */
package com.norrira.mycellcom.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.payment2.WapLinkProvider;
import app.payment.ProgressAsyncTask;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.datastore.WapLinkStore;
import com.norrira.mycellcom.views.WapLinkAdapter;
import com.calnoto.mycloud.client.mobile.domain.WapLink;

public class WapActivity extends BaseActivity {
    private WapLink wapLink;
    private WapLinkStore wapStore;

    private class WapLoadTask extends ProgressAsyncTask<WapRequest, Void, WapLink> {
        public WapLoadTask(boolean showProgress, View progressBar) {
            super(showProgress, progressBar, WapActivity.this);
        }

        @Override
        protected WapLink doInBackground(WapRequest... requests) {
            // Any exception from the fetch becomes null, which onPostExecute reports as a network
            // error.
            try {
                return requests[0].getRequest().getWapLink();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(WapLink result) {
            super.onPostExecute(result);
            if (result == null) {
                WapActivity.this.showNetworkError();
                return;
            }
            WapActivity.this.wapLink = result;
            // Stored as the root so that deeper screens and later visits can read it from the
            // store without another request.
            WapActivity.this.wapStore.setRootLink(WapActivity.this.wapLink);
            WapActivity.this.showLinks();
        }
    }

    private class WapRequest {
        private final WapLinkProvider request;

        WapRequest(WapLinkProvider provider) {
            this.request = provider;
        }

        WapLinkProvider getRequest() {
            return this.request;
        }
    }

    private void showLinks() {
        setTitle(this.wapLink.getName());
        RecyclerView rv = (RecyclerView) findViewById(R.id.wapRecyclerView);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        rv.setAdapter(new WapLinkAdapter(this.wapLink, getResources()));
    }

    protected void loadLinks() {
        WapLinkProvider provider = new WapLinkProvider(getSessionStore());
        // reload when nothing is cached yet or the cached links have expired
        if (this.wapStore.getRootLink() == null || provider.isWapLinkExpired()) {
            // The progress bar is shown only when the cached links have expired, not when the
            // store is merely empty.
            new WapLoadTask(provider.isWapLinkExpired(), findViewById(R.id.progressBar)).execute(new WapRequest[]{new WapRequest(provider)});
            return;
        }
        this.wapLink = this.wapStore.getRootLink();
        showLinks();
    }

    public void openLink(WapLink link) {
        // A link with children opens a new WapActivity for that link. A leaf opens its URL only
        // when the user is logged in, and a failure to start the browser is ignored.
        if (link.getChildren().size() > 0) {
            Intent intent = new Intent(this, WapActivity.class);
            intent.putExtra("link_id", link.getLinkId());
            startActivity(intent);
        } else if (isAvailable()) {
            try {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(link.getUrl())));
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wap);
        setupNavigation();
        String linkId = getIntent().getStringExtra("link_id");
        this.wapStore = WapLinkStore.getInstance();
        // A top-level screen, or a store with nothing loaded, goes through loadLinks; otherwise
        // the link is read from the store by its id.
        if (linkId == null || !this.wapStore.isLoaded()) {
            loadLinks();
            return;
        }
        this.wapLink = this.wapStore.getLink(linkId);
        showLinks();
    }
}
