/*
 * Flattens an advance-pay detail from the cloud client into public fields that callers read
 * directly. The detail constructor copies the amounts and flags, reformats the expiration date for
 * display, and takes the service, promo and data-option lists. The empty constructor leaves every
 * field at its default and the lists empty.
 */
package com.norrira.mycellcom.datastore.domain;

import com.calnoto.mycloud.client.mobile.domain.advancepay.AdvancePayDataOption;
import com.calnoto.mycloud.client.mobile.domain.advancepay.AdvancePayDetail;
import com.calnoto.mycloud.client.mobile.domain.advancepay.AdvancePayPromo;
import com.calnoto.mycloud.client.mobile.domain.advancepay.AdvancePayService;

import app.util.UsageCalc;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdvancePayInfo {

	public BigDecimal currentFunds;
	public BigDecimal additionalFundsToRenew;
	public BigDecimal additionalFundsToDataRenew;
	public BigDecimal renewalCost;
	public boolean dataRenewEnabled;
	public boolean viewFundsEnabled;
	public boolean addFundsEnabled;
	public BigDecimal dataRenewalCost;
	public String expirationDate;

	public boolean recurring;
	
	public boolean dataOptionsEnabled;
	
	public final List<AdvancePayService> services = new ArrayList<AdvancePayService>();
	public List<AdvancePayPromo> promos = new ArrayList<AdvancePayPromo>();
	public List<AdvancePayDataOption> dataOptions = new ArrayList<AdvancePayDataOption>();

	public AdvancePayInfo(AdvancePayDetail apDetail) {

		currentFunds = apDetail.getCurrentFunds();
		additionalFundsToRenew = apDetail.getAdditionalFundsToRenew();
		additionalFundsToDataRenew = apDetail.getAdditionalFundsToDataRenew();
		renewalCost = apDetail.getRenewalCost();
		
		boolean renewable = apDetail.getRenewEnabled();
		dataRenewEnabled = apDetail.getDataRenewEnabled();
		viewFundsEnabled = apDetail.getViewFundsEnabled();
		addFundsEnabled = apDetail.getAddFundsEnabled();
		dataRenewalCost = apDetail.getDataRenewalCost();


		expirationDate = apDetail.getExpirationDateAsString();
		// The date is reformatted only when the detail has a Date. Its string form is parsed as
		// yyyy-MM-dd in the US locale and then passed to UsageCalc.DateFormatter. A missing date
		// and a string that fails to parse both set an empty string, replacing the raw text
		// assigned just above.
		if (apDetail.getExpirationDate() != null) {
			SimpleDateFormat srcSdf = new SimpleDateFormat(
					"yyyy-MM-dd", Locale.US);
			try {
				Date parsedDate = srcSdf.parse(apDetail
						.getExpirationDateAsString());
				expirationDate = UsageCalc.DateFormatter(parsedDate);
			} catch (ParseException e) {
				expirationDate = "";
			}
		} else {
			expirationDate = "";
		}
		
		String planNumber = apDetail.getPlanNumber();
		String planDescription = apDetail.getPlanDescription();
		BigDecimal planPrice = apDetail.getPlanCost();
		String serviceName = apDetail.getServiceName();
		
		recurring = apDetail.getRecurring();
		boolean canceled = apDetail.getSuspended();
		
		// Because services is final, the detail's services are appended to this object's own list.
		// Promos and dataOptions below are instead reassigned to whatever lists the detail
		// returns.
		services.addAll(apDetail.getServices());
		
		promos = apDetail.getPromos();
		
		dataOptions = apDetail.getDataOptions();
		boolean bonusDataEnabled = apDetail.getBonusDataEnabled();
		dataOptionsEnabled = apDetail.getDataOptionsEnabled();
		
	}

	/**
	 * Leaves amounts and strings null, flags false and the three lists empty.
	 */
	public AdvancePayInfo() {
	}
}
