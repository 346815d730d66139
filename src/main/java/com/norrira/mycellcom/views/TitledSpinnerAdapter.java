/*
 * Spinner adapter whose closed view shows the fixed subtitle string in titleTextView and the
 * item's toString in subtitleTextView, so the labels are swapped relative to their ids.
 */
package com.norrira.mycellcom.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norrira.mycellcom.R;

import java.util.List;

public class TitledSpinnerAdapter<T> extends ArrayAdapter<T> {
    private String subtitle;

    public TitledSpinnerAdapter(Context context, int resourceId, List<T> objects, String subtitle) {
        super(context, resourceId, objects);
        this.subtitle = subtitle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is and the layout is inflated only without one; the
        // resourceId given to the constructor plays no part in this method.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.layout_subtitle_spinner_white, parent, false);
        }
        TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
        titleTextView.setText(subtitle);

        TextView subtitleTextView = (TextView) convertView.findViewById(R.id.subtitleTextView);
        T item = getItem(position);
        subtitleTextView.setText(item.toString());
        return convertView;
    }
}
