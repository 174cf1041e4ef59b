/*
 * Keeps app-wide settings in SharedPreferences and caches resources that are loaded once. Nearly
 * every getter and setter pair opens a preferences file whose name equals the key it stores, so
 * each setting lives in its own file; keys come either from string literals or from string
 * resources. Setters write with commit(), blocking until the value is on disk, and ignore its
 * result. initialize(Context) fills the static titles, account list, initial-character array and
 * default photo, and must run before those fields are read.
 */
package com.lanratro.m.gb.constants;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanratro.contacts.R;

import java.util.ArrayList;

public class RI {

	private static String tag = "RI";
	/**
	 * Group titles copied from string resources by initialize; each stays null until that call.
	 */
	public static String allTitle, ungroupedTitle, starredTitle, coworkersTitle, familyTitle, friendsTitle, contactsTitle;
	/**
	 * Decoded once in initialize and shared as a single Bitmap instance.
	 */
	public static Bitmap defaultPhoto;
	/**
	 * Snapshot of AccountManager accounts from the last initialize call; accounts added or removed
	 * later are not reflected until it runs again.
	 */
	public static ArrayList<Account> accounts;
	private static Resources resources;
	/**
	 * Keeps the Context given to initialize referenced for as long as the class stays loaded.
	 */
	private static Context appContext;
	/**
	 * Filled from the initial_characters string-array resource in initialize.
	 */
	public static String[] initialCharacters;

	public static void markAuthenticated(final Context context) {
		// Mode 0 equals Context.MODE_PRIVATE, so these files are the same kind as those opened
		// with the named constant elsewhere in this class.
		final SharedPreferences settings = context.getSharedPreferences("auth", 0);
		final SharedPreferences.Editor writer = settings.edit();
		writer.putBoolean("auth", true);
		// commit() writes synchronously on the calling thread and returns a success flag that is
		// ignored; on failure the old value stays.
		writer.commit();
	}

	public static void setKeyDownloadedDate(final Context context, final long date) {
		// Stores the date in its own file named like the key; getKeyDownloadedDate reads back that
		// same file.
		final SharedPreferences settings = context.getSharedPreferences("key_downloaded_date", 0);
		final SharedPreferences.Editor writer = settings.edit();
		writer.putLong("key_downloaded_date", date);
		writer.commit();
	}

	public static void markManualRead(final Context context) {
		final SharedPreferences settings = context.getSharedPreferences("pref_read_manual", Context.MODE_PRIVATE);
		final SharedPreferences.Editor writer = settings.edit();
		// Only ever writes true; nothing in this class writes false to this flag.
		writer.putBoolean("pref_read_manual", true);
		writer.commit();
	}

	public static long getKeyDownloadedDate(final Context context) {
		final SharedPreferences settings = context.getSharedPreferences("key_downloaded_date", 0);
		// Returns 0 when no date was ever stored, so an unset date cannot be told apart from a
		// stored 0.
		return settings.getLong("key_downloaded_date", 0L);
	}

	public static boolean isManualRead(final Context context) {
		final SharedPreferences settings = context.getSharedPreferences("pref_read_manual", Context.MODE_PRIVATE);
		// False on a fresh install, until markManualRead commits true.
		return settings.getBoolean("pref_read_manual", false);
	}

	public static boolean isAuthenticated(final Context context) {
		final SharedPreferences settings = context.getSharedPreferences("auth", 0);
		// Reads the flag markAuthenticated writes; false until then.
		return settings.getBoolean("auth", false);
	}

	public static void setAuthNum(final Context context, final String authnum) {
		final SharedPreferences settings = context.getSharedPreferences("auth_num", 0);
		final SharedPreferences.Editor writer = settings.edit();
		// Saves the string as given; putString with null removes the key instead of storing a
		// value.
		writer.putString("auth_num", authnum);
		writer.commit();

	}

	public static String getAuthNum(final Context context) {
		final SharedPreferences settings = context.getSharedPreferences("auth_num", 0);
		// Null when setAuthNum never ran or stored null.
		return settings.getString("auth_num", null);
	}

