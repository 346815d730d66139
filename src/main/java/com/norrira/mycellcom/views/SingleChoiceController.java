/*
 * Keeps one registered RadioButton checked at a time. addButton makes this object each button's
 * check listener. User changes go through onCheckedChanged, which unchecks the other buttons,
 * records selectedIndex and reports the selected button's id to the optional group listener. The
 * updating flag stops the callbacks that these setChecked calls fire from recursing.
 */
package com.norrira.mycellcom.views;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceController implements CompoundButton.OnCheckedChangeListener
{
	private RadioGroup.OnCheckedChangeListener groupListener;
	private List<RadioButton> buttons = new ArrayList<RadioButton>();

	/**
	 * Position in buttons of the checked button. It is set to 0 by the first addButton.
	 */
	protected int selectedIndex;
	/**
	 * True while this class changes check states itself, so the onCheckedChanged calls it causes
	 * are ignored.
	 */
	protected boolean updating = false;

	public SingleChoiceController()
	{
	}

	/**
	 * Checks the given button, unchecks every other one, then stores its position found by id. If
	 * ids repeat, the first match wins.
	 */
	private void selectButton(CompoundButton button)
	{
		button.setChecked(true);
		for (RadioButton each : buttons)
		{
			if (each != button)
			{
				each.setChecked(false);
			}
		}

		selectedIndex = indexOfId(buttons, button.getId());
	}

	public int getSelectedId()
	{
		return buttons.get(selectedIndex).getId();
	}

	/**
	 * Linear search that returns the position of the first view with this id, or -1 if there is
	 * none.
	 */
	protected int indexOfId(List<? extends View> views, int id)
	{
		for (int i = 0; i < views.size(); ++i)
		{
			View view = views.get(i);
			if (view.getId() == id)
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * updating stays true during the change, so a programmatic selection does not notify the group
	 * listener.
	 */
	public void selectIndex(int index)
	{
		RadioButton button = buttons.get(index);
		if (button != null)
		{
			updating = true;
			selectButton(button);
			updating = false;
		}
	}

	public void addButton(RadioButton radioButton)
	{
		buttons.add(radioButton);

		radioButton.setOnCheckedChangeListener(this);

		// The first button added starts checked and selected; later ones start unchecked.
		if (buttons.size() == 1)
		{
			radioButton.setChecked(true);
			selectedIndex = 0;
		} else
		{
			radioButton.setChecked(false);
		}
	}

	public void setOnSelectionChangedListener(RadioGroup.OnCheckedChangeListener changedListener)
	{
		this.groupListener = changedListener;
	}

	public int getButtonCount()
	{
		return buttons.size();
	}

	public void clear()
	{
		buttons = null;
		groupListener = null;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if (!updating)
		{
			updating = true;

			// A button being unchecked by the user puts the check back on button 0. The listener
			// gets a null group and the selected id.
			if (isChecked)
			{
				selectButton(buttonView);
			} else
			{
				buttons.get(0).setChecked(true);
				selectedIndex = 0;
			}

			if (groupListener != null)
			{
				groupListener.onCheckedChanged(null, getSelectedId());
			}

			updating = false;
		}
	}
}
