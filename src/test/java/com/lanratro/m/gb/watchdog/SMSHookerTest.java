/*
 * Checks which tone plays when an SMS arrives. A sender who is in exactly one group with an SMS
 * tone gets that tone, and an unknown or multi-group sender gets the default tone. setUp loads two
 * contacts, stores an SMS tone for Family in ItemDatabase, sets the default tone and turns SMS
 * ringtones on. ShadowMediaPlayer's create listener collects every player so that smsFrom can
 * report the one that started. The tests then vary the setting, the ringer mode and the call
 * state.
 */
package com.lanratro.m.gb.watchdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.ContactsContract.Groups;
import android.telephony.TelephonyManager;

import com.lanratro.contacts2.ItemDatabase;
import com.lanratro.m.gb.constants.RI;
import com.lanratro.start.Start;
import com.lanratro.stubs.ContactsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SMSHookerTest {
	private static final String GROUP_TONE = "content://media/internal/audio/media/7";
	private static final String DEFAULT_TONE = "content://media/internal/audio/media/9";
	private Application app;
	private AudioManager audio;
	/**
	 * The create listener fills this list, and smsFrom clears it so that only the players of one
	 * delivery are seen.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ContactsStandIn.register();
		Start.load(app, Arrays.asList("account | owner@example.com | com.google",
				"Ann Lee | mobile:010-2345-6789 | | Family |",
				"Ben Park | mobile:010-3456-7890 | | Family, Friends |"));
		Cursor c = app.getContentResolver().query(Groups.CONTENT_URI, new String[] { Groups._ID }, Groups.TITLE + " = 'Family'", null, null);
		c.moveToFirst();
		// The group's SMS tone, stored as the app stores it.
		new ItemDatabase(app).open();
		ItemDatabase.insertSmsRingtone(c.getLong(0), GROUP_TONE);
		c.close();
		RI.setDefaultSmsTone(app, DEFAULT_TONE);
		RI.setSmsRingtoneEnable(app, true);
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The notification volume is nonzero, so volume is not what silences a tone in these
		// tests.
		audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
		// Every source gets empty media info, so setting these content URIs as a data source
		// succeeds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/** Delivers an SMS from the number and returns the tone that started playing, or null. */
	private String smsFrom(String number) {
		players.clear();
		// The pdus extra holds one raw PDU, as in the platform's SMS_RECEIVED broadcast; idle then
		// runs the receiver on the main looper.
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu(number) }));
		shadowOf(Looper.getMainLooper()).idle();
		// Only a player in STARTED state counts, so a player that was created but never started
		// gives null.
		for (ShadowMediaPlayer player : players)
			if (player.getState() == ShadowMediaPlayer.State.STARTED)
				return player.getSourceUri().toString();
		return null;
	}

	/** An SMS-DELIVER PDU without service centre, from a national number, text "A". */
	private static byte[] pdu(String number) {
		// Digits are packed two per byte, low nibble first, and an odd count gets '?' as a filler
		// that becomes the nibble 0xF. For example, 01023456789 has 11 digits and becomes 12
		// characters and 6 bytes, the first 0x10 and the last 0xF9; p then has 4 + 6 + 11 = 21
		// bytes.
		String digits = number.length() % 2 == 1 ? number + "?" : number;
		byte[] p = new byte[4 + digits.length() / 2 + 11];
		p[1] = 4;
		// The length byte is the digit count without the filler: 11 for the example above.
		p[2] = (byte) number.length();
		p[3] = (byte) 0x81;
		for (int i = 0; i < digits.length() / 2; i++)
			p[4 + i] = (byte) ((digits.charAt(2 * i + 1) == '?' ? 0xF0 : (digits.charAt(2 * i + 1) - '0') << 4) | (digits.charAt(2 * i) - '0'));
		byte[] tail = { 0, 0, 0x62, 0x21, 0x51, 0x71, 0, 0, 0, 1, 0x41 };
		System.arraycopy(tail, 0, p, 4 + digits.length() / 2, tail.length);
		return p;
	}

	@Test
	public void smsFromAContactInAGroupWithAnSmsTonePlaysThatTone() {
		// The sender is only in Family, whose SMS tone setUp stored.
		assertEquals(GROUP_TONE, smsFrom("01023456789"));
	}

	@Test
	public void unknownNumberOrSeveralGroupsGetTheDefaultTone() {
		// A number that matches no contact.
		assertEquals(DEFAULT_TONE, smsFrom("01099999999"));
		// The tone of a contact in two groups is the default one.
		assertEquals(DEFAULT_TONE, smsFrom("01034567890"));
	}

	@Test
	public void settingOffOrRingerModeGiveNoTone() {
		RI.setSmsRingtoneEnable(app, false);
		// With the setting off, nothing plays even for a sender whose group has a tone.
		assertNull(smsFrom("01023456789"));
		RI.setSmsRingtoneEnable(app, true);
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		// Silent mode gives neither a tone nor vibration, and vibrate mode vibrates without a
		// tone.
		assertNull(smsFrom("01023456789"));
		assertFalse(shadowOf(vibrator).isVibrating());
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		assertNull(smsFrom("01023456789"));
		assertTrue(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void silentWhileACallRingsOrIsActive() {
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The ringing call is set in the TelephonyManager shadow and also broadcast. An SMS during
		// ringing or offhook gets no tone, and idle brings the group tone back.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "01034567890");
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "01034567890"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(smsFrom("01023456789"));
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertNull(smsFrom("01023456789"));
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(GROUP_TONE, smsFrom("01023456789"));
	}
}
