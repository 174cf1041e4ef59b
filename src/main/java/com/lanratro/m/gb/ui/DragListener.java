/*
 * Callbacks from DndListView for drag start and each move's list-local y.
 */
package com.lanratro.m.gb.ui;

public interface DragListener {

    void onDragStart();

    void onDrag(int y);

}
