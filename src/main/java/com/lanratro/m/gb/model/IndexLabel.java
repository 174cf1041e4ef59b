package com.lanratro.m.gb.model;

/**
 * Pairs a position with its label. The no-arg form leaves index 0 and label null.
 */
public final class IndexLabel {

	public int index;
	public String label;

	public IndexLabel() {
	}

	public IndexLabel(final int index, final String label) {
		this.index = index;
		this.label = label;
	}

}
