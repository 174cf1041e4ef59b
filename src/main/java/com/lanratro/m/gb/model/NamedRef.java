package com.lanratro.m.gb.model;

/**
 * The type is set only through the constructor, while name stays publicly writable.
 */
public final class NamedRef {

	public String name;
	private int type;

	public NamedRef(final int type, final String name) {
		this.type = type;
		this.name = name;
	}
}
