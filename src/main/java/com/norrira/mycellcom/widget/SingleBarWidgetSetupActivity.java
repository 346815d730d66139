/*
 * Setup screen for the single-bar post-pay widget, adding the choice of which usage the bar shows.
 * Selecting a line fills barRadioGroup with TALK, TEXT and DATA buttons tagged -1, -2 and -3, the
 * same negative form that SingleBarWidgetProvider.prepareConfig decodes. On done, the checked tag
 * becomes defaultOption before the base handler runs.
 */
package com.norrira.mycellcom.widget;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.datastore.domain.WidgetType;
import com.calnoto.mycloud.client.mobile.domain.PlanType;

public class SingleBarWidgetSetupActivity extends EndDateSetupActivity {

  public SingleBarWidgetSetupActivity() {
    super(WidgetType.SINGLE_BAR, PlanType.POST_PAY, R.layout.activity_single_bar_widget_setup);
  }

  @Override
  protected void hideLineOptions() {
    super.hideLineOptions();
    RadioGroup barRadioGroup = (RadioGroup) findViewById(R.id.barRadioGroup);
    // Drops the usage buttons whenever the line options are hidden.
    barRadioGroup.removeAllViews();
  }


  @Override
  protected void onMdnSelected(String selectedName, int selectedOption) {
    super.onMdnSelected(selectedName, selectedOption);
    String usageNames[] = new String[] {"TALK", "TEXT", "DATA" };
    RadioGroup barRadioGroup = (RadioGroup) findViewById(R.id.barRadioGroup);
    // Cleared first so that selecting another line does not add a second set of buttons.
    barRadioGroup.removeAllViews();
    for (int i = 0; i < usageNames.length; i++) {
      RadioButton radioButton = new RadioButton(this);
      radioButton.setText(usageNames[i]);
      // negative tags mark a usage chosen by name rather than by position
      radioButton.setTag(-(i + 1));
      barRadioGroup.addView(radioButton);
    }
  }

  @Override
  public void onDoneButtonClicked(View v) {
    RadioGroup barRadioGroup = (RadioGroup) findViewById(R.id.barRadioGroup);
    int checkedId = barRadioGroup.getCheckedRadioButtonId();
    // With no usage checked the click is ignored and the base handler never runs.
    if (checkedId == -1)
      return;
    View selectedButton = findViewById(checkedId);
    // setTag stored a boxed Integer, so the cast gets back the negative code.
    defaultOption = (Integer) selectedButton.getTag();
    super.onDoneButtonClicked(v);
  }



}
