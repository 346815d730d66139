/*
 * Setup screen that passes the detailed widget type and post-pay plan type to the shared base
 * setup.
 */
package com.norrira.mycellcom.widget;

import com.norrira.mycellcom.datastore.domain.WidgetType;
import com.calnoto.mycloud.client.mobile.domain.PlanType;

public class DetailedWidgetSetupActivity extends BaseWidgetSetupActivity {

	public DetailedWidgetSetupActivity() {
		super(WidgetType.DETAILED, PlanType.POST_PAY);
	}
}
