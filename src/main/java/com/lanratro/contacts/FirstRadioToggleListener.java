/*
 * On click, sets the first radio button to the opposite of the second button's checked state, so
 * the first is checked exactly when the second is not.
 */
package com.lanratro.contacts;

import android.view.View;
import android.widget.RadioButton;

final class FirstRadioToggleListener implements View.OnClickListener {
	private Main activity;

	private final RadioButton secondButton;
	private final RadioButton firstButton;

	FirstRadioToggleListener(Main activity, RadioButton firstButton, RadioButton secondButton) {
		this.activity = activity;
		this.firstButton = firstButton;
		this.secondButton = secondButton;
	}

	public final void onClick(View view) {
		this.firstButton.setChecked(!this.secondButton.isChecked());
	}
}
