/*
 * Seek bar that also sends each progress refresh to an optional ProgressListener. After the parent
 * moves the thumb, onProgressRefresh reports getProgress() to the listener set through
 * setProgressListener; with no listener, a refresh only moves the thumb.
 */
package com.lanratro.m.gb.ui.seekbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * @see android.widget.SeekBar
 */
public class VerticalSeekBar extends AbsVerticalSeekBar {

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// ===== PROGRESS BAR NOTIFICATION CODE

	@Override
	final void onProgressRefresh(float scale, boolean fromUser) {
		super.onProgressRefresh(scale, fromUser);
		if (progressListener != null)
			progressListener.onProgressChanged(getProgress());
	}

	private ProgressListener progressListener;

	/**
	 * The callback for SeekBar updates.
	 * 
	 * @param progressListener
	 */
	public final void setProgressListener(ProgressListener progressListener) {
		// Only one listener is kept: a new one replaces the old, and null stops notifications.
		this.progressListener = progressListener;
	}
}
