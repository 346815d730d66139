/*
 * Shows a data plan's usage summary passed as a serialized UsageSummary under the "summary"
 * argument. onCreateView first runs computeRates, which stores days left, cycle length, daily rate
 * and a risk flag in fields. It then runs bindSummary, which writes those fields and the summary's
 * own values into text, bars and colored indicators, so the two calls must stay in that order. A
 * planSize of 0 is treated as unlimited: the label reads "Unlimited", the remaining text and both
 * bars are hidden, and the risk flag is false.
 */
package com.norrira.mycellcom.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrira.mycellcom.R;
import com.calnoto.mycloud.client.mobile.domain.UsageAlertLevel;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import common.android.ui.util.DrawableUtils;
import app.util.UsageCalc;

public class UsageSummaryFragment extends BaseFragment implements View.OnClickListener {
	
    /**
     * Serializable so it can travel in a Bundle; every amount is expressed in the single unit
     * string.
     */
    public static class UsageSummary implements Serializable {
        public UsageSummary() { }
        
        public long totalUsers = 0;
        public long allocatedUsers = 0;
        
        public long planSize = 0;
        public long usage = 0;
        public long allocated = 0;
        public String unit = "";
        public UsageAlertLevel alertLevel = null;
        
        public Date cycleStart = null;
    }
	
	private UsageSummary summary = new UsageSummary();
	/**
	 * Derived by computeRates and read by bindSummary; they keep 0 and false if the summary is
	 * null.
	 */
	private long daysLeft = 0;
	private long totalDays = 0;
	private long dailyRate = 0;
	private boolean atRisk = false;
	
	/**
	 * Builds the allocation line. For example, planSize 1000, allocated 1200 MB, 3 of 5 users and
	 * a percentOf result of 120 give "Overallocated: 120% (1200 MB) for 3 of 5 users". With
	 * planSize 0 the percent and parentheses are left out, while the prefix still depends on
	 * percentOf's result.
	 */
	private String formatAllocation(UsageSummary summary) {
		StringBuilder sb = new StringBuilder();
        long allocationPercentage = UsageCalc.percentOf(summary.allocated, summary.planSize);
        sb.append((allocationPercentage > 100) ? "Overallocated: " : "Allocated ");

        if(summary.planSize != 0) {
        	sb.append(allocationPercentage + "%" + " (" + (summary.allocated + " " + summary.unit));
        	sb.append(") for ");
        } else { 
        	sb.append(summary.allocated + " " + summary.unit + " for "); 
        }
    	sb.append(summary.allocatedUsers + " of " + summary.totalUsers + " users");
    	
    	return sb.toString();
	}
	
    private void bindClickListeners(View root) {
    	int[] ids = { R.id.dotMenu };
        for(int id : ids) {
            View view = root.findViewById(id);
            if(view != null) {
                view.setOnClickListener(this);
            }
        }
    }
	
