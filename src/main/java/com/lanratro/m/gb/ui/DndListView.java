/*
 * A ListView that lets the user drag a row while a separate floating window follows the finger.
 * When drag is enabled and a listener is set, onInterceptTouchEvent finds the touched row, records
 * where the finger sits inside it, and adds an overlay ImageView through WindowManager. While that
 * overlay exists, onTouchEvent moves it, reports each y to DragListener, works out a drop position
 * and scrolls near the edges. On up or cancel it calls DragEndListener and removes the overlay.
 * Both listeners are called directly once a drag begins, so both need to be set before drag is
 * enabled.
 */
package com.lanratro.m.gb.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanratro.contacts.R;
import com.lanratro.m.util.Logger;

public class DndListView extends ListView {
    /**
     * Fetched only when a drag starts, so it is used only while dragImageView is non-null.
     */
    private WindowManager windowManager;

    /** 드래그 관련 */
    private ImageView dragImageView;

    /**
     * Layout of the overlay window; its y is in screen coordinates, derived from list-local y plus
     * dragOffset.
     */
    private WindowManager.LayoutParams dragLayoutParams;
    /**
     * Adapter position of the row the drag started on.
     */
    private int startPosition;
    private int viewHeight;
    private DragListener dragListener;
    private DragEndListener dragEndListener;
    /**
     * Copy of startPosition that the drop calculation compares against to shift targets by one.
     */
    private int dragSrcPosition;
    /**
     * Distance from the touched row's top to the finger, so the overlay keeps the same grip while
     * moving.
     */
    private int dragPoint;
    /**
     * rawY minus local y, which is the list's top edge on screen; adding it turns list y into
     * window y.
     */
    private int dragOffset;

    /**
     * mutate() gives this view its own drawable state, so changes to it don't spread to other
     * drawables loaded from the same resource.
     */
    private Drawable placeholderDrawable;
    private Context context;
    /** 드래그 관련 끝 */

    /** lastEvent : drag시작시 사용 */
    private MotionEvent lastEvent;
    private String TAG = "DndListView";

    /**
     * Lower clamp for the overlay's window y; it keeps its default of 0 unless assigned.
     */
    private int minY;

    /** drag 가능 여부 */
    private boolean dragEnabled;
    /**
     * Scratch rectangle reused by both touch handlers so events don't allocate one each time.
     */
    private Rect hitRect = new Rect();

    public DndListView(final Context c, AttributeSet attrs) {
        super(c, attrs);
        this.context = c;

        placeholderDrawable = new BitmapDrawable(
                BitmapFactory.decodeResource(c.getResources(),
                        R.drawable.bg_drag_block)).mutate();
    }

