/*
 * Callback that DndListView calls when a drag is released or cancelled.
 */
package com.lanratro.m.gb.ui;

public interface DragEndListener {

	void onDragEnd();

}
