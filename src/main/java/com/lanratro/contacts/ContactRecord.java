package com.lanratro.contacts;

final class ContactRecord {

	/**
	 * One shared instance with public mutable fields, so every user reads and writes the same
	 * values.
	 */
	public static ContactRecord instance = new ContactRecord();

	public long id;
	public String name;
	public String number;
	public String lookupKey;
	public int type;
	public String label;
}
