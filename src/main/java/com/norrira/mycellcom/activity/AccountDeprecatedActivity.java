/*
 * Shows the account-deprecated message and keeps the user on this screen until they follow the
 * registration link. The text comes from LocalizedTextCache under "account.deprecated". When
 * nothing is cached, a placeholder from resources is stored and shown at once. If the cached entry
 * is not valid, loadMessage requests it, and onActionComplete replaces the text when the response
 * arrives. After the registration link has been opened, the next onResume sends the user back to
 * MyNorriraActivity.
 */
package com.norrira.mycellcom.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.payment.ActionCallbacks;
import app.payment.AgreementTask;
import app.cloud.MyCloudApi;
import app.cloud.action.GetMessageAction;
import app.action.ActionListener;
import app.action.BaseResponseAction;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.datastore.LocalizedTextCache;

import java.lang.ref.WeakReference;

public final class AccountDeprecatedActivity extends BaseActivity implements ActionListener {

    private boolean linkClicked;

    private final void loadMessage() {
        // The activity, the progress bar and the session callback are held through weak
        // references, so the running task does not keep a closed screen alive.
        WeakReference listenerReference = new WeakReference<>(this);
        GetMessageAction action = new GetMessageAction("account.deprecated", listenerReference);
        WeakReference callbackListenerReference = new WeakReference<>(this);
        View progressBar = findViewById(R.id.progressBar);
        WeakReference progressBarReference = new WeakReference<>(progressBar);
        WeakReference sessionCallbackReference = new WeakReference<>(this);
        ActionCallbacks callbacks = new ActionCallbacks(callbackListenerReference, progressBarReference, sessionCallbackReference);
        MyCloudApi myCloud = getApiClient();
        // Unlike BaseActivity.sendRequest, this request is sent with null credentials.
        new AgreementTask(action, null, callbacks, myCloud).execute(new Void[]{null});
    }

    @Override
    public void onActionComplete(BaseResponseAction decoder) {
        // Responses other than the message decoder are ignored.
        if (decoder instanceof app.action.GetMessageAction) {
            app.action.GetMessageAction messageDecoder = (app.action.GetMessageAction) decoder;
            String decoded = messageDecoder.getMessage();
            String messageName = messageDecoder.getMessageName();
            // Only a non-null message is cached, under the name the response reports; the text
            // view is updated either way.
            if (decoded != null) {
                LocalizedTextCache.INSTANCE.setText(messageName, decoded);
            }
            View findViewById = findViewById(R.id.accountDeprecatedTextView);
            ((TextView) findViewById).setText(decoded);
        }
    }

    /**
     * Back is ignored, so the user cannot leave this screen by returning to the previous one.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_deprecated);
        if (!LocalizedTextCache.INSTANCE.hasText("account.deprecated")) {
            LocalizedTextCache cache = LocalizedTextCache.INSTANCE;
            String placeholder = getResources().getString(R.string.account_deprecated_placeholder);
            // Seeding the cache gives getText below the placeholder to show while the request
            // runs.
            cache.putText("account.deprecated", placeholder, 0L);
        }
        if (!LocalizedTextCache.INSTANCE.isValid("account.deprecated")) {
            loadMessage();
        }
        View findViewById = findViewById(R.id.accountDeprecatedTextView);
        ((TextView) findViewById).setText(LocalizedTextCache.INSTANCE.getText("account.deprecated"));
    }

    public final void onRegisterClick(View view) {
        Intent intent = new Intent("android.intent.action.VIEW",
                Uri.parse("https://www.carrier.example/my/registerUser/registerUser.html"));
        startActivity(intent);
        // Set after the browser is started, so that coming back to this screen is caught by
        // onResume.
        this.linkClicked = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.linkClicked) {
            Intent intent = new Intent(this, MyNorriraActivity.class);
            // Removes the activities above MyNorriraActivity, including this one, from the back
            // stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
