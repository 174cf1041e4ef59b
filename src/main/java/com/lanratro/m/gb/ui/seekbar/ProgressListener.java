/*
 * Receives the current progress each time a VerticalSeekBar refreshes.
 */
package com.lanratro.m.gb.ui.seekbar;

public interface ProgressListener {
    void onProgressChanged(int progress);
}
