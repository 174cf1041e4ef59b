/*
 * Serves the system search box with contact suggestions. query rejects any caller selection,
 * arguments or sort order, then matches the URI. A suggest-all URI has its last path segment
 * lowercased and passed to querySuggestions, which fills a four-column MatrixCursor in sections.
 * An all-digit query searches phone numbers. Any other query searches names from
 * ContactGroupManager's first group, then organization, nickname, note and address rows from
 * RawContactsEntity, with each section switched on by an RI setting. onCreate must set the context
 * and resolver before a query arrives, and every write operation throws.
 */
package com.lanratro.app.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.lanratro.contacts.R;
import com.lanratro.m.gb.constants.RI;
import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.m.gb.model.Contact;
import com.lanratro.m.gb.model.ContactGroup;
import com.lanratro.m.util.HangulMatcher;
import com.lanratro.m.util.LocaleUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GCProvider extends ContentProvider {
	// The authority is the symbolic name for the provider class
	private static String AUTHORITY = "com.lanratro.m.gb.provider.GCProvider";
	// UriMatcher used to match against incoming requests
	private static final UriMatcher URI_MATCHER;
	// Context used to access resources
	private Context context;

	/**
	 * Content resolver used for every RawContactsEntity lookup; it stays null until onCreate
	 * assigns it.
	 */
	private ContentResolver resolver;

	/**
	 * Match code for suggestion lookups: getType answers SUGGEST_MIME_TYPE for it, and query sends
	 * it to querySuggestions.
	 */
	private static final int URI_MATCHER_SUGGEST_ALL = 0;
	// URI matcher constant for shortcuts
	private static final int URI_MATCHER_SUGGEST_SHORTCUT = 1;

	static {
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		// suggestion queries
		URI_MATCHER.addURI(AUTHORITY, "search_suggest_query",
				URI_MATCHER_SUGGEST_ALL);
		URI_MATCHER.addURI(AUTHORITY, "search_suggest_query/*",
				URI_MATCHER_SUGGEST_ALL);
		// suggestion shortcuts
		URI_MATCHER.addURI(AUTHORITY, "search_suggest_shortcut",
				URI_MATCHER_SUGGEST_SHORTCUT);
		URI_MATCHER.addURI(AUTHORITY, "search_suggest_shortcut/*",
				URI_MATCHER_SUGGEST_SHORTCUT);
	}

	/**
	 * The columns we'll include in our search suggestions. There are others
	 * that could be used to further customize the suggestions, see the docs in
	 * {@link SearchManager} for the details.
	 */
	private static final String[] SUGGEST_COLUMNS = { "_id",
			SearchManager.SUGGEST_COLUMN_TEXT_1,
			SearchManager.SUGGEST_COLUMN_TEXT_2,
			SearchManager.SUGGEST_COLUMN_INTENT_DATA
	};

	/**
	 * Takes the already lowercased search text and returns null for null or blank input; otherwise
	 * it returns a cursor, possibly empty. Rows are appended section by section in a fixed order:
	 * phone, or else name, organization, nickname, note, address.
	 */
	private Cursor querySuggestions(String query) {
		if (query == null || "".equals(query.trim()))
			return null;
		MatrixCursor cursor = new MatrixCursor(SUGGEST_COLUMNS);
		// The branch depends only on whether Integer.parseInt succeeds. "0101234" counts as a
		// number. "01012345678" is larger than 2147483647, so it throws, is treated as text and
		// goes through the name sections.
		boolean isNumber = false;
		try {
			Integer.parseInt(query);
			isNumber = true;
		} catch (Exception e) {
			isNumber = false;
		}

		if (isNumber) {
			// A one-digit query gives no phone rows. If phone search is off, a numeric query
			// yields an empty cursor, not null.
			if (RI.isSearchPhone(context) && query.length() > 1) {
				List<SearchEntry> sTitleResults = new ArrayList<SearchEntry>();
				long recid = 0;
				Cursor result = null;
				Uri uri = ContactsContract.RawContactsEntity.CONTENT_URI;

				String[] projection = new String[] { "contact_id", "data1" };

				// The query text goes into the LIKE pattern with wildcards on both sides. This
				// matches stored phone data that contains the digits anywhere, skipping deleted
				// raw contacts.
				String selection = "deleted =='0' AND data1 != '' AND data1 LIKE '%"
						+ query
						+ "%' AND mimetype =='vnd.android.cursor.item/phone_v2'";
				String[] selectionArgs = null;
				String sortOrder = "contact_id ASC";
				result = resolver.query(uri, projection, selection,
						selectionArgs, sortOrder);
				try {
					while (result.moveToNext()) {
						try {
							long cid = result.getLong(0);
							String phone = result.getString(1);

							// The raw contact id is mapped to a list index through
							// contactIndexById. If the id is unknown, or anything else in this row
							// fails, the surrounding catch drops only that row.
							Contact contact = ContactGroupManager.contacts.get(ContactGroupManager.contactIndexById.get(cid));

							// only contacts of the first group are suggested
							if (ContactGroupManager.groups.get(0).contacts.contains(contact)) {
								sTitleResults.add(new SearchEntry(this, cid, contact.name, phone));
							}
						} catch (Exception e) {
						}
					}
				} finally {
					result.close();
				}
				// Results are reordered by contact name, so the contact_id order from the query
				// does not reach the cursor.
				sTitleResults = sortByTitle(sTitleResults);
				for (SearchEntry sEntry : sTitleResults) {
					// Each row shows the localized phone label plus the contact name, with the
					// number as the second line and the contact id as intent data.
					cursor.addRow(buildRow(recid, context.getString(R.string.search_label_phone) + sEntry.title, sEntry.data, sEntry.id));
					recid++;
				}
			}
		} else {
			// row ids continue across all the following sections
			long recid = 0;
			if (RI.isSearchName(context)) {
				recid = 0;
				// The names are read from the in-memory first group, not from the provider. This
				// is the same group that filters every other section.
				ContactGroup group = ContactGroupManager.groups.get(0);

				// The Korean matching path is used only when the app locale equals Locale.KOREA or
				// Locale.KOREAN.
				if (LocaleUtil.getLocale(context).equals(Locale.KOREA) || LocaleUtil.getLocale(context).equals(Locale.KOREAN)) {
					// strip spaces and symbols before matching Korean names
					String[] regex = { "\\~", "\\@", "\\#", "\\$", "\\%", "\\^", "\\&", "\\*", "\\(", "\\)", "\\♥", "\\{", "\\}", "\\[", "\\]", "\\:", "\\<", "\\>" };

					for (Contact contact : group.contacts) {
						// The name is lowercased like the query, then whitespace is removed, then
						// each listed symbol; "Kim (Work)" becomes "kimwork".
						String filteredName = contact.name.toLowerCase().replaceAll("\\p{Space}", "");
						for (String c : regex) {
							filteredName = filteredName.replaceAll(c, "");
						}

						// A Hangul query is matched against HangulMatcher.toInitials of the
						// cleaned name; any other query is matched against the cleaned name
						// directly. The query itself is lowercased but not stripped, so "kim work"
						// does not match a contact whose cleaned name is "kimwork".
						if (HangulMatcher.isHangul(query)) {
							if (HangulMatcher.toInitials(filteredName).indexOf(query) >= 0) {
								try {
									cursor.addRow(buildRow(recid, context.getString(R.string.search_label_name) + contact.name, null, contact.contactId));
								} catch (Exception e) {

								}
								recid++;
							}
						} else {
							if (filteredName.indexOf(query) >= 0) {
								try {
									cursor.addRow(buildRow(recid, context.getString(R.string.search_label_name) + contact.name, null, contact.contactId));
								} catch (Exception e) {

								}
								recid++;
							}
						}
					}
				} else {
					// Outside the Korean locales, matching is a case-insensitive substring test on
					// the unmodified name, so spaces and symbols must match exactly.
					for (Contact contact : group.contacts) {
						if (contact.name.toLowerCase().indexOf(query.toLowerCase()) >= 0) {
							try {
								cursor.addRow(buildRow(recid, context.getString(R.string.search_label_name) + contact.name, null, contact.contactId));
							} catch (Exception e) {

							}
							recid++;
						}
					}
				}
			}
			// All organization rows are fetched with no text filter, and matching happens in Java
			// for every row. Row ids continue from the name section: after three name hits,
			// organization rows start at 3.
			if (RI.isSearchOrganization(context)) {
				List<SearchEntry> sTitleResults = new ArrayList<SearchEntry>();
				Cursor result = null;
				Uri uri = ContactsContract.RawContactsEntity.CONTENT_URI;

				String[] projection = new String[] { "contact_id", "data1" };
				String selection = "deleted =='0' AND data1 != '' AND mimetype =='vnd.android.cursor.item/organization'";

				String[] selectionArgs = null;
				String sortOrder = "contact_id ASC";

				result = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
				try {
					if (LocaleUtil.getLocale(context).equals(Locale.KOREA) || LocaleUtil.getLocale(context).equals(Locale.KOREAN)) {
						while (result.moveToNext()) {
							try {
								long cid = result.getLong(0);
								String organization = result.getString(1);
								// In Korean locales, the query is searched within the two-argument
								// HangulMatcher.toInitials result for the lowercased organization.
								if (HangulMatcher.toInitials(organization.toLowerCase(), query).indexOf(query) >= 0) {
									Contact contact = ContactGroupManager.contacts.get(ContactGroupManager.contactIndexById.get(cid));

									// only contacts of the first group are suggested
									if (ContactGroupManager.groups.get(0).contacts.contains(contact)) {
										sTitleResults.add(new SearchEntry(this, cid, contact.name, organization));
									}
								}
							} catch (Exception e) {
							}
						}
					} else {
						while (result.moveToNext()) {
							try {
								long cid = result.getLong(0);
								String organization = result.getString(1);
								if (organization.toLowerCase().indexOf(query.toLowerCase()) >= 0) {
									Contact contact = ContactGroupManager.contacts.get(ContactGroupManager.contactIndexById.get(cid));

									// only contacts of the first group are suggested
									if (ContactGroupManager.groups.get(0).contacts.contains(contact)) {
										sTitleResults.add(new SearchEntry(this, cid, contact.name, organization));
									}
								}
							} catch (Exception e) {
							}
						}
					}
				} finally {
					result.close();
				}
				sTitleResults = sortByTitle(sTitleResults);
				for (SearchEntry sEntry : sTitleResults) {
					cursor.addRow(buildRow(recid, context.getString(R.string.search_label_organization) + sEntry.title, sEntry.data, sEntry.id));
					recid++;
				}
			}
			// Nicknames follow the same pattern as organizations: fetch every nickname row, match
			// in Java with the locale-specific test, keep only first-group contacts, then sort by
			// name.
			if (RI.isSearchNickname(context)) {
				List<SearchEntry> sTitleResults = new ArrayList<SearchEntry>();
				Cursor result = null;
				Uri uri = ContactsContract.RawContactsEntity.CONTENT_URI;

				String[] projection = new String[] { "contact_id", "data1" };
				String selection = "deleted =='0' AND data1 != '' AND mimetype =='vnd.android.cursor.item/nickname'";

				String[] selectionArgs = null;
				String sortOrder = "contact_id ASC";

				result = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
				try {
					if (LocaleUtil.getLocale(context).equals(Locale.KOREA) || LocaleUtil.getLocale(context).equals(Locale.KOREAN)) {
						while (result.moveToNext()) {
							try {
								long cid = result.getLong(0);
								String nickname = result.getString(1);
								if (HangulMatcher.toInitials(nickname.toLowerCase(), query).indexOf(query) >= 0) {
									Contact contact = ContactGroupManager.contacts.get(ContactGroupManager.contactIndexById.get(cid));

									// only contacts of the first group are suggested
									if (ContactGroupManager.groups.get(0).contacts.contains(contact)) {
										sTitleResults.add(new SearchEntry(this, cid, contact.name, nickname));
									}
								}
							} catch (Exception e) {
							}
						}
					} else {
						while (result.moveToNext()) {
							try {
								long cid = result.getLong(0);
								String nickname = result.getString(1);
								if (nickname.toLowerCase().indexOf(query.toLowerCase()) >= 0) {
									Contact contact = ContactGroupManager.contacts.get(ContactGroupManager.contactIndexById.get(cid));

									// only contacts of the first group are suggested
									if (ContactGroupManager.groups.get(0).contacts.contains(contact)) {
										sTitleResults.add(new SearchEntry(this, cid, contact.name, nickname));
									}
								}
							} catch (Exception e) {
							}
						}
					}
				} finally {
					result.close();
				}
				sTitleResults = sortByTitle(sTitleResults);
				for (SearchEntry sEntry : sTitleResults) {
					cursor.addRow(buildRow(recid, context.getString(R.string.search_label_nickname) + sEntry.title, sEntry.data, sEntry.id));
					recid++;
				}
			}
			// Notes are searched only for queries of three or more characters, so "ab" skips both
			// the note and the address sections. Matching is a plain case-insensitive substring
			// test in every locale.
			if (RI.isSearchNote(context) && query.length() > 2) {
				List<SearchEntry> sTitleResults = new ArrayList<SearchEntry>();
				Cursor result = null;
				Uri uri = ContactsContract.RawContactsEntity.CONTENT_URI;

				String[] projection = new String[] { "contact_id", "data1" };

				String selection = "deleted =='0' AND data1 != '' AND mimetype =='vnd.android.cursor.item/note'";
				String[] selectionArgs = null;
				String sortOrder = "contact_id ASC";
				result = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
				try {
					while (result.moveToNext()) {
						try {
							long cid = result.getLong(0);
							String note = result.getString(1);
							if (note.toLowerCase().indexOf(query.toLowerCase()) >= 0) {
								Contact contact = ContactGroupManager.contacts.get(ContactGroupManager.contactIndexById.get(cid));

								// only contacts of the first group are suggested
								if (ContactGroupManager.groups.get(0).contacts.contains(contact)) {
									sTitleResults.add(new SearchEntry(this, cid, contact.name, note));
								}
							}
						} catch (Exception e) {
						}
					}
				} finally {
					result.close();
				}
				sTitleResults = sortByTitle(sTitleResults);
				for (SearchEntry sEntry : sTitleResults) {
					cursor.addRow(buildRow(recid, context.getString(R.string.search_label_note) + sEntry.title, sEntry.data, sEntry.id));
					recid++;
				}
			}
			// address
			if (RI.isSearchAddress(context) && query.length() > 2) {
				List<SearchEntry> sTitleResults = new ArrayList<SearchEntry>();
				Cursor result = null;
				Uri uri = ContactsContract.RawContactsEntity.CONTENT_URI;

				String[] projection = new String[] { "contact_id", "data1" };

				String selection = "deleted =='0' AND data1 != '' AND mimetype =='vnd.android.cursor.item/postal-address_v2'";
				String[] selectionArgs = null;
				String sortOrder = "contact_id ASC";
				result = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
				try {
					while (result.moveToNext()) {
						try {
							long cid = result.getLong(0);
							String address = result.getString(1);
							if (address.toLowerCase().indexOf(query.toLowerCase()) >= 0) {
								Contact contact = ContactGroupManager.contacts.get(ContactGroupManager.contactIndexById.get(cid));

								// only contacts of the first group are suggested
								if (ContactGroupManager.groups.get(0).contacts.contains(contact)) {
									sTitleResults.add(new SearchEntry(this, cid, contact.name, address));
								}
							}
						} catch (Exception e) {
						}
					}
				} finally {
					result.close();
				}
				sTitleResults = sortByTitle(sTitleResults);
				for (SearchEntry sEntry : sTitleResults) {
					cursor.addRow(buildRow(recid, context.getString(R.string.search_label_address) + sEntry.title, sEntry.data, sEntry.id));
					recid++;
				}
			}
		}
		return cursor;
	}

	/**
	 * Sorts the list in place by repeatedly swapping whenever an earlier title compares greater
	 * than a later one, and returns the same list. compareTo compares UTF-16 code units, so it is
	 * case-sensitive: "Zoe" sorts before "adam".
	 */
	private static List<SearchEntry> sortByTitle(List<SearchEntry> sTitleResults) {
		for (int i = 0; i < sTitleResults.size(); i++) {
			for (int j = i + 1; j < sTitleResults.size(); j++) {
				if (sTitleResults.get(i).title.compareTo(sTitleResults.get(j).title) > 0) {
					SearchEntry obj = sTitleResults.get(i);
					sTitleResults.set(i, sTitleResults.get(j));
					sTitleResults.set(j, obj);
				}
			}
		}
		return sTitleResults;
	}

	/**
	 * The values follow SUGGEST_COLUMNS order: row id, first text line, second text line (which
	 * may be null), and the contact id as the suggestion's intent data.
	 */
	private static Object[] buildRow(long id, String text1, String text2, long contactId) {
		Object[] rowResult = { id, text1, text2, contactId, };
		return rowResult;
	}

	@Override
	public int delete(final Uri uri, final String arg1, final String[] arg2) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		// This uses the same match codes as query, so a URI that query would reject is rejected
		// here too.
		switch (URI_MATCHER.match(uri)) {
		case URI_MATCHER_SUGGEST_ALL:
			return SearchManager.SUGGEST_MIME_TYPE;

		case URI_MATCHER_SUGGEST_SHORTCUT:
			return "vnd.android.cursor.item/vnd.android.search.suggest";

		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean onCreate() {
		// Caches the context and resolver that querySuggestions relies on; returning true reports
		// that the provider loaded.
		this.context = getContext();
		this.resolver = context.getContentResolver();
		return true;
	}

	/**
	 * Returns search suggestions for the last path segment of a suggestion
	 * query URI. Selection, selection arguments and sort order are not
	 * allowed.
	 * 
	 * @return a Cursor or null.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Suggestions are built only from the URI, so any caller-supplied filter or ordering is
		// refused rather than ignored.
		if (!TextUtils.isEmpty(selection)) {
			throw new IllegalArgumentException("selection not allowed for " + uri);
		}
		if (selectionArgs != null && selectionArgs.length != 0) {
			throw new IllegalArgumentException("selectionArgs not allowed for " + uri);
		}
		if (!TextUtils.isEmpty(sortOrder)) {
			throw new IllegalArgumentException("sortOrder not allowed for " + uri);
		}
		Cursor retCursor = null;
		switch (URI_MATCHER.match(uri)) {
		case URI_MATCHER_SUGGEST_ALL:
			String query = null;
			// For ".../search_suggest_query/Kim" the query becomes "kim". The bare path has one
			// segment, so the query stays null and querySuggestions returns null.
			if (uri.getPathSegments().size() > 1) {
				query = uri.getLastPathSegment().toLowerCase();
			}
			retCursor = querySuggestions(query);
			break;
		// Shortcut requests always produce a null cursor.
		case URI_MATCHER_SUGGEST_SHORTCUT:
			retCursor = null;
			if (uri.getPathSegments().size() > 1) {
				uri.getLastPathSegment();
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
		return retCursor;
	}

	@Override
	public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
