/*
 * Keeps a static in-memory copy of the Android contacts provider (groups, contacts, their
 * memberships, phone numbers, emails and scaled photos) and wraps the provider inserts, updates
 * and deletes the rest of the program uses. reload must run first: it stores the Context and
 * ContentResolver that most other methods read, resets the status flags and rebuilds groups with
 * groupIndexById. It then starts StartupTask or RefreshTask, depending on whether the selected
 * account matches the all_account_* string resources. The loaders attach data by looking ids up in
 * groupIndexById and contactIndexById. Groups must therefore be built before memberships and
 * backgrounds, and contacts loaded before phones, emails, name reordering and ungrouped
 * assignment. The flag setters only set true; resetFlags clears them all.
 */
package com.lanratro.contacts2;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.lanratro.contacts.R;
import com.lanratro.m.gb.constants.RI;
import com.lanratro.m.util.Logger;
import com.lanratro.m.gb.model.Contact;
import com.lanratro.m.gb.model.ContactGroup;
import com.lanratro.m.gb.model.IndexLabel;
import com.lanratro.m.gb.model.NamedRef;

import java.util.ArrayList;
import java.util.HashMap;

public final class ContactGroupManager {

	//================================================================================

    // Static properties

    //================================================================================

    private static boolean done;
    /**
     * Status flags, read and set only through the synchronized accessors below. A setter can only
     * raise its flag, and resetFlags, called at the start of reload, is the one place all of them
     * drop back to false.
     */
    private static boolean loading;
    private static boolean synced;
    private static boolean ready;
    private static boolean photosLoaded;

    /**
     * Stored by reload. Every query or write here that takes no ContentResolver argument goes
     * through resolver, so none of them can work before the first reload.
     */
    private static Context context;
    private static ContentResolver resolver;

    /**
     * Groups in display order after a build: index 0 is the synthetic All group (id -1), then
     * provider groups, then the optional Starred (-99997) and Ungrouped (-99998) groups appended
     * in that order. groupIndexById maps a group id to its position and is rebuilt after each
     * build, so any change to the order of groups must be followed by rebuilding the map.
     */
    public static ArrayList<ContactGroup> groups = new ArrayList<ContactGroup>();
    /**
     * Staging list for provider groups while they are read and reordered; each build copies its
     * entries into groups and then clears it.
     */
    private static ArrayList<ContactGroup> pendingGroups = new ArrayList<ContactGroup>();
    public static HashMap<Long, Integer> groupIndexById = new HashMap<Long, Integer>();

	/**
	 * Contacts in the order the provider returned them (localized display name, ascending).
	 * contactIndexById maps a contact id to its position here. Both are cleared and refilled
	 * together, and every later loader finds contacts through the map.
	 */
	public static ArrayList<Contact> contacts = new ArrayList<Contact>();
    public static HashMap<Long, Integer> contactIndexById = new HashMap<Long, Integer>();
	
	/**
	 * Contact id, boxed as Long, to a 60 by 60 Bitmap filled by loadPhotos. Lookups must also use
	 * a Long key, as getContactPhotoOrDefault does; an Integer key of the same value finds
	 * nothing.
	 */
	private static HashMap photos = new HashMap();

    /**
     * Accounts seen on group rows during a build, followed by entries of RI.accounts not already
     * present. Account equality compares name and type, so each pair is listed once.
     */
    public static ArrayList<Account> accounts = new ArrayList<Account>();

    //================================================================================

 	// Utility methods

 	//================================================================================

    public static int updateGroupMembership(long srcGroupId, long desGroupId, long contactId) {
        // Moves a contact from one group to another by rewriting the group id on its existing
        // membership data rows instead of deleting and inserting. The CONTACT_ID match covers
        // every raw contact of the contact, so the count is all rewritten rows; 0 means no
        // membership in srcGroupId was found.
        int count = 0;

        ContentValues values = new ContentValues();
        Uri updateuri = ContactsContract.Data.CONTENT_URI;
        String where = ContactsContract.Data.CONTACT_ID + "=?"
            + " AND " + ContactsContract.Data.MIMETYPE + "=?" 
        	+ " AND " + ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=?";
        String[] selectionArgs = { String.valueOf(contactId),	
            ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, 	
            String.valueOf(srcGroupId)  
        };
         
        values.put(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, desGroupId);

        count = resolver.update(updateuri, values, where, selectionArgs);
        
        return count;
    }

    /**
     * Writes the ringtone URI string onto the aggregate contact row and returns the number of rows
     * updated, 0 when no contact has the id. uri must not be null, since toString is called on it.
     */
    public static int setContactRingtone(long contactId, Uri uri) {
        int count = 0;

        ContentValues values = new ContentValues();
        String where = ContactsContract.Contacts._ID + "=? ";
        String[] selectionArgs = {String.valueOf(contactId) };

        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uri.toString());

        count = resolver.update(ContactsContract.Contacts.CONTENT_URI, values, where, selectionArgs);

