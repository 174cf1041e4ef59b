/*
 * Exports the app's settings to four text files in the app-specific external files directory when
 * the preference is clicked. It first checks the API level and that external storage is mounted.
 * It then runs four independent blocks in order: a preferences file built from RI getters, then
 * ringtone, SMS ringtone and background files, each built from an ItemDatabase cursor. Each block
 * creates its own file, writes it through its own stream and shows its own toast or notice, so a
 * failure in one block does not stop the next.
 */
package com.lanratro.contacts;

import android.database.Cursor;
import android.os.Environment;
import android.preference.Preference;
import android.widget.Toast;

import com.lanratro.m.gb.constants.RI;
import com.lanratro.contacts2.ItemDatabase;
import com.lanratro.m.gb.ui.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

final class ExportPreferenceListener implements Preference.OnPreferenceClickListener {
    /**
     * Platform level supplied by the caller; only values above 7 enable the export, and anything
     * else only shows a notice.
     */
    private final int apiLevel;
    private SettingsActivity activity;

    ExportPreferenceListener(SettingsActivity activity, int apiLevel) {
        this.activity = activity;
        this.apiLevel = apiLevel;
    }

    /**
     * Always returns false, so the click is never reported as consumed, whatever the export did.
     */
    public final boolean onPreferenceClick(Preference preference) {
        // Levels of 7 or less skip all file work and fall through to the short notice at the end.
        if (apiLevel > 7) {
            // Read-only or absent storage shows the can't-write notice instead.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // 환경 설정 // Start Code
                File outputFile = new File(new File(activity.getExternalFilesDir(null).getAbsolutePath())+ "/" + "preferences.gb");
                try {
                    // createNewFile returns false without error when the file already exists, so a
                    // file from an earlier export is reused and then truncated by the
                    // FileOutputStream below.
                    outputFile.createNewFile();
                } catch (IOException e) {
                    // A creation error only shows a notice and the method goes on; if no file
                    // exists, the check below also fails and the can't-write notice follows.
                    ToastUtils.showNotice(activity.getString(R.string.alert_title_err_unknown),
                            activity.getString(R.string.alert_msg_file_create_fail), Toast.LENGTH_LONG);
                }
                // Writing starts only when the file is present and writable; otherwise the else
                // branch shows the can't-write notice.
                if (outputFile.exists() && outputFile.canWrite()) {
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(outputFile);
                        StringBuffer stringbuffer = new StringBuffer();
                        // Builds one line per setting, each a tag pair around the string form of
                        // an RI getter's value, so boolean getters appear as true or false. The
                        // text starts with a newline and has no enclosing root tag, unlike the
                        // three table files. A getter that throws jumps to the catch after the
                        // stream has already truncated the file, leaving it empty.
                        stringbuffer.append("\n").append("<cDate>").append(new Date()).append("</cDate>")
                                .append("\n").append("<dDate>").append(RI.getKeyDownloadedDate(activity)).append("</dDate>")
                                .append("\n").append("<AccountName>").append(RI.getAccountName(activity)).append("</AccountName>")
                                .append("\n").append("<AccountType>").append(RI.getAccountType(activity)).append("</AccountType>")
                                .append("\n").append("<StartOption>").append(RI.getStartOption(activity)).append("</StartOption>")
                                .append("\n").append("<FontOption>").append(RI.getFontOption(activity)).append("</FontOption>")
                                .append("\n").append("<SystemGroupView>").append(RI.isViewGroupGsys(activity)).append("</SystemGroupView>")
                                .append("\n").append("<CollapseEnable>").append(RI.isContactsCollapsed(activity)).append("</CollapseEnable>")
                                .append("\n").append("<GroupSort>").append(RI.getGroupSort(activity)).append("</GroupSort>")
                                .append("\n").append("<HasPhoneView>").append(RI.isHasPhoneView(activity)).append("</HasPhoneView>")
                                .append("\n").append("<NamesortOption>").append(RI.getNameSort(activity)).append("</NamesortOption>")
                                .append("\n").append("<OpenContactOption>").append(RI.getOpenContactOption(activity)).append("</OpenContactOption>")
                                .append("\n").append("<SMSRingtoneEnable>").append(RI.isSmsRingtoneEnabled(activity)).append("</SMSRingtoneEnable>")
                                .append("\n").append("<Defaultsmstone>").append(RI.getDefaultSmsTone(activity)).append("</Defaultsmstone>")
                                .append("\n").append("<DefaultsmstoneTitle>").append(RI.getDefaultSmsToneTitle(activity)).append("</DefaultsmstoneTitle>")
                                .append("\n").append("<SearchNameEnable>").append(RI.isSearchName(activity)).append("</SearchNameEnable>")
                                .append("\n").append("<SearchOrganizationEnable>").append(RI.isSearchOrganization(activity)).append("</SearchOrganizationEnable>")
                                .append("\n").append("<SearchNicknameEnable>").append(RI.isSearchNickname(activity)).append("</SearchNicknameEnable>")
                                .append("\n").append("<SearchPhoneEnable>").append(RI.isSearchPhone(activity)).append("</SearchPhoneEnable>")
                                .append("\n").append("<SearchMemoEnable>").append(RI.isSearchNote(activity)).append("</SearchMemoEnable>")
                                .append("\n").append("<SearchAddressEnable>").append(RI.isSearchAddress(activity)).append("</SearchAddressEnable>")
                                .append("\n").append("<CallAfterSearch>").append(RI.isCallAfterSearch(activity)).append("</CallAfterSearch>")
                                .append("\n").append("<VoiceEnable>").append(RI.isVoiceEnabled(activity)).append("</VoiceEnable>");
                        // getBytes uses the platform default charset, so any non-ASCII value is
                        // encoded with it.
                        fileOutputStream.write(stringbuffer.toString().getBytes());
                        // Each successful file shows its own toast, so a full export shows this
                        // message four times; the directory text appended here is a fixed literal,
                        // not taken from outputFile.
                        ToastUtils.showToast(String.valueOf(activity.getString(R.string.alert_msg_settings_exported)) + "(/Android/data/com.lanratro.m.gb/file/)");
                    } catch (Exception exception) {
                        // A failure while building or writing the text is logged and shown.
                        exception.printStackTrace();
                        ToastUtils.showNotice(activity.getString(R.string.alert_title_sd_disable),
                                activity.getString(R.string.alert_msg_sd_cantwrite), Toast.LENGTH_LONG);
                    } finally {
                        // Runs after both success and failure; the stream is null only when
                        // opening it threw, and an error while flushing or closing is only
                        // printed.
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.flush();
                                fileOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    ToastUtils.showNotice(activity.getString(R.string.alert_title_sd_disable),
                            activity.getString(R.string.alert_msg_sd_cantwrite), Toast.LENGTH_LONG);
                }
                // 환경 설정
                // 링톤 Start Code
                outputFile = new File(new File(activity.getExternalFilesDir(null).getAbsolutePath())+ "/" + "ringtone.gb");
                try {
                    outputFile.createNewFile();
                } catch (IOException e) {
                    ToastUtils.showNotice(activity.getString(R.string.alert_title_err_unknown),
                            activity.getString(R.string.alert_msg_file_create_fail), Toast.LENGTH_LONG);
                }
                if (outputFile.exists() && outputFile.canWrite()) {
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(outputFile);
                        StringBuffer stringbuffer = new StringBuffer();
                        // The table opens with its root tag on the first line, with no leading
                        // newline.
                        stringbuffer.append("<RINGTONE_TABLE>");
                        Cursor cursor = null;
                        try {
                            // Each row adds one tab-indented element, with column 1 read as a long
                            // gid and column 2 as a string value; column 0 is not read. For
                            // example, rows (gid 3, value x) and (gid 7, value y) give two
                            // ringtone lines between the root tags.
                            cursor = ItemDatabase.queryAllRingtones();
                            while (cursor.moveToNext()) {
                                stringbuffer.append("\n" + '\t')
                                        .append("<ringtone gid=\"" + cursor.getLong(1) + "\" value=\"" + cursor.getString(2) + "\" />");
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        } finally {
                            // The cursor is closed before the file write, whether or not the loop
                            // finished.
                            if (cursor != null)
                                cursor.close();
                        }
                        // The closing tag goes on its own line after the last row.
                        stringbuffer.append("\n").append("</RINGTONE_TABLE>");
                        fileOutputStream.write(stringbuffer.toString().getBytes());
                        ToastUtils.showToast(String.valueOf(activity.getString(R.string.alert_msg_settings_exported)) + "(/Android/data/com.lanratro.m.gb/file/)");
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        ToastUtils.showNotice(activity.getString(R.string.alert_title_sd_disable),
                                activity.getString(R.string.alert_msg_sd_cantwrite), Toast.LENGTH_LONG);
                    } finally {
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.flush();
                                fileOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    ToastUtils.showNotice(activity.getString(R.string.alert_title_sd_disable),
                            activity.getString(R.string.alert_msg_sd_cantwrite), Toast.LENGTH_LONG);
                }
                // 링톤 End Code
                // 문자 메세지 링톤 Start Code
                outputFile = new File(new File(activity.getExternalFilesDir(null).getAbsolutePath())+ "/" + "smsringtone.gb");
                try {
                    outputFile.createNewFile();
                } catch (IOException e) {
                    ToastUtils.showNotice(activity.getString(R.string.alert_title_err_unknown),
                            activity.getString(R.string.alert_msg_file_create_fail), Toast.LENGTH_LONG);
                }
                if (outputFile.exists() && outputFile.canWrite()) {
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(outputFile);
                        StringBuffer stringbuffer = new StringBuffer();
                        stringbuffer.append("<SMS_RINGTONE_TABLE>");
                        Cursor cursor = null;
                        try {
                            // Columns are read as in the ringtone block: 1 as a long gid and 2 as
                            // a string value.
                            cursor = ItemDatabase.queryAllSmsRingtones();
                            while (cursor.moveToNext()) {
                                stringbuffer.append("\n" + '\t')
                                        .append("<smsringtone gid=\"" + cursor.getLong(1) + "\" value=\"" + cursor.getString(2) + "\" />");
                            }
                        } catch (Exception exception) {
                            // As above, a failed query still leaves a file with just the root
                            // tags.
                            exception.printStackTrace();
                        } finally {
                            if (cursor != null)
                                cursor.close();
                        }
                        // The closing tag is appended even when no rows were read.
                        stringbuffer.append("\n").append("</SMS_RINGTONE_TABLE>");
                        fileOutputStream.write(stringbuffer.toString().getBytes());
                        ToastUtils.showToast(String.valueOf(activity.getString(R.string.alert_msg_settings_exported))
                                + "(/Android/data/com.lanratro.m.gb/file/)");
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        ToastUtils.showNotice(activity.getString(R.string.alert_title_sd_disable),
                                activity.getString(R.string.alert_msg_sd_cantwrite), Toast.LENGTH_LONG);
                    } finally {
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.flush();
                                fileOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    ToastUtils.showNotice(activity.getString(R.string.alert_title_sd_disable),
                            activity.getString(R.string.alert_msg_sd_cantwrite), Toast.LENGTH_LONG);
                }
                // 문자 메세지 링톤 End Code
                // 배경 테이블 Start Code
                outputFile = new File(new File(activity.getExternalFilesDir(null).getAbsolutePath())+ "/" + "bg_table.gb");
                try {
                    outputFile.createNewFile();
                } catch (IOException e) {
                    ToastUtils.showNotice(activity.getString(R.string.alert_title_err_unknown),
                            activity.getString(R.string.alert_msg_file_create_fail), Toast.LENGTH_LONG);
                }
                if (outputFile.exists() && outputFile.canWrite()) {
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(outputFile);
                        StringBuffer stringbuffer = new StringBuffer();
                        stringbuffer.append("<BG_TABLE>");
                        Cursor cursor = null;
                        try {
                            // Here column 2 is read as an int, so the value attribute is always a
                            // decimal number; a row with gid 4 and value 2 becomes group_bg
                            // gid="4" value="2".
                            cursor = ItemDatabase.queryAllBackgrounds();
                            while (cursor.moveToNext()) {
                                stringbuffer.append("\n" + '\t')
                                        .append("<group_bg gid=\"" + cursor.getLong(1) + "\" value=\"" + cursor.getInt(2) + "\" />");
                            }
                        } catch (Exception exception) {
                            // As in the other tables, errors here are only printed and the file
                            // keeps whatever rows came before.
                            exception.printStackTrace();
                        } finally {
                            if (cursor != null)
                                cursor.close();
                        }
                        stringbuffer.append("\n").append("</BG_TABLE>");
                        fileOutputStream.write(stringbuffer.toString().getBytes());
                        // This is the last of up to four export toasts from one click.
                        ToastUtils.showToast(String.valueOf(activity.getString(R.string.alert_msg_settings_exported)) + "(/Android/data/com.lanratro.m.gb/file/)");
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        ToastUtils.showNotice(activity.getString(R.string.alert_title_sd_disable),
                                activity.getString(R.string.alert_msg_sd_cantwrite), Toast.LENGTH_LONG);
                    } finally {
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.flush();
                                fileOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    ToastUtils.showNotice(activity.getString(R.string.alert_title_sd_disable),
                            activity.getString(R.string.alert_msg_sd_cantwrite), Toast.LENGTH_LONG);
                }
                // 배경 테이블 End Code
            } else {
                // This is the only message for that case, and none of the four blocks runs.
                ToastUtils.showNotice(activity.getString(R.string.alert_title_sd_disable),
                        activity.getString(R.string.alert_msg_sd_cantwrite), Toast.LENGTH_LONG);
            }
        } else
            ToastUtils.showNotice(activity.getString(R.string.alert_title_need_avobe_eclair), "", Toast.LENGTH_SHORT);
        return false;
    }
}
