/*
 * Draws a progress drawable whose level follows progress over max. Setters clamp their values and,
 * when something changed, call scheduleRefresh. That method updates the drawable at once on the UI
 * thread, or posts a SetProgressTask from other threads. refreshProgress is the one place levels
 * are set, and onProgressRefresh is the hook subclasses override to react. Progress and secondary
 * progress survive recreation through SavedState.
 */
package com.lanratro.m.gb.ui.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.lanratro.contacts.AttrIds;

/**
 * Progress bar that fills from the bottom up. The progress drawable's level is progress / max
 * scaled to 0..10000; a LayerDrawable gets it on its progress and secondary progress layers.
 */
public class VerticalProgressBar extends View {

	/**
	 * These are default sizes in raw pixels, replaced by the attribute values when those are set.
	 */
	int minWidth;
	int maxWidth;
	int minHeight;
	int maxHeight;

	/**
	 * Copies of the padding, refreshed by setPadding; onDraw offsets by the left and top values.
	 */
	int paddingLeft;
	int paddingTop;
	int paddingRight;
	int paddingBottom;

	ViewParent viewParent;

	private int progress;
	private int secondaryProgress;
	private int max;

	private Drawable progressDrawable;

	/**
	 * A finished refresh task, kept to be reused by the next refresh from another thread.
	 */
	SetProgressTask refreshProgressTask;

	/**
	 * The constructing thread is taken as the UI thread for scheduleRefresh.
	 */
	private long uiThreadId;

