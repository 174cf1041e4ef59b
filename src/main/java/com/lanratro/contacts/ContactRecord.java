/*
 * Mutable holder for one phone entry's id, name, label, type and plain and formatted number, with
 * one shared static instance.
 */
package com.lanratro.contacts;

final class ContactRecord {

	public static ContactRecord instance = new ContactRecord();

	public long id;
	public String name;
	public String label;
	public String formattedNumber;
	public int type;
	public String number;
}
