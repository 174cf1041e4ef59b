/*
 * Adds a draggable thumb to a vertical progress bar, where the bottom is 0 and the top is
 * getMax(). The constructor reads the thumb drawable, its offset and the disabled alpha from
 * styled attributes. Touch y is measured up from the bottom and turned into progress through
 * updateTouchPosition. The base class's updateProgress then leads to onProgressRefresh, which
 * moves the thumb vertically with layoutThumb. onSizeChanged sets the thumb's horizontal bounds
 * once, and later refreshes keep them by passing Integer.MIN_VALUE.
 */
package com.lanratro.m.gb.ui.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lanratro.contacts.AttrIds;

/**
 * Vertical progress bar that adds a draggable thumb.
 */
public class AbsVerticalSeekBar extends VerticalProgressBar {

	public AbsVerticalSeekBar(Context context, AttributeSet attrs) {
		// Uses the platform seek bar style as the default.
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public AbsVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 0 is read as the thumb drawable and index 1 as a pixel offset, defaulting to half
		// the thumb's height.
		final TypedArray av = context.obtainStyledAttributes(attrs,
				AttrIds.attrsSecondary, defStyle, 0);

		final Drawable thumb = av.getDrawable(0);
		if (thumb != null) {
			// The callback sends the thumb's invalidations to this view, which verifyDrawable
			// accepts.
			thumb.setCallback(this);
			thumbOffset = thumb.getIntrinsicHeight() / 2;
		}
		this.thumb = thumb;
		invalidate();
		thumbOffset = av.getDimensionPixelOffset(1, thumbOffset);
		invalidate();
		av.recycle();

		final TypedArray ar = context.obtainStyledAttributes(attrs,
				AttrIds.attrsTertiary, 0, 0);
		// Defaults to 0.5, giving the progress drawable alpha 127 while disabled.
		disabledAlpha = ar.getFloat(0, 0.5f);
		ar.recycle();
	}

	/**
	 * Layout the thumb according to the progress
	 * 
	 * @param height
	 * @param thumb
	 * @param scale
	 * @param offset
	 */
	private void layoutThumb(int height, Drawable thumb, float scale, int offset) {
		final int availableHeight = height - paddingTop - paddingBottom;

		final int thumbWidth = thumb.getIntrinsicWidth();
		final int thumbHeight = thumb.getIntrinsicHeight();

		// Example: height 300 with 10 px padding each side gives 280; a 30 px thumb with offset 15
		// gives a range of 280, so scale 0.25 gives top 210, scale 1 gives 0 and scale 0 gives
		// 280. With onDraw's translate, the thumb's center runs from the bottom padding edge to
		// the top one.
		final int top = (int) ((availableHeight - thumbHeight + (thumbOffset) * 2) * (1 - scale));

		final int left, right;
		// Integer.MIN_VALUE keeps the current left and right, so only the vertical position
		// changes.
		if (offset == Integer.MIN_VALUE) {
			final Rect oldBounds = thumb.getBounds();
			left = oldBounds.left;
			right = oldBounds.right;
		} else {
			left = offset;
			right = left + thumbWidth;
		}

		thumb.setBounds(left, top, right, top + thumbHeight);
	}

	/**
	 * Based on a touch event, update the progress.
	 * 
	 * @param event
	 *            The touch event
	 */
	private void updateTouchPosition(MotionEvent event) {
		float scale;
		float progress = 0;
		final int height = getHeight();
		final int availableHeight = height - paddingTop - paddingBottom;
		int y = height - (int) event.getY();

		// Touches in or below the bottom padding give 0 and above the top padding give 1.
		// Otherwise, with height 300 and 10 px padding, event y 150 gives (150 - 10) / 280 = 0.5,
		// or 50 plus baseOffset for max 100.
		if (y < paddingBottom) {
			scale = 0.0f;
		} else if (y > height - paddingTop) {
			scale = 1.0f;
		} else {
			scale = (y - paddingBottom) / (float) availableHeight;
			// baseOffset is added only in the in-track case, not at the clamped ends.
			progress = baseOffset;
		}

		progress += scale * getMax();

		updateProgress((int) progress, true);
	}

	@Override
	void onProgressRefresh(float scale, boolean fromUser) {
		final Drawable thumb = this.thumb;
		if (thumb != null) {
			layoutThumb(getHeight(), thumb, scale, Integer.MIN_VALUE);
			invalidate();
		}
	}

	private Drawable thumb;

	private int thumbOffset;

