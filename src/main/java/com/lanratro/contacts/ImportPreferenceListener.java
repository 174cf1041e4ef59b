/*
 * Restores settings from up to four XML files in the app's external files directory when its
 * preference is clicked. preferences.gb is applied at once: each text node is matched to the last
 * start tag seen, written through RI and mirrored in the activity's preference widgets.
 * ringtone.gb, smsringtone.gb and bg_table.gb are only parsed into PendingOperation entries of
 * types 100, 101 and 102. ImportProgressHandler then applies those entries one per message behind
 * a progress dialog. Each file has its own try blocks, so a missing or broken file shows a notice
 * and the next file is still read.
 */
package com.lanratro.contacts;

import android.os.Environment;
import android.preference.Preference;
import android.widget.Toast;

import com.lanratro.m.gb.constants.RI;
import com.lanratro.m.gb.ui.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

final class ImportPreferenceListener implements Preference.OnPreferenceClickListener {

	/*
	 * This listener imports preferences, group ringtones, group SMS ringtones and group backgrounds
	 * from files in the external files directory.
	 */
	
	private SettingsActivity activity;
	/**
	 * Platform API level passed in by the caller; the import runs only when this is above 7.
	 */
	private final int apiLevel;

	ImportPreferenceListener(SettingsActivity parentActivity, int api) {
		activity = parentActivity;
		apiLevel = api;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {

		// getExternalFilesDir, used for all four files, first exists at API level 8, so older
		// platforms only get a notice.
		if (apiLevel > 7) {
			SettingsActivity loadActivity = activity;
			String state = Environment.getExternalStorageState();
			// Group entries from the three table files are gathered here and applied only after
			// every file has been read.
			ArrayList<PendingOperation> pendingOperations = new ArrayList<PendingOperation>();

			// Read-only media is accepted because the import never writes to storage.
			if (!Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				ToastUtils.showNotice(loadActivity.getString(R.string.alert_title_sd_disable), loadActivity.getString(R.string.alert_msg_sd_cantread), Toast.LENGTH_LONG);
			}
			else {

				// The outer catch covers failures before the file is opened, such as
				// getExternalFilesDir returning null when storage is unavailable.
				try {
					File f = new File(activity.getExternalFilesDir(null).getAbsolutePath() + "/preferences.gb");

					// A missing or unreadable file shows the cannot-read notice, and the import
					// moves on to the next file.
					if (f.exists() && f.canRead()) {

						FileInputStream in = null;

						try {
							in = new FileInputStream(f);

							// The buffer is sized by available(), which is taken here as the file
							// length. For an empty file the buffer has length 0, read returns 0 at
							// once and the loop ends.
							byte[] REQ_XMLContent = new byte[in.available()];

							while (in.read(REQ_XMLContent) > 0) {
							}

							XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
							factory.setNamespaceAware(true);
							XmlPullParser xpp = factory.newPullParser();
							// The bytes are decoded with the platform default charset, which is
							// UTF-8 on Android.
							xpp.setInput(new StringReader(new String(REQ_XMLContent)));

							int eventType;
							// Starts empty so that text before the first start tag matches no key.
							String lastFoundTag = "";

							eventType = xpp.getEventType();

							// Any exception in this loop, such as a non-numeric value or an
							// out-of-range option index, ends parsing of this file with the
							// cannot-read notice. Values applied before it stay applied.
							while (eventType != XmlPullParser.END_DOCUMENT) {

								// End tags are not tracked, so lastFoundTag keeps its name until
								// the next start tag. Any text event in between is matched against
								// that name too.
								if (eventType == XmlPullParser.START_TAG) {

									lastFoundTag = xpp.getName();

								}
								else if (eventType == XmlPullParser.TEXT) {

									String tmpStr = xpp.getText();

									if ("dDate".equals(lastFoundTag)) {
										RI.setKeyDownloadedDate(loadActivity, Long.parseLong(tmpStr));
									}
									else if ("AccountName".equals(lastFoundTag)) {
										RI.setAccountName(loadActivity, tmpStr);
										// The summary is rebuilt after either account tag, joining
										// the name with the type already stored, so it is right
										// whichever tag comes last.
										activity.accountPref.setSummary(RI.getAccountName(loadActivity) + " / " + RI.getAccountType(loadActivity));
									}
									else if ("AccountType".equals(lastFoundTag)) {
										RI.setAccountType(loadActivity, tmpStr);
										activity.accountPref.setSummary(RI.getAccountName(loadActivity) + " / " + RI.getAccountType(loadActivity));
									}
									else if ("StartOption".equals(lastFoundTag)) {
										// opt indexes the start_options array; for example, 1
										// selects its second entry as the summary.
										int opt = Integer.parseInt(tmpStr);
										String[] startDesc = activity.getResources().getStringArray(R.array.start_options);
										loadActivity.startOptionPref.setSummary(startDesc[opt]);
										// The summary lookup comes first, so an index outside the
										// array throws before the option is stored.
										RI.setStartOption(loadActivity, opt);
									}
									else if ("FontOption".equals(lastFoundTag)) {
										int opt = Integer.parseInt(tmpStr);
										String[] desc = activity.getResources().getStringArray(R.array.font_options);
										loadActivity.fontSizePref.setSummary(desc[opt]);
										RI.setFontOption(loadActivity, opt);

										// Option 0 maps to font size 19 and any other option to
										// 24; FontOption 2, for example, stores option 2 and size
										// 24.
										if (opt == 0) {
											RI.setFontSize(loadActivity, 19);
										}
										else {
											RI.setFontSize(loadActivity, 24);
										}
									}
									else if ("SystemGroupView".equals(lastFoundTag)) {
										// Only the exact text "true" counts as checked; "True" or
										// " true" turn the option off.
										boolean check = "true".equals(tmpStr);
										loadActivity.groupViewPref.setChecked(check);
										RI.setViewGroupGsys(loadActivity, check);
									}
									else if ("CollapseEnable".equals(lastFoundTag)) {
										boolean check = "true".equals(tmpStr);
										loadActivity.collapsePref.setChecked(check);
										RI.setContactsCollapse(loadActivity, check);
									}
									else if ("GroupSort".equals(lastFoundTag)) {
										// The export writes an unset order as "null"; it is read back as unset.
										RI.setGroupSort(loadActivity, "null".equals(tmpStr) ? null : tmpStr);
									}
									else if ("HasPhoneView".equals(lastFoundTag)) {
										boolean check = "true".equals(tmpStr);
										loadActivity.hasPhonePref.setChecked(check);
										RI.setHasPhoneView(loadActivity, check);
									}
									else if ("NamesortOption".equals(lastFoundTag)) {
										// Same indexing as StartOption, but against the
										// namesort_options array.
										int opt = Integer.parseInt(tmpStr);
										String[] startDesc = activity.getResources().getStringArray(R.array.namesort_options);
										loadActivity.nameSortPref.setSummary(startDesc[opt]);
										RI.setNameSort(loadActivity, opt);
									}
									else if ("OpenContactOption".equals(lastFoundTag)) {
										int opt = Integer.parseInt(tmpStr);
										String[] desc = activity.getResources().getStringArray(R.array.start_opencontact_options);
										loadActivity.openContactPref.setSummary(desc[opt]);
										RI.setOpenContactOption(loadActivity, opt);
									}
									else if ("SMSRingtoneEnable".equals(lastFoundTag)) {
										boolean check = "true".equals(tmpStr);
										loadActivity.smsRingtoneEnablePref.setChecked(check);
										// The default SMS tone preference follows the checkbox
										// just set, as SmsRingtoneEnableListener does on a click.
										loadActivity.defaultSmsTonePref.setEnabled(loadActivity.smsRingtoneEnablePref.isChecked());
										RI.setSmsRingtoneEnable(loadActivity, check);
									}
									else if ("Defaultsmstone".equals(lastFoundTag)) {
										// The tone and its title come from separate tags and are
										// stored independently, so a file that holds only one of
										// them updates only that value.
										RI.setDefaultSmsTone(loadActivity, tmpStr);
									}
									else if ("DefaultsmstoneTitle".equals(lastFoundTag)) {
										RI.setDefaultSmsToneTitle(loadActivity, tmpStr);
									}
									else if ("SearchNameEnable".equals(lastFoundTag)) {
										// The six search flags are only stored here; their
										// combined summary is rebuilt once, after the loop.
										RI.setSearchName(loadActivity, "true".equals(tmpStr));
									}
									else if ("SearchOrganizationEnable".equals(lastFoundTag)) {
										RI.setSearchOrganization(loadActivity, "true".equals(tmpStr));
									}
									else if ("SearchNicknameEnable".equals(lastFoundTag)) {
										RI.setSearchNickname(loadActivity, "true".equals(tmpStr));
									}
									else if ("SearchPhoneEnable".equals(lastFoundTag)) {
										RI.setSearchPhone(loadActivity, "true".equals(tmpStr));
									}
									else if ("SearchMemoEnable".equals(lastFoundTag)) {
										RI.setSearchNote(loadActivity, "true".equals(tmpStr));
									}
									else if ("SearchAddressEnable".equals(lastFoundTag)) {
										RI.setSearchAddress(loadActivity, "true".equals(tmpStr));
									}
									else if ("CallAfterSearch".equals(lastFoundTag)) {
										boolean check = "true".equals(tmpStr);
										loadActivity.callAfterSearchPref.setChecked(check);
										RI.setCallAfterSearch(loadActivity, check);
									}
									else if ("VoiceEnable".equals(lastFoundTag)) {
										boolean check = "true".equals(tmpStr);
										loadActivity.voiceEnablePref.setChecked(check);
										RI.setVoiceEnable(loadActivity, check);
									}
								}

								eventType = xpp.next();
							}

							// Reached only when the whole file parsed, so after a failure the
							// search summary keeps its old text even if some flags were stored.
							loadActivity.searchAssistPref.setSummary(loadActivity.buildSearchAssistSummary());

						}
						catch (Exception ex) {
							// A parse failure here does not stop the other three files from being
							// read.
							ToastUtils.showNotice(loadActivity.getString(R.string.alert_title_cantread_cffile), loadActivity.getString(R.string.alert_msg_cantread_cffile), Toast.LENGTH_LONG);
						}
						finally {

							// Runs after success and failure alike; a close error is ignored
							// because the content is already in memory.
							if (in != null) {
								try {
									in.close();
								}
								catch (IOException ex) {
								}
							}
						}

					}
					else {
						ToastUtils.showNotice(loadActivity.getString(R.string.alert_title_cantread_cffile), loadActivity.getString(R.string.alert_msg_cantread_cffile), Toast.LENGTH_LONG);
					}
				}
				catch (Exception e) {
					ToastUtils.showNotice(loadActivity.getString(R.string.alert_title_cantread_cffile), loadActivity.getString(R.string.alert_msg_cantread_cffile), Toast.LENGTH_LONG);
				}

				// Unlike preferences.gb, this file changes nothing directly: each ringtone element
				// that has gid and value attributes queues a type 100 entry.
				try {
					File f = new File(activity.getExternalFilesDir(null).getAbsolutePath() + "/ringtone.gb");

					if (f.exists() && f.canRead()) {

						FileInputStream in = null;

						try {
							in = new FileInputStream(f);

							byte[] REQ_XMLContent = new byte[in.available()];

							while (in.read(REQ_XMLContent) > 0) {
							}

							XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
							factory.setNamespaceAware(true);
							XmlPullParser xpp = factory.newPullParser();
							xpp.setInput(new StringReader(new String(REQ_XMLContent)));

							int eventType = xpp.getEventType();

							while (eventType != XmlPullParser.END_DOCUMENT) {

								// getName is null for text events. An end tag named ringtone also
								// passes this test, but getAttributeCount returns -1 there, so no
								// entry is added.
								String tag = xpp.getName();

								if (tag != null && tag.equals("ringtone")) {
									int attribCount = xpp.getAttributeCount();

									String gid = null;
									String value = null;

									// Other attributes are ignored, and a repeated attribute keeps
									// its last value.
									for (int i = 0; i < attribCount; i++) {
										String attribName = xpp.getAttributeName(i);
										String attribValue = xpp.getAttributeValue(i);

										if (attribName != null && attribName.equals("gid"))
											gid = attribValue;
										else if (attribName != null && attribName.equals("value"))
											value = attribValue;
									}

									// An element that lacks either attribute is skipped.
									if (gid != null && value != null) {
										try {
											// A gid that is not a long drops only this element,
											// and parsing goes on. The value stays a string until
											// the handler parses it as a URI, and repeated gids
											// each queue an entry, applied in file order.
											pendingOperations.add(new PendingOperation(activity, 100, Long.parseLong(gid), 0, value));
										}
										catch (Exception e) {
										}
									}
								}

								eventType = xpp.next();
							}

						}
						catch (Exception ex) {
							ToastUtils.showNotice(loadActivity.getString(R.string.alert_title_cantread_cffile), loadActivity.getString(R.string.alert_msg_cantread_cffile), Toast.LENGTH_LONG);
						}
						finally {

							if (in != null) {
								try {
									in.close();
								}
								catch (IOException ex) {
								}
							}
						}

					}
					else {
						ToastUtils.showNotice(loadActivity.getString(R.string.alert_title_cantread_cffile), loadActivity.getString(R.string.alert_msg_cantread_cffile), Toast.LENGTH_LONG);
					}
				}
				catch (Exception e) {
					ToastUtils.showNotice(loadActivity.getString(R.string.alert_title_cantread_cffile), loadActivity.getString(R.string.alert_msg_cantread_cffile), Toast.LENGTH_LONG);
				}

				// Same format as ringtone.gb but with smsringtone elements, which queue type 101
				// entries.
				try {
					File f = new File(activity.getExternalFilesDir(null).getAbsolutePath() + "/smsringtone.gb");

					if (f.exists() && f.canRead()) {

						FileInputStream in = null;

						try {
							in = new FileInputStream(f);

							byte[] REQ_XMLContent = new byte[in.available()];

							while (in.read(REQ_XMLContent) > 0) {
							}

							XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
							factory.setNamespaceAware(true);
							XmlPullParser xpp = factory.newPullParser();
							xpp.setInput(new StringReader(new String(REQ_XMLContent)));

							int eventType = xpp.getEventType();

							while (eventType != XmlPullParser.END_DOCUMENT) {

								String tag = xpp.getName();

								if (tag != null && tag.equals("smsringtone")) {
									int attribCount = xpp.getAttributeCount();

									String gid = null;
									String value = null;

									for (int i = 0; i < attribCount; i++) {
										String attribName = xpp.getAttributeName(i);
										String attribValue = xpp.getAttributeValue(i);

										if (attribName != null && attribName.equals("gid"))
											gid = attribValue;
										else if (attribName != null && attribName.equals("value"))
											value = attribValue;
									}

									if (gid != null && value != null) {
										try {
											pendingOperations.add(new PendingOperation(activity, 101, Long.parseLong(gid), 0, value));
										}
										catch (Exception e) {
										}
									}
								}

								eventType = xpp.next();
							}

						}
						catch (Exception ex) {
							ToastUtils.showNotice(loadActivity.getString(R.string.alert_title_cantread_cffile), loadActivity.getString(R.string.alert_msg_cantread_cffile), Toast.LENGTH_LONG);
						}
						finally {

							if (in != null) {
								try {
									in.close();
								}
								catch (IOException ex) {
								}
							}
						}

					}
					else {
						ToastUtils.showNotice(loadActivity.getString(R.string.alert_title_cantread_cffile), loadActivity.getString(R.string.alert_msg_cantread_cffile), Toast.LENGTH_LONG);
					}
				}
				catch (Exception e) {
					ToastUtils.showNotice(loadActivity.getString(R.string.alert_title_cantread_cffile), loadActivity.getString(R.string.alert_msg_cantread_cffile), Toast.LENGTH_LONG);
				}

				// group_bg values must parse as integers. Each value travels in the kind argument
				// with a null name, so gid 5 with value 3 queues (102, 5, 3, null).
				try {
					File f = new File(activity.getExternalFilesDir(null).getAbsolutePath() + "/bg_table.gb");

					if (f.exists() && f.canRead()) {

						FileInputStream in = null;

						try {
							in = new FileInputStream(f);

							byte[] REQ_XMLContent = new byte[in.available()];

							while (in.read(REQ_XMLContent) > 0) {
							}

							XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
							factory.setNamespaceAware(true);
							XmlPullParser xpp = factory.newPullParser();
							xpp.setInput(new StringReader(new String(REQ_XMLContent)));

							int eventType = xpp.getEventType();

							while (eventType != XmlPullParser.END_DOCUMENT) {

								String tag = xpp.getName();

								if (tag != null && tag.equals("group_bg")) {
									int attribCount = xpp.getAttributeCount();

									String gid = null;
									String value = null;

									for (int i = 0; i < attribCount; i++) {
										String attribName = xpp.getAttributeName(i);
										String attribValue = xpp.getAttributeValue(i);

										if (attribName != null && attribName.equals("gid"))
											gid = attribValue;
										else if (attribName != null && attribName.equals("value"))
											value = attribValue;
									}

									if (gid != null && value != null) {
										try {
											// A non-integer value drops only this element, just as
											// a bad gid does.
											pendingOperations.add(new PendingOperation(activity, 102, Long.parseLong(gid), Integer.parseInt(value), null));
										}
										catch (Exception e) {
										}
									}
								}

								eventType = xpp.next();
							}

						}
						catch (Exception ex) {
							ToastUtils.showNotice(loadActivity.getString(R.string.alert_title_cantread_cffile), loadActivity.getString(R.string.alert_msg_cantread_cffile), Toast.LENGTH_LONG);
						}
						finally {

							if (in != null) {
								try {
									in.close();
								}
								catch (IOException ex) {
								}
							}
						}

					}
					else {
						ToastUtils.showNotice(loadActivity.getString(R.string.alert_title_cantread_cffile), loadActivity.getString(R.string.alert_msg_cantread_cffile), Toast.LENGTH_LONG);
					}
				}
				catch (Exception e) {
					ToastUtils.showNotice(loadActivity.getString(R.string.alert_title_cantread_cffile), loadActivity.getString(R.string.alert_msg_cantread_cffile), Toast.LENGTH_LONG);
				}

				// progressCount counts applied entries and is reset before the handler starts; the
				// handler stops when it reaches operationCount.
				if (pendingOperations.size() > 0) {
					activity.progressCount = 0;

					// Taken before the handler starts, because the handler removes entries from
					// this same list.
					final int operationCount = pendingOperations.size();
					activity.handler = new ImportProgressHandler(activity, operationCount, pendingOperations);

					// The dialog must exist before the first message is handled, since
					// handleMessage uses it at once. The handler is bound to this thread's looper,
					// so the message is processed only after this method returns.
					activity.createProgressDialog(operationCount, R.string.dialog_title_ringtone);
					activity.progressDialog.setProgress(0);

					activity.handler.sendEmptyMessage(0);
					activity.progressDialog.show();
				}
				else {
					// With nothing queued, the finished toast appears at once, even when every
					// file was missing.
					ToastUtils.showToast(activity.getString(R.string.alert_msg_settings_imported));
				}

				// Set whenever storage was readable, whether or not any file was applied.
				Main.reloadPending = true;

			}

		}
		else {
			// The notice is given an empty message text.
			ToastUtils.showNotice(activity.getString(R.string.alert_title_need_avobe_eclair), "", Toast.LENGTH_SHORT);
		}

		// Returning false leaves the click unhandled, so the framework may still apply its default
		// handling.
		return false;
	}

}
