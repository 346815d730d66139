/*
 * Shows either a contact's QuickContactBadge or a placeholder image for a phone number, keeping
 * the other one invisible. setContact picks which one. With a contact, the badge gets the
 * contact's lookup URI and photo. Without one, the placeholder is shown and becomes clickable for
 * a number that PhoneNumberUtils accepts as global. A click opens a yes/no dialog whose yes button
 * either hands the number to a CreateContactCallback, if one was set, or starts the system
 * insert-contact screen with the number prefilled.
 */
package com.norrira.mycellcom.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.QuickContactBadge;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import common.android.ui.util.DrawableUtils;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.datastore.ContactLookup;

public class ContactImage extends FrameLayout implements View.OnClickListener {
    /**
     * Placeholder size shared by all instances. It is measured by an instance created outside edit
     * mode while either value is still zero, and it is used to scale contact photos. Zero means
     * not yet measured.
     */
    private static int noContactImageHeight = 0;
    private static int noContactImageWidth = 0;
    private String phoneNumber;
    private CreateContactCallback createContactCallback;

    public interface CreateContactCallback {
        public void onCreateContact(String number);
    }

    public ContactImage(Context context) {
        super(context);
        initView();
    }

    public ContactImage(Context context, AttributeSet as) {
        super(context, as);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.merge_layout_contact_image, this);
        setMinimumHeight((int)getContext().getResources().getDimension(R.dimen.list_item_minimum_height));

        if (!isInEditMode() && (noContactImageHeight == 0 || noContactImageWidth == 0)) {
            View view = findViewById(R.id.noContactImageView);
            // Measured with unspecified specs, so the values are the placeholder's own natural
            // size, independent of any parent.
            view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            noContactImageHeight = view.getMeasuredHeight();
            noContactImageWidth = view.getMeasuredWidth();
        }
    }

    protected void showAddContactDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(getResources().getString(R.string.confirm_add_contact_title));
            builder.setMessage(getResources().getString(R.string.confirm_add_contact_message));

            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The number is checked again at confirm time, and an invalid one only shows a
                    // short toast.
                    if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
                        if (createContactCallback == null) {
                            Intent contactIntent = new Intent(Intent.ACTION_INSERT);
                            contactIntent.setType(ContactsContract.RawContacts.CONTENT_TYPE);

                            contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
                            getContext().startActivity(contactIntent);
                        } else {
                            createContactCallback.onCreateContact(phoneNumber);
                        }
                    } else {
                        Toast.makeText(getContext(), R.string.unknown_number, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) { }
            });

            AlertDialog ad = builder.create();
            ad.show();
        } catch (WindowManager.BadTokenException e) {
            // ignored
        }
    }

    public void setContact(ContactLookup.Contact c, String phoneNumber) {
        this.phoneNumber = phoneNumber;

        View hiddenImage;
        // With no contact, the placeholder is shown, and this call attaches its click listener
        // only when the number is a valid global number.
        if (c == null) {
            ImageView imgView = (ImageView)findViewById(R.id.noContactImageView);
            if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
                imgView.setOnClickListener(this);
            }

            imgView.setVisibility(VISIBLE);
            hiddenImage = findViewById(R.id.quickContactBadge);
        } else {
            QuickContactBadge badge = (QuickContactBadge)findViewById(R.id.quickContactBadge);
            badge.assignContactUri(c.getLookupUri());

            Bitmap cBitmap = c.photo;
            if (cBitmap == null) {
                badge.setImageDrawable(
                    DrawableUtils.getDrawable(getContext().getResources(), R.drawable.no_contact_picture)
                );
            } else {
                // Photos are scaled to the cached placeholder size so both images occupy the same
                // area. Scaling is skipped while that size is unknown.
                if (noContactImageHeight != 0 && noContactImageWidth != 0) {
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                        cBitmap,
                        noContactImageWidth,
                        noContactImageHeight,
                        true
                    );

                    // The scaled bitmap is written back into the contact, so later uses of that
                    // contact object see the scaled photo.
                    if (scaledBitmap != c.photo) {
                        c.photo = scaledBitmap;
                    }
                }

                badge.setImageBitmap(c.photo);
            }
            badge.setVisibility(VISIBLE);

            hiddenImage = findViewById(R.id.noContactImageView);
        }

        hiddenImage.setVisibility(INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // With no number set, a click on the placeholder does nothing.
        if (phoneNumber != null) {
            showAddContactDialog();
        }
    }

    public void setCreateContactCallback(CreateContactCallback callback) {
        this.createContactCallback = callback;
    }
}