	public VerticalProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.progressBarStyle);
	}

	public VerticalProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		uiThreadId = Thread.currentThread().getId();
		max = 100;
		minWidth = 24;
		maxWidth = 48;
		minHeight = 24;
		maxHeight = 48;
		paddingLeft = getPaddingLeft();
		paddingTop = getPaddingTop();
		paddingRight = getPaddingRight();
		paddingBottom = getPaddingBottom();

		// Indices follow AttrIds.attrsPrimary: maxWidth, maxHeight, max, progress,
		// secondaryProgress, progressDrawable, minWidth, minHeight.
		final TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.attrsPrimary, defStyle, 0);
		// The drawable is set before max and progress so that their refresh reaches it.
		final Drawable drawable = a.getDrawable(5);
		if (drawable != null) {
			setProgressDrawable(drawable);
		}
		maxWidth = a.getDimensionPixelSize(0, maxWidth);
		maxHeight = a.getDimensionPixelSize(1, maxHeight);
		minWidth = a.getDimensionPixelSize(6, minWidth);
		minHeight = a.getDimensionPixelSize(7, minHeight);
		// Max comes before progress so that progress is clamped to the attribute max: with max 200
		// and progress 150 the result is 150, not 100.
		setMax(a.getInt(2, max));
		setProgress(a.getInt(3, progress));
		// Stored as given; the drawable gets this value at the next refresh.
		secondaryProgress = a.getInt(4, secondaryProgress);
		a.recycle();
	}

	public Drawable getProgressDrawable() {
		return progressDrawable;
	}

	public void setProgressDrawable(Drawable d) {
		// The old drawable stops calling back into this view, and verifyDrawable accepts only the
		// current one.
		if (progressDrawable != null) {
			progressDrawable.setCallback(null);
		}
		if (d != null) {
			d.setCallback(this);
		}
		progressDrawable = d;
		postInvalidate();
	}

	Drawable getCurrentDrawable() {
		return progressDrawable;
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
		paddingLeft = getPaddingLeft();
		paddingTop = getPaddingTop();
		paddingRight = getPaddingRight();
		paddingBottom = getPaddingBottom();
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == progressDrawable || super.verifyDrawable(who);
	}

	private void doRefreshProgress(int id, int value, boolean fromUser) {
		// A max of 0 gives scale 0 rather than dividing by zero; progress 30 of 120 gives 0.25, so
		// level 2500.
		final float scale = max > 0 ? (float) value / (float) max : 0;
		final Drawable d = progressDrawable;
		if (d != null) {
			Drawable layer = null;
			if (d instanceof LayerDrawable) {
				// A LayerDrawable gets the level on the layer with this id; with no such layer,
				// the whole drawable gets it.
				layer = ((LayerDrawable) d).findDrawableByLayerId(id);
			}
			(layer != null ? layer : d).setLevel((int) (scale * 10000));
		} else {
			invalidate();
		}
		// Only the primary progress is reported to onProgressRefresh.
		if (id == android.R.id.progress) {
			onProgressRefresh(scale, fromUser);
		}
	}

	/**
	 * Applies both values to the drawable and reports the progress through onProgressRefresh.
	 */
	synchronized void refreshProgress(int progress, int secondaryProgress, boolean fromUser) {
		doRefreshProgress(android.R.id.progress, progress, fromUser);
		doRefreshProgress(android.R.id.secondaryProgress, secondaryProgress, fromUser);
	}

	/**
	 * Refreshes at once on the UI thread; from any other thread a task is posted to it.
	 */
	private synchronized void scheduleRefresh(boolean fromUser) {
		if (uiThreadId == Thread.currentThread().getId()) {
			refreshProgress(progress, secondaryProgress, fromUser);
		} else {
			SetProgressTask r;
			// The kept task is taken and the field cleared, so one task object is never posted
			// twice at once.
			if (refreshProgressTask != null) {
				r = refreshProgressTask;
				refreshProgressTask = null;
				r.update(progress, secondaryProgress, fromUser);
			} else {
				r = new SetProgressTask(this, progress, secondaryProgress, fromUser);
			}
			post(r);
		}
	}

	void onProgressRefresh(float scale, boolean fromUser) {
	}

	public synchronized void setProgress(int progress) {
		updateProgress(progress, false);
	}

	/**
	 * Clamps the value to 0..max and refreshes only when it changes.
	 */
	synchronized void updateProgress(int progress, boolean fromUser) {
		// setProgress(-5) stores 0, and setProgress(150) with max 100 stores 100.
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		if (progress != this.progress) {
			this.progress = progress;
			scheduleRefresh(fromUser);
		}
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * A progress above the new maximum is lowered to it.
	 */
	public synchronized void setMax(int max) {
		if (max < 0) {
			max = 0;
		}
		if (max != this.max) {
			this.max = max;
			postInvalidate();
			if (progress > max) {
				progress = max;
			}
			// Refreshes even when progress is unchanged, since the scale moved: progress 30 with
			// max going from 100 to 50 gives level 6000.
			scheduleRefresh(false);
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Only a stateful drawable gets the view's pressed or focused state.
		if (progressDrawable != null && progressDrawable.isStateful()) {
			progressDrawable.setState(getDrawableState());
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		viewParent = getParent();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final Drawable d = progressDrawable;
		if (d != null) {
			canvas.save();
			// The drawable draws at its own bounds, shifted by the left and top padding.
			canvas.translate(paddingLeft, paddingTop);
			d.draw(canvas);
			canvas.restore();
		}
	}

	static class SavedState extends BaseSavedState {
		int progress;
		int secondaryProgress;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			progress = in.readInt();
			secondaryProgress = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(progress);
			out.writeInt(secondaryProgress);
		}

		/**
		 * The static CREATOR field is what Parcelable needs to rebuild SavedState from a parcel.
		 */
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		final SavedState ss = new SavedState(super.onSaveInstanceState());
		ss.progress = progress;
		ss.secondaryProgress = secondaryProgress;
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// The state must be one this class saved, or the cast throws.
		final SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// setProgress clamps to the current max and skips the refresh when progress is unchanged,
		// so refreshProgress then pushes both restored values to the drawable.
		setProgress(ss.progress);
		secondaryProgress = ss.secondaryProgress;
		refreshProgress(progress, secondaryProgress, false);
	}
}
