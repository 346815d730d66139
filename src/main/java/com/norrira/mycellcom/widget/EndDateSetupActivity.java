/*
 * Adds a section to the widget setup screen for choosing how the bill cycle date is shown. After
 * the base class shows the lines, showLines fills the options from the session's cycle date. It
 * hides the whole group when there is no date and hides only the days-left choice when the date
 * does not parse. onDoneButtonClicked turns the checked button into a fallbackOption code before
 * handing off to the base handler.
 */
package com.norrira.mycellcom.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.util.UsageCalc;
import com.norrira.mycellcom.R;
import com.norrira.mycellcom.datastore.domain.WidgetType;
import com.calnoto.mycloud.client.mobile.domain.PlanType;

import java.util.Date;

/**
 * A widget setup activity that contains a section that allows user to 
 * determine how to display the bill cycle date
 *
 */
public abstract class EndDateSetupActivity extends BaseWidgetSetupActivity {

  public EndDateSetupActivity(WidgetType widgetType, PlanType planType, int layoutId) {
    super(widgetType, planType, layoutId);
  }


  @Override
  protected void showLines() {
    super.showLines();
    if (hasPlans) {
      RadioButton showEndDateRadioButton = (RadioButton) findViewById(R.id.showEndDateRadioButton);
      RadioButton showDaysLeftRadioButton = (RadioButton) findViewById(R.id.showDaysLeftRadioButton);
      
      String endDate = getSessionStore().getCycleDate();
      // With no date the group is hidden, which makes the done handler keep option 3.
      if(TextUtils.isEmpty(endDate)) {
        findViewById(R.id.endDateOptionsRadioGroup).setVisibility(View.GONE);
      } else {
        findViewById(R.id.endDateOptionsRadioGroup).setVisibility(View.VISIBLE);
        showEndDateRadioButton.setText("Cycle End Date: "+ endDate);
        Date d = UsageCalc.parseDate(endDate);
        if(d == null) {
          showDaysLeftRadioButton.setVisibility(View.GONE);
        } else {
          // The count comes from UsageCalc.daysBetween with the parsed end date.
          int daysLeft = UsageCalc.daysBetween(null, d);
          showDaysLeftRadioButton.setVisibility(View.VISIBLE);
          showDaysLeftRadioButton.setText("Days Remaining: "+daysLeft);
        }
        
      }

               

    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onDoneButtonClicked(View v) {
    RadioGroup endDateOptionRadioGroup = (RadioGroup) findViewById(R.id.endDateOptionsRadioGroup);
    // 0: end date, 1: days left, 2: both, 3: nothing
    fallbackOption = 3;
    if(endDateOptionRadioGroup.getVisibility() == View.VISIBLE) {
      switch(endDateOptionRadioGroup.getCheckedRadioButtonId()) {
      case R.id.showDaysLeftRadioButton:
        fallbackOption = 1;
        break;
      case R.id.bothEndDateOptionRadioButton:
        fallbackOption = 2;
        break;
      // Last case, so no break is needed.
      case R.id.showEndDateRadioButton:
        fallbackOption = 0;
      }
    }
    
    // fallbackOption is set before the base handler runs, so that handler sees the chosen code.
    super.onDoneButtonClicked(v);
  }


}
