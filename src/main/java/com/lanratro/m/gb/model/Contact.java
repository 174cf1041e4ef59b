/*
 * Holds one contact's ids, name, group ids, phones and emails. Sorting compares lower-cased names
 * while equals and hashCode use the exact name, so "Ann" and "ann" sort as equal yet are different
 * objects to sets and maps.
 */
package com.lanratro.m.gb.model;

import java.util.ArrayList;

public final class Contact implements Comparable {

	public long contactId;
	public String name;
	/**
	 * -1 until a raw contact id is assigned.
	 */
	public long rawContactId = -1;
	public boolean inGroup;
	public String lookupKey;
	public String photoId;
	public boolean primary;
	public boolean selected;
	public ArrayList<Long> groupIds = new ArrayList<Long>();
	public ArrayList<IndexLabel> phones;
	public ArrayList<NamedRef> emails;

	/**
	 * groupIds starts with a single -1 entry, so it is never empty after construction.
	 */
	public Contact() {
		groupIds.add(-1L);
		phones = new ArrayList<IndexLabel>();
		emails = new ArrayList<NamedRef>();
	}

	@Override
	public final int compareTo(final Object item) {
		// A non-Contact argument throws ClassCastException here, outside the try.
		final Contact other = (Contact) item;
		int result = 0;
		try {
			// case-insensitive order by name; missing names compare as equal
			result = name.toLowerCase().compareTo(other.name.toLowerCase());
		} catch (final Exception e) {}
		return result;
	}

	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		final Contact other = (Contact) obj;
		// Contacts with the same name are equal even when contactId differs.
		if (name == null) {
			if (other.name != null) return false;
		} else if (!name.equals(other.name)) return false;
		return true;
	}

	@Override
	public final int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	@Override
	public final String toString() {
		return "\n\t\t\t[" + contactId + "]" + name;
	}

}