	private void bindSummary(View root, UsageSummary summary) {
		if(root == null || summary == null) return;

		long allocationPercentage = 100;
		Long totalLimit = summary.planSize;
		
		String limit = "Unlimited";

        if(totalLimit != 0) {
        	limit = summary.planSize + " " + summary.unit;
        }
                
        ((TextView)root.findViewById(R.id.usageLimitsSummary_planSizeTextView)).setText(limit);
        ((TextView)root.findViewById(R.id.usageLimitsSummary_usageTextView)).setText(summary.usage + " " + summary.unit);
        ((TextView)root.findViewById(R.id.usageLimitsSummary_daysLeftTextView)).setText(String.format(Locale.getDefault(), "%d", this.daysLeft));
        
        TextView tvRemaining = (TextView)root.findViewById(R.id.usageLimitsSummary_RemainingTextView);
        // Only a positive plan size shows this line; usage above the plan gives a negative figure,
        // e.g. 1000 - 1200 reads "-200 MB left".
        if (summary.planSize > 0) {
        	tvRemaining.setText((summary.planSize - summary.usage) + " " + summary.unit + " left");
        	tvRemaining.setVisibility(View.VISIBLE);
        } else {
        	tvRemaining.setVisibility(View.INVISIBLE);
        }
        
        ((TextView)root.findViewById(R.id.usageLimitsSummary_RateTextView)).setText(this.dailyRate + " " + summary.unit + " / day");

        // INVISIBLE keeps the risk label's space, so the layout does not shift.
        if (this.atRisk) {
        	((TextView)root.findViewById(R.id.usageLimitsSummary_RiskTextView)).setVisibility(View.VISIBLE);
        } else {
        	((TextView)root.findViewById(R.id.usageLimitsSummary_RiskTextView)).setVisibility(View.INVISIBLE);
        }
        
        ProgressBar usage = ((ProgressBar)root.findViewById(R.id.usageLimitsSummary_usageBar));
        if (summary.planSize != 0) {
            int usagePercent = UsageCalc.percentOf(summary.usage, summary.planSize);        
            usage.setProgress(usagePercent > 100 ? 100 : usagePercent);
        	usage.setVisibility(View.VISIBLE);	        
        } else {
        	usage.setVisibility(View.GONE);	        
        }
        
        ImageView usageIndicator = (ImageView)root.findViewById(R.id.usageLimitsSummary_usageImageView);
        Resources r = getResources();
        int progressBarDrawable = 0;
        // A null or unrecognized alert level falls to green; the same level picks both the square
        // and the bar drawable.
        if (summary.alertLevel == UsageAlertLevel.WARN) {
        	usageIndicator.setImageDrawable(DrawableUtils.getDrawable(r, R.drawable.square_yellow));
        	progressBarDrawable = R.drawable.progress_bar_yellow_medium;
        } else if (summary.alertLevel == UsageAlertLevel.OVER) {
        	usageIndicator.setImageDrawable(DrawableUtils.getDrawable(r, R.drawable.square_red));
        	progressBarDrawable = R.drawable.progress_bar_red_medium;
        } else {
        	usageIndicator.setImageDrawable(DrawableUtils.getDrawable(r, R.drawable.square_green));
        	progressBarDrawable = R.drawable.progress_bar_green_medium;
        }
        usage.setProgressDrawable(DrawableUtils.getDrawable(r, progressBarDrawable));

        TextView allocationTextView = ((TextView)root.findViewById(R.id.usageLimitsSummary_allocationTextView));
        allocationTextView.setText(formatAllocation(summary));
        
        ProgressBar allocationPB = ((ProgressBar)root.findViewById(R.id.usageLimitsSummary_allocationBar));
        // Needs both allocated users and a plan size; the text turns red only when allocation
        // passes 100 percent, and the bar is clamped to 100.
        if (summary.allocatedUsers != 0 && summary.planSize != 0) {       
        	allocationPercentage = UsageCalc.percentOf(summary.allocated, summary.planSize);        
        	allocationPB.setProgress(allocationPercentage > 100 ? 100 : (int)allocationPercentage);        
        	allocationPB.setVisibility(View.VISIBLE);	         	
        	if (allocationPercentage > 100 ) {
        		allocationTextView.setTextColor(DrawableUtils.getColor(getResources(), R.color.status_red));
        	}
        } else {
        	allocationPB.setVisibility(View.GONE);	
        }
	}
	
	private void computeRates(UsageSummary summary) {
		if (summary == null) return;
		
		this.daysLeft = UsageCalc.daysBetween((Date) null, summary.cycleStart);
		
		Calendar c = Calendar.getInstance();
		// cycleStart must not be null here, since Calendar.setTime throws on null.
		c.setTime(summary.cycleStart);
		c.add(Calendar.MONTH, -1);
		// Cycle length uses the same daysBetween over a span from one calendar month before
		// cycleStart up to cycleStart.
		this.totalDays = UsageCalc.daysBetween(c.getTime(), summary.cycleStart);
		
		// Days elapsed is totalDays minus daysLeft; when these are equal one day is counted as
		// elapsed. E.g. 600 used over 20 elapsed days gives 30 per day.
		this.dailyRate = summary.usage / (this.totalDays == this.daysLeft ? 1 : this.totalDays - this.daysLeft);
		
		if (summary.planSize == 0) {	// unlimited
			this.atRisk = false;
		} else {
			// At risk when already OVER, or when the remaining amount is no more than the daily
			// rate times days left. For example, plan 1000, usage 600, rate 30 and 15 days left
			// give 400 <= 450, so at risk.
			this.atRisk = (summary.alertLevel == UsageAlertLevel.OVER ||
						   (summary.planSize - summary.usage) <= (this.dailyRate * this.daysLeft));
		}
	}
	
	/**
	 * Only shows a short toast for the dot menu.
	 */
	@Override
	public void onClick(View view) {	
		if (view.getId() == R.id.dotMenu) {
			Toast.makeText(getActivity(), "Clicked dot menu", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_usage_limits_summary, container, false);
        Bundle args = getArguments();

        bindClickListeners(root);
        
        // The "summary" argument is read here; if it is null, computeRates and bindSummary return
        // early and the view stays as inflated.
        this.summary = (UsageSummary)args.getSerializable("summary");
        computeRates(this.summary);
        bindSummary(root, this.summary);
        
        return root;
	}
}
