/*
 * Edits one ServiceBlock through an enable switch, a schedule switch and two date texts that open
 * date pickers. setBlock has to come before any interaction: it stores the block, copies its
 * values into the views and only then attaches the listeners, and every handler writes back
 * through serviceBlock. User edits flow into the block's setters, which raise its changed flag
 * when a value actually differs.
 */
package com.norrira.mycellcom.views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.norrira.mycellcom.R;

import app.util.UsageCalc;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ServiceBlockEditView extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, DatePickerDialog.OnDateSetListener {
    /**
     * Serializable holder for one block's settings. changed is raised by setEnabled, setFromDate
     * and setToDate only when the new value differs, never by setServiceType, and only setChanged
     * lowers it.
     */
    public static class ServiceBlock implements Serializable {
        private String serviceType = "";
        private boolean enabled = false;
        private Date fromDate = null;
        private Date toDate = null;
        private boolean changed = false;

        public boolean isChanged() {
            return changed;
        }

        public Date getFromDate() {
            return fromDate;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public String getServiceType() {
            return serviceType;
        }

        public Date getToDate() {
            return toDate;
        }

        public void setChanged(boolean changed) {
            this.changed = changed;
        }

        public void setFromDate(Date fromDate) {
            // Example: null to a date, a date to null, or one date to a different one marks the
            // block changed; null to null or an equal date leaves the flag as it was.
            if ((this.fromDate == null) && (fromDate != null)) {
                changed = true;
            } else if ((this.fromDate != null) && !this.fromDate.equals(fromDate)) {
                changed = true;
            }
            this.fromDate = fromDate;
        }

        public void setEnabled(boolean enabled) {
            if (this.enabled != enabled) {
                changed = true;
            }
            this.enabled = enabled;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        public void setToDate(Date toDate) {
            if ((this.toDate == null) && (toDate != null)) {
                changed = true;
            } else if ((this.toDate != null) && !this.toDate.equals(toDate)) {
                changed = true;
            }
            this.toDate = toDate;
        }
    }

    private ServiceBlock serviceBlock;

    public ServiceBlockEditView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Attaching the inflated layout to this view makes its children reachable through this
        // view's findViewById.
        LayoutInflater.from(context).inflate(R.layout.layout_service_block_edit, this, true);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
        switch (compoundButton.getId()) {
            case R.id.blockEnableSwitch:
                applyBlockEnabled(isSelected);
                break;
            case R.id.blockScheduleSwitch:
                applyScheduleEnabled(isSelected);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        String fromTag = null;
        DatePickerDialog dialog = null;

        switch (v.getId()) {
            case R.id.blocksFromDateText:
                fromTag = "FROM_DATE";
                // With no stored date the picker opens on the current date.
                Calendar fromCalendar = new GregorianCalendar();
                if (serviceBlock.getFromDate() != null) {
                    fromCalendar.setTime(serviceBlock.getFromDate());
                }
                dialog = new DatePickerDialog(getContext(), this, fromCalendar.get(Calendar.YEAR),
                        fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DATE));
                break;
            case R.id.blocksToDateText:
                fromTag = "TO_DATE";
                Calendar toCalendar = new GregorianCalendar();
                if (serviceBlock.getToDate() != null) {
                    toCalendar.setTime(serviceBlock.getToDate());
                }
                dialog = new DatePickerDialog(getContext(), this, toCalendar.get(Calendar.YEAR),
                        toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DATE));
                break;
        }
        if (dialog != null) {
            // The tag tells onDateSet which field to update, since this view is the listener for
            // both dialogs.
            dialog.getDatePicker().setTag(fromTag);
            dialog.show();
        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // The picker's month is zero-based, as GregorianCalendar expects; the resulting date is
        // midnight in the default time zone.
        Date date = new GregorianCalendar(year, month, dayOfMonth).getTime();
        switch ((String) datePicker.getTag()) {
            case "FROM_DATE":
                ((TextView) findViewById(R.id.blocksFromDateText)).setText(UsageCalc.formatShortDate(date));
                serviceBlock.setFromDate(date);
                break;
            case "TO_DATE":
                ((TextView) findViewById(R.id.blocksToDateText)).setText(UsageCalc.formatShortDate(date));
                serviceBlock.setToDate(date);
                break;
        }
    }

    private void applyBlockEnabled(boolean enabled) {
        setSettingsVisible(enabled);
        if (!enabled) {
            ((CompoundButton) findViewById(R.id.blockScheduleSwitch)).setChecked(false);
        }
        // setEnabled marks the block changed only if the value differs, so the call from setBlock
        // with the block's own value leaves changed untouched.
        serviceBlock.setEnabled(enabled);
    }

    private void applyScheduleEnabled(boolean enabled) {
        setScheduleVisible(enabled);

        TextView fromText = findViewById(R.id.blocksFromDateText);
        TextView toText = findViewById(R.id.blocksToDateText);

        if (enabled) {
            // Stored dates are shown with formatDate here, while a picked date is shown with
            // formatShortDate.
            fromText.setText(UsageCalc.formatDate(serviceBlock.getFromDate()));
            toText.setText(UsageCalc.formatDate(serviceBlock.getToDate()));
        } else {
            fromText.setText("");
            toText.setText("");
            // Turning the schedule off drops both dates, which marks the block changed if either
            // was set.
            serviceBlock.setFromDate((Date) null);
            serviceBlock.setToDate((Date) null);
        }
    }

    private void setScheduleVisible(boolean visible) {
        (findViewById(R.id.blockScheduleContainer)).setVisibility(visible ? VISIBLE : GONE);
    }

    private void setSettingsVisible(boolean visible) {
        (findViewById(R.id.blockSettingsContainer)).setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBlock(ServiceBlock serviceBlock) {
        // On the first call listeners are attached only at the end, so the setChecked calls below
        // do not reach onCheckedChanged; that is why applyBlockEnabled and applyScheduleEnabled
        // are called directly after each one.
        this.serviceBlock = serviceBlock;
        ((TextView) findViewById(R.id.serviceTypeTextView)).setText(serviceBlock.getServiceType());

        ((SwitchCompat) findViewById(R.id.blockEnableSwitch)).setChecked(serviceBlock.isEnabled());
        applyBlockEnabled(serviceBlock.isEnabled());

        // A schedule counts as set when either date exists; for example, a block with only a
        // to-date opens with the schedule switch on.
        boolean hasSchedule = ((serviceBlock.getFromDate() != null) || (serviceBlock.getToDate() != null));

        ((SwitchCompat) findViewById(R.id.blockScheduleSwitch)).setChecked(hasSchedule);
        applyScheduleEnabled(hasSchedule);

        int[] viewIds = {
                R.id.blocksToDateText,
                R.id.blocksFromDateText
        };

        for (int viewId : viewIds) {
            View view = findViewById(viewId);

            if (view != null) {
                view.setOnClickListener(this);
            }
        }

        SwitchCompat enableSwitch = (SwitchCompat) findViewById(R.id.blockEnableSwitch);
        if (enableSwitch != null) {
            enableSwitch.setOnCheckedChangeListener(this);
        }

        SwitchCompat scheduleSwitch = (SwitchCompat) findViewById(R.id.blockScheduleSwitch);
        if (scheduleSwitch != null) {
            scheduleSwitch.setOnCheckedChangeListener(this);
        }
    }
}
