/*
 * Shows one usage entry as a vertical block: a title, a description line, a progress bar colored
 * by alert level, an optional usage limit bar with message, and a block status message. bindUsage
 * is the entry point. It tags the view, fills in the texts, and hands the bar to
 * setUsageBarProgress. It then reads this usage's limit and block from the usage controls, and
 * uses getBlockStatusText and isToday to turn the block's dates into a status line.
 * applyGrayColors dims the texts and bars when gray-out is requested or the usage is blocked.
 * Every child is looked up with findViewById, so init must inflate the layout first, which the
 * constructor does.
 */
package com.norrira.mycellcom.views;

import android.content.Context;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrira.mycellcom.R;
import com.calnoto.mycloud.client.mobile.domain.ServiceBlockUsageBlocks;
import com.calnoto.mycloud.client.mobile.domain.ServiceUsageControls;
import com.calnoto.mycloud.client.mobile.domain.ServiceUsageLimits;
import com.calnoto.mycloud.client.mobile.domain.Usage;
import com.calnoto.mycloud.client.mobile.domain.UsageAlertLevel;
import com.calnoto.mycloud.client.mobile.domain.UsageBlock;
import com.calnoto.mycloud.client.mobile.domain.UsageLimit;

import shared.app.common.anim.ProgressAnimation;
import common.android.ui.util.DrawableUtils;
import app.util.UsageCalc;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class UsageBarView extends LinearLayout {

    public UsageBarView(Context context) {
        super(context);
        init();
    }

	/**
	 * Used as the secondary (account-wide) progress. Unlimited usage and zero included both give a
	 * full bar, which keeps a zero divisor away from UsageCalc.getPercent.
	 */
	private int getUsagePercent(Usage usage) {
		if (usage.isUnlimited() || usage.getIncluded() == 0) {
			return 100;
		} else {
			return UsageCalc.getPercent(usage.getUsed(), usage.getIncluded());
		}
	}

	/**
	 * Returns status text for a block.
	 */
	private String getBlockStatusText(UsageBlock usageBlock) {
        // Checks are ordered. A block date of today wins ("Block Pending") even if the usage is
        // already blocked. Next, a blocked usage with an unblock date of today is "Unblock
        // Pending"; any other blocked usage gets a label by block type. An unblocked usage shows
        // either a future block date or an empty string.
        String blockDate = "Blocked";
        if(isToday(usageBlock.getBlockDate())) {
            blockDate = "Block Pending";
        }
        else if (usageBlock.isBlocked()) {
            if(isToday(usageBlock.getUnblockDate())) {
                blockDate = "Unblock Pending";
            }
            else {
                String blockingName = "Blocked";
            	// The block type must be non-null here, because a switch on a null String throws
            	// NullPointerException. An unmatched type keeps the default "Blocked".
            	switch (usageBlock.getBlockType()) {
                case "CUSTOMER":
                    blockingName = "Blocked";
                    break;
                case "NORRIRA":
                    blockingName = "Acme Blocked";
                    break;
                case "USAGECONTROLS":
                    blockingName = "Usage limit exceeded";
                    break;
                }
                // Usage-control blocks never get the " until <date>" suffix, even when an unblock
                // date is set.
                if (usageBlock.getUnblockDate() != null && blockingName.length() > 0 && !usageBlock.getBlockType().equals("USAGECONTROLS")) {
                	blockingName += " until " + UsageCalc.formatDate(usageBlock.getUnblockDate());
                }
                blockDate = blockingName;
            }
        } else {
        	// A block date earlier than now but not today gives empty text.
        	if (usageBlock.getBlockDate() != null && usageBlock.getBlockDate().getTime().after(new Date())) {
        		blockDate = "Will block on " + UsageCalc.formatDate(usageBlock.getBlockDate());
        	} else {
        		blockDate = "";
        	}
        }
        return blockDate;
	}
    
	/**
	 * Apply gray colors to the texts and progress bars.
	 */
	private void applyGrayColors()
	{
    	((TextView) findViewById(R.id.usageBarTitleTextView)).setTextColor(getResources().getColor(R.color.grayTextColor));
    	((TextView) findViewById(R.id.usageBarDescriptionTextView)).setTextColor(getResources().getColor(R.color.grayTextColor));
    	((TextView) findViewById(R.id.limitMessageTextView)).setTextColor(getResources().getColor(R.color.grayTextColor));
        ((ProgressBar) findViewById(R.id.usageBarProgressBar)).setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_gray));
        ((ProgressBar) findViewById(R.id.usageLimitsProgressBar)).setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_gray_medium));
	}

	private void setUsageBarProgress(Usage usage, ProgressBar progress, boolean animated) {
		// WARN selects yellow and OVER selects red. Any other level, including null, gets green.
		if (usage.getAlertLevel() == UsageAlertLevel.WARN) {
            progress.setProgressDrawable(DrawableUtils.getDrawable(getResources(), R.drawable.progress_bar_yellow));
        } else if (usage.getAlertLevel() == UsageAlertLevel.OVER) {
            progress.setProgressDrawable(DrawableUtils.getDrawable(getResources(),R.drawable.progress_bar_red));
        } else {
            progress.setProgressDrawable(DrawableUtils.getDrawable(getResources(),R.drawable.progress_bar_green));
        }

		int userUsedPercent;
		// show full bar for unlimited accounts
		if (usage.isUnlimited() || usage.getAlertLevel() == UsageAlertLevel.OVER || (usage.getIncluded() == 0L && (usage.getAlertLevel() == UsageAlertLevel.WARN || usage.getAlertLevel() == UsageAlertLevel.OVER))) {
		    userUsedPercent = 100;
		} else {
		    // if bar shows user usage and overall usage, the user usage is the primary bar, account usage is secondary
		    Long usedLine = usage.getMyUsed();
		    // The primary bar is this line's own usage against the included amount. For example,
		    // 250 used of 1000 gives 25.
		    userUsedPercent = (int)((float)usedLine / usage.getIncluded() * 100);
		    // show at least 1% when anything was used
		    if (userUsedPercent == 0 && usedLine > 0) {
		        // For example, 3 of 1000 gives 0.3, which truncates to 0 and is raised to 1, so a
		        // small nonzero use stays visible.
		        userUsedPercent = 1;
		    }
		}

		// animate the progress, if requested; the secondary progress only shows when the primary is below 100
		if (animated) {
            Animation anim;
		    // At 100 the account-wide secondary value is left out, since a full primary bar would
		    // cover it anyway.
		    if (userUsedPercent < 100) {
		        anim = new ProgressAnimation(progress, userUsedPercent, getUsagePercent(usage));
		    } else {
		        anim = new ProgressAnimation(progress, userUsedPercent);
		    }
		    anim.setDuration(500);
		    // The animation is attached to the bar with setAnimation rather than started directly.
		    progress.setAnimation(anim);
		} else {
		    progress.setProgress(userUsedPercent);
		    if (userUsedPercent < 100) {
		        progress.setSecondaryProgress(getUsagePercent(usage));
		    }
		}
	}

    /**
     * Returns false for null. Otherwise it compares year, month and day-of-month fields against
     * the current time in the default time zone.
     */
    private boolean isToday(Calendar cal) {
        if(cal == null) {
            return false;
        }
        GregorianCalendar today = new GregorianCalendar();
        today.setTimeInMillis(System.currentTimeMillis());
        
        return today.get(Calendar.YEAR) == cal.get(Calendar.YEAR) &&
            today.get(Calendar.MONTH) == cal.get(Calendar.MONTH) &&
            today.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH);
    }
    
	/**
	 * Inflates layout_usage_bar with this view as its parent, so every later findViewById depends
	 * on this call.
	 */
	private void init() {
	    setOrientation(VERTICAL);
	    inflate(getContext(), R.layout.layout_usage_bar, this);
	}

    /**
     * Same as the full overload, with gray-out turned off.
     */
    public void bindUsage(String mdn, Usage usage, ServiceUsageControls usageControls, boolean showUsageText, boolean showAnimation) {
        bindUsage(mdn, usage, usageControls, showUsageText, showAnimation, false);
    }

    /**
     * Bind a usage to the view, with its usage limit and block state taken from the usage controls
     * when they are given.
     *
     * @param usage
     */
    public void bindUsage(String mdn, Usage usage, ServiceUsageControls usageControls, boolean showUsageText, boolean showAnimation, boolean grayout) {
        // The tag carries the usage name under USG_TYPE and the mdn under USG_MDN, replacing any
        // earlier tag on this view.
        HashMap<String, String> viewTag = new HashMap<String, String>();
        viewTag.put("USG_TYPE", usage.getName());
        viewTag.put("USG_MDN", mdn);
        setTag(viewTag);

    	ProgressBar usageBarProgressBar = (ProgressBar) findViewById(R.id.usageBarProgressBar);
    	StringBuilder usageBarDescriptionBase = new StringBuilder();
        // For example, a shared usage with 2 of the line's, 5 of the account's, 10 included and
        // unit GB reads "myUsage: 2, Acct: 5 of 10 GB". With showUsageText off it reads "myUsage:
        // 2GB", with no space before the unit.
        usageBarDescriptionBase.append("myUsage: " + usage.getMyUsed());

        //show the usage bar data?
        if(showUsageText) {
        	usageBarProgressBar.setVisibility(VISIBLE);
			setUsageBarProgress(usage, usageBarProgressBar, showAnimation);
			if(usage.isUnlimited()) {
			    usageBarDescriptionBase.append(" of unlim ");
			}
            else {
                if (usage.isShared()) {
                    usageBarDescriptionBase.append(", ");
                    usageBarDescriptionBase.append("Acct: ");
                    usageBarDescriptionBase.append(usage.getUsed());
                }
			    usageBarDescriptionBase.append(" of ");
                usageBarDescriptionBase.append(usage.getIncluded());
                usageBarDescriptionBase.append(' ');
			}
        }
        else {
        	
        	usageBarProgressBar.setVisibility(GONE);
        }

    	usageBarDescriptionBase.append(usage.getUnit());

    	((TextView) findViewById(R.id.usageBarDescriptionTextView)).setText(usageBarDescriptionBase.toString());

    	((TextView) findViewById(R.id.usageBarTitleTextView)).setText(usage.getName());
    	
    	// The alert icon shows for any non-null alert level, not only WARN or OVER.
    	if(usage.getAlertLevel() != null) {
    		findViewById(R.id.usageBarAlertImageView).setVisibility(VISIBLE);
    	}
    	else {
    		findViewById(R.id.usageBarAlertImageView).setVisibility(GONE);
    	}

        ProgressBar limitProgressBar = (ProgressBar)findViewById(R.id.usageLimitsProgressBar);
        TextView limitMessageTextView = (TextView)findViewById(R.id.limitMessageTextView);
        // The limit and block views start hidden on every bind and are re-shown below only when
        // the data supports them, so a rebound view drops its earlier state.
        limitProgressBar.setVisibility(GONE);
        limitMessageTextView.setVisibility(GONE);
        TextView blockMessageTextView = (TextView)findViewById(R.id.blockMessageTextView);
        blockMessageTextView.setVisibility(GONE);


        if(usageControls != null) {
            ServiceUsageLimits usageLimits = usageControls.getServiceUsageLimits();
            // Limits are keyed by the plain usage name. Blocks, below, use UsageCalc.toBlockKey of
            // that name instead.
            UsageLimit usageLimit = usageLimits.getUsageLimits().get(usage.getName());
            if(usageLimits.isAllow() && usageLimit != null && usageLimit.getLimit() != null && usageLimit.isEnabled() && usage.getIncluded() != null) {
                // The limit is divided by 1024 before it is compared with included, and the
                // message shows it in MB. For example, a limit of 5120 becomes 5.
                int limitPercent = UsageCalc.getPercent(usageLimit.getLimit()/1024, usage.getIncluded());

                if(limitPercent >= 100) {
                    // The limit bar is capped at full even when the limit exceeds the included
                    // amount.
                    limitPercent = 100;
                }

                limitProgressBar.setProgress(limitPercent);
                limitProgressBar.setVisibility(VISIBLE);
                limitMessageTextView.setText("Usage limit: " + usageLimit.getLimit() / 1024 + " MB");
                limitMessageTextView.setVisibility(VISIBLE);
            }

            // Gray-out is applied only when usage controls were passed in.
            if(grayout) {
                applyGrayColors();
            }

            ServiceBlockUsageBlocks blocks = usageControls.getServiceUsageBlocks().getServiceBlockUsageBlocks().get(UsageCalc.toBlockKey(usage.getName()));

            if (blocks != null) {
            	// Only the single block returned by UsageCalc.firstBlock is shown.
            	UsageBlock usageBlock = UsageCalc.firstBlock(blocks.getUsageBlocks());

                if(usageBlock != null && blockMessageTextView != null) {
                    // The message shows when the usage is blocked or has any block date. Only an
                    // actual block grays the view out.
                    if(usageBlock != null && (usageBlock.isBlocked() || usageBlock.getBlockDate() != null)) {

                        // Apply gray is true since this usage is blocked.
                        if (usageBlock.isBlocked()) {
                            applyGrayColors();
                        }

                        // Set the text.
                        blockMessageTextView.setText(getBlockStatusText(usageBlock));
                        blockMessageTextView.setVisibility(VISIBLE);
                    } else {
                        blockMessageTextView.setVisibility(GONE);
                    }
                }
            }
        }
	}
}
