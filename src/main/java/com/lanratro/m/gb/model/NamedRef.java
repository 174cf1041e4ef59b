package com.lanratro.m.gb.model;

/**
 * The type is set only through the constructor, while address stays publicly writable.
 */
public final class NamedRef {

	public String address;
	private int type;

	public NamedRef(final int type, final String address) {
		this.type = type;
		this.address = address;
	}
}
