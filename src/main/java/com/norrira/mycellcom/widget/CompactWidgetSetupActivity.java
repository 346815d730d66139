/*
 * Setup screen that passes the compact widget type and post-pay plan type to the shared base
 * setup.
 */
package com.norrira.mycellcom.widget;

import com.norrira.mycellcom.datastore.domain.WidgetType;
import com.calnoto.mycloud.client.mobile.domain.PlanType;

public class CompactWidgetSetupActivity extends BaseWidgetSetupActivity {

	public CompactWidgetSetupActivity() {
		super(WidgetType.COMPACT, PlanType.POST_PAY);
	}
}
