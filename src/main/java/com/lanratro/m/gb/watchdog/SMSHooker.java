/*
 * Plays an alert for incoming SMS or MMS, chosen by the sender's contact group. onReceive first
 * checks the static enabled flag, which PhoneStateMonitor clears during calls, and the user's
 * setting. It then resolves the sender's contact id: from the PDUs for SMS, or by polling the
 * unread MMS inbox for MMS pushes. If the contact is in exactly one group, that group's ringtone
 * comes from ItemDatabase; otherwise RI's default tone is used. The ringer mode then picks
 * nothing, a vibration or playback.
 */
package com.lanratro.m.gb.watchdog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.SmsMessage;

import com.lanratro.contacts.R;
import com.lanratro.m.gb.constants.RI;
import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.contacts2.ItemDatabase;
import com.lanratro.m.util.LocaleUtil;
import com.lanratro.m.util.Logger;

import java.util.ArrayList;

public class SMSHooker extends BroadcastReceiver {
	/**
	 * PhoneStateMonitor sets this false while a call rings or is off-hook and true again when
	 * idle; onReceive returns at once while it is false.
	 */
	public static boolean enabled = true;
	
	private Uri ringtoneUri;
    
    private static boolean isLegacySdk = (LocaleUtil.getSdkVersion() < Build.VERSION_CODES.ECLAIR);
    
    private static Uri mmsUri = Uri.parse("content://mms");
    private static Uri mmsInboxUri = Uri.withAppendedPath(mmsUri, "inbox");
    private static String idColumn = isLegacySdk ? "_id" : "contact_id";
    
    private ItemDatabase itemDatabase;
    
    /**
     * Runs at most 8 queries with a 500 ms sleep after each miss, so it can block about 4 seconds
     * while the new MMS reaches the provider; returns the first id other than -1.
     */
    private static long waitForMmsContactId(Context context) {
    	long retVal = -1;
    	int count = 0;
    	
    	while (retVal == -1 && count < 8) {
    		retVal = queryLatestMmsContactId(context);
    		
    		if (retVal != -1) break;
    		
    		count++;
    		
    		try {
	            Thread.sleep(500);
            } catch (Exception e) {
            }
    	}
    	
		return retVal;
    }
    
    private static String getSenderAddress(Context context, long messageId) {
    	String MMS_SENDER_ADDR_PROJECTION[] = {
    			"address", 
    			"contact_id", 
    			"charset", 
    			"type"
    	};
    	
		Uri.Builder builder = mmsUri.buildUpon();
		builder.appendPath(String.valueOf(messageId)).appendPath("addr");
		
		Cursor cursor = context.getContentResolver().query(
				builder.build(),
				MMS_SENDER_ADDR_PROJECTION,
				"type=137", null, null);
		
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					return cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}
		
