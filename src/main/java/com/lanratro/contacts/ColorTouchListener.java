/*
 * On touch-down, applies one palette colour to the group name preview and records its resource id
 * in selectedBackgroundResId.
 */
package com.lanratro.contacts;

import android.view.MotionEvent;
import android.view.View;

final class ColorTouchListener implements View.OnTouchListener {
	private final int colorIndex;
	private BgColorAdapter owner;

	ColorTouchListener(BgColorAdapter owner, int colorIndex) {
		this.owner = owner;
		this.colorIndex = colorIndex;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			owner.activity.groupNameView.setBackgroundResource(owner.colors[colorIndex]);
			owner.activity.selectedBackgroundResId = owner.colors[colorIndex];
			break;
		}

		// Consuming every event keeps the view from doing its own click handling.
		return true;
	}
}
