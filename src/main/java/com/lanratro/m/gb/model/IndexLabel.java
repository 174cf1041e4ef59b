package com.lanratro.m.gb.model;

/**
 * Pairs a phone's type with its number. The no-arg form leaves type 0 and number null.
 */
public final class IndexLabel {

	public int type;
	public String number;

	public IndexLabel() {
	}

	public IndexLabel(final int type, final String number) {
		this.type = type;
		this.number = number;
	}

}
