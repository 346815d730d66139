/*
 * Holds one recycler item's label text and icon image, found once by id when the holder is built,
 * so binding code can reuse them through the getters.
 */
package com.norrira.mycellcom.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrira.mycellcom.R;

public class IconViewHolder extends RecyclerView.ViewHolder {

    private TextView labelView;
    private ImageView iconView;

    public IconViewHolder(View itemView) {
        super(itemView);

        labelView = itemView.findViewById(R.id.textView);
        iconView = itemView.findViewById(R.id.imageView);
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getLabelView() {
        return labelView;
    }
}
