/*
 * Settings screen built from preferences_settings. onCreate finds each preference by its key
 * string, fills its summary from values stored through RI, and attaches listener objects that
 * receive this activity. Those listeners write back through its package-private fields, as
 * StartOptionListener does with startOptionPref. onPause copies the checkbox states into RI.
 * onActivityResult handles the notification tone picker, and createProgressDialog builds the
 * dialog kept in progressDialog.
 */
package com.lanratro.contacts;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanratro.m.gb.constants.RI;
import com.lanratro.app.preferences.DialogPreference;
import com.lanratro.app.preferences.DonatePreference;
import com.lanratro.app.preferences.FaqPreference;
import com.lanratro.app.preferences.HistoryPreference;
import com.lanratro.app.preferences.ManualPreference;
import com.lanratro.m.util.LocaleUtil;

public class SettingsActivity extends PreferenceActivity {

	private String tag = "SettingsActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Invoked when the activity is created. This where most initialization should go. 
		// The bundle savedInstanceState contains the activity's previous state, if there was one.

		addPreferencesFromResource(R.xml.preferences_settings);
		// Replacing the content view after the preferences are added means R.layout.ad must
		// contain the standard list view PreferenceActivity fills, alongside the banner_admob
		// layout shown below.
		setContentView(R.layout.ad);
		
		int apCode = RI.getApCode(this);
		RelativeLayout bannerLayout = (RelativeLayout)this.findViewById(R.id.banner_admob);
		// The banner is made visible only for apCode 2 or 4; for any other code it keeps the
		// visibility set in the layout.
		if (apCode == 2 || apCode == 4) {
			bannerLayout.setVisibility(View.VISIBLE);
		}
		
		// Account
		this.accountPref = findPreference(getString(R.string.settings_key_account));
		// Summary reads "name / type", so name a and type b give "a / b". String.valueOf turns a
		// null name into the text "null" rather than throwing.
		this.accountPref.setSummary(new StringBuilder(String.valueOf(RI.getAccountName(this))).append(" / ").append(RI.getAccountType(this)).toString());
		this.accountPref.setOnPreferenceClickListener(new AccountPickerClickListener(this));
		
		// Start option
		this.startOptionPref = findPreference(getString(R.string.settings_key_start_option));
		final String[] startOptions = getResources().getStringArray(R.array.start_options);
		// The stored option is used directly as an array index, so a stored value outside
		// start_options throws ArrayIndexOutOfBoundsException here. The same holds for the font,
		// name sort and open-contact arrays below.
		this.startOptionPref.setSummary(startOptions[RI.getStartOption(this)]);
		this.startOptionPref.setOnPreferenceClickListener(new StartOptionClickListener(this, startOptions));
		
		// Font size
		this.fontSizePref = findPreference(getString(R.string.settings_key_font_size));
		final String[] fontOptions = getResources().getStringArray(R.array.font_options);
		this.fontSizePref.setSummary(fontOptions[RI.getFontOption(this)]);
		this.fontSizePref.setOnPreferenceClickListener(new FontSizeClickListener(this, fontOptions));
		
		// Group view
		this.groupViewPref = (CheckBoxPreference) findPreference(getString(R.string.settings_key_group_view));
		this.groupViewPref.setOnPreferenceClickListener(new GroupHintClickListener(this));
		
		// Contacts view
		this.collapsePref = (CheckBoxPreference) findPreference(getString(R.string.settings_key_contacts_collapse));
		this.groupSortPref = findPreference(getString(R.string.settings_key_group_sort));
		this.groupSortPref.setOnPreferenceClickListener( new OpenGroupListClickListener(this));
		
		// Has phone view
		this.hasPhonePref = (CheckBoxPreference) findPreference(getString(R.string.settings_key_hasphone_view));
		this.hasPhonePref.setOnPreferenceClickListener(new SettingsChangedClickListener(this));
		