		return context.getString(android.R.string.unknownName);
    }
    
    /**
     * Uses the newest unread inbox row (date DESC) and maps its sender address to a contact id;
     * returns -1 when the cursor is null or there are no unread rows.
     */
    private static long queryLatestMmsContactId(Context context) {
    	String MMS_RECEIVED_PROJECTION[] = {
    			"_id", 
    			"thread_id", 
    			"date", 
    			"sub", 
    			"sub_cs"
    	};
    	
		Cursor cursor = context.getContentResolver().query(
				mmsInboxUri,
				MMS_RECEIVED_PROJECTION,
				"read=0", null, 
				"date DESC");
		
		if (cursor != null) {
			try {
				long id = -1;
				
				int count = cursor.getCount();
				
				Logger.debug("GangBook", ">>> count : " + count);
				
				if (count > 0) {
					cursor.moveToFirst();
					long messageId = cursor.getLong(0);
					
					Logger.debug("GangBook", ">>> messageId : " + messageId);
					
					// 보낸 사람의 주소 (전화 번호나 이메일 주소)를 얻는다.
					String address = getSenderAddress(context, messageId);
					
					Logger.debug("GangBook", ">>> address : " + address);
					
					// contact id 쿼리
					id = ContactGroupManager.findContactIdByPhone(context.getContentResolver(), address);
					
					Logger.debug("GangBook", ">>> contactId : " + id);
				}
				
				return id;
			} finally {
				cursor.close();
			}
		}
		
		return -1;
    }

	@Override
    public void onReceive(Context context, Intent intent) {
		// The same string resource names both the preferences file and the key; the alert stays
		// off until true is stored.
		SharedPreferences sp = context.getSharedPreferences(context.getString(R.string.settings_key_smsringtone_enable), Activity.MODE_PRIVATE);
		
		final boolean isSmsAlertEnabled = sp.getBoolean(context.getString(R.string.settings_key_smsringtone_enable), false);
		
		if (! enabled || ! isSmsAlertEnabled) return;
		
		final AudioManager audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
		
		rsc: {
			int ringerMode = audioManager.getRingerMode();
			
			// Breaking out of the labelled block skips all lookups and playback in silent mode.
			if (ringerMode == AudioManager.RINGER_MODE_SILENT) break rsc;
			
			final String intentAction = intent.getAction();
			final String intentType = intent.getType();
			
			long contactId = -1;
			
			try {
				if ("android.provider.Telephony.SMS_RECEIVED".equals(intentAction)) {
					String address = "";
					Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
				    SmsMessage[] messages = null;
				    if (pdus != null && pdus.length != 0) {
				    	messages = new SmsMessage[pdus.length];
				    	for (int i = 0; i < pdus.length; i++) {
				    		messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				    	}
				    }
				    if (messages != null) {
				    	// With several PDUs, the address looked up is the last message's.
				    	for (SmsMessage message : messages) {
				    		address = message.getDisplayOriginatingAddress();
				    		message.getDisplayMessageBody();
				    	}
				    }
				    
				    contactId = ContactGroupManager.findContactIdByPhone(context.getContentResolver(), address);
				} else if ("android.provider.Telephony.WAP_PUSH_RECEIVED".equals(intentAction)
						&& "application/vnd.wap.mms-message".equals(intentType)) {
					// This may block for up to about 4 seconds while the inbox is polled.
					contactId = waitForMmsContactId(context);
				} else {
					contactId = -1;
				}
				
			} catch (Exception e) {
				// Any parse or lookup failure counts as an unknown sender.
				contactId = -1;
			}
			
			// Contact id 가 있는 경우
			if (contactId != -1) {
				try {
					ArrayList<Long> groupIds = ContactGroupManager.queryGroupIdsForContact(context.getContentResolver(), contactId);
					// A group ringtone is used only for exactly one group; zero or several groups
					// fall through to the default tone.
					if (groupIds.size () == 1) {
						
						// The receiver closes the database only when it opened it here.
						boolean openedHere = ! ItemDatabase.opened;
						// ItemDatabase.opened is static, so the database is opened and closed here
						// only when nothing else already has it open.
						if (openedHere) {
							this.itemDatabase = new ItemDatabase(context);
							this.itemDatabase.open();
						}
						
						Cursor cursor = ItemDatabase.querySmsRingtones(groupIds.get(0).longValue());
						if (cursor.moveToNext()) {
							String resultURI = cursor.getString(2);
							ringtoneUri = Uri.parse(resultURI);
						}
						cursor.close();
				
						if (openedHere) ItemDatabase.close();
					}
				} catch (Exception e) {
		            //무시
		        }
			}
			
			try {
				// Contact id가 없거나 contact id 에 해당된 그룹의 ringtone 이 없는 경우
				// default 사운드를 가져온다.
				if (null == ringtoneUri) {
					// If this throws, ringtoneUri stays null and the playback fallbacks below take
					// over.
					ringtoneUri = Uri.parse(RI.getDefaultSmsTone(context));
				}
			} catch (Exception e) {
	            //무시
	        }
			
			// Read again because the mode may have changed during the MMS wait or database work.
			ringerMode = audioManager.getRingerMode();
			
			switch (ringerMode) {
			case AudioManager.RINGER_MODE_SILENT:
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				{
					Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(500);
				}
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				{
					try {
						Ringtone ringtone = RingtoneManager.getRingtone(context, ringtoneUri);
						// contact id 로 검색된 알람이 없으면 기본 알람을 가져옴
						if (ringtone == null) {
							// A URI that yields no ringtone falls back to the system default
							// notification sound.
							Uri urn = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
							ringtone = RingtoneManager.getRingtone(context, urn);
						}
						try {
							ringtone.setStreamType(AudioManager.STREAM_NOTIFICATION);
		                } catch (Exception e) {
		                	//무시
		                }
		                
		            	ringtone.play();
						
					} catch (Exception e) {
						// Any exception while playing retries once with the default notification
						// sound; a second failure is ignored.
						try {
							Uri urn = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
			            	Ringtone ringtone = RingtoneManager.getRingtone(context, urn);
			            	ringtone.play();
	                    } catch (Exception e1) {
	                    	//무시
	                    }
					}
				}
				break;
			}
		}
    }
}
