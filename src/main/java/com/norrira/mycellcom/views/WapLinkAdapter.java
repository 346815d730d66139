/*
 * Shows the children of one root WapLink as rows of icon and label. Each row's view carries its
 * WapLink as a tag. One shared click listener reads that tag and asks the hosting WapActivity to
 * open the link. Icons are looked up by link name.
 */
package com.norrira.mycellcom.views;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.WapActivity;
import com.calnoto.mycloud.client.mobile.domain.WapLink;

import common.android.ui.util.DrawableUtils;

public class WapLinkAdapter extends RecyclerView.Adapter<IconViewHolder>
{
	private Resources resources;
	private WapLink rootLink;
	/**
	 * Static and shared by every row. It casts the clicked view's context to WapActivity, so the
	 * list must be inflated under a WapActivity context.
	 */
	private static final View.OnClickListener wapLinkClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			WapLink link = (WapLink) view.getTag();
			((WapActivity)view.getContext()).openLink(link);
		}
	};

	public WapLinkAdapter(WapLink rootLink, Resources resources)
	{
		this.rootLink = rootLink;
		this.resources = resources;
	}

	@Override
	public void onBindViewHolder(IconViewHolder holder, int position)
	{
		// Indexes the same children list that getItemCount counts, so positions always line up
		// with the root's children.
		WapLink link = (WapLink) rootLink.getChildren().get(position);
		holder.itemView.setTag(link);
		holder.itemView.setOnClickListener(wapLinkClickListener);

		String text = link.getName();
		holder.getLabelView().setText(text);

		WapIconLookup.populateIcons();
		Integer wapIconId = WapIconLookup.getIconResId(link.getName());
		// For names with no icon, the view's drawable is cleared.
		if (wapIconId != null)
		{
			holder.getIconView().setImageDrawable(DrawableUtils.getDrawable(resources, wapIconId));
		}
		else
		{
			// Holders are recycled, so without this a reused row would keep the icon of the link
			// it showed before.
			holder.getIconView().setImageDrawable(null);
		}
	}

	@Override
	public int getItemCount()
	{
		return rootLink.getChildren().size();
	}

	@Override
	public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_wap_link, parent,
		        false);
		IconViewHolder holder = new IconViewHolder(view);

		return holder;
	}
}
