/*
 * Holds a group's contacts together with its account and display fields, sorts them by name on
 * demand and counts users through retain and release.
 */
package com.lanratro.m.gb.model;

import com.lanratro.contacts.R;

import java.util.ArrayList;
import java.util.Collections;

public final class ContactGroup implements Cloneable {
	/**
	 * addContact leaves this set, so contacts added after a sort stay out of order until sort() is
	 * called directly.
	 */
	private boolean sorted;
	public long groupId;
	public String title;
	public String systemId;
	public boolean isSystemGroup;
	public boolean visible;
	public int backgroundResId = R.drawable.bg_group_0;

	public String accountName;
	public String accountType;

	public ArrayList<Contact> contacts = new ArrayList<Contact>();

	public int activeCount;
	public boolean readOnly;

	public final Contact getContact(final int index) {
		return contacts.get(index);
	}

	public final boolean addContact(final Contact contact) {
		return contacts.add(contact);
	}

	public final void ensureSorted() {
		if (sorted == false) sort();
	}

	public final void sort() {
		try {
			Collections.sort(contacts);
			// Reached only when sorting succeeds; after an exception the flag stays false and
			// ensureSorted retries.
			sorted = true;
		} catch (final Exception e) {}
	}

	public final void markSorted() {
		sorted = true;
	}

	public final void retain() {
		// No bounds or locking; extra release calls make it negative.
		activeCount++;
	}

	public final void release() {
		activeCount--;
	}

	@Override
	public final Object clone() throws CloneNotSupportedException {
		final ContactGroup clone = (ContactGroup) super.clone();
		// The list is new but its Contact objects are shared, and sorted and activeCount are
		// copied as they were.
		clone.contacts = (ArrayList) contacts.clone();
		return clone;
	}

	@Override
	public final String toString() {
		final StringBuffer sb = new StringBuffer();
		sb.append("\n\t\t[" + groupId + "]title : " + title).append("\n\t\tsystem_id : " + systemId).append("\n\t\taccountName : " + accountName).append("\n\t\taccountType : " + accountType);
		sb.append("\n\t\tisSystemGroup : " + isSystemGroup).append("\n\t\tcontacts.size() : " + contacts.size());
		for (int i = 0; i < contacts.size(); i++) {
			sb.append("" + contacts.get(i));
		}
		return sb.toString();
	}
}