	@Override
	public final synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// Recomputed when keyStep is 0 or more than 20 presses would span the range, to about max
		// / 20 and at least 1; e.g. max 1000 with step 1 becomes 50, and max 10 gives round(0.5) =
		// 1.
		if (keyStep == 0 || (getMax() / keyStep) > 20) {
			keyStep = Math.max(1, Math.round(getMax() / 20f));
			if (keyStep < 0)
				keyStep = -keyStep;
		}
	}

	/**
	 * Alpha of the progress drawable while disabled
	 */
	private float disabledAlpha;

	/**
	 * Whether touch input is handled
	 */
	private boolean touchEnabled = true;

	/**
	 * Progress step applied on D-pad up/down
	 */
	private int keyStep = 1;

	/**
	 * Progress offset added while tracking a touch
	 */
	private float baseOffset;

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		Drawable d = getProgressDrawable();
		if (d != null)
			d.setAlpha(isEnabled() ? 0xFF : (int) (0xFF * disabledAlpha));
		// The thumb follows the view's drawable state, such as pressed, so it can change its look
		// during a touch.
		if (thumb != null && thumb.isStateful())
			thumb.setState(getDrawableState());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (thumb != null) {
			canvas.save();
			// Shifting by thumbOffset above the top padding pairs with the 2 * thumbOffset in
			// layoutThumb to center the thumb on the track ends.
			canvas.translate(paddingLeft, paddingTop - thumbOffset);
			thumb.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/**
		 * + goes to the top
		 * 
		 * - goes to the bottom
		 */
		int positive_dir = 1;

		int progress = getProgress();
		switch (keyCode) {
		// Up raises and down lowers progress by keyStep; at max or 0 the key goes to the parent
		// class instead of being consumed.
		case KeyEvent.KEYCODE_DPAD_UP:
			if (progress >= getMax())
				break;
			updateProgress(progress + positive_dir * keyStep, true);
			return true;

		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (progress <= 0)
				break;
			updateProgress(progress - positive_dir * keyStep, true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		// Height is the drawable's height clamped to min/max plus vertical padding; with no
		// progress drawable only padding is measured.
		Drawable d = getCurrentDrawable();
		Drawable thumb = this.thumb;
		// The measured content width is the thumb's intrinsic width alone.
		int thumbWidth = thumb == null ? 0 : thumb.getIntrinsicWidth();
		int dw = 0;
		int dh = 0;
		if (d != null) {
			Math.max(minWidth, Math.min(maxWidth, d.getIntrinsicWidth()));
			dw = Math.max(thumbWidth, 0);
			dh = Math.max(minHeight, Math.min(maxHeight, d.getIntrinsicHeight()));
		}
		dw += paddingLeft + paddingRight;
		dh += paddingTop + paddingBottom;
		setMeasuredDimension(resolveSize(dw, widthMeasureSpec),
				resolveSize(dh, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Drawable d = getCurrentDrawable();
		Drawable thumb = this.thumb;
		final int thumbWidth = thumb == null ? 0 : thumb.getIntrinsicWidth();
		// Available width is capped at maxWidth, so a wide view still centers a narrow track.
		int available = Math.min(maxWidth, w - paddingRight - paddingLeft);
		// A non-positive max gives scale 0 instead of dividing by zero.
		float scale = getMax() > 0 ? (float) getProgress() / (float) getMax() : 0;

		if (thumbWidth > available) {
			// The thumb is wider than the drawing area, so it hangs over
			// both edges of the drawable.
			int offset = (thumbWidth - available) / 2;

			if (thumb != null) {
				// A negative left hangs the thumb out; e.g. thumb 40 and available 20 give offset
				// 10, thumb left at -10 and the drawable inset 10 on each side.
				layoutThumb(h, thumb, scale, offset * -1);
			}

			if (d != null) {
				d.setBounds(offset, 0, w - paddingRight - paddingLeft - offset, h - paddingBottom - paddingTop);
			}
		} else {
			if (d != null) {
				d.setBounds(0, 0, w - paddingRight - paddingLeft, h - paddingBottom - paddingTop);
			}
			// Centers the thumb; e.g. available 40 and thumb 20 give a left of 10.
			int offset = (available - thumbWidth) / 2;
			if (thumb != null) {
				layoutThumb(h, thumb, scale, offset);
			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the event unconsumed when touch or the view is disabled.
		if (!touchEnabled || !isEnabled()) {
			return false;
		}

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			setPressed(true);

			updateTouchPosition(event);

			break;
		case MotionEvent.ACTION_MOVE:
			updateTouchPosition(event);
			if (viewParent != null) {
				// Disallow the parent to intercept touch events.
				viewParent.requestDisallowInterceptTouchEvent(true);
			}

			break;
		case MotionEvent.ACTION_UP:
			// Falls through to the cancel case so the pressed state is cleared after the final
			// update.
			updateTouchPosition(event);
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			invalidate();
			break;
		}
		return true;
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == thumb || super.verifyDrawable(who);
	}
}