    /**
     * Does nothing when no overlay is showing; otherwise detaches the window and clears the
     * reference, which switches onTouchEvent back to normal list handling.
     */
    private void removeDragView() {
        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
            dragImageView.setImageDrawable(null);
            dragImageView = null;
        }
    }

    /**
     * 드래그 종료시 Listener set, 필수적(dndlistview 생성후 호출필요)
     * 
     * @param dragEndListener
     */
    public final void setOnDragEndListener(
            final DragEndListener dragEndListener) {
        this.dragEndListener = dragEndListener;
    }

    /**
     * 드래그 중 발생하는 event Listener set, 필수적(dndlistview 생성후 호출필요)
     * 
     * @param dragListener
     */
    public final void setDragListener(final DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * drag 가능 여부 설정
     * 
     * @param dragEnabled
     */
    public final void setDragEnabled(final boolean dragEnabled) {
        this.dragEnabled = dragEnabled;

    }

    public final boolean isDragEnabled() {
        return dragEnabled;
    }

    /**
     * 마지막으로 발생했던 event를 다시 수행시킵니다.
     */
    public final void resendLastEvent() {
        // Replays the stored copy of the last touch through the drag-start logic without new
        // input; it needs at least one prior intercepted touch.
        onInterceptTouchEvent(lastEvent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A copy is taken because the framework reuses the original event object after dispatch.
        lastEvent = MotionEvent.obtain(ev);
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        if (dragEnabled && (dragListener != null || dragEndListener != null)) {
            int itemnum = pointToPosition(x, y);
            // Touches between rows start no drag and are left to the children.
            if (itemnum == AdapterView.INVALID_POSITION) {
                return false;
            }
            dragListener.onDragStart();

            Logger.log(TAG, "============== itemnum : " + itemnum);
            Logger.log(TAG, "============== getFirstVisiblePosition() : "
                    + getFirstVisiblePosition());
            // Child index is the adapter position minus the first visible one, e.g. position 12
            // with 10 first visible gives child 2.
            View item = getChildAt(itemnum - getFirstVisiblePosition());
            // Example: touch at y 250 in a row whose top is 200 gives dragPoint 50; a rawY of 400
            // gives dragOffset 150, so the overlay starts at window y 250 - 50 + 150 = 300.
            dragPoint = y - item.getTop();
            dragOffset = ((int) ev.getRawY()) - y;
            // If the row has a drag_item view, the hit test below uses that handle instead of the
            // whole row.
            View dragHandle = item.findViewById(R.id.drag_item);
            if (dragHandle != null) {
                // 손잡이 가져오기
                item = dragHandle;
            }
            Rect r = hitRect;
            item.getDrawingRect(r);
            // A drag starts only when x is left of twice the right edge of the handle's drawing
            // rect, so a narrow handle limits drags to the left part of the row.
            if (x < r.right * 2) {
                item.setDrawingCacheEnabled(true);
                Bitmap.createBitmap(item.getDrawingCache());
                // Clears any overlay left from an earlier drag so only one window is ever added.
                removeDragView();
                dragLayoutParams = new WindowManager.LayoutParams();
                dragLayoutParams.gravity = Gravity.TOP;

                dragLayoutParams.x = 0;
                dragLayoutParams.y = y - dragPoint + dragOffset;

                dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                // NOT_TOUCHABLE lets touches pass through to the list under the overlay,
                // NOT_FOCUSABLE leaves focus where it was, and KEEP_SCREEN_ON holds the screen on
                // during the drag.
                dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                dragLayoutParams.format = PixelFormat.TRANSLUCENT;
                dragLayoutParams.windowAnimations = 0;

                dragImageView = new ImageView(context);
                // The overlay shows a fixed blank block bitmap over the placeholder background,
                // not a picture of the row.
                BitmapDrawable blankBlockDrawable = new BitmapDrawable(
                        BitmapFactory.decodeResource(getResources(),
                                R.drawable.blank_block_1));
                dragImageView.setImageBitmap(blankBlockDrawable.getBitmap());
                dragImageView.setBackgroundDrawable(placeholderDrawable);

                windowManager = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
                windowManager.addView(dragImageView, dragLayoutParams);

                startPosition = itemnum;
                dragSrcPosition = startPosition;

                // Cached height used for the edge-scroll zones in onTouchEvent.
                viewHeight = getHeight();

                // The drag has been armed but the list still returns false here; movement is
                // handled in onTouchEvent, which keys off dragImageView.
                return false;
            }
            // Touches outside the handle area leave no overlay, so onTouchEvent falls back to
            // normal list behavior.
            dragImageView = null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if ((dragListener != null || dragEndListener != null)
                && dragImageView != null) {
            int action = ev.getAction();
            switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                pointToPosition(0, y);

                // Listener is told first, then the overlay is removed, which ends drag mode for
                // later events.
                dragEndListener.onDragEnd();
                removeDragView();

                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:

                x = (int) ev.getX();
                y = (int) ev.getY();

                // New window y; e.g. y 320 with dragPoint 50 and dragOffset 150 gives 420.
                int overhang = y - dragPoint + dragOffset;

                if (overhang < minY) {
                    overhang = minY;
                }

                dragLayoutParams.y = overhang;
                // Window x tracks the finger so the overlay also moves sideways.
                dragLayoutParams.x = x;

                windowManager.updateViewLayout(dragImageView, dragLayoutParams);
                // The listener gets list-local y, not the window y.
                dragListener.onDrag(y);

                // Probe point 32 px above the overlay's top in list coordinates; e.g. y 320 and
                // dragPoint 50 give 238.
                int tempPointTop = y - dragPoint - 32;
                int dropPos = -1;
                Rect rr = hitRect;

                // Scans visible children from the bottom and takes the first whose hit rect
                // contains the probe point.
                for (int i = getChildCount() - 1; i >= 0; i--) {
                    getChildAt(i).getHitRect(rr);
                    if (rr.contains(0, tempPointTop)) {
                        dropPos = getFirstVisiblePosition() + i;
                        break;
                    }
                }

                if (dropPos >= 0) {
                    // Targets at or above the source row move down one; with source 5, a probe
                    // over row 3 gives 4 while a probe over row 7 stays 7.
                    if (dropPos <= dragSrcPosition) {
                        dropPos += 1;
                    }
                } else if (tempPointTop < 0) {
                    dropPos = 0;
                }

                int adjustScroll = 0;

                // Within 120 px of the bottom, scroll by a quarter of the overlap: height 800 and
                // y 760 give (760 - 680) / 4 = 10. Within 100 px of the top, by a fifth, negated:
                // y 50 gives -10.
                if (y > viewHeight - 120) {

                    adjustScroll = (y - (viewHeight - 120)) / 4;

                } else if (y < 100) {
                    adjustScroll = ((100 - y) / 5);
                    adjustScroll *= -1;
                }

                // Scrolls only when x is positive with a valid drop position, or when x is
                // negative; x of exactly 0 never scrolls.
                if (x > 0 && dropPos >= 0) {
                    if (adjustScroll != 0) {
                        // Anchors on the row at the vertical middle; if that point falls on a
                        // divider gap, a point a little lower is tried.
                        int pos = pointToPosition(0, viewHeight / 2);
                        if (pos == AdapterView.INVALID_POSITION) {
                            pos = pointToPosition(0,
                                    viewHeight / 2 + getDividerHeight() + 64);
                        }
                        View v = getChildAt(pos - getFirstVisiblePosition());
                        if (v != null) {
                            // Moving the anchor row's top up by adjustScroll shifts the content by
                            // that many pixels; positive values scroll toward later rows.
                            int newTop = v.getTop() - adjustScroll;

                            setSelectionFromTop(pos, newTop);
                        }
                    }

                } else if (x < 0) {
                    if (adjustScroll != 0) {
                        int pos = pointToPosition(0, viewHeight / 2);
                        if (pos == AdapterView.INVALID_POSITION) {
                            pos = pointToPosition(0,
                                    viewHeight / 2 + getDividerHeight() + 64);
                        }
                        View v = getChildAt(pos - getFirstVisiblePosition());
                        if (v != null) {
                            int newTop = v.getTop() - adjustScroll;
                            setSelectionFromTop(pos, newTop);
                        }
                    }
                }
                break;

            }
            // Every event is consumed while the overlay exists, so the list's own scrolling stays
            // off during a drag.
            return true;
        }
        return super.onTouchEvent(ev);
    }

}