        return count;
    }

    /**
     * Overwrites both the title and the notes of one group row; the count returned is 0 when no
     * group has groupId. The in-memory groups list is not changed.
     */
    public static int updateGroup(long groupId, String groupTitle, String groupNotes) {
        int count = 0;

        ContentValues values = new ContentValues();
        String where = ContactsContract.Groups._ID + "=? ";
        String[] selectionArgs = {String.valueOf(groupId) };

        values.put(ContactsContract.Groups.TITLE, groupTitle);
        values.put(ContactsContract.Groups.NOTES, groupNotes);

        count = resolver.update(ContactsContract.Groups.CONTENT_URI, values, where, selectionArgs);

        return count;
    }
    
    /**
     * Finds a contact by phone number by first reading every non-deleted, non-empty phone row into
     * a map keyed by the number with dashes removed, then doing one exact lookup. The argument is
     * not normalized, so it must be dash-free and otherwise written like the stored number: a
     * stored 555-0100 becomes key 5550100, which 5550100 finds and 555-0100 misses. When two
     * contacts share a number, the row read last wins.
     */
    public static long findContactIdByPhone(ContentResolver resolver, String number) {
        long id = -1;
        
        Uri uri = ContactsContract.RawContactsEntity.CONTENT_URI;
        String[] projection = {
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.DATA1
        };
        
        String where = ContactsContract.RawContactsEntity.DELETED + " =='0'"
            + " AND " + ContactsContract.RawContactsEntity.MIMETYPE + " =='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'"
            + " AND " + ContactsContract.CommonDataKinds.Phone.NUMBER + " != ''";

        HashMap phones = new HashMap();
        String phone = "";
        
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, projection, where, null, null);
            int contactIdColumn = cursor.getColumnIndexOrThrow(ContactsContract.Data.CONTACT_ID);
            int phoneColumn = cursor.getColumnIndexOrThrow(ContactsContract.Data.DATA1);
            
            while (cursor.moveToNext()) {
                phone = cursor.getString(phoneColumn);
                phones.put(phone.replaceAll("-", ""), cursor.getLong(contactIdColumn));
			}           
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

		// A failed query leaves the map empty, so the result is then -1 exactly as for an unknown
		// number.
		id = null == phones.get(number) ? -1 : (Long) phones.get(number);
        
        return id;
    }    

    /**
     * Returns a cursor over the newest call-log entry in two steps: first it finds the id of the
     * entry with the latest DATE, then it queries that id for number, date, duration, type and the
     * cached name fields. The caller owns the returned cursor and must close it.
     */
    public static Cursor queryLatestCall(ContentResolver resolver) {
        long id = -1;
        
        Uri uri = CallLog.Calls.CONTENT_URI;
 
        String[] projection = {
            CallLog.Calls._ID
        };
        
        // The subquery orders the calls table by DATE descending with LIMIT 1, so at most one id
        // is read. With an empty log or a failed first query, id stays -1 and the second query
        // selects _ID '-1'.
        String where = CallLog.Calls._ID + " IN (SELECT " + CallLog.Calls._ID + " FROM calls ORDER BY " + CallLog.Calls.DATE + " DESC LIMIT 1)";
        
        Cursor cursor = null;
        
        try {
            cursor = resolver.query(uri, projection, where, null, null);
            int idColumn = cursor.getColumnIndexOrThrow(CallLog.Calls._ID);
            
            if (cursor.moveToNext()) {
                id = cursor.getLong(idColumn);
			}           
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        String[] projection2 = {
			CallLog.Calls._ID, 
			CallLog.Calls.NUMBER, 
			CallLog.Calls.DATE, 
			CallLog.Calls.DURATION, 
			CallLog.Calls.TYPE, 
			CallLog.Calls.CACHED_NAME, 
			CallLog.Calls.CACHED_NUMBER_TYPE,
			CallLog.Calls.CACHED_NUMBER_LABEL
		};

        String where2 = CallLog.Calls._ID + " ='" + id + "' ";

        return resolver.query(uri, projection2, where2, null, null);
    }    
	 
	/**
	 * index selects a group in groups and position a member inside it; neither is range-checked
	 * before the lookup, so both must be valid.
	 */
	public static Bitmap getMemberPhoto(int index, int position, Bitmap defaultIcon) {		
		Contact contact = groups.get(index).getContact(position);
		return getContactPhotoOrDefault(contact, defaultIcon);
	}

    /**
     * defaultIcon is returned when photoId is null, a lookup step throws or photos holds nothing
     * for the id. Otherwise the photo held for the id is returned.
     */
    public static Bitmap getContactPhotoOrDefault(Contact contact, Bitmap defaultIcon) {        
        // The key is the contact id boxed as Long, the same key type loadPhotos stores. A null
        // contact throws inside the try and also yields defaultIcon.
        Bitmap photo = defaultIcon;
        
        try {
            if (null != contact.photoId) {
                photo = (Bitmap) photos.get(Long.valueOf(contact.contactId));
            }
        } catch (Exception e) {
        }

        return null != photo ? photo : defaultIcon;
    }

    /**
     * Inserts one group-membership data row and returns its URI. The value passed as contactId is
     * stored in RAW_CONTACT_ID, so callers pass a raw contact id, such as the one
     * queryRawContactId returns, not an aggregate contact id.
     */
    public static Uri addGroupMembership(long groupId, long contactId) {
        ContentValues values = new ContentValues();
        
        values.put(ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID, contactId);
        values.put(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, groupId);
        values.put(ContactsContract.CommonDataKinds.GroupMembership.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);

        return resolver.insert(ContactsContract.Data.CONTENT_URI, values);
    }

	/**
	 * Creates a visible group marked for sync and returns its URI. With a null account no account
	 * columns are written, so the new group carries no account name or type.
	 */
	public static Uri createGroup(String groupTitle, String groupNotes, Account account) {
	    ContentValues values = new ContentValues();
	    
	    values.put(ContactsContract.Groups.TITLE, groupTitle);	    
	    values.put(ContactsContract.Groups.NOTES, groupNotes);
	    values.put(ContactsContract.Groups.GROUP_VISIBLE, 1);
	    values.put(ContactsContract.Groups.SHOULD_SYNC, true);

	    if (null != account) {
            Logger.log("PhoneBook", ">>>account.name<<<<<< : " + account.name);
            Logger.log("PhoneBook", ">>>account.type<<<<<< : " + account.type);

	        values.put(ContactsContract.Groups.ACCOUNT_NAME, account.name);
	        values.put(ContactsContract.Groups.ACCOUNT_TYPE, account.type);
	    }
	   
	    return resolver.insert(ContactsContract.Groups.CONTENT_URI, values);
	}
	
    /**
     * Reads one non-deleted group by id, returning null when no such live group exists. Groups
     * with a SYSTEM_ID become read-only. The group's background resource then comes from column 2
     * of the ItemDatabase row; when group is null that step throws inside its own try and null is
     * returned.
     */
    public static ContactGroup queryGroup(long groupId) {
        ContactGroup group = null;
        
        Uri uri = ContactsContract.Groups.CONTENT_URI;
        String[] projection = {
			ContactsContract.Groups._ID,
			ContactsContract.Groups.TITLE,
            ContactsContract.Groups.SYSTEM_ID,
			ContactsContract.Groups.ACCOUNT_TYPE,
			ContactsContract.Groups.ACCOUNT_NAME
		};
               
        String selection = ContactsContract.Groups.DELETED + " ='0'"
            + " AND " + ContactsContract.Groups._ID + " ='" + groupId + "'";
        
        Cursor cursor = null;
        
        try {
            cursor = resolver.query(uri, projection, selection, null, null);
                        
            int idColumn = cursor.getColumnIndexOrThrow(ContactsContract.Groups._ID);
			int titleColumn = cursor.getColumnIndexOrThrow(ContactsContract.Groups.TITLE);
            int systemIdColumn = cursor.getColumnIndexOrThrow(ContactsContract.Groups.SYSTEM_ID);
            int accountTypeColumn = cursor.getColumnIndexOrThrow(ContactsContract.Groups.ACCOUNT_TYPE);
            int accountNameColumn = cursor.getColumnIndexOrThrow(ContactsContract.Groups.ACCOUNT_NAME);

            if (cursor.moveToNext()) {
                group = new ContactGroup();
                group.groupId = cursor.getLong(idColumn);
                group.title = cursor.getString(titleColumn);
                group.systemId = cursor.getString(systemIdColumn);
                group.accountName = cursor.getString(accountNameColumn);
                group.accountType = cursor.getString(accountTypeColumn);

                try {
                    if (null != group.systemId) {
                        group.readOnly = true;
                        
                        // The four known system ids get the same display titles the list builds
                        // use; any other system group keeps its provider title.
                        if (group.systemId.equals("Coworkers")) { 
                            group.title = RI.coworkersTitle;
                        } else if (group.systemId.equals("Family")) {
                            group.title = RI.familyTitle;
                        } else if (group.systemId.equals("Friends")) {
                            group.title = RI.friendsTitle;
                        }else if (group.systemId.equals("Contacts")) {
                            group.title = RI.contactsTitle;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }           
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        try {
            Cursor backgroundCursor = ItemDatabase.queryBackgrounds(group.groupId);

            if (backgroundCursor.moveToNext()) {
                group.backgroundResId = backgroundCursor.getInt(2);
            }

            backgroundCursor.close();
        } catch (Exception e) {
        }
        
        return group;
    }

    /**
     * Returns the group row ids (DATA1, as Long) of every non-deleted membership row of a contact,
     * across all accounts and whether or not those groups are loaded. Exceptions are not caught
     * here: they reach the caller after the cursor is closed. Both ungrouped assigners take an
     * empty list as no group at all.
     */
    public static ArrayList queryGroupIdsForContact(ContentResolver resolver, long contactId) {
        ArrayList groupIds = new ArrayList();

        Uri uri = ContactsContract.RawContactsEntity.CONTENT_URI;
        String[] projection = {
            ContactsContract.Data.DATA1
        };

        String where = ContactsContract.RawContactsEntity.DELETED + " =='0'"
                + " AND " + ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " =='" + contactId + "'"
                + " AND " + ContactsContract.Data.MIMETYPE + " =='" + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "'";

        Cursor cursor = null;

        try {
            cursor = resolver.query(uri, projection, where, null, null);

            while(cursor.moveToNext()) {
                groupIds.add(cursor.getLong(0));
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return groupIds;
    }

    /**
     * Case-sensitive exact match against the titles of the loaded groups, which include the
     * replaced system titles and the synthetic All, Starred and Ungrouped titles. title must not
     * be null, because equals is called on it.
     */
    public static boolean containsGroupTitle(String title) {        
        boolean contains = false;
        
        for (int i = 0; i < groups.size(); i++) {
            String groupTitle = groups.get(i).title;
            if (title.equals(groupTitle)) {
                contains = true;
                break;
            }
        }       
        
        return contains;            
    }
    
    /**
     * Two operations in one batch: the raw contact, then its name row, whose RAW_CONTACT_ID is
     * back-referenced to result 0 so it points at the raw contact created in the same batch.
     * Returns null when the batch throws; the exception is only printed.
     */
    public static ContentProviderResult[] createContact(String accountType, String accountName, 
        String name) {
        
        ArrayList operations = new ArrayList();
        
        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
            .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, accountType)
            .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accountName)
            .build());
        
        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
            .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
            .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
            .build());
        
        ContentProviderResult[] results = null;
        
        try {
            results = resolver.applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return results;
    }
    
    /**
     * Same batch as createContact plus a third row holding phone as a mobile number. Both data
     * rows back-reference result 0, so all three rows belong to the one new raw contact.
     */
    public static ContentProviderResult[] createContactWithPhone(String accountType, String accountName, 
        String name, String phone) {
        
        ArrayList operations = new ArrayList();
        
        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
            .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, accountType)
            .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accountName)
            .build());
        
        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
            .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
            .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
            .build());
        
        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
            .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
            .build());
        
        ContentProviderResult[] results = null;
        
        try {
            results = resolver.applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return results;
    }

    /**
     * Deletes the contact's membership rows in groupId for every raw contact of the contact. The
     * count is the number of rows removed, 0 if the contact was not a member.
     */
    public static int removeGroupMembership(long groupId, long contactId) {
        int count = 0;

        Uri updateuri = ContactsContract.Data.CONTENT_URI;
        String where = ContactsContract.Data.CONTACT_ID + "=?"
            + " AND " + ContactsContract.Data.MIMETYPE + "=?"
            + " AND " + ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=?";
        String[] selectionArgs = { String.valueOf(contactId),
            ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE,
            String.valueOf(groupId)
        };

        count = resolver.delete(updateuri, where, selectionArgs);

        return count;
    }

    /**
     * Returns the account of the first raw contact found for the aggregate contact, or null when
     * there is none. Column 1 is the name and column 0 the type, matching the projection order.
     * Any exception, including the Account constructor rejecting an empty name or type, is
     * swallowed and gives null; the callers here treat null as not in the selected account.
     */
    public static Account getAccountForContact(long contactId) {
        Account account = null;

        Uri uri = ContactsContract.RawContacts.CONTENT_URI;
        String[] projection = {
            ContactsContract.RawContacts.ACCOUNT_TYPE,
            ContactsContract.RawContacts.ACCOUNT_NAME
        };
        String where = ContactsContract.RawContacts.CONTACT_ID + "='" + contactId + "'";
        Cursor cursor = null;

        try {
            cursor = resolver.query(uri, projection, where, null, null);

            if (cursor.moveToNext())
                account = new Account(cursor.getString(1), cursor.getString(0));
        } catch (Exception e) {
        } finally {
            if (null != cursor)
                cursor.close();
        }

        return account;
    }

    //================================================================================

 	// Access methods

 	//================================================================================

    public synchronized static boolean isLoading() {
        return loading;
    }
    
    public synchronized static void setLoading() {
        loading = true;
    }
    
    public synchronized static boolean isDone() {
        return done;
    }
    
    public synchronized static void setDone() {
        done = true;
    }

    public synchronized static boolean isSynced() {
        return synced;
    }
    
    public synchronized static void setSynced() {
        synced = true;
    }
    
    public synchronized static boolean isReady() {
        return ready;
    }
    
    public synchronized static void setReady() {
        ready = true;
    }
    
    public synchronized static boolean isPhotosLoaded() {
        return photosLoaded;
    }

    public synchronized static void setPhotosLoaded() {
        photosLoaded = true;
    }
    
    //================================================================================

    // System methods

    //================================================================================

    public static int countContacts() {
        // Counts all aggregate contacts without the has-phone filter that the contact loaders can
        // apply, so the result can differ from contacts.size(). -1 means the query failed.
        int count = -1;

        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        String[] projection = {
            ContactsContract.Contacts._ID
        };

        Cursor cursor = null;

        try {
            cursor = resolver.query(uri, projection, null, null, null);
            count = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }
    
    /**
     * Returns every aggregate contact id as a Long in the provider's default order. On failure the
     * list holds whatever was read before the error, possibly nothing.
     */
    public static ArrayList listContactIds() {
        ArrayList contactIds = new ArrayList();

        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        String[] projection = {
            ContactsContract.Contacts._ID
        };

        Cursor cursor = null;

        try {
            cursor = resolver.query(uri, projection, null, null, null);

            int idColumn = cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID);

            while(cursor.moveToNext())
                contactIds.add(Long.valueOf(cursor.getLong(idColumn)));            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return contactIds;
    }

    /**
     * Deletes one group row and returns the number deleted; groups and groupIndexById are not
     * touched, so the in-memory list changes only on the next build.
     */
    public static int deleteGroup(long groupId) {
        int count = 0;
        count = resolver.delete(ContactsContract.Groups.CONTENT_URI, ContactsContract.Groups._ID + "=" + groupId, null);
        return count;
    }

    /**
     * Deletes every raw contact of the aggregate in a single batch. Unlike the create methods,
     * failures are not caught and reach the caller through the declared exceptions.
     */
    public static ContentProviderResult[] deleteRawContacts(long contactId) throws OperationApplicationException, RemoteException {
        ContentProviderResult[] cpResults = null;

        ArrayList operations = new ArrayList();

        operations.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
                .withSelection(ContactsContract.RawContacts.CONTACT_ID + "=?", new String[]{contactId + ""})
                .build());

        cpResults = resolver.applyBatch(ContactsContract.AUTHORITY, operations);

        return cpResults;
    }

    /**
     * Clears the starred mark on the contact row. The in-memory Starred group and the contact's
     * groupIds keep their current contents until the next load.
     */
    public static int unstarContact(long contactId) {
        int count = 0;

        ContentValues values = new ContentValues();
        String where = ContactsContract.Contacts._ID + "=? ";
        String[] selectionArgs = {String.valueOf(contactId) };

        values.put(ContactsContract.Contacts.STARRED, 0);

        count = resolver.update(ContactsContract.Contacts.CONTENT_URI, values, where, selectionArgs);

        return count;
    }

    /**
     * Returns the id of the first raw contact of the aggregate, or -1 when it has none. With
     * several raw contacts, which one comes first depends on the provider's row order.
     */
    public static long queryRawContactId(long contactId) {
        long rawContactId = -1;

        Uri uri = ContactsContract.RawContacts.CONTENT_URI;

        String[] projection = {
            ContactsContract.RawContacts._ID
        };

        String selection = ContactsContract.RawContacts.CONTACT_ID + "=?";

        Cursor cur = resolver.query(uri, projection, selection, new String[]{String.valueOf(contactId)}, null);

        try {
            if (cur.moveToNext()) {
                rawContactId = cur.getLong(0);
            }
        } finally {
            cur.close();
        }

        return rawContactId;
    }

	/**
	 * Clears all five status flags at once. reload calls it before rebuilding, so no flag from an
	 * earlier load survives into the next one.
	 */
	public static void resetFlags() {
        done = false;
        synced = false;
        loading = false;
        ready = false;
        photosLoaded = false;
    }

	/**
	 * Rebuilds the group list and starts background loading. It first stores the context and
	 * resolver the other methods read. When the selected account name or type equals the
	 * all_account_* string resources, groups from every account are listed and StartupTask runs.
	 * Otherwise reloadGroups lists only that account's groups and RefreshTask runs. Both paths
	 * apply backgrounds after groupIndexById is filled and then merge RI.accounts into accounts.
	 */
	public static void reload(Context pContext) {
        context = pContext;
        resolver = pContext.getContentResolver();

        // resets flags
        resetFlags();

		if (RI.getAccountName(pContext).equals(pContext.getString(R.string.all_account_name))
             || RI.getAccountType(pContext).equals(pContext.getString(R.string.all_account_type))) {
	        groups.clear();
            pendingGroups.clear();
            groupIndexById.clear();
            accounts.clear();
			
			Uri uri = ContactsContract.Groups.CONTENT_URI;
			String[] projection = {
				ContactsContract.Groups._ID,
				ContactsContract.Groups.TITLE,
                ContactsContract.Groups.SYSTEM_ID,
                ContactsContract.Groups.ACCOUNT_TYPE,
	            ContactsContract.Groups.ACCOUNT_NAME
			};
            
            // Soft-deleted groups are left out. When isViewGroupGsys is false, the SYSTEM_ID null
            // test also drops all system groups, so the system branch in the loop below never
            // runs.
            String selection = ContactsContract.Groups.DELETED + " ='0' ";

            if (RI.isViewGroupGsys(context) == false) {
                selection += "AND " + ContactsContract.Groups.SYSTEM_ID + " is null";
            }

            Cursor cursor = null;
			
			try {
				cursor = resolver.query(uri, projection, selection, null, ContactsContract.Groups.TITLE + " COLLATE LOCALIZED ASC");
							
				int idColumn = cursor.getColumnIndexOrThrow(ContactsContract.Groups._ID);
				int titleColumn = cursor.getColumnIndexOrThrow(ContactsContract.Groups.TITLE);
                int systemIdColumn = cursor.getColumnIndexOrThrow(ContactsContract.Groups.SYSTEM_ID);
                int accountTypeColumn = cursor.getColumnIndexOrThrow(ContactsContract.Groups.ACCOUNT_TYPE);
                int accountNameColumn = cursor.getColumnIndexOrThrow(ContactsContract.Groups.ACCOUNT_NAME);

                // Insert positions for system groups. Each kind inserts at its own index, then
                // advances that index and one other: Contacts advances Friends, Friends advances
                // Family, Family advances Coworkers. Every index stays at most the number of
                // system groups inserted so far, so system groups stay ahead of plain groups,
                // which are appended. Example: rows Contacts, Coworkers, Family, Friends give
                // Family, Friends, Coworkers, Contacts.
                int coworkersIdx = 0;
                int friendsIdx = 0;
                int familyIdx = 0;
                int contactsIdx = 0;

                // keeps the last successfully created account across rows
                Account account = null;

				while (cursor.moveToNext()) {
					ContactGroup group = new ContactGroup();
					group.groupId = cursor.getLong(idColumn);
					group.title = cursor.getString(titleColumn);
                    group.systemId = cursor.getString(systemIdColumn);
                    group.accountName = cursor.getString(accountNameColumn);
                    group.accountType = cursor.getString(accountTypeColumn);

                    try {
                        // Account rejects an empty name or type. The catch then leaves account
                        // holding the previous row's account, which the readOnly test uses. On the
                        // first row there is no previous account, so a system group there throws
                        // at account.type and the inner catch drops it.
                        account = new Account(group.accountName, group.accountType);

                        if (!accounts.contains(account)) {
                            accounts.add(account);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (null == group.systemId) {
                            // A plain group titled exactly Starred in Android is left out of the
                            // list; the synthetic Starred group (-99997) is added separately when
                            // enabled.
                            if (!group.title.equals("Starred in Android")) {
                                pendingGroups.add(group);
                            }
                        } else {
                            // In this all-accounts path a system group is read-only only when its
                            // account type is com.google; reloadGroups marks every system group
                            // read-only.
                            group.readOnly = account.type.equals("com.google");

                            if (group.systemId.equals("Coworkers")) {
                                group.title = RI.coworkersTitle;
                                pendingGroups.add(coworkersIdx, group);
                                coworkersIdx++;
                            } else if (group.systemId.equals("Family")) {
                                group.title = RI.familyTitle;
                                pendingGroups.add(familyIdx, group);
                                familyIdx++;
                                coworkersIdx++;
                            } else if (group.systemId.equals("Friends")) {
                                group.title = RI.friendsTitle;
                                pendingGroups.add(friendsIdx, group);
                                friendsIdx++;
                                familyIdx++;
                            }else if (group.systemId.equals("Contacts")) {
                                group.title = RI.contactsTitle;
                                pendingGroups.add(contactsIdx, group);
                                contactsIdx++;
                                friendsIdx++;
                            }
                        }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}           
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
                if (cursor != null)
                    cursor.close();
			}

            // The group-sort string is a space-separated list of group ids. Each listed id that
            // matches a pending group moves that group into groups, in list order; unmatched ids
            // are ignored. A non-numeric id throws, and the empty catch ends the reordering there.
            // The remaining pending groups are appended below in their pending order. Example:
            // sort 12 7 with pending 7, 9, 12 gives 12, 7, 9.
            if (null != RI.getGroupSort(context)) {
                try {
                    String groupIds[] = RI.getGroupSort(context).split(" ");

                    for (String id : groupIds) {
                        for (int i = 0; i < pendingGroups.size(); i++) {
                            ContactGroup pgroup = pendingGroups.get(i);

                            if (pgroup.groupId == Long.parseLong(id)) {
                                groups.add(pendingGroups.remove(i));
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            for (ContactGroup pgroup : pendingGroups) {
                groups.add(pgroup);
            }
            pendingGroups.clear();

            // adds-in the 'All' system group
			ContactGroup startGroup = new ContactGroup();
            startGroup.groupId = -1L;
			startGroup.title = RI.allTitle;
            startGroup.systemId = RI.allTitle;
            startGroup.isSystemGroup = true;
			// All is inserted at index 0 after the saved order is applied, so that order never
			// displaces it. Starred and Ungrouped are appended afterwards, which is why the
			// loaders expect Ungrouped last and Starred just before it.
			groups.add(0, startGroup);

            // adds-in 'Starred' group
            if (RI.isViewGroupStarred(context)) {
                ContactGroup starredGroup = new ContactGroup();
                starredGroup.groupId = -99997L;
                starredGroup.title = RI.starredTitle;
                starredGroup.systemId = RI.starredTitle;
                starredGroup.isSystemGroup = true;
                groups.add(starredGroup);
            }

            // adds-in 'Ungrouped' system group
            if (RI.isViewUngrouped(context)) {
                ContactGroup endGroup = new ContactGroup();
                endGroup.groupId = -99998L;
                endGroup.title = RI.ungroupedTitle;
                endGroup.systemId = RI.ungroupedTitle;
                endGroup.isSystemGroup = true;
                groups.add(endGroup);
            }

			// Positions are recorded only now, after every insert and removal, because an insert
			// at the front would shift all of them.
			int numGroups = groups.size();
			
			for (int i = 0; i < numGroups; i++) {
				ContactGroup group = groups.get(i);
                groupIndexById.put(group.groupId, i);
			}
			
            // loadGroupBackgrounds finds groups through groupIndexById, so it has to follow the index
            // build above.
            loadGroupBackgrounds();
            addRemainingAccounts();

            try {
                // Started last, once groups, groupIndexById, backgrounds and accounts are
                // complete; a failure to start is printed and reload still returns normally.
                new StartupTask().execute(new Uri[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Account-specific path: reloadGroups builds the list from the selected account's
            // groups, then backgrounds and accounts are filled the same way as in the other branch
            // before RefreshTask starts.
            reloadGroups();
            loadGroupBackgrounds();
            addRemainingAccounts();

            Account account = new Account(RI.getAccountName(pContext)
                   , RI.getAccountType(pContext));

            try {
                new RefreshTask().execute(new Uri[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}

	/**
	 * Rebuilds contacts and contactIndexById from the provider, in display-name order and, when
	 * isHasPhoneView is on, only for contacts with a phone number. It adds nothing to All. When
	 * Starred is shown, it fills that group with starred contacts whose first raw contact belongs
	 * to the selected account and tags each with -99997.
	 */
	static void loadContacts() {
		contacts.clear();
        contactIndexById.clear();

		Uri uri = ContactsContract.Contacts.CONTENT_URI;
		
		String[] projection = {
			ContactsContract.Contacts._ID, 
			ContactsContract.Contacts.DISPLAY_NAME,
			ContactsContract.Contacts.PHOTO_ID,
			ContactsContract.Contacts.LOOKUP_KEY,
			ContactsContract.Contacts.STARRED
		};

        String selection = null;

        if (RI.isHasPhoneView(context)) {
            selection = ContactsContract.Contacts.HAS_PHONE_NUMBER + " ='1'";
        }
		
		Cursor cursor = null;
		
		try {
			cursor = resolver.query(uri, projection, selection, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
						
			int idColumn = cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
			int nameColumn = cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
			int photoIdColumn = cursor.getColumnIndexOrThrow(ContactsContract.Contacts.PHOTO_ID);
			int lookupColumn = cursor.getColumnIndexOrThrow(ContactsContract.Contacts.LOOKUP_KEY);
			
			// contactIdx rises only when a contact is appended, so the value stored for each id is
			// always that contact's position in contacts.
			int contactIdx = 0;
            
			while (cursor.moveToNext()) {
				Contact contact = new Contact();
				contact.contactId = cursor.getLong(idColumn);
				contact.name = cursor.getString(nameColumn);
				// getContactPhotoOrDefault treats a non-null photoId as the sign that a photo entry
				// may exist.
				contact.lookupKey = cursor.getString(lookupColumn);
				contact.photoId = cursor.getString(photoIdColumn);
				contacts.add(contact);
                contactIndexById.put(contact.contactId, contactIdx);
				contactIdx++;
			}           
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            if (cursor != null)
                cursor.close();
		}

        // adds starred members of the selected account
        if (RI.isViewGroupStarred(context)) {
            // The Starred position follows from the build order: Ungrouped is last when shown, so
            // Starred is second to last. Example: All, A, B, Starred, Ungrouped has size 5 and
            // Starred at 3; without Ungrouped, All, A, B, Starred has size 4 and Starred again at
            // 3.
            int groupIdx = groups.size() - 2;

            if (!RI.isViewUngrouped(context)) {
                groupIdx = groups.size() - 1;
            }

            ContactGroup starredGroup = groups.get(groupIdx);

            uri = ContactsContract.Contacts.CONTENT_URI;

            projection = new String[]{
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.PHOTO_ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.STARRED
            };

            // The has-phone filter is kept when on, giving has_phone_number ='1' AND starred ='1',
            // so starred rows come from the same set that filled contacts.
            String where = (null == selection ? "" : selection + " AND ") + ContactsContract.Contacts.STARRED + " ='1'";

            cursor = null;

            try {
                cursor = resolver.query(uri, projection, where, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");          
                int idColumn = cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
                while (cursor.moveToNext()) {
                    long contactId = cursor.getLong(idColumn);
                    Contact contact = contacts.get(contactIndexById.get(contactId));
                    // Each starred contact costs one extra raw-contact query; contacts of other
                    // accounts, or with no account found, stay out of Starred.
                    Account account = getAccountForContact(contact.contactId);

                    if (account != null && account.name.equals(RI.getAccountName(context))
                        && account.type.equals(RI.getAccountType(context))) {
                        starredGroup.addContact(contact);
                        // indicates this contact is a member of the 'Starred' system group
                        contact.groupIds.add(Long.valueOf(-99997L));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            } 
        }
	}

    /**
     * Variant of loadContacts where All holds every loaded contact: each contact is added to
     * groups.get(0) as it is read. Starred then takes every starred contact with no account check.
     * groups must already hold All at index 0, so a group build has to come first.
     */
    static void loadContactsWithGroups() {
        contacts.clear();
        contactIndexById.clear();

        ContactGroup groupAll = groups.get(0);

        Uri uri = ContactsContract.Contacts.CONTENT_URI;

        String[] projection = {
			ContactsContract.Contacts._ID,
			ContactsContract.Contacts.DISPLAY_NAME,
			ContactsContract.Contacts.PHOTO_ID,
			ContactsContract.Contacts.LOOKUP_KEY,
			ContactsContract.Contacts.STARRED
		};

        String where = null;

        if (RI.isHasPhoneView(context)) {
            where = ContactsContract.Contacts.HAS_PHONE_NUMBER + " ='1'";
        }

        Cursor cursor = null;

		try {		
			cursor = resolver.query(uri, projection, where, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

            int idColumn = cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
			int nameColumn = cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
			int photoIdColumn = cursor.getColumnIndexOrThrow(ContactsContract.Contacts.PHOTO_ID);
			int lookupColumn = cursor.getColumnIndexOrThrow(ContactsContract.Contacts.LOOKUP_KEY);

			int contactIdx = 0;

			while (cursor.moveToNext()) {
				Contact contact = new Contact();
				contact.contactId = cursor.getLong(idColumn);
				contact.name = cursor.getString(nameColumn);
				contact.lookupKey = cursor.getString(lookupColumn);
				contact.photoId = cursor.getString(photoIdColumn);
				groupAll.addContact(contact);
				contacts.add(contact);
                contactIndexById.put(contact.contactId, contactIdx);
				contactIdx++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            if (cursor != null)
                cursor.close();
		}

        // The query already returns display-name order. With name sort 0, applyFamilyNameOrder
        // returns without renaming, so that order still holds and All gets markSorted. For 1 or 2,
        // names are rewritten later and no longer match the query order.
        if (RI.getNameSort(context) == 0) {
            groupAll.markSorted();
        }

        // adds starred members
        if (RI.isViewGroupStarred(context)) {
            int groupIdx = groups.size() - 2;

            if (!RI.isViewUngrouped(context)) {
                groupIdx = groups.size() - 1;
            }

            ContactGroup starredGroup = groups.get(groupIdx);

            uri = ContactsContract.Contacts.CONTENT_URI;

            projection = new String[]{
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.PHOTO_ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.Contacts.STARRED
            };

            where = (null == where ? "" : where + " AND ") + ContactsContract.Contacts.STARRED + " ='1'";

            cursor = null;

            try {
                cursor = resolver.query(uri, projection, where, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
                int idColumn = cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
                while (cursor.moveToNext()) {
                    long contactId = cursor.getLong(idColumn);
                    // No account check is made here, so starred contacts from any account join
                    // Starred.
                    Contact contact = contacts.get(contactIndexById.get(contactId));
                    starredGroup.addContact(contact);
                    // indicates this contact is a member of the 'Starred' system group
                    contact.groupIds.add(Long.valueOf(-99997L));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
    }
	
	/**
	 * Attaches contacts to provider groups from every non-deleted membership row: DATA1 is the
	 * group row id, looked up in groupIndexById, and CONTACT_ID is looked up in contactIndexById.
	 * When the group or contact is not loaded (a filtered system group, another account's group, a
	 * contact without a phone), the lookup returns null, unboxing throws and the empty catch skips
	 * the row. Groups and contacts must both be built first.
	 */
	static void loadGroupMemberships() {
		Uri uri = ContactsContract.RawContactsEntity.CONTENT_URI;
		
		String[] projection = {
			ContactsContract.Data._ID,
			ContactsContract.RawContactsEntity.CONTACT_ID,
			ContactsContract.RawContactsEntity.DATA1
		};
		
		String where = ContactsContract.RawContactsEntity.DELETED + " =='0'"
			+ " AND " + ContactsContract.RawContactsEntity.MIMETYPE + " =='" + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "' ";

		Cursor cursor = null;
		
		try {		
			cursor = resolver.query(uri, projection, where, null, null);
						
			int dataColumn = cursor.getColumnIndexOrThrow(ContactsContract.RawContactsEntity.DATA1);			
           	int idColumn = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);					
           	int contactIdColumn = cursor.getColumnIndexOrThrow(ContactsContract.RawContactsEntity.CONTACT_ID);	
			
			while (cursor.moveToNext()) {
                try {
                    long groupId = cursor.getLong(dataColumn);
                    int groupIdx = groupIndexById.get(groupId);
                    ContactGroup group = groups.get(groupIdx);

                    long contactId = cursor.getLong(contactIdColumn);
                    int contactIdx = contactIndexById.get(contactId);
                    Contact contact = contacts.get(contactIdx);

                    // inGroup is the flag meaning the contact has at least one
                    // membership row in a loaded group, and assignUngroupedContacts reads it that
                    // way. It is set only after both index lookups succeed.
                    contact.inGroup = true;
                    contact.rawContactId = cursor.getLong(idColumn);

                    // One contact can have several raw contacts in the same group, and this check
                    // keeps it in each group once. rawContactId still takes the data row id of the
                    // last row read.
                    if (!group.contacts.contains(contact)) {
                        contact.groupIds.add(Long.valueOf(groupId));               
                        group.addContact(contact);
                    }
                } catch (Exception e) { }
            }

            // Each group, including All, Starred and Ungrouped, gets ensureSorted once, after the
            // last membership has been added.
            for (ContactGroup group : groups) {
                group.ensureSorted();
            }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            if (cursor != null)
                cursor.close();
		}
	}

    /**
     * Same membership pass as loadGroupMemberships, but each matched contact is also marked
     * primary. All (index 0) is then filled with the primary contacts in contacts order, so All
     * lists only contacts that are in at least one loaded group.
     */
    static void loadGroupMembershipsWithStarred() {
        Uri uri = ContactsContract.RawContactsEntity.CONTENT_URI;

        String[] projection = {
			ContactsContract.Data._ID,
			ContactsContract.RawContactsEntity.CONTACT_ID,
			ContactsContract.RawContactsEntity.DATA1
		};

        String where = ContactsContract.RawContactsEntity.DELETED + " =='0'"
			+ " AND " + ContactsContract.RawContactsEntity.MIMETYPE + " =='" + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "' ";

		Cursor cursor = null;

		try {
			cursor = resolver.query(uri, projection, where, null, null);

			int dataColumn = cursor.getColumnIndexOrThrow(ContactsContract.RawContactsEntity.DATA1);
           	int idColumn = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);
           	int contactIdColumn = cursor.getColumnIndexOrThrow(ContactsContract.RawContactsEntity.CONTACT_ID);

			while (cursor.moveToNext()) {
                try {
                    long groupId = cursor.getLong(dataColumn);
                    int groupIdx = groupIndexById.get(groupId);
                    ContactGroup group = groups.get(groupIdx);

                    long contactId = cursor.getLong(contactIdColumn);
                    int contactIdx = contactIndexById.get(contactId);
                    Contact contact = contacts.get(contactIdx);

                    contact.primary = true;
                    contact.inGroup = true;
                    contact.rawContactId = cursor.getLong(idColumn);

                    if (!group.contacts.contains(contact)) {
                        contact.groupIds.add(groupId);
                        group.addContact(contact);
                    }
                } catch (Exception e) { }
            }

            // copy grouped contacts to group 'All'
            for (Contact contact : contacts) {
                if (contact.primary) {
                    // Contacts go straight into All's contacts list rather than through
                    // addContact, and their groupIds get no entry for All; the loop below then
                    // orders All with the other groups.
                    groups.get(0).contacts.add(contact);
                }
            }

            // sort all groups
            for (ContactGroup group : groups) {
                group.ensureSorted();
            }
        } catch (Exception e) {
			e.printStackTrace();
		} finally {
            if (cursor != null)
                cursor.close();
		}
    }

    /**
     * Rewrites contact names from structured-name rows by the name sort setting: 1 puts the family
     * name first, 2 the given name first, and 0 returns at once, keeping the provider display
     * name. Example: given Ann, family Lee gives Lee Ann for 1 and Ann Lee for 2; with no family
     * name, 1 gives just Ann. Rows for contacts not loaded are skipped, and with several name rows
     * per contact the last one read wins.
     */
    static void applyFamilyNameOrder() {
        if (0 == RI.getNameSort(context))
            return;

        Logger.log("PhoneBook", "--------------------  setFamilyNameFirst start ----------------------");

        Uri uri = ContactsContract.Data.CONTENT_URI;

        String where = ContactsContract.Data.MIMETYPE + " =='" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "' ";

        Cursor cursor = null;

        try {
            // A null projection returns all Data columns, which covers CONTACT_ID, GIVEN_NAME and
            // FAMILY_NAME read below.
            cursor = resolver.query(uri, null, where, null, null);

            int contactIdColumn = cursor.getColumnIndexOrThrow(ContactsContract.Data.CONTACT_ID);
            int firstNameColumn = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
			int lastNameColumn = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME);

            if (RI.getNameSort(context) == 1) {
                String firstName;
                String lastName;

                while (cursor.moveToNext()) {
                    try {
                        firstName = cursor.getString(firstNameColumn);
                        lastName = cursor.getString(lastNameColumn);

                        Contact contact = contacts.get(contactIndexById.get(cursor.getLong(contactIdColumn)));
                        contact.name = (lastName == null ? "" : lastName + " ") + (firstName == null ? "" : firstName);
                    } catch (Exception e) {
                    }
                }
            } else if (RI.getNameSort(context) == 2) {
                String firstName;
                String lastName;

                while (cursor.moveToNext()) {
                    try {
                        firstName = cursor.getString(firstNameColumn);
                        lastName = cursor.getString(lastNameColumn);

                        Contact contact = contacts.get(contactIndexById.get(cursor.getLong(contactIdColumn)));
                        contact.name = (firstName == null ? "" : firstName + " ") + (lastName == null ? "" : lastName);
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        Logger.log("PhoneBook", "--------------------  setFamilyNameFirst end ----------------------");
    }

    /**
     * Puts into Ungrouped every loaded contact that has no membership row at all. Contacts marked
     * inGroup are skipped without a query. For the rest, queryGroupIdsForContact asks the
     * provider, so a contact whose only groups were not loaded still stays out of Ungrouped.
     * Ungrouped (-99998) must be in groupIndexById, or the first line throws; errors for single
     * contacts are ignored.
     */
    static void assignUngroupedContacts() {
        ContactGroup ungroupedGroup = groups.get(groupIndexById.get(-99998L));

        for (int i = 0; i < contacts.size(); i++) {
            try {
                Contact contact = contacts.get(i);

                // contact has no loaded group membership
                if (!contact.inGroup) {
                    // contact IS NOT a member of the 'Ungrouped' System Group
                    if (!ungroupedGroup.contacts.contains(contact)) {
                        long contactId = contact.contactId;
                        ArrayList groupIds = queryGroupIdsForContact(resolver, contactId);

                        // Matched contacts are tagged with -99998, the id the Ungrouped group
                        // carries, so their groupIds name that group.
                        if (0 == groupIds.size()) {
                            contact.groupIds.add(Long.valueOf(-99998L));
                            ungroupedGroup.addContact(contact);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        ungroupedGroup.sort();
    }

    /**
     * Account-filtered form of assignUngroupedContacts. Only contacts whose first raw contact
     * belongs to the selected account are considered, and each one placed in Ungrouped is also
     * added to All if missing. Every candidate costs one account query plus one membership query.
     */
    static void assignUngroupedContactsByAccount() {
        ContactGroup ungroupedGroup = groups.get(groupIndexById.get(-99998L));
        Account account = null;

        for (int i = 0; i < contacts.size(); i++) {
			try {
				Contact contact = contacts.get(i);
				
				// contact has no loaded group membership
				if (!contact.inGroup) {
					// contact IS NOT a member of the 'Ungrouped' System Group
					if (!ungroupedGroup.contacts.contains(contact)) {
                        account = getAccountForContact(contact.contactId);

                        if ((null == account)
                            || (!account.name.equals(RI.getAccountName(context))
                                || !account.type.equals(RI.getAccountType(context)))) {
                            continue;
                        }

						long contactId = contact.contactId;                        
						ArrayList groupIds = queryGroupIdsForContact(resolver, contactId);

                        if (0 == groupIds.size()) {
                            contact.groupIds.add(Long.valueOf(-99998L));
                            ungroupedGroup.addContact(contact);

                            if (!groups.get(0).contacts.contains(contact)) {
                                groups.get(0).contacts.add(contact);
                            }
                        }
					}
				}
			} catch (Exception e) {				
			}
		}

        // Both touched groups are sorted once at the end; groups.size() - 1 is Ungrouped because
        // the builds append it last.
        groups.get(0).sort();
        groups.get(groups.size() - 1).sort();
    }

	/**
	 * Adds each non-empty phone number to its contact as IndexLabel(type, number), DATA2 being the
	 * phone type and DATA1 the number. Sorting by contact, then number, keeps each contact's
	 * numbers in string order, and numbers are stored as written, dashes included. Rows for
	 * contacts not in contactIndexById throw inside the loop and are printed and skipped.
	 */
	static void loadPhoneNumbers() {		
		Uri uri = ContactsContract.RawContactsEntity.CONTENT_URI;
		
		String[] projection = {
			ContactsContract.RawContactsEntity.CONTACT_ID,
			ContactsContract.RawContactsEntity.DATA1,
			ContactsContract.RawContactsEntity.DATA2
		};
		
		String where = ContactsContract.RawContactsEntity.DELETED + " =='0'"
			+ " AND " + ContactsContract.RawContactsEntity.MIMETYPE + " =='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'"
			+ " AND " + ContactsContract.CommonDataKinds.Phone.NUMBER + " != ''";
			
		String sortOrder = ContactsContract.RawContactsEntity.CONTACT_ID + " ASC, " + ContactsContract.RawContactsEntity.DATA1 + " ASC ";				
		
		Cursor cursor = null;
		
		try {
			cursor = resolver.query(uri, projection, where, null, sortOrder);
						
			int contactIdColumn = cursor.getColumnIndexOrThrow(ContactsContract.RawContactsEntity.CONTACT_ID);				
			int numberColumn = cursor.getColumnIndexOrThrow(ContactsContract.RawContactsEntity.DATA1);	
			int labelColumn = cursor.getColumnIndexOrThrow(ContactsContract.RawContactsEntity.DATA2);			
						
			while (cursor.moveToNext()) {
                try {
                    long contactId = cursor.getLong(contactIdColumn);
                    int contactIdx = contactIndexById.get(contactId);
                    Contact contact = contacts.get(contactIdx);
                    IndexLabel ref = new IndexLabel(cursor.getInt(labelColumn), cursor.getString(numberColumn));
                    contact.phones.add(ref);
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}           
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            if (cursor != null)
                cursor.close();
		}
	}
    
    /**
     * Same pattern as loadPhoneNumbers for email addresses, read from the Email content URI as
     * NamedRef(type, address). Rows for contacts that are not loaded are skipped without a log.
     */
    static void loadEmails() {		
		Uri uri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
		
		String[] projection = {
			ContactsContract.CommonDataKinds.Email.CONTACT_ID,
			ContactsContract.CommonDataKinds.Email.DATA,
			ContactsContract.CommonDataKinds.Email.TYPE
		};

		String sortOrder = ContactsContract.RawContactsEntity.CONTACT_ID + " ASC ";				
		
		Cursor cursor = null;
		
        try {
            cursor = resolver.query(uri, projection, null, null, sortOrder);
            
            int contactIdColumn = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.CONTACT_ID);
            int numberColumn = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA);
            int labelColumn = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.TYPE);

            while (cursor.moveToNext()) {
                try {
                    long contactId = cursor.getLong(contactIdColumn);
                    int contactIdx = contactIndexById.get(contactId);
                    Contact contact = contacts.get(contactIdx);
                    NamedRef ref = new NamedRef(cursor.getInt(labelColumn), cursor.getString(numberColumn));
                    contact.emails.add(ref);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
	
	/**
	 * Clears photos and decodes every non-empty photo blob (DATA15) into a Bitmap keyed by contact
	 * id. When several raw contacts of one contact carry photos, the one read last replaces the
	 * others. A blob that cannot be decoded throws inside the loop and is printed and skipped.
	 */
	static void loadPhotos() {
        photos.clear();

        Uri uri = ContactsContract.RawContactsEntity.CONTENT_URI;

        String[] projection = {
			ContactsContract.RawContactsEntity.CONTACT_ID,
			ContactsContract.RawContactsEntity.DATA15
		};

        String where = ContactsContract.RawContactsEntity.DELETED + " =='0'"
			+ " AND " + ContactsContract.RawContactsEntity.MIMETYPE + "=='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'"
			+ " AND " + ContactsContract.RawContactsEntity.DATA15 + " != ''";

        Cursor cursor = null;
		
		try {		
			cursor = resolver.query(uri, projection, where, null, null);
			
			int contactIdColumn = cursor.getColumnIndexOrThrow(ContactsContract.RawContactsEntity.CONTACT_ID); 						
			int photoColumn = cursor.getColumnIndexOrThrow(ContactsContract.RawContactsEntity.DATA15);
			
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			bfo.inSampleSize = 8;
            int sz = 60;
						
			while (cursor.moveToNext()) {
                try {
                    long contactId = cursor.getLong(contactIdColumn);
                    byte[] data = cursor.getBlob(photoColumn);
                    Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length, null);
                    // createScaledBitmap stretches to exactly sz by sz, so a non-square photo
                    // becomes a 60 by 60 square with its aspect ratio changed.
                    Bitmap photo = Bitmap.createScaledBitmap(bm, sz, sz, true);
                    photos.put(contactId, photo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}	
        } catch (Exception e) {
			e.printStackTrace();
		} finally {
            if (cursor != null)
                cursor.close();
		}
	}

    /**
     * Applies saved background resource ids to loaded groups: ItemDatabase rows give the group id
     * in column 1 and the resource id in column 2. groupIndexById must already be filled; rows for
     * groups not in it throw and the inner catch skips them.
     */
    private static void loadGroupBackgrounds() {
        Cursor cursor = null;

        try {
            cursor = ItemDatabase.queryAllBackgrounds();

            while (cursor.moveToNext()) {
                long groupId = cursor.getLong(1);
                int resId = cursor.getInt(2);

                try {
                    ContactGroup group = groups.get(groupIndexById.get(groupId));
                    group.backgroundResId = resId;
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    //================================================================================

    // Refresh methods

    //================================================================================

    private static void reloadGroups() {
        // Builds groups for the selected account only, following the all-accounts code in reload
        // step for step. It differs in two ways: groups of other accounts are skipped after their
        // account is recorded, and every system group is read-only. Everything from the previous
        // build is cleared first, so lists and indexes never mix builds.
        groups.clear();
        pendingGroups.clear();
        groupIndexById.clear();
        accounts.clear();

        Uri uri = ContactsContract.Groups.CONTENT_URI;
        String[] projection = {
            ContactsContract.Groups._ID,
            ContactsContract.Groups.TITLE,
			ContactsContract.Groups.SYSTEM_ID,
            ContactsContract.Groups.ACCOUNT_TYPE,
            ContactsContract.Groups.ACCOUNT_NAME
        };

        String selection = ContactsContract.Groups.DELETED + " ='0' ";

        if (RI.isViewGroupGsys(context) == false) {
            selection += "AND " + ContactsContract.Groups.SYSTEM_ID + " is null";
        }

        Cursor cursor = null;

        try {
            cursor = resolver.query(uri, projection, selection, null, ContactsContract.Groups.TITLE + " COLLATE LOCALIZED ASC");

            int idColumn = cursor.getColumnIndexOrThrow(ContactsContract.Groups._ID);
            int titleColumn = cursor.getColumnIndexOrThrow(ContactsContract.Groups.TITLE);
            int systemIdColumn = cursor.getColumnIndexOrThrow(ContactsContract.Groups.SYSTEM_ID);
            int accountTypeColumn = cursor.getColumnIndexOrThrow(ContactsContract.Groups.ACCOUNT_TYPE);
            int accountNameColumn = cursor.getColumnIndexOrThrow(ContactsContract.Groups.ACCOUNT_NAME);


            // Same chained insert positions as in reload, keeping system groups ahead of plain
            // groups.
            int coworkersIdx = 0;
            int friendsIdx = 0;
            int familyIdx = 0;
            int contactsIdx = 0;

            while (cursor.moveToNext()) {
                ContactGroup group = new ContactGroup();
                group.groupId = cursor.getLong(idColumn);
                group.title = cursor.getString(titleColumn);
                group.systemId = cursor.getString(systemIdColumn);
                group.accountName = cursor.getString(accountNameColumn);
                group.accountType = cursor.getString(accountTypeColumn);

                try {
                    Account account = new Account(group.accountName, group.accountType);

                    if (!accounts.contains(account)) {
                        accounts.add(account);
                    }

                    // The account is added to accounts before this test, so accounts also lists
                    // accounts whose groups are then skipped.
                    if (!account.name.equals(RI.getAccountName(context))
                        || !account.type.equals(RI.getAccountType(context))) {
                        continue;
                    }

                    if (null == group.systemId) {
                        if (!group.title.equals("Starred in Android")) {
                            pendingGroups.add(group);
                        }
                    } else {
                        group.readOnly = true;

                        if (group.systemId.equals("Coworkers")) {
                            group.title = RI.coworkersTitle;
                            pendingGroups.add(coworkersIdx, group);
                            coworkersIdx++;
                        } else if (group.systemId.equals("Family")) {
                            group.title = RI.familyTitle;
                            pendingGroups.add(familyIdx, group);
                            familyIdx++;
                            coworkersIdx++;
                        } else if (group.systemId.equals("Friends")) {
                            group.title = RI.friendsTitle;
                            pendingGroups.add(friendsIdx, group);
                            friendsIdx++;
                            familyIdx++;
                        }else if (group.systemId.equals("Contacts")) {
                            group.title = RI.contactsTitle;
                            pendingGroups.add(contactsIdx, group);
                            contactsIdx++;
                            friendsIdx++;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // Listed ids move their groups into groups first, in list order; pending groups left
        // unmatched follow in pending order.
        if (null != RI.getGroupSort(context)) {
            String groupIds[] = RI.getGroupSort(context).split(" ");

            for (String id : groupIds) {
                for (int i = 0; i < pendingGroups.size(); i++) {
                    ContactGroup pgroup = pendingGroups.get(i);

                    if (pgroup.groupId == Long.parseLong(id)) {
                        groups.add(pendingGroups.remove(i));
                        break;
                    }
                }
            }

            for (ContactGroup pgroup : pendingGroups) {
                groups.add(pgroup);
            }
        } else {
            for (ContactGroup pgroup : pendingGroups) {
                groups.add(pgroup);
            }
        }

        pendingGroups.clear();

        // adds-in the 'All' system group
        ContactGroup startGroup = new ContactGroup();
        startGroup.groupId = -1L;
        startGroup.title = RI.allTitle;
        startGroup.systemId = RI.allTitle;
        startGroup.isSystemGroup = true;
        groups.add(0, startGroup);

        // adds-in 'Starred' group
        if (RI.isViewGroupStarred(context)) {
            ContactGroup starredGroup = new ContactGroup();
            starredGroup.groupId = -99997L;
            starredGroup.title = RI.starredTitle;
            starredGroup.systemId = RI.starredTitle;
            starredGroup.isSystemGroup = true;
            groups.add(starredGroup);
        }

        // adds-in 'Ungrouped' system group
        if (RI.isViewUngrouped(context)) {
            ContactGroup endGroup = new ContactGroup();
            endGroup.groupId = -99998L;
            endGroup.title = RI.ungroupedTitle;
            endGroup.systemId = RI.ungroupedTitle;
            endGroup.isSystemGroup = true;
            groups.add(endGroup);
        }

        int numGroups = groups.size();

        // The index is built only after All, Starred and Ungrouped are placed, because
        // loadGroupBackgrounds and the membership loaders depend on final positions.
        for (int i = 0; i < numGroups; i++) {
            ContactGroup group = groups.get(i);
            groupIndexById.put(Long.valueOf(group.groupId), i);
        }
    }

    /**
     * Appends each entry of RI.accounts not yet in accounts; it runs after a build so the accounts
     * read from group rows come first.
     */
    private static void addRemainingAccounts() {
        for (Account account : RI.accounts) {
            if (!accounts.contains(account))
                accounts.add(account);
        }
    }
}
