/*
 * Value holder that pairs a settings activity with a type, id, kind and name for one operation.
 */
package com.lanratro.contacts;

final class PendingOperation {
	private SettingsActivity owner;

	int type;
	
	long id;

	String name;

	int kind;

	PendingOperation(SettingsActivity settingsActivity, int type,
			long id, int kind, String name) {
		this.owner = settingsActivity;
		this.type = type;
		this.id = id;
		this.kind = kind;
		this.name = name;
	}
}
