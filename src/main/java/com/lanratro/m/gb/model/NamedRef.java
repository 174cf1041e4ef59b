package com.lanratro.m.gb.model;

/**
 * The group id is set only through the constructor, while name stays publicly writable.
 */
public final class NamedRef {

	public String name;
	private int groupId;

	public NamedRef(final int groupId, final String name) {
		this.groupId = groupId;
		this.name = name;
	}
}
