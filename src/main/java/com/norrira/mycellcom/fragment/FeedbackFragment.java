/*
 * Three-step feedback dialog driven by the layout id held in LayoutDialogFragment. It starts on
 * the prequalify layout; there a yes moves to the rate layout and a no to the support layout.
 * onContentInflated loads the support phone from DataStore, may postpone the next display, and
 * wires the buttons that the current layout has. onClick branches on the same layout id, so a new
 * layout needs matching branches in both methods. Settings are read and written through
 * FeedbackPrefs keys in DataStore.
 */
package com.norrira.mycellcom.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.contact.WebActivity;
import com.norrira.mycellcom.datastore.DataStore;

import kotlin.jvm.internal.Intrinsics;

public final class FeedbackFragment extends LayoutDialogFragment implements View.OnClickListener {

  /**
   * Default dial number, replaced only when storage holds a non-empty customer care phone.
   */
  private String supportPhone = "18005550199";

  private final void loadSupportPhone(DataStore storage) {
    String loadedSupportPhone = storage.getCustCarePhone();
    // A null or empty stored value keeps the current number.
    if (loadedSupportPhone != null && loadedSupportPhone.length() > 0) {
      this.supportPhone = loadedSupportPhone;
    }
  }

  @Override
  public void onContentInflated(View container) {
    // Throws at once if the view is null, before any context or storage access.
    kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(container, "view");

    Context applicationContext = container.getContext();
    // All storage work is skipped when no application context is reachable from the view.
    if ((applicationContext != null ? applicationContext.getApplicationContext() : null) != null) {

      Context containerContext = container.getContext();
      DataStore storage = DataStore.getInstance(containerContext != null ? containerContext.getApplicationContext() : null);

      Intrinsics.checkExpressionValueIsNotNull(storage, "storage");
      loadSupportPhone(storage);

      // When feedback is due and a negative-answer delay is stored, that delay goes to
      // postponeDisplay. The -1 default means "not stored", and then nothing is postponed.
      if (FeedbackPrefs.shouldDisplay(storage)) {
        long displayDelay = storage.getLong(FeedbackPrefs.getNegativeDelayKey(), -1);
        if (displayDelay != -1) {
          Context context = container.getContext();
          Intrinsics.checkExpressionValueIsNotNull(context, "view.context");
          DataStore store = DataStore.getInstance(context.getApplicationContext());
          Intrinsics.checkExpressionValueIsNotNull(store, "MyNorriraStorage.getInst\u2026ntext.applicationContext)");
          FeedbackPrefs.postponeDisplay(store, displayDelay);
        }
      }
    }

    Integer num = getLayoutResId();

    // The support layout gets its blurb and three buttons. Prequalify and rate share yes/no
    // buttons, and any other layout id gets no listeners.
    if (num == null || num != R.layout.layout_feedback_support) {

        Integer layoutId = getLayoutResId();

        if ((layoutId != null && layoutId == R.layout.layout_feedback_prequalify) || (getLayoutResId() != null && getLayoutResId() == R.layout.layout_feedback_rate)) {

        ((Button) container.findViewById(R.id.yesButton)).setOnClickListener(this);
        ((Button) container.findViewById(R.id.noButton)).setOnClickListener(this);
      }
    } else {

      View blurbTextView = container.findViewById(R.id.feedbackSupportBlurbTextView);
      Intrinsics.checkExpressionValueIsNotNull(blurbTextView, "view.findViewById<TextVi\u2026backSupportBlurbTextView)");
      ((TextView) blurbTextView).setText(getResources().getString(R.string.feedback_support_blurb));

      ((Button) container.findViewById(R.id.callButton)).setOnClickListener(this);
      ((Button) container.findViewById(R.id.chatButton)).setOnClickListener(this);
      ((Button) container.findViewById(R.id.noThanksButton)).setOnClickListener(this);
    }
  }