		// Name sort
		this.nameSortPref = findPreference(getString(R.string.settings_key_namesort));
		final String[] nameSortOptions = getResources().getStringArray(R.array.namesort_options);
		this.nameSortPref.setSummary(nameSortOptions[RI.getNameSort(this)]);
		this.nameSortPref.setOnPreferenceClickListener(new NameSortClickListener(this));

		// Detail view open
		this.openContactPref = findPreference(getString(R.string.settings_key_opencontact_option));
		final String[] openContactOptions = getResources().getStringArray(R.array.start_opencontact_options);
		this.openContactPref.setSummary(openContactOptions[RI.getOpenContactOption(this)]);
		this.openContactPref.setOnPreferenceClickListener(new OpenContactDialogListener(this));
		
		// Sms ringtone
		this.smsRingtoneEnablePref = (CheckBoxPreference) findPreference(getString(R.string.settings_key_smsringtone_enable));
		this.defaultSmsTonePref = findPreference(getString(R.string.settings_key_defaultsmstone));
		// The default SMS tone preference starts enabled only when the SMS ringtone checkbox is
		// checked. Its summary is the tone title stored by onActivityResult, which is empty after
		// a silent pick.
		this.defaultSmsTonePref.setEnabled(smsRingtoneEnablePref.isChecked());
		this.defaultSmsTonePref.setSummary(RI.getDefaultSmsToneTitle(this));
		this.smsRingtoneEnablePref.setOnPreferenceClickListener(new SmsRingtoneEnableListener(this));
		this.defaultSmsTonePref.setOnPreferenceClickListener( new DefaultSmsToneClickListener(this));
		
		//Group ringtone
		this.initGroupTonePref = findPreference(getString(R.string.settings_key_init_grouptone));
		this.initGroupTonePref.setOnPreferenceClickListener(new GroupToneInitDialogListener(this));
		
		// Search assist
		this.searchAssistPref = findPreference(getString(R.string.settings_key_search_assist));
		// Summary lists the enabled search fields; see buildSearchAssistSummary for the order and
		// separators.
		this.searchAssistPref.setSummary(buildSearchAssistSummary());
		this.searchAssistPref.setOnPreferenceClickListener(new SearchAssistDialogListener(this));
		
		// Call after search
		this.callAfterSearchPref = (CheckBoxPreference) findPreference(getString(R.string.settings_key_call_after_search));

		// Voice enable
		this.voiceEnablePref = (CheckBoxPreference) findPreference(getString(R.string.settings_key_voice_enable));
		this.voiceEnablePref.setOnPreferenceClickListener(new VoiceEnableListener(this));
		
		// Import Export
		findPreference(getString(R.string.settings_key_importexport));
		// Build.VERSION.SDK is a numeric string, so parseInt gives the API level handed to both
		// the export and import listeners.
		int currentapiVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
		this.exportPref = findPreference(getString(R.string.settings_key_export));
		this.exportPref.setOnPreferenceClickListener(new ExportPreferenceListener(this, currentapiVersion));
		this.importPref = findPreference(getString(R.string.settings_key_import));
		this.importPref.setOnPreferenceClickListener(new ImportPreferenceListener(this, currentapiVersion));
		
		// Help
		PreferenceCategory helpPreferenceCategory = (PreferenceCategory) findPreference(getString(R.string.settings_key_help));
		helpPreferenceCategory.addPreference(new ManualPreference(this));
		helpPreferenceCategory.addPreference(new FaqPreference(this));
		