	public static void setApCode(final Context context, final int apcode) {
		final SharedPreferences settings = context.getSharedPreferences("ap_code", 0);
		final SharedPreferences.Editor writer = settings.edit();
		writer.putInt("ap_code", apcode);
		writer.commit();
	}

	public static int getApCode(final Context context) {
		final SharedPreferences settings = context.getSharedPreferences("ap_code", 0);
		// Falls back to 4, not 0, when no code has been stored.
		return settings.getInt("ap_code", 4);
	}

	public static int getStartOption(final Context context) {
		// File name and key are both the same resource string, so changing that resource's text
		// points at a new file and earlier saved values are no longer found.
		final SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.settings_key_start_option), Context.MODE_PRIVATE);
		// Start option defaults to 0.
		return settings.getInt(context.getString(R.string.settings_key_start_option), 0);
	}

	public static void setStartOption(final Context context, final int option) {
		// Writes to the file getStartOption reads, because both resolve the same resource.
		final SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.settings_key_start_option), Context.MODE_PRIVATE);
		final SharedPreferences.Editor writer = settings.edit();
		writer.putInt(context.getString(R.string.settings_key_start_option), option);
		writer.commit();
	}

	public static int getOpenContactOption(final Context context) {
		final SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.settings_key_opencontact_option), Context.MODE_PRIVATE);
		// Defaults to 0 when unset.
		return settings.getInt(context.getString(R.string.settings_key_opencontact_option), 0);
	}

	public static void setOpenContactOption(final Context context, final int option) {
		// Writes the file getOpenContactOption reads, both named by
		// settings_key_opencontact_option.
		final SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.settings_key_opencontact_option), Context.MODE_PRIVATE);
		final SharedPreferences.Editor writer = settings.edit();
		writer.putInt(context.getString(R.string.settings_key_opencontact_option), option);
		writer.commit();
	}

	public static int getNameSort(final Context context) {
		final SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.settings_key_namesort), Context.MODE_PRIVATE);
		// Name sort defaults to 0; what each int means is left to callers.
		return settings.getInt(context.getString(R.string.settings_key_namesort), 0);
	}

	public static void setNameSort(final Context context, final int nameSort) {
		// Any int is stored; there is no range check against the options callers expect.
		final SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.settings_key_namesort), Context.MODE_PRIVATE);
		final SharedPreferences.Editor writer = settings.edit();
		writer.putInt(context.getString(R.string.settings_key_namesort), nameSort);
		writer.commit();
	}

	public static int getFontSize(final Context context) {
		final SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.settings_key_font_size), Context.MODE_PRIVATE);
		// Returns 19 when no size was saved; the stored value comes back with no range check.
		return settings.getInt(context.getString(R.string.settings_key_font_size), 19);
	}

	public static void setFontSize(final Context context, final int fontSize) {
		final SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.settings_key_font_size), Context.MODE_PRIVATE);
		final SharedPreferences.Editor writer = settings.edit();
		// Any int is accepted, including zero or negative sizes.
		writer.putInt(context.getString(R.string.settings_key_font_size), fontSize);
		writer.commit();
	}

	public static int getFontOption(final Context context) {
		final SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.settings_key_font_option), Context.MODE_PRIVATE);
		// Defaults to 0.
		return settings.getInt(context.getString(R.string.settings_key_font_option), 0);
	}

	public static void setFontOption(final Context context, final int fontOption) {
		final SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.settings_key_font_option), Context.MODE_PRIVATE);
		final SharedPreferences.Editor writer = settings.edit();
		writer.putInt(context.getString(R.string.settings_key_font_option), fontOption);
		writer.commit();
	}

	public static void setContactsCollapse(final Context context, final boolean enabled) {
		final SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.settings_key_contacts_collapse), Context.MODE_PRIVATE);
		final SharedPreferences.Editor writer = settings.edit();
		// Pairs with isContactsCollapsed, which reads the same resource-named file and key.
		writer.putBoolean(context.getString(R.string.settings_key_contacts_collapse), enabled);
		writer.commit();
	}

	public static void setHasPhoneView(final Context context, final boolean enabled) {
		// Stored under settings_key_hasphone_view for both the file and the key.
		final SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.settings_key_hasphone_view), Context.MODE_PRIVATE);
		final SharedPreferences.Editor writer = settings.edit();
		writer.putBoolean(context.getString(R.string.settings_key_hasphone_view), enabled);
		writer.commit();
	}

	public static boolean isHasPhoneView(final Context context) {
		final SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.settings_key_hasphone_view), Context.MODE_PRIVATE);
		// False unless setHasPhoneView stored true.
		return settings.getBoolean(context.getString(R.string.settings_key_hasphone_view), false);
	}

	public static boolean isContactsCollapsed(final Context context) {
		final SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.settings_key_contacts_collapse), Context.MODE_PRIVATE);
		// Defaults to true, unlike most boolean settings here, so a fresh install reads as
		// collapsed.
		return settings.getBoolean(context.getString(R.string.settings_key_contacts_collapse), true);
	}

	public static void setGroupSort(final Context context, final String groupSort) {
		// Stores the sort as a free-form string under a literal file and key; no format is
		// checked.
		final SharedPreferences settings = context.getSharedPreferences("group_sort", Context.MODE_PRIVATE);
		final SharedPreferences.Editor writer = settings.edit();
		writer.putString("group_sort", groupSort);
		writer.commit();
	}

	public static String getGroupSort(final Context context) {
		final SharedPreferences settings = context.getSharedPreferences("group_sort", Context.MODE_PRIVATE);
		// Null until setGroupSort has stored a value.
		return settings.getString("group_sort", null);
	}

	public static void setDefaultSmsTone(final Context context, final String ringtone) {
		// Tone and its title sit in two separate files, so each is written by its own commit and
		// one can succeed without the other.
		final SharedPreferences settings = context.getSharedPreferences("defaultsmstone", Context.MODE_PRIVATE);
		final SharedPreferences.Editor writer = settings.edit();
		writer.putString("defaultsmstone", ringtone);
		writer.commit();
	}

	public static void setDefaultSmsToneTitle(final Context context, final String title) {
		final SharedPreferences settings = context.getSharedPreferences("defaultsmstone_title", Context.MODE_PRIVATE);
		final SharedPreferences.Editor writer = settings.edit();
		writer.putString("defaultsmstone_title", title);
		writer.commit();
	}

	public static String getDefaultSmsToneTitle(final Context context) {
		final SharedPreferences settings = context.getSharedPreferences("defaultsmstone_title", Context.MODE_PRIVATE);
		// Returns an empty string, not null, when no title is stored.
		return settings.getString("defaultsmstone_title", "");
	}

	public static String getDefaultSmsTone(final Context context) {
		final SharedPreferences settings = context.getSharedPreferences("defaultsmstone", Context.MODE_PRIVATE);
		// Falls back to the literal "non" rather than null when no tone is stored.
		return settings.getString("defaultsmstone", "non");
	}

	public static void setSmsRingtoneEnable(final Context context, final boolean enabled) {
		// Stores under the settings_key_smsringtone_enable resource name, the same file and key
		// isSmsRingtoneEnabled reads.
		final SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.settings_key_smsringtone_enable), Context.MODE_PRIVATE);
		final SharedPreferences.Editor writer = settings.edit();
		writer.putBoolean(context.getString(R.string.settings_key_smsringtone_enable), enabled);
		writer.commit();
	}

	public static boolean isSmsRingtoneEnabled(final Context context) {
		final SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.settings_key_smsringtone_enable), Context.MODE_PRIVATE);
		// Defaults to false.
		return settings.getBoolean(context.getString(R.string.settings_key_smsringtone_enable), false);
	}

	public static void setVoiceEnable(final Context context, final boolean enabled) {
		// Pairs with isVoiceEnabled through the shared settings_key_voice_enable resource.
		final SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.settings_key_voice_enable), Context.MODE_PRIVATE);
		final SharedPreferences.Editor writer = settings.edit();
		writer.putBoolean(context.getString(R.string.settings_key_voice_enable), enabled);
		writer.commit();
	}

	public static boolean isVoiceEnabled(final Context context) {
		final SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.settings_key_voice_enable), Context.MODE_PRIVATE);
		// Voice is off by default.
		return settings.getBoolean(context.getString(R.string.settings_key_voice_enable), false);
	}

	public static void setCallAfterSearch(final Context context, final boolean enabled) {
		// Pairs with isCallAfterSearch through settings_key_call_after_search.
		final SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.settings_key_call_after_search), Context.MODE_PRIVATE);
		final SharedPreferences.Editor writer = settings.edit();
		writer.putBoolean(context.getString(R.string.settings_key_call_after_search), enabled);
		writer.commit();
	}

	public static boolean isCallAfterSearch(final Context context) {
		final SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.settings_key_call_after_search), Context.MODE_PRIVATE);
		// Off by default.
		return settings.getBoolean(context.getString(R.string.settings_key_call_after_search), false);
	}

	/**
	 * Must run before the static title, account, character and photo fields are read; it reassigns
	 * all of them each time it is called.
	 */
	public static void initialize(final Context context) {
		RI.appContext = context;
		// Resources are taken from the stored context and reused by the last two steps.
		RI.resources = appContext.getResources();
		final AccountManager manager = AccountManager.get(appContext);
		// getAccounts() can return an empty array, which leaves accounts as an empty list rather
		// than null.
		final Account[] accounts = manager.getAccounts();
		// A fresh list on every call, so running initialize twice replaces the accounts instead of
		// duplicating them.
		RI.accounts = new ArrayList<Account>();
		for (int i = 0; i < accounts.length; i++) {
			RI.accounts.add(accounts[i]);
		}
		RI.allTitle = appContext.getString(R.string.group_title_all);
		RI.ungroupedTitle = appContext.getString(R.string.group_title_ungrouped);
		RI.starredTitle = appContext.getString(R.string.group_title_starred);
		RI.coworkersTitle = appContext.getString(R.string.group_title_coworkers);
		RI.familyTitle = appContext.getString(R.string.group_title_family);
		RI.friendsTitle = appContext.getString(R.string.group_title_friends);
		RI.contactsTitle = appContext.getString(R.string.group_title_contacts);

		// getStringArray throws Resources.NotFoundException if the array is missing, so initialize
		// would stop before defaultPhoto is set.
		RI.initialCharacters = RI.resources.getStringArray(R.array.initial_characters);
		// decodeResource returns null when the drawable can't be decoded, which would leave
		// defaultPhoto null.
		RI.defaultPhoto = BitmapFactory.decodeResource(RI.resources, R.drawable.ic_contact_picture_non);
	}

	public static boolean isViewGroupStarred(final Context context) {
		final SharedPreferences settings = context.getSharedPreferences("view_group_starred", Context.MODE_PRIVATE);
		// Defaults to true; this class only reads view_group_starred and has no matching setter.
		return settings.getBoolean("view_group_starred", true);
	}

	public static boolean isViewUngrouped(final Context context) {
		final SharedPreferences settings = context.getSharedPreferences("view_ungroup", Context.MODE_PRIVATE);
		// Also defaults to true and has no setter here; the file and key are both view_ungroup.
		return settings.getBoolean("view_ungroup", true);
	}

	public static void setViewGroupGsys(final Context context, final boolean enabled) {
		// Writes the flag isViewGroupGsys reads; both use the literal view_group_gsys.
		final SharedPreferences settings = context.getSharedPreferences("view_group_gsys", Context.MODE_PRIVATE);
		final SharedPreferences.Editor writer = settings.edit();
		writer.putBoolean("view_group_gsys", enabled);
		writer.commit();
	}

	public static boolean isViewGroupGsys(final Context context) {
		final SharedPreferences settings = context.getSharedPreferences("view_group_gsys", Context.MODE_PRIVATE);
		// Defaults to true when unset.
		return settings.getBoolean("view_group_gsys", true);
	}

	public static void setAccountName(final Context context, final String accountName) {
		// Account name and type are kept in separate files, so they are committed independently.
		final SharedPreferences settings = context.getSharedPreferences("accountName", Context.MODE_PRIVATE);
		final SharedPreferences.Editor writer = settings.edit();
		writer.putString("accountName", accountName);
		writer.commit();
	}

	public static String getAccountName(final Context context) {
		final SharedPreferences settings = context.getSharedPreferences("accountName", Context.MODE_PRIVATE);
		// The default comes from the all_account_name string resource, so an unset name reads as
		// that resource text, never null.
		return settings.getString("accountName", context.getString(R.string.all_account_name));
	}

	public static void setAccountType(final Context context, final String accountType) {
		final SharedPreferences settings = context.getSharedPreferences("accountType", Context.MODE_PRIVATE);
		final SharedPreferences.Editor writer = settings.edit();
		writer.putString("accountType", accountType);
		writer.commit();
	}

	public static String getAccountType(final Context context) {
		final SharedPreferences settings = context.getSharedPreferences("accountType", Context.MODE_PRIVATE);
		// Likewise falls back to the all_account_type resource string.
		return settings.getString("accountType", context.getString(R.string.all_account_type));
	}

	public static void setSearchName(final Context context, final boolean enabled) {
		// Each search flag below uses its own resource-named file, so toggling one never touches
		// another.
		final SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.settings_key_search_name), Context.MODE_PRIVATE);
		final SharedPreferences.Editor writer = settings.edit();
		writer.putBoolean(context.getString(R.string.settings_key_search_name), enabled);
		writer.commit();
	}

	public static boolean isSearchName(final Context context) {
		final SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.settings_key_search_name), Context.MODE_PRIVATE);
		// Name search is the only search flag that defaults to true, so a fresh install searches
		// by name alone.
		return settings.getBoolean(context.getString(R.string.settings_key_search_name), true);
	}

	public static void setSearchOrganization(final Context context, final boolean enabled) {
		final SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.settings_key_search_organization), Context.MODE_PRIVATE);
		final SharedPreferences.Editor writer = settings.edit();
		writer.putBoolean(context.getString(R.string.settings_key_search_organization), enabled);
		writer.commit();
	}

	public static boolean isSearchOrganization(final Context context) {
		final SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.settings_key_search_organization), Context.MODE_PRIVATE);
		// Defaults to false.
		return settings.getBoolean(context.getString(R.string.settings_key_search_organization), false);
	}

	public static void setSearchNickname(final Context context, final boolean enabled) {
		final SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.settings_key_search_nickname), Context.MODE_PRIVATE);
		final SharedPreferences.Editor writer = settings.edit();
		writer.putBoolean(context.getString(R.string.settings_key_search_nickname), enabled);
		writer.commit();
	}

	public static boolean isSearchNickname(final Context context) {
		final SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.settings_key_search_nickname), Context.MODE_PRIVATE);
		// Defaults to false.
		return settings.getBoolean(context.getString(R.string.settings_key_search_nickname), false);
	}

	public static void setSearchPhone(final Context context, final boolean enabled) {
		final SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.settings_key_search_phone), Context.MODE_PRIVATE);
		final SharedPreferences.Editor writer = settings.edit();
		writer.putBoolean(context.getString(R.string.settings_key_search_phone), enabled);
		writer.commit();
	}

	public static boolean isSearchPhone(final Context context) {
		final SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.settings_key_search_phone), Context.MODE_PRIVATE);
		// Defaults to false.
		return settings.getBoolean(context.getString(R.string.settings_key_search_phone), false);
	}

	public static void setSearchNote(final Context context, final boolean enabled) {
		final SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.settings_key_search_note), Context.MODE_PRIVATE);
		final SharedPreferences.Editor writer = settings.edit();
		writer.putBoolean(context.getString(R.string.settings_key_search_note), enabled);
		writer.commit();
	}

	public static boolean isSearchNote(final Context context) {
		final SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.settings_key_search_note), Context.MODE_PRIVATE);
		return settings.getBoolean(context.getString(R.string.settings_key_search_note), false);
	}

	public static void setSearchAddress(final Context context, final boolean enabled) {
		final SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.settings_key_search_address), Context.MODE_PRIVATE);
		final SharedPreferences.Editor writer = settings.edit();
		writer.putBoolean(context.getString(R.string.settings_key_search_address), enabled);
		writer.commit();
	}

	public static boolean isSearchAddress(final Context context) {
		final SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.settings_key_search_address), Context.MODE_PRIVATE);
		// Defaults to false, like the other search flags except name.
		return settings.getBoolean(context.getString(R.string.settings_key_search_address), false);
	}
}
