/*
 * Spinner adapter whose rows show a title, which ArrayAdapter fills into titleTextView, and a
 * subtitle taken from a parallel array at the same position.
 */
package com.norrira.mycellcom.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norrira.mycellcom.R;

public class SubtitleSpinnerAdapter extends ArrayAdapter<String> {
    private String[] subtitles;
    public SubtitleSpinnerAdapter(Context context, int resourceId, String[] titles, String[] subtitles) {
        super(context, resourceId, R.id.titleTextView, titles);
        this.subtitles = subtitles;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView subtitleTextView = (TextView) view.findViewById(R.id.subtitleTextView);
        // subtitles must be at least as long as titles, or later rows throw here; dropdown rows
        // come from ArrayAdapter's own getDropDownView without a subtitle.
        subtitleTextView.setText(subtitles[position]);
        return view;
    }
}