		// About
		PreferenceCategory aboutPreferenceCategory = (PreferenceCategory) findPreference(getString(R.string.settings_key_about));
		// The about dialog title is the app name and version. When apCode is 1 or 3, " Pro " sits
		// between them; otherwise a single space does, so name X with version V gives "X Pro V" or
		// "X V".
		DialogPreference aboutPreference = (DialogPreference) findPreference(getString(R.string.settings_key_about_service));
		StringBuilder aboutTitle = new StringBuilder();
		if (apCode == 1 || apCode == 3) {
			aboutTitle.append(getString(R.string.app_name)).append(" Pro ").append(LocaleUtil.getVersionName(this));
		} else {
			aboutTitle.append(getString(R.string.app_name)).append(' ').append(LocaleUtil.getVersionName(this));
		}
		aboutPreference.setDialogTitle(aboutTitle.toString());
		aboutPreference.setDialogLayoutResource(R.layout.view_setting_about);
		aboutPreferenceCategory.addPreference(new HistoryPreference(this));
		// The donate entry is added only when apCode is 2.
		if (RI.getApCode(this) == 2) {
			aboutPreferenceCategory.addPreference(new DonatePreference(this));
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Invoked as part of the activity lifecycle when an activity is going into the background, 
		// but has not (yet) been killed. The counterpart to onResume().
		
		RI.setContactsCollapse(this, this.collapsePref.isChecked());
		RI.setViewGroupGsys(this, this.groupViewPref.isChecked());
		RI.setHasPhoneView(this, this.hasPhonePref.isChecked());
		RI.setSmsRingtoneEnable(this, this.smsRingtoneEnablePref.isChecked());
		RI.setCallAfterSearch(this, this.callAfterSearchPref.isChecked());
		RI.setVoiceEnable(this, this.voiceEnablePref.isChecked());
	}
	
	@Override
	public void onStop() {
		super.onStop();	
		// Invoked when the activity is no longer visible to the user, 
		// because another activity has been resumed and is covering this one. 
		// This may happen because a new activity is being started, an existing one 
		// is being brought in front of this one, or this one is being destroyed.
	}
	
	/**
	 * Joins the labels of the enabled search fields in a fixed order: name, organization,
	 * nickname, phone, note, address. The else-if chain picks the first enabled field as the head
	 * with no leading separator, and each later enabled field adds ", " and its label. With only
	 * nickname and phone enabled, the result is the nickname label, ", ", then the phone label.
	 * With none enabled, the result is the empty string.
	 */
	final String buildSearchAssistSummary() {
		String summary = "";
		if (RI.isSearchName(this)) {
			summary = summary.concat(getString(R.string.settings_title_search_name));
			if (RI.isSearchOrganization(this)) {
				summary = summary.concat(", ").concat(getString(R.string.settings_title_search_organization));
			}
			if (RI.isSearchNickname(this)) {
				summary = summary.concat(", ").concat(getString(R.string.settings_title_search_nickname));
			}
			if (RI.isSearchPhone(this)) {
				summary = summary.concat(", ").concat(getString(R.string.settings_title_search_phone));
			}
			if (RI.isSearchNote(this)) {
				summary = summary.concat(", ").concat(getString(R.string.settings_title_search_note));
			}
			if (RI.isSearchAddress(this)) {
				summary = summary.concat(", ").concat(getString(R.string.settings_title_search_address));
			}
		} else if (RI.isSearchOrganization(this)) {
			summary = summary.concat(getString(R.string.settings_title_search_organization));
			if (RI.isSearchNickname(this)) {
				summary = summary.concat(", ").concat(getString(R.string.settings_title_search_nickname));
			}
			if (RI.isSearchPhone(this)) {
				summary = summary.concat(", ").concat(getString(R.string.settings_title_search_phone));
			}
			if (RI.isSearchNote(this)) {
				summary = summary.concat(", ").concat(getString(R.string.settings_title_search_note));
			}
			if (RI.isSearchAddress(this)) {
				summary = summary.concat(", ").concat(getString(R.string.settings_title_search_address));
			}
		} else if (RI.isSearchNickname(this)) {
			summary = summary.concat(getString(R.string.settings_title_search_nickname));
			if (RI.isSearchPhone(this)) {
				summary = summary.concat(", ").concat(getString(R.string.settings_title_search_phone));
			}
			if (RI.isSearchNote(this)) {
				summary = summary.concat(", ").concat(getString(R.string.settings_title_search_note));
			}
			if (RI.isSearchAddress(this)) {
				summary = summary.concat(", ").concat(getString(R.string.settings_title_search_address));
			}
		} else if (RI.isSearchPhone(this)) {
			summary = summary.concat(getString(R.string.settings_title_search_phone));
			if (RI.isSearchNote(this)) {
				summary = summary.concat(", ").concat(getString(R.string.settings_title_search_note));
			}
			if (RI.isSearchAddress(this)) {
				summary = summary.concat(", ").concat(getString(R.string.settings_title_search_address));
			}
		} else if (RI.isSearchNote(this)) {
			summary = summary.concat(getString(R.string.settings_title_search_note));
			if (RI.isSearchAddress(this)) {
				summary = summary.concat(", ").concat(getString(R.string.settings_title_search_address));
			}
		} else if (RI.isSearchAddress(this)) {
			summary = summary.concat(getString(R.string.settings_title_search_address));
		}
		return summary;
	}
	
