/*
 * Holds one plan block: an mdn and a plan name fixed at construction, a mutable amount, and a list
 * of option labels with a list of option ids. Every reference argument is null-checked when the
 * object is built.
 */
package com.norrira.mycellcom.fragment;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PlanBlock {
	private final String mdn;
	private final String plan;
	private List<Long> optionIds;
	private long amount;
	private List<String> options;

	public PlanBlock(final String mdn, final String plan, long amount, final List<String> options, List<Long> optionIds) {
		// Each check throws on a null argument. The lists are stored as given, so later changes
		// made by the caller show through getOptions and getOptionIds.
		Intrinsics.checkParameterIsNotNull(mdn, "mdn");
		Intrinsics.checkParameterIsNotNull(plan, "plan");
		Intrinsics.checkParameterIsNotNull(options, "options");
		Intrinsics.checkParameterIsNotNull(optionIds, "optionIds");
		
		this.mdn = mdn;
		this.plan = plan;
		this.amount = amount;
		this.options = options;
		this.optionIds = optionIds;
		
	}

	/**
	 * @return the mdn
	 */
	public String getMdn() {
		return mdn;
	}

	/**
	 * @param amount the amount to set
	 */
	public void setAmount(long amount) {
		this.amount = amount;
	}
	
	/**
	 * @return the amount
	 */
	public long getAmount() {
		return amount;
	}
	
	/**
	 * @return the option ids
	 */
	public List<Long> getOptionIds() {
		return optionIds;
	}
	
	/**
	 * @return the options
	 */
	public List<String> getOptions() {
		return options;
	}

	/**
	 * @return the plan
	 */
	public String getPlan() {
		return plan;
	}
}