  // The prequalify screen leads to the rate or support screen; those act on the click and close
  public void onClick(View clicked) {
    // Dispatch nests by layout. The innermost block handles the support layout, the rate-layout
    // clicks share the dismiss after the else-if chain, and prequalify is handled after this whole
    // block.
    Integer num = getLayoutResId();

    if (num == null || num != R.layout.layout_feedback_prequalify) {

        Integer layoutId = getLayoutResId();
        if (layoutId == null || layoutId != R.layout.layout_feedback_rate) {

            Integer currentLayoutId = getLayoutResId();

            if (currentLayoutId == null || currentLayoutId != R.layout.layout_feedback_support) {
              return;
            }

            // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
            if (clicked != null && clicked.getId() == R.id.callButton) {

                Intent callIntent = new Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse("tel:" + this.supportPhone));

                startActivity(callIntent);
                dismiss();
                return;

            }

            if (clicked != null && clicked.getId() == R.id.chatButton) {
              Context applicationContext = clicked.getContext();
              // Without an application context the chat screen is not started, but the dialog is
              // still dismissed.
              if ((applicationContext != null ? applicationContext.getApplicationContext() : null) != null) {

                Intent webViewIntent = new Intent(clicked.getContext(), WebActivity.class);
                Context clickedContext = clicked.getContext();

                DataStore instance = DataStore.getInstance(clickedContext != null ? clickedContext.getApplicationContext() : null);
                // WebActivity receives the chat URL under the "URL" extra; it is null if no
                // storage instance is returned.
                webViewIntent.putExtra("URL", instance != null ? instance.getChatUrl() : null);
                startActivity(webViewIntent);
              }
              dismiss();
              return;
            }

            // Any other click on the support layout is ignored and leaves the dialog open.
            if (clicked == null || clicked.getId() != R.id.noThanksButton) {
              return;
            }
            Context clickedContext = clicked.getContext();
            DataStore storageInstance = DataStore.getInstance(clickedContext != null ? clickedContext.getApplicationContext() : null);
            // No thanks sets the disable flag and then falls through to the shared dismiss below.
            storageInstance.setBoolean(FeedbackPrefs.getDisableKey(), true);
        } else if (clicked != null && clicked.getId() == R.id.yesButton) {
            Intent storeIntent = new Intent(Intent.ACTION_VIEW);
            storeIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.norrira.mycellcom"));
            // Tied to the Play Store package; where it is not installed, the link opens without
            // it.
            storeIntent.setPackage("com.android.vending");
            // If the unrestricted retry in the catch also finds no activity, that second
            // ActivityNotFoundException is not caught here.
            try {
              startActivity(storeIntent);
            } catch (ActivityNotFoundException e) {
              storeIntent.setPackage(null);
              startActivity(storeIntent);
            }
        } else if (clicked == null || clicked.getId() != R.id.noButton) {
            return;
        }
        // Reached after yes or no on the rate layout and after no thanks on the support layout.
        dismiss();
        return;
    }

    // On the prequalify layout, yes may postpone the next display by the stored positive delay and
    // moves to the rate layout. No moves to the support layout, and any other id or a null view
    // changes nothing.
    Integer nextLayout = null;
    if (clicked != null) {
      if (clicked.getId() == R.id.yesButton) {
        Context clickedContext = clicked.getContext();
        DataStore storageInstance = DataStore.getInstance(clickedContext != null ? clickedContext.getApplicationContext() : null);
        long nextRateDelay = storageInstance.getLong(FeedbackPrefs.getPositiveDelayKey(), -1L);
        if (nextRateDelay != -1) {

          Context rateContext = clicked.getContext();
          Intrinsics.checkExpressionValueIsNotNull(rateContext, "v.context");

          DataStore onboardingInstance = DataStore.getInstance(rateContext.getApplicationContext());
          Intrinsics.checkExpressionValueIsNotNull(onboardingInstance, "MyNorriraStorage.getInst\u2026ntext.applicationContext)");

          FeedbackPrefs.postponeDisplay(onboardingInstance, nextRateDelay);
        }

        nextLayout = R.layout.layout_feedback_rate;
      } else {
        if (clicked.getId() == R.id.noButton) {
          nextLayout = R.layout.layout_feedback_support;
        } else {
          return;
        }
      }
      // Changing the layout id is what advances the dialog; it is not dismissed at this step.
      setLayoutResId(nextLayout);
    }
  }

  /**
   * Every new instance starts on the prequalify layout.
   */
  public FeedbackFragment() {
    setLayoutResId(Integer.valueOf(R.layout.layout_feedback_prequalify));
  }
}