	/**
	 * Only MY_REQUEST_RINGTONE with RESULT_OK is handled; every other request code or result is
	 * ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
		case MY_REQUEST_RINGTONE:
			if (resultCode == RESULT_OK) {
		         Uri selectedTone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
		         if (selectedTone != null) {
		        	 // The last path segment of the picked URI is matched against column 0 of the
		        	 // notification tone cursor. On a match, column 1 becomes the stored title and
		        	 // summary. If no row matches, the URI is still saved but the stored title and
		        	 // summary keep their earlier values.
		        	 String id = selectedTone.getLastPathSegment();
		        	 String toneTitle = data.getStringExtra(RingtoneManager.EXTRA_RINGTONE_TITLE);
			         RI.setDefaultSmsTone(this, selectedTone.toString());
	    			 Cursor cursor = null;
	    			 try {
	    			      RingtoneManager rm = new RingtoneManager(this);
	    			      rm.setIncludeDrm(false); 
	    			      rm.setType(RingtoneManager.TYPE_NOTIFICATION);
	    			      cursor = rm.getCursor();
	    			      while (cursor.moveToNext()) {
	    			    	  if (id.equals(cursor.getString(0))) {
	    			    		  toneTitle = cursor.getString(1);
	    			    		  RI.setDefaultSmsToneTitle(this, toneTitle);
	    			    		  defaultSmsTonePref.setSummary(toneTitle);
	    			    		  break;
	    			    	  } 
	    			      }
	    			 } catch (Exception e) {
	    				  e.printStackTrace();
	    			 } finally {
	    			      if (cursor != null) {
	    			    	  cursor.close();
	    			      }
	    			 }
		         } else {
		        	 // A null picked URI, meaning silent, is stored as the marker "non" with no title.
		        	 RI.setDefaultSmsTone(this, "non");
		        	 RI.setDefaultSmsToneTitle(this, "");
		        	 defaultSmsTonePref.setSummary("");
		         }
		    }	
			break;
		}
	}
	
	/**
	 * Each call replaces the progressDialog field with a new horizontal-bar dialog whose maximum
	 * is maxValue. The dialog is returned without being shown, so the caller must show it. title
	 * is a string resource id.
	 */
	final AlertDialog createProgressDialog(int maxValue, int title) {
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setIcon(R.drawable.ic_dialog_progress);
		this.progressDialog.setTitle(title);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.progressDialog.setMax(maxValue);
		return this.progressDialog;
	}
	
	/**
	 * A ringtone picker launched with a different request code would not be handled by
	 * onActivityResult.
	 */
	final static int MY_REQUEST_RINGTONE = 4;
	ProgressDialog progressDialog;
	/**
	 * handler and progressCount are never set in this class; they start as null and 0 for other
	 * code in the package to use.
	 */
	Handler handler;
	
	int progressCount;
	/**
	 * Package-private so listener classes in this package can update summaries and read checkbox
	 * states directly.
	 */
	Preference accountPref, startOptionPref, searchAssistPref;
	CheckBoxPreference groupViewPref;
	CheckBoxPreference collapsePref;
	
	private Preference groupSortPref;
	
	CheckBoxPreference hasPhonePref, smsRingtoneEnablePref, callAfterSearchPref, voiceEnablePref;
	Preference nameSortPref, openContactPref, defaultSmsTonePref, fontSizePref;
	private Preference initGroupTonePref;
	
	private Preference exportPref;
	private Preference importPref;
}
