/*
 * On click, checks the first button exactly when the second is unchecked. This is the same update
 * the first button's listener makes, so a click on either button syncs the first.
 */
package com.lanratro.contacts;

import android.view.View;
import android.widget.RadioButton;

final class SecondRadioToggleListener implements View.OnClickListener {
	private Main activity;

	private final RadioButton firstButton;

	private final RadioButton secondButton;

	SecondRadioToggleListener(Main activity, RadioButton firstButton, RadioButton secondButton) {
		this.activity = activity;
		this.firstButton = firstButton;
		this.secondButton = secondButton;
	}

	public final void onClick(View view) {
		this.firstButton.setChecked(!this.secondButton.isChecked());
	}
}
