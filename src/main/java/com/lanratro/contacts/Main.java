/*
 * Runs the main contacts screen. It is an expandable list whose group rows come from the shared
 * ContactGroupManager.groups and whose child rows are each group's contacts, with a top button
 * row, a bottom tab bar that acts on the selected contacts of groups.get(0), and a vertical seek
 * bar for jumping by initial letter. Every bulk job (ringtone, move, copy, delete) follows one
 * order of calls: reset progressCount, store a new Handler subclass in progressHandler, size
 * progressDialog, send message 0, then show the dialog. Pickers return through onActivityResult
 * under request codes 0 to 4, and the ringtone and new-contact results use contextGroup, which the
 * context menu sets. expandedCount, selectedGroup and each group's visible flag follow the list's
 * expansion through onGroupExpand and onGroupCollapse, and onResume reloads the shared data and
 * starts a background thread from updateTask.
 */
package com.lanratro.contacts;

import android.accounts.Account;
import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.speech.RecognizerIntent;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanratro.m.util.HangulMatcher;
import com.lanratro.m.util.LocaleUtil;
import com.lanratro.m.util.Logger;
import com.lanratro.m.gb.model.Contact;
import com.lanratro.m.gb.model.ContactGroup;
import com.lanratro.m.gb.model.IndexLabel;
import com.lanratro.m.gb.model.NamedRef;
import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.contacts2.ItemDatabase;
import com.lanratro.m.gb.constants.RI;
import com.lanratro.m.gb.ui.ToastUtils;
import com.lanratro.m.gb.ui.seekbar.VerticalSeekBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Main extends ExpandableListActivity {
	private ImageView dialerButton;
	private ImageView titleButton;
	private ImageView callLogButton;
	private ImageButton smsButton;
	private ImageButton mailButton;
	private ImageButton shareButton;
	private ImageButton deleteButton;
	private ImageButton moveButton;
	private ImageButton copyButton;
	private LinearLayout tabBar;
	private RelativeLayout seekBarLayout;
	private VerticalSeekBar seekBar;
	private TextView groupTitleView;
	/**
	 * When true, the next onResume reloads ContactGroupManager regardless of firstResume and
	 * returningFromPicker, then clears the flag again.
	 */
	public static boolean reloadPending = false;
	/**
	 * Number of groups currently expanded. onGroupExpand raises it, onGroupCollapse lowers it and
	 * collapseAll resets it to 0. openContact searches only the selected group when it is exactly
	 * 1, and the back key collapses instead of finishing while it is above 0.
	 */
	private int expandedCount;
	/**
	 * Group position last expanded, or -1 before any expansion. onConfigurationChanged restores
	 * the selection only when it is not -1, and the back key resets it to 0.
	 */
	private int selectedGroup = -1;
	/**
	 * Index into ContactGroupManager.groups of the group that findContactIndex scans for a name
	 * matching the seek bar's letter.
	 */
	public  int currentGroupIndex;
	/**
	 * Static database helper, created and opened in onCreate.
	 */
	private static ItemDatabase loader;
	Handler handler = new Handler();
	BaseExpandableListAdapter adapter;
	ContactGroup contextGroup;
	/**
	 * Set before launching another screen from the tab bar, the search item or settings. onResume
	 * skips its firstResume reload while this is true and clears it whenever a reload runs.
	 */
	boolean returningFromPicker;
	/**
	 * Makes sure the finish toast appears only on the first back press at top level. onResume and
	 * the default options-menu branch clear it.
	 */
	boolean backPressedOnce;
	ExpandableListView groupList;
	TextView accountNameView;
	int headerThreshold;
	LinearLayout progressCircle;
	com.jallevan.remote.ArmService remoteService;
	private BillingServiceConnection serviceConnection;
	/**
	 * Together with returningFromPicker and reloadPending, decides whether onResume reloads the
	 * contact data.
	 */
	boolean firstResume = true;
	/**
	 * Result flag of the last findContactIndex call. It is false when no name matched, in which
	 * case the returned index equals the group size.
	 */
	boolean searchFound;
	LinearLayout moveBar;
	LinearLayout copyBar;
	/**
	 * Phone number returned by the number picker (request code 1) when no existing contact has it,
	 * kept together with contactCount from the same moment.
	 */
	private String newNumber;
	private int contactCount;



	private ExpandableListView.OnGroupClickListener groupClickListener = new GroupClickListener(this);
	/**
	 * Runs on a fresh thread each time startUpdateThread is called.
	 */
	private Runnable updateTask = new SyncWaitTask(this);
	Runnable showProgressTask = new ShowProgressTask(this);
	Runnable refreshListTask = new RefreshListTask(this);
	Runnable lastCallTask = new LastCallRecorder(this);
	Runnable notifyListTask = new GroupListRefresher(this);
	/**
	 * Guards finishApp so that only one finishing thread is ever started, however many times back
	 * is pressed.
	 */
	private boolean finishing = false;
	private int shortDelay = 100;
	private int longDelay = 700;
	/**
	 * Body of the finishing thread that finishApp starts.
	 */
	private Runnable waitForReadyTask = new WaitForReadyRunnable(this);
	Runnable finishTask = new FinishRunnable(this);
	/**
	 * Registered on Contacts.CONTENT_URI in onCreate and unregistered in onDestroy. Its callbacks
	 * run through the Handler passed here.
	 */
	private ContentObserver contactsObserver = new MainContentObserver(this,new Handler());
	/**
	 * Shared by every bulk job. Starting a job replaces progressDialog, progressCount and
	 * progressHandler, so only one job's progress can be tracked at a time.
	 */
	ProgressDialog progressDialog;
	int progressCount;
	Handler progressHandler;

	/**
	 * Builds a horizontal progress dialog with a 0..max range and the given title. The dialog is
	 * stored in progressDialog as well as returned, and callers go on to use the field.
	 */
	private AlertDialog createProgressDialog(int max, int titleId)
	{
		progressDialog = new ProgressDialog(this);
		progressDialog.setIcon(R.drawable.ic_dialog_progress);
		progressDialog.setTitle(titleId);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(max);
		return progressDialog;
	}

	/**
	 * Builds a list dialog of the contact's numbers, taken from the given adapter. The tapped row
	 * goes to CallNumberListener together with the contact.
	 */
	private AlertDialog createContactPicker(PhoneItemAdapter adapter, Contact contact)
	{
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setAdapter(adapter, new CallNumberListener(this, contact))
		.create();

		return dialog;
	}

	private void applyRingtone(ContactGroup contactGroup, Uri uri)
	{
		// Ids are gathered in the group's list order, so ids.get(i) belongs to contacts.get(i)
		// when the handler walks them.
		ArrayList<Long> ids = new ArrayList<Long>();
		for (Contact contact : contactGroup.contacts)
			ids.add(contact.contactId);
		progressCount = 0;
		// The dialog's maximum is the member count, so a group of 12 contacts gives a 0..12 bar.
		int max = contactGroup.contacts.size();
		progressHandler =  new GroupRingtoneHandler(this, max, contactGroup, uri, ids);
		createProgressDialog(max, R.string.dialog_title_ringtone);
		progressDialog.setProgress(0);
		// Message 0 queues the handler's first step, and the dialog is shown in the same call
		// right after.
		progressHandler.sendEmptyMessage(0);
		progressDialog.show();
	}

	/**
	 * Adds the contact to the group unless a member with the same rawContactId is already there,
	 * which makes a repeated call a no-op. rawContactId is resolved lazily through queryRawContactId
	 * and cached on the contact. If it is still -1 a bare Exception is thrown, and the caller must
	 * handle it.
	 */
	static void linkContact(ContactGroup group, Contact contact) throws Exception
	{
		boolean foundInGroup = false;
		for (Contact groupContact : group.contacts) {
			// Membership is judged by rawContactId, not contactId, so two entries for the same raw
			// contact count as one.
			if (groupContact.rawContactId == contact.rawContactId) {
				foundInGroup = true;
				break;
			}
		}
		if (!foundInGroup) {
			if (contact.rawContactId == -1)
				contact.rawContactId = ContactGroupManager.queryRawContactId(contact.contactId);
			// The id cached on the contact above is reused by later calls with the same Contact
			// object.
			if (contact.rawContactId != -1)
				ContactGroupManager.addGroupMembership(group.groupId, contact.rawContactId);
			else
				throw new Exception();
		}
	}

	static String removeContact(ContactGroup group, Contact contact)
	{
		// Group id -99997L is handled by unstarring only; no membership row is touched. All (-1L)
		// has no membership row, so a contact removed from it is deleted.
		if (group.groupId == -99997L)
			ContactGroupManager.unstarContact(contact.contactId);
		else if (group.groupId != -1L && contact.groupIds.size() > 2) {
			// The reference group is the second-to-last entry of the shared groups list, so with
			// five groups it is index 3.
			ContactGroup parentGroup = ContactGroupManager.groups.get(ContactGroupManager.groups.size() - 2);
			boolean belongsToParentGroup = false;
			for (int i = 0; i < parentGroup.contacts.size(); i++) {
				Contact parentGroupContact = parentGroup.contacts.get(i);
				if (parentGroupContact.contactId == contact.contactId) {
					belongsToParentGroup = true;
					break;
				}
			}
			// A contact with exactly three group ids that is also a member of that reference group
			// is unstarred and its raw contacts are deleted. Otherwise only this group's
			// membership row is removed.
			if (contact.groupIds.size() == 3 && belongsToParentGroup) {
				try {
					ContactGroupManager.unstarContact(contact.contactId);
					ContactGroupManager.deleteRawContacts(contact.contactId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					ContactGroupManager.removeGroupMembership(group.groupId, contact.contactId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else
			try {
				ContactGroupManager.deleteRawContacts(contact.contactId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		// The name is returned whichever branch ran, even when a step failed and was only printed,
		// so callers can use it for a message.
		return contact.name;
	}

	/**
	 * Works like applyRingtone but for message tones, with its own handler class and dialog title.
	 * The same id-order rule applies.
	 */
	private void applySmsRingtone(ContactGroup contactGroup, Uri uri)
	{
		ArrayList<Long> ids = new ArrayList<Long>();
		for (Contact contact : contactGroup.contacts)
			ids.add(contact.contactId);
		progressCount = 0;
		int max = contactGroup.contacts.size();
		progressHandler =  new SmsRingtoneHandler(this, max, contactGroup, uri, ids);
		createProgressDialog(max, R.string.dialog_title_smsringtone);
		progressDialog.setProgress(0);
		progressHandler.sendEmptyMessage(0);
		progressDialog.show();
	}

	private void initTopButtons()
	{
		dialerButton = (ImageView)findViewById(R.id.btn_dialer);
		dialerButton.setOnClickListener(new DialClickListener(this));
		titleButton = (ImageView)findViewById(R.id.btn_title);
		titleButton.setOnClickListener(new ShowGroupsClickListener(this));
		callLogButton = (ImageView)findViewById(R.id.btn_calllog);
		// Asks the package manager whether any activity answers the recent-calls action, and hides
		// the call-log button when none does.
		List<ResolveInfo> calllogs = getPackageManager().queryIntentActivities(
				new Intent("com.android.phone.action.RECENT_CALLS"),
				PackageManager.MATCH_DEFAULT_ONLY);
		boolean hasCallLog = calllogs.size() > 0;
		if (!hasCallLog)
			callLogButton.setVisibility(View.GONE);
		// The listener is attached even when the button is hidden, so a hidden button simply never
		// receives clicks.
		callLogButton.setOnClickListener(new RecentCallsClickListener(this));
	}

	/**
	 * Looks up the tab bar and its six action buttons. Each button gets its own listener bound to
	 * this activity. moveBar and copyBar are only looked up here for other code to toggle.
	 */
	private void initTabBar()
	{
		tabBar = (LinearLayout)findViewById(R.id.tabbar);
		moveBar = (LinearLayout)findViewById(R.id.tabbar_move);
		copyBar = (LinearLayout)findViewById(R.id.tabbar_copy);
		smsButton = (ImageButton)findViewById(R.id.tabbar_btn_sms);
		smsButton.setOnClickListener(new SmsAllClickListener(this));
		mailButton = (ImageButton)findViewById(R.id.tabbar_btn_mail);
		mailButton.setOnClickListener(new MailAllClickListener(this));
		shareButton = (ImageButton)findViewById(R.id.tabbar_btn_share);
		shareButton.setOnClickListener(new ShareAllClickListener(this));
		deleteButton = (ImageButton)findViewById(R.id.tabbar_btn_delete);
		deleteButton.setOnClickListener(new DeleteSelectedClickListener(this));
		moveButton = (ImageButton)findViewById(R.id.tabbar_btn_move);
		moveButton.setOnClickListener(new MoveSelectedClickListener(this));
		copyButton = (ImageButton)findViewById(R.id.tabbar_btn_copy);
		copyButton.setOnClickListener(new CopySelectedClickListener(this));
	}

	final void collapseAll()
	{
		// Collapses every position. Collapsing an already collapsed group does nothing, so this is
		// safe to call in any state.
		for (int i = 0; i < ContactGroupManager.groups.size(); i++) {
			groupList.collapseGroup(i);
		}
		// Pinning the count to zero afterwards keeps it consistent whatever the collapse callbacks
		// subtracted.
		expandedCount = 0;
	}

	private void initSeekBar()
	{
		seekBarLayout = (RelativeLayout)findViewById(R.id.seek_bar);
		ImageView bgView = (ImageView)findViewById(R.id.seekbar_background);
		bgView.setImageResource(R.drawable.bg_seekbar);
		seekBar = (VerticalSeekBar)findViewById(R.id.seeker);
		// Progress and max are both the last index of RI.initialCharacters, so with 27 characters
		// the range is 0..26 and the thumb starts at 26.
		seekBar.setProgress(RI.initialCharacters.length-1);
		seekBar.setMax(RI.initialCharacters.length-1);
		seekBar.setProgressListener(new SeekBarChangeListener(this));
	}

	/**
	 * Binds the remote service only once, while serviceConnection is null. If binding throws, the
	 * connection is dropped through unbindContactService and false is returned; otherwise the
	 * result is true.
	 */
	private boolean bindContactService()
	{
		try {
			if (serviceConnection == null) {
				serviceConnection = new BillingServiceConnection(this);
				// The intent action is the service class's fully qualified name.
				Intent serviceIntent =new Intent(com.jallevan.remote.ArmService.class.getName());
				bindService(serviceIntent, serviceConnection,
						Context.BIND_AUTO_CREATE);
			}
		} catch (Exception ex) {
			unbindContactService();
			return false;
		}
		return true;
	}

	/**
	 * Formats the group name into the confirmation message. OK passes both the id and the name to
	 * DeleteGroupConfirmListener, and Cancel has no listener, so it only dismisses.
	 */
	final AlertDialog createDeleteGroupDialog(long groupId, String groupName)
	{
		String msg = String.format(getString(R.string.dialog_msg_delete_group), groupName);
		AlertDialog d = new AlertDialog.Builder(this).setIcon(R.drawable.ic_dialog_alert)
				.setTitle(R.string.dialog_title_delete_group)
				.setMessage(msg)
				.setPositiveButton(R.string.button_ok, new DeleteGroupConfirmListener(this, groupId, groupName))
				.setNegativeButton(R.string.button_cancel, null)
				.create();
		return d;
	}

	/**
	 * Shown when a new group name is empty. Redo hands the same account and name back through
	 * AccountDialogListener so the entry dialog can be offered again.
	 */
	final AlertDialog createEmptyGroupDialog(Account account, String groupName)
	{
		AlertDialog d = new AlertDialog.Builder(this).setIcon(R.drawable.ic_dialog_alert)
		.setTitle(R.string.dialog_title_empty_group)
		.setPositiveButton(R.string.button_redo, new AccountDialogListener(this, account, groupName))
		.setNegativeButton(R.string.button_cancel, new CloseDialogListener(this))
		.create();
		return d;
	}

	/**
	 * Lists the choices from R.array.action_contact_add. The tapped index goes to
	 * ContactPickChoiceListener with the target group.
	 */
	final AlertDialog createAddContactDialog(ContactGroup group)
	{
		AlertDialog d = new AlertDialog.Builder(this).setIcon(R.drawable.ic_dialog_contact)
				.setTitle(R.string.menu_add_contact)
				.setItems(R.array.action_contact_add, new ContactPickChoiceListener(this, group))
				.create();

		return d;
	}

	final AlertDialog createModGroupDialog(ContactGroup group, String currentName)
	{
		// The layout is inflated with no parent because AlertDialog.setView attaches it.
		View textEntryView = LayoutInflater.from(Main.this).inflate(R.layout.dialog_mod_group, null);
		EditText dialogEdit = (EditText)textEntryView.findViewById(R.id.group_title);
		dialogEdit.setText(currentName);
		AlertDialog d = new AlertDialog.Builder(this).setIcon(R.drawable.ic_dialog_group)
														 .setTitle(R.string.dialog_title_mod_group)
														 .setView(textEntryView)
														 .setPositiveButton(R.string.button_ok, new RenameGroupListener(this, dialogEdit, group))
														 .setNegativeButton(R.string.button_cancel, new DismissRenameDialogListener(this))
														 .create();
														 
		return d;
	}

	/**
	 * Builds an account chooser. The listener receives the same adapter so it can map the tapped
	 * position back to an account.
	 */
	final AlertDialog createAccountPicker(AccountAdapter adapter)
	{
		AlertDialog d = new AlertDialog.Builder(this).setIcon(R.drawable.ic_accounts)
				.setTitle(R.string.dialog_title_choice_account)
				.setAdapter(adapter, new AccountSelectListener(this, adapter))
				.create();

		return d;
	}

	/**
	 * Builds a destination chooser for moving a whole group. The listener receives the radio
	 * adapter and the source group id.
	 */
	final AlertDialog createMoveDestDialog(GroupRadioAdapter radioAdapter, long groupId)
	{
		AlertDialog d = new AlertDialog.Builder(this)
		.setTitle(R.string.dialog_title_choice_move_dest)
		.setAdapter(radioAdapter,
				new MoveContactListener(this, radioAdapter, groupId))
				.create();

		return d;
	}

	/**
	 * Builds a destination chooser for copying one contact. It carries both the source group and
	 * the contact to the listener.
	 */
	final AlertDialog createCopyDestDialog(GroupRadioAdapter radioAdapter, ContactGroup primaryGroup, Contact selectedContact)
	{
		AlertDialog d = new AlertDialog.Builder(Main.this)
		.setTitle(R.string.dialog_title_choice_copy_dest)
		.setAdapter(radioAdapter, new CopyContactToGroupListener(this, radioAdapter, primaryGroup, selectedContact))
		.create();

		return d;
	}

	/**
	 * Builds a two-button warning with a caller-supplied message. OK goes to NoSyncOkListener and
	 * Cancel to DismissAccountDialogListener.
	 */
	final AlertDialog createNoSyncDialog(String message)
	{
		AlertDialog d = new AlertDialog.Builder(Main.this).setIcon(R.drawable.ic_dialog_alert)
																.setTitle(R.string.dialog_title_nosync)
																.setMessage(message)
																.setPositiveButton(R.string.button_ok, new NoSyncOkListener(this))
																.setNegativeButton(R.string.button_cancel, new DismissAccountDialogListener(this))
																.create();
		return d;
	}

	/**
	 * Builds a square icon of the launcher-icon size. The steps are: draw the contact photo scaled
	 * to fill it, add a phone-type letter at the top left and a badge from resId at the top right,
	 * then clip the result to rounded corners in a second bitmap.
	 */
	final Bitmap makeContactIcon(Contact contact, int displayType, int resId)
	{
		Resources res = getResources();

		Bitmap sourceBitmap = ContactGroupManager.getContactPhotoOrDefault(contact, RI.defaultPhoto);
		Bitmap defaultAvatarBitmap = RI.defaultPhoto;

		// Falls back to RI.defaultPhoto when the photo lookup returns null.
		Bitmap srcContact = sourceBitmap != null ? sourceBitmap : defaultAvatarBitmap;

		int iconSize = (int) res.getDimension(android.R.dimen.app_icon_size);
		int w = iconSize;
		int h = iconSize;

		// Create an empty bitmap the desired size of our icon. We'll fill it in
		// below.
		Bitmap icon = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(icon);

		Paint paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);

		Rect src = new Rect(0, 0, srcContact.getWidth(), srcContact.getHeight());
		Rect dst = new Rect(0, 0, w, h);

		canvas.drawBitmap(srcContact, src, dst, paint);

		String typeLetter = null;
		// Only the five listed phone types get a letter. Any other displayType leaves typeLetter
		// null and no text is drawn.
		switch (displayType) {
		case CommonDataKinds.Phone.TYPE_MOBILE:
			typeLetter = "M";
			break;
		case CommonDataKinds.Phone.TYPE_HOME:
			typeLetter = "H";
			break;
		case CommonDataKinds.Phone.TYPE_WORK:
			typeLetter = "W";
			break;
		case CommonDataKinds.Phone.TYPE_PAGER:
			typeLetter = "P";
			break;
		case CommonDataKinds.Phone.TYPE_OTHER:
			typeLetter = "O";
			break;
		}
		
		if (typeLetter != null) {
			Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG
					| Paint.DEV_KERN_TEXT_FLAG);
			textPaint.setTextSize(20.0f);
			textPaint.setTypeface(Typeface.DEFAULT_BOLD);
	
			textPaint.setColor(res.getColor(R.color.textColorIconOverlay));
			textPaint.setShadowLayer(3f, 1, 1,
					res.getColor(R.color.textColorIconOverlayShadow));
	
			// Draws at x 2 with the baseline at y 16, so the 20px bold letter sits in the top-left
			// corner.
			canvas.drawText(typeLetter, 2, 16, textPaint);
		}

		Drawable typeDrawable = res.getDrawable(resId);
		Bitmap typeBitmap = null;
		// Only bitmap drawables can be used as the badge. Any other drawable type is skipped,
		// leaving no badge.
		if (typeDrawable instanceof BitmapDrawable)
			typeBitmap = ((BitmapDrawable) typeDrawable).getBitmap();
		if (typeBitmap != null) {
			src.set(0, 0, typeBitmap.getWidth(), typeBitmap.getHeight());
			// Fits the badge into a 20x20 box raised by one pixel. With a 48px icon the box is
			// (28,-1) to (48,19).
			dst.set(icon.getWidth() - 20, -1, icon.getWidth(), 19);
			canvas.drawBitmap(typeBitmap, src, dst, paint);
		}

		// Clip the icon to rounded corners
		Bitmap round = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas roundCanvas = new Canvas(round);
		Paint sPaint = new Paint();
		src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		RectF rectF = new RectF(src);

		// The corner radius is 5dp rounded to whole pixels, so density 1.5 gives (int)(7.5 + 0.5)
		// = 8 px.
		final int pixels = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);

		sPaint.setAntiAlias(true);
		// Clears the new bitmap to fully transparent so the corners outside the rounded rectangle
		// stay empty.
		roundCanvas.drawARGB(0, 0, 0, 0);

		// Only the alpha of this colour matters, because the SRC_IN pass below keeps icon pixels
		// only where this shape is opaque.
		sPaint.setColor(0xff424242);
		roundCanvas.drawRoundRect(rectF, pixels, pixels, sPaint);

		// SRC_IN replaces the rounded rectangle with the icon, clipped to the rectangle's shape.
		sPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		roundCanvas.drawBitmap(icon, src, src, sPaint);
		
		return round;
	}

	final void deleteAllContacts()
	{
		// Acts on groups.get(0), and the dialog is sized by that group's activeCount, the number
		// of selected contacts.
		ContactGroup  group = ContactGroupManager.groups.get(0);

		progressCount = 0;
		progressHandler =  new DeleteGroupContactsHandler(this, group);
		createProgressDialog(group.activeCount, R.string.dialog_title_delete_progress);
		progressDialog.setProgress(0);
		progressHandler.sendEmptyMessage(0);
		progressDialog.show();
	}

	final void setTabBarVisible(int visibility)
	{
		// Converts one dp to whole pixels with rounding. Density 1.5 gives 2 and density 0.75
		// gives 1.
		int dip = (int) (getResources().getDisplayMetrics().density + 0.5f);

		// leave room for the tab bar below the seek bar in portrait
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
				&& visibility == View.VISIBLE)
			seekBarLayout.setPadding(0, dip * 10, 0, dip * 56);
		else {
			seekBarLayout.setPadding(0, dip * 10, 0, dip * 10);
		}

		tabBar.setVisibility(visibility);
	}

	final void openContact(long contactId)
	{
		try {
			int index = 0;
			int group = selectedGroup;
			boolean found = false;

			// Fast path: when exactly one group other than position 0 is open, only that group is
			// searched. A hit there keeps group equal to selectedGroup.
			if (expandedCount == 1 && selectedGroup != 0) {
				ContactGroup cGroup = ContactGroupManager.groups.get(selectedGroup);
				cGroup.ensureSorted();
				int count = cGroup.contacts.size();
				for (int j = 0; j < count; j++) {
					Contact groupContact = cGroup.getContact(j);
					if (contactId == groupContact.contactId) {
						found = true;
						index = j;
						break;
					}
				}
			}
			if (!found) {
				index = 0;
				// Full scan from position 1, so group 0 is never searched. The labeled break
				// leaves group and index at the match. With no match the loop ends with group
				// equal to groups.size(), which the check below treats as not found.
				breakOut:
				for (group = 1; group < ContactGroupManager.groups.size(); group++) {
					ContactGroup cGroup = ContactGroupManager.groups.get(group);
					cGroup.ensureSorted();
					index = 0;
					for (Contact groupContact : cGroup.contacts) {
						if (contactId == groupContact.contactId) {
							break breakOut;
						}
						index++;
					}
				}
			}

			// Collapsing first, when the preference asks for it, leaves only the target group open
			// after the expand.
			if (RI.isContactsCollapsed(this))
				collapseAll();
			
			// An id found nowhere leaves the list untouched and shows no message.
			if (group < ContactGroupManager.groups.size()) {
				groupList.expandGroup(group);
				groupList.setSelectedChild(group, index, true);
				if (RI.isCallAfterSearch(this)) {
					Contact contact = ContactGroupManager.groups.get(group).contacts.get(index);
					// One number is dialled at once, several open a number picker, and none shows
					// a toast naming the contact.
					if (contact.phones.size() == 1) {
						String number = contact.phones.get(0).number;
						String fullNumber = "tel:" + number;
						startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(fullNumber)));
					} else if (contact.phones.size() > 1) {
						createContactPicker(new PhoneItemAdapter(this, contact.phones), contact).show();
					} else {
						String message = String.format(getString(R.string.notice_no_contact_msg2), new Object[]{contact.name});
						ToastUtils.showToast(message);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	final void moveContactsBetween(long groupId1, long groupId2)
	{
		ContactGroup fromGroup = null;
		ContactGroup toGroup = null;

		// If the cached index lookup throws, for example because the id is absent from
		// groupIndexById, the group is loaded with queryGroup instead. The same applies to the
		// destination below.
		try {
			fromGroup = ContactGroupManager.groups.get(ContactGroupManager.groupIndexById.get(groupId1));
		} catch (Exception e) {
			fromGroup = ContactGroupManager.queryGroup(groupId1);
		}
		try {
			toGroup = ContactGroupManager.groups.get(ContactGroupManager.groupIndexById.get(groupId2));
		} catch (Exception e) {
			toGroup = ContactGroupManager.queryGroup(groupId2);
		}

		// The dialog is sized by the source group's full member count, not by its selected
		// contacts.
		int max = fromGroup.contacts.size();
		progressCount = 0;
		progressHandler = new MoveGroupHandler(this, max, fromGroup, toGroup);
		createProgressDialog(max, R.string.dialog_title_move_progress);
		progressDialog.setProgress(0);
		progressHandler.sendEmptyMessage(0);
		progressDialog.show();

	}

	final void moveContact(ContactGroup group1, ContactGroup group2, Contact contact)
	{
		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		Cursor mCursor = ItemDatabase.queryRingtones(group2.groupId);
		// Column 2 of the first row holds the destination group's stored ringtone URI. With no row
		// the default ringtone stays. It is applied before the membership change.
		if (mCursor.moveToNext()) {
			uri = Uri.parse(mCursor.getString(2));
		}
		mCursor.close();
		ContactGroupManager.setContactRingtone(contact.contactId, uri);
		// Leaving group -99997L unstars the contact. It is then added to the destination unless it
		// is already there, when a raw id can be resolved.
		if (group1.groupId == -99997L)
		{
			ContactGroupManager.unstarContact(contact.contactId);
			if (!contact.groupIds.contains(group2.groupId)) {
				try {
					final long rawId = ContactGroupManager.queryRawContactId(contact.contactId);
					if (rawId != -1)
						ContactGroupManager.addGroupMembership(group2.groupId, rawId);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else
			if (contact.groupIds.size() == 2 &&
					(contact.groupIds.get(0) == -99998L || 
							contact.groupIds.get(1) == -99998L)) {
				if (contact.rawContactId == -1)
					contact.rawContactId = ContactGroupManager.queryRawContactId(contact.contactId);
				try {
					if (contact.rawContactId != -1)
						ContactGroupManager.addGroupMembership(group2.groupId, contact.rawContactId);
					else 
						throw new Exception();
				} catch (Exception e) {
					e.printStackTrace();
					String unkownTitle = getString(R.string.dialog_title_move_fail_unknown);
					String unkownMessage = getString(R.string.dialog_msg_move_fail_unknown);
					AlertDialog unknownDialog = new AlertDialog.Builder(Main.this)
					.setIcon(R.drawable.ic_error)
					.setTitle(unkownTitle)
					.setMessage(unkownMessage)
					.setPositiveButton(R.string.button_ok, new OkDialogListener(this))
					.create();
					unknownDialog.show();
				}
			} else {
				boolean foundInGroup = false;
				for (int i = 0; i < group2.contacts.size(); i++) {
					if (group2.contacts.get(i).rawContactId == contact.rawContactId) {
						foundInGroup = true;
						break;
					}
				}
				// If the destination already holds a contact with this rawContactId, only the source
				// membership is dropped, which avoids a duplicate row. Otherwise the membership is
				// switched from group1 to group2.
				if (foundInGroup)
					ContactGroupManager.removeGroupMembership(group1.groupId, contact.contactId);
				else {
					ContactGroupManager.updateGroupMembership(group1.groupId, group2.groupId, contact.contactId);
				}
			}
	}

	/**
	 * Collects the first mobile number of each included contact into one smsto URI separated by
	 * ';', and warns when some contacts had none. Including a contact requires either a long press
	 * on the group or the contact's selected flag.
	 */
	final void sendSms(ContactGroup group, boolean fromGroupLongPress)
	{
		if (group.contacts.size() == 0) {
			String snippet = String.format(getString(R.string.notice_no_contact_msg), group.title);
			ToastUtils.showNotice(getString(R.string.notice_no_contact), snippet,
					Toast.LENGTH_SHORT);
			return;
		}
		// Without a long press only contacts that are selected are included, and
		// activeCount is the count the messages compare against.
		if (!fromGroupLongPress && group.activeCount == 0) {
			ToastUtils.showToast(getString(R.string.alert_select_non));
			return;
		}
		int count = group.contacts.size();
		StringBuffer sb = new StringBuffer();
		int added = 0;

		for (int index = 0; index < count; index++) {
			Contact contact = group.contacts.get(index);
			// Contacts with only non-mobile numbers are skipped, even though they have a phone.
			if (contact.phones.size() > 0 && (fromGroupLongPress || contact.selected)) {
				for (IndexLabel phone : contact.phones) {
					if (phone.type == CommonDataKinds.Phone.TYPE_MOBILE) {
						// Dashes are stripped and a ';' is appended after each number, so 555-0100
						// and 555-0199 become "5550100;5550199;".
						sb.append(phone.number.replaceAll("-", "")).append(";");
						added++;
						break;
					}
				}
			}
		}

		// No mobile number at all ends with a toast whose text depends on how the command was
		// started, and nothing is launched.
		if (sb.toString().length() == 0) {
			if (fromGroupLongPress) {
				String msg_tpl = getString(R.string.alert_group_numbr_non);
				String message = String.format(msg_tpl, group.title);
				ToastUtils.showToast(message);
			} else {
				String msg_tpl = getString(R.string.alert_select_numbr_non);
				String message = String.format(msg_tpl, group.activeCount);
				ToastUtils.showToast(message);
			}
			return;
		}
		if (fromGroupLongPress) {
			// With 5 members and 3 mobile numbers the toast reports 5 and 3, and the composer
			// still opens with the 3 that were found.
			if (group.contacts.size() > added) {
				String msg_tpl = getString(R.string.alert_group_numbr_diff);
				String message = String.format(msg_tpl, group.contacts.size(), added);
				ToastUtils.showToast(message);
			}
		} else {
			if (group.activeCount > added) {
				String msg_tpl = getString(R.string.alert_select_numbr_diff);
				String message = String.format(msg_tpl, group.activeCount, added);
				ToastUtils.showToast(message);
			}
		}

		Uri uri = Uri.parse("smsto:" + sb.toString());
		startActivity(new Intent(Intent.ACTION_SENDTO, uri));
	}

	final void shareContact(Contact contact)
	{
		// A contact with neither a phone nor an email gets a toast instead of a share sheet.
		if (contact.phones.size() == 0 && contact.emails.size() == 0) {
			String snippet = String.format(getString(R.string.notice_no_contact_msg2),
					new Object[]{contact.name});
			ToastUtils.showToast(snippet);
			return;
		}
		StringBuilder sb = new StringBuilder();
		// The shared text reads "name : phone, phone, email, " and ends with a newline. The
		// trailing comma and space are kept.
		sb.append(contact.name).append(" : "); //$NON-NLS-1$
		for (IndexLabel phone : contact.phones) {
			sb.append(phone.number).append(", "); //$NON-NLS-1$
		}
		for (NamedRef email : contact.emails) {
			sb.append(email.address).append(", "); //$NON-NLS-1$
		}
		sb.append("\n"); //$NON-NLS-1$
		Intent contactShareIntent = new Intent(Intent.ACTION_SEND);
		contactShareIntent.setType("text/plain"); //$NON-NLS-1$
		contactShareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.text_send_contacts_title));
		contactShareIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
		startActivity(Intent.createChooser(contactShareIntent, getString(R.string.dialog_title_select_send_method)));
	}

	/**
	 * The formatted account name goes into the title, not the message. Redo passes the account and
	 * the name back to ShowAccountDialogListener.
	 */
	final AlertDialog createDuplicateAccountDialog(Account account, String accountName)
	{
		String tpl = getString(R.string.dialog_title_duplicate_group);
		String msg = String.format(tpl, accountName);
		AlertDialog d = new AlertDialog.Builder(this).setIcon(R.drawable.ic_dialog_alert)
														 .setTitle(msg)
														 .setPositiveButton(R.string.button_redo, new ShowAccountDialogListener(this, account, accountName))
														 .setNegativeButton(R.string.button_cancel, new DuplicateAccountCancelListener(this))
														 .create();
		return d;
	}

	final AlertDialog createNewContactDialog(ContactGroup group)
	{
		// Reuses the group-title layout as an empty name field. NewContactListener reads it when
		// OK is pressed and adds the contact to the given group.
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_mod_group, null);
		EditText titleView = (EditText)textEntryView.findViewById(R.id.group_title);
		AlertDialog d = new AlertDialog.Builder(this).setIcon(R.drawable.ic_dialog_contact)
														 .setTitle(R.string.dialog_title_add_contact)
														 .setView(textEntryView)
														 .setPositiveButton(R.string.button_ok, new NewContactListener(this, titleView, group))
														 .setNegativeButton(R.string.button_cancel, new DismissClickListener(this))
														 .create();
		return d;
	}

	/**
	 * Shown when a group name is empty. Redo hands the group and title to GroupDialogListener to
	 * ask again.
	 */
	final AlertDialog createRedoEmptyGroupDialog(ContactGroup group, String title)
	{
		AlertDialog d = new AlertDialog.Builder(this).setIcon(R.drawable.ic_dialog_alert)
				.setTitle(R.string.dialog_title_empty_group)
				.setPositiveButton(R.string.button_redo, new GroupDialogListener(this, group, title))
				.setNegativeButton(R.string.button_cancel, new CancelDialogListener(this))
				.create();
		return d;
	}

	/**
	 * Builds a destination chooser for copying a whole group, given the source group id.
	 */
	final AlertDialog createCopyToDialog(GroupRadioAdapter radioAdapter, long sourceGroupId)
	{
		AlertDialog d = new AlertDialog.Builder(this)
		.setTitle(R.string.dialog_title_choice_copy_dest)
		.setAdapter(radioAdapter,
				new CopyToGroupListener(this, radioAdapter, sourceGroupId))
				.create();

		return d;
	}

	/**
	 * Builds a destination chooser for moving one contact out of primaryGroup.
	 */
	final AlertDialog createMoveToDialog(GroupRadioAdapter radioAdapter, ContactGroup primaryGroup, Contact selectedContact)
	{
		AlertDialog d = new AlertDialog.Builder(this)
		.setTitle(R.string.dialog_title_choice_move_dest)
		.setAdapter(radioAdapter,
				new MoveContactGroupListener(this, radioAdapter, primaryGroup, selectedContact))
				.create();

		return d;
	}

	public final void sendSmsAll()
	{
		// Marks the launch of another screen so that the firstResume reload in onResume is skipped
		// on return. The selected contacts of group 0 are the input.
		returningFromPicker = true;
		ContactGroup allGroup = ContactGroupManager.groups.get(0);
		sendSms(allGroup, false);
	}

	final void setHeaderVisible(int visibility)
	{
		// Hides or shows the title and the seek bar together.
		groupTitleView.setVisibility(visibility);
		seekBarLayout.setVisibility(visibility);
	}

	final void moveSelectedTo(long destGroupId)
	{
		// Collapses the list before the bulk move changes the groups it shows.
		collapseAll();
		ContactGroup fromGroup = ContactGroupManager.groups.get(0);
		// destGroupId must be in groupIndexById, since no queryGroup fallback is tried here.
		ContactGroup toGroup = ContactGroupManager.groups.get(ContactGroupManager.groupIndexById.get(destGroupId));

		progressCount = 0;
		progressHandler = new MoveGroupContactsHandler(this, fromGroup, toGroup);
		// The dialog is sized by the number of selected contacts in group 0.
		createProgressDialog(fromGroup.activeCount, R.string.dialog_title_move_progress);
		progressDialog.setProgress(0);
		progressHandler.sendEmptyMessage(0);
		progressDialog.show();
	}

	final void copyContactsBetween(long groupId1, long groupId2)
	{
		ContactGroup fromGroup = null;
		ContactGroup toGroup = null;
		// Resolves both groups the same way as moveContactsBetween, falling back to queryGroup
		// when the cached index lookup throws.
		try {
			fromGroup = ContactGroupManager.groups.get(ContactGroupManager.groupIndexById.get(groupId1));
		} catch (Exception e) {
			fromGroup = ContactGroupManager.queryGroup(groupId1);
		}
		try {
			toGroup = ContactGroupManager.groups.get(ContactGroupManager.groupIndexById.get(groupId2));
		} catch (Exception e) {
			toGroup = ContactGroupManager.queryGroup(groupId2);
		}

		int max = fromGroup.contacts.size();
		progressCount = 0;
		progressHandler = new CopyGroupHandler(this, max, fromGroup, toGroup);
		createProgressDialog(max, R.string.dialog_title_move_progress);
		progressDialog.setProgress(0);
		progressHandler.sendEmptyMessage(0);
		progressDialog.show();
	}

	/**
	 * Builds a mailto URI from the first email address of each included contact, separated by ';'.
	 * The checks and warnings follow sendSms.
	 */
	final void sendMail(ContactGroup group, boolean fromGroupLongPress)
	{
		if (group.contacts.size() == 0) {
			String snippet = String.format(getString(R.string.notice_no_contact_msg), group.title);
			ToastUtils.showNotice(getString(R.string.notice_no_contact), snippet,
					Toast.LENGTH_SHORT);
			return;
		}
		if (!fromGroupLongPress && group.activeCount == 0) {
			ToastUtils.showToast(getString(R.string.alert_select_non));
			return;
		}
		int count = group.contacts.size();
		StringBuffer sb = new StringBuffer();
		int added = 0;
		for (int index = 0; index < count; index++) {
			Contact contact = group.contacts.get(index);
			if (contact.emails.size() > 0 && (fromGroupLongPress || contact.selected)) {
				// Only the first address is taken, so a contact with three emails adds one
				// recipient and counts once in added.
				sb.append(contact.emails.get(0).address).append(";");
				added++;
			}
		}
		if (sb.toString().length() == 0) {
			if (fromGroupLongPress) {
				String msg_tpl = getString(R.string.alert_group_mail_non);
				String message =String.format(msg_tpl, group.title);
				ToastUtils.showToast(message);
			} else {
				String msg_tpl = getString(R.string.alert_select_mail_non);
				String message = String.format(msg_tpl, group.activeCount);
				ToastUtils.showToast(message);
			}
			return;
		}
		if (fromGroupLongPress) {
			// With 6 members of whom 4 have an email, the toast reports 6 and 4 and the mail app
			// still opens.
			if (group.contacts.size() > added) {
				String msg_tpl = getString(R.string.alert_group_mail_diff);
				String message = String.format(msg_tpl, group.contacts.size(), added);
				ToastUtils.showToast(message);
			}
		} else {
			if (group.activeCount > added) {
				String msg_tpl = getString(R.string.alert_select_mail_diff);
				String message = String.format(msg_tpl, group.activeCount, added);
				ToastUtils.showToast(message);
			}
		}

		Uri uri = Uri.parse("mailto:" + sb.toString());
		startActivity(new Intent(Intent.ACTION_SENDTO, uri));
	}

	final void setGroupTitle(String title)
	{
		groupTitleView.setText(title);
	}

	/**
	 * Returns the first position in the current group whose name matches the seek bar letter at
	 * selectedIndex. When nothing matches it returns the group size with searchFound false, so
	 * callers must check searchFound.
	 */
	final int findContactIndex(int selectedIndex)
	{
		int matchIndex = 0;
		try {
			String letter = RI.initialCharacters[selectedIndex];
			ContactGroup group = ContactGroupManager.groups.get(currentGroupIndex);
			int count = group.contacts.size();
			searchFound = false;
			// Korean locales (ko_KR or plain ko) match through HangulMatcher.toInitials, where the
			// letter may appear anywhere in the converted name. Every other locale needs the
			// lowercased name to start with the letter.
			if (LocaleUtil.getLocale(this).equals(Locale.KOREA)
				|| LocaleUtil.getLocale(this).equals(Locale.KOREAN))
			{
				for (matchIndex = 0; matchIndex < count; matchIndex++) {
					String name = group.getContact(matchIndex).name;
					String matchName = HangulMatcher.toInitials(name, letter);
					if (matchName.indexOf(letter) > -1) {
						searchFound =true;
						break;
					}
				}
			} else {
				for (matchIndex = 0; matchIndex < count; matchIndex++) {
					// Names "anna" and "bob" with the letter "b" stop at index 1.
					if (group.getContact(matchIndex).name.toLowerCase().startsWith(letter)) {
						searchFound =true;
						break;
					}
				}
			}
		} catch (Exception e)  {
			e.printStackTrace();
		}
		return matchIndex;
	}

	/**
	 * The field is prefilled with accountName, and CreateGroupListener reads it when OK is pressed
	 * to create the group under the given account.
	 */
	final AlertDialog createAddGroupDialog(Account account, String accountName)
	{
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_mod_group, null);
		EditText dialogEdit = (EditText)textEntryView.findViewById(R.id.group_title);
		dialogEdit.setText(accountName);
		AlertDialog d = new AlertDialog.Builder(this).setIcon(R.drawable.ic_dialog_group)
														 .setTitle(R.string.dialog_title_add_group)
														 .setView(textEntryView)
														 .setPositiveButton(R.string.button_ok, new CreateGroupListener(this, dialogEdit, account))
														 .setNegativeButton(R.string.button_cancel, new MainDismissListener(this))
														 .create();
		return d;
	}

	/**
	 * Shown when a new contact name is empty. Redo reopens the entry for the same group through
	 * ShowDialogListener.
	 */
	final AlertDialog createEmptyContactNameDialog(ContactGroup group)
	{
		AlertDialog d = new AlertDialog.Builder(this).setIcon(R.drawable.ic_dialog_alert)
				.setTitle(R.string.dialog_title_empty_contact_name)
				.setPositiveButton(R.string.button_redo, new ShowDialogListener(this, group))
				.setNegativeButton(R.string.button_cancel, new EmptyContactNameCancelListener(this))
				.create();
		return d;
	}

	/**
	 * The duplicate name is formatted into the title. Redo passes the group and the title to
	 * ShowGroupDialogListener.
	 */
	final AlertDialog createDuplicateGroupDialog(ContactGroup group, String title)
	{
		String tpl = getString(R.string.dialog_title_duplicate_group);
		String msg = String.format(tpl, title);
		AlertDialog d = new AlertDialog.Builder(Main.this).setIcon(R.drawable.ic_dialog_alert)
													.setTitle(msg)
													.setPositiveButton(R.string.button_redo,
															new ShowGroupDialogListener(this, group, title))
													.setNegativeButton(R.string.button_cancel,
															new MainCancelListener(this))
													.create();
		return d;
	}

	/**
	 * Has a single OK button, and the back key goes to SyncFailBackKeyListener rather than the
	 * default dismissal.
	 */
	final AlertDialog createSyncFailDialog(String message)
	{
		AlertDialog d = new AlertDialog.Builder(this).setIcon(R.drawable.ic_dialog_alert)
																.setTitle(R.string.dialog_title_nosync)
																.setMessage(message)
																.setPositiveButton(R.string.button_ok, new OkDialogListener(this))
																.setOnKeyListener(new SyncFailBackKeyListener(this))
																.create();
		return d;
	}

	public final void sendMailAll()
	{
		// Same pattern as sendSmsAll: flags the outgoing launch, then sends to the selected
		// contacts of group 0.
		returningFromPicker = true;
		ContactGroup allGroup = ContactGroupManager.groups.get(0);
		sendMail(allGroup, false);
	}

	final void copySelectedTo(long destGroupId)
	{
		// Mirrors moveSelectedTo with the copy handler, and the same requirement that destGroupId
		// be in groupIndexById.
		collapseAll();
		ContactGroup fromGroup = ContactGroupManager.groups.get(0);
		ContactGroup toGroup = ContactGroupManager.groups.get(ContactGroupManager.groupIndexById.get(destGroupId));

		progressCount = 0;
		progressHandler = new CopyGroupContactsHandler(this, fromGroup, toGroup);
		createProgressDialog(fromGroup.activeCount, R.string.dialog_title_move_progress);
		progressDialog.setProgress(0);
		progressHandler.sendEmptyMessage(0);
		progressDialog.show();
	}

	/**
	 * Builds one text block with a line per included contact and opens a chooser. Unlike
	 * shareContact, contacts with no phone or email are still listed, by name alone.
	 */
	final void shareContacts(ContactGroup group, boolean fromGroupLongPress)
	{
		if (group.contacts.size() == 0) {
			String snippet = String.format(getString(R.string.notice_no_contact_msg), group.title);
			ToastUtils.showNotice(getString(R.string.notice_no_contact), snippet,
					Toast.LENGTH_SHORT);
			return;
		}
		if (!fromGroupLongPress && group.activeCount == 0) {
			ToastUtils.showToast(getString(R.string.alert_select_non));
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (Contact contact : group.contacts) {
			if (fromGroupLongPress || contact.selected) {
				sb.append(contact.name).append(" : "); //$NON-NLS-1$
				for (IndexLabel phone : contact.phones) {
					sb.append(phone.number).append(", "); //$NON-NLS-1$
				}
				for (NamedRef email : contact.emails) {
					sb.append(email.address).append(", "); //$NON-NLS-1$
				}
				sb.append("\n"); //$NON-NLS-1$
			}
		}
		Intent contactShareIntent = new Intent(Intent.ACTION_SEND);
		contactShareIntent.setType("text/plain"); //$NON-NLS-1$
		contactShareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.text_send_contacts_title));
		contactShareIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
		startActivity(Intent.createChooser(contactShareIntent, getString(R.string.dialog_title_select_send_method)));
	}

	/**
	 * Five specific codes pick their own message. Any other code keeps err_0.
	 */
	final AlertDialog createErrorDialog(int err)
	{
		// map the error code to its message
		String message = getString(R.string.err_0);
		if (err == -268435447)
			message = getString(R.string.err_1);
		else if (err == -268435446)
			message = getString(R.string.err_2);
		else if (err == -268435443)
			message = getString(R.string.err_3);
		else if (err == -268435439)
			message = getString(R.string.err_4);
		else if (err == -268435438)
			message = getString(R.string.err_5);

		AlertDialog d =  new AlertDialog.Builder(Main.this)
		.setIcon(R.drawable.ic_error)
		.setTitle(R.string.err_title)
		.setMessage(message)
		.setPositiveButton(R.string.button_ok, new DismissMainListener(this))
		.setOnKeyListener(new BackKeyListener(this))
		.create();

		return d;
	}

	final AlertDialog createDeleteGroupAndContactsDialog(ContactGroup group)
	{
		String message = String.format(getString(R.string.dialog_msg_delete_group_and_contacts),
				new Object[]{group.title, String.valueOf(group.contacts.size())});
		View toggleView = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_dialog_0, null, false);
		RadioButton deleteContacts = (RadioButton)toggleView.findViewById(R.id.select_0);
		RadioButton keepContacts = (RadioButton)toggleView.findViewById(R.id.select_1);
		// The delete option starts checked. Each radio button's listener receives both buttons,
		// and ToggleCheckedListener receives the delete button so it can read its state when OK is
		// pressed.
		deleteContacts.setChecked(true);
		deleteContacts.setOnClickListener(new FirstRadioToggleListener(this, keepContacts, deleteContacts));
		keepContacts.setOnClickListener(new SecondRadioToggleListener(this, deleteContacts, keepContacts));
		AlertDialog d = new AlertDialog.Builder(this).setIcon(R.drawable.ic_dialog_alert)
		.setTitle(R.string.dialog_title_delete)
		.setMessage(message)
		.setView(toggleView)
		.setPositiveButton(R.string.button_ok, new ToggleCheckedListener(this, deleteContacts, group))
		.setNegativeButton(R.string.button_cancel, null)
		.create();
		return d;
	}

	public final void shareAll()
	{
		// Shares the selected contacts of group 0 after flagging the outgoing launch.
		returningFromPicker = true;
		ContactGroup allGroup = ContactGroupManager.groups.get(0);
		shareContacts(allGroup, false);
	}

	public final void confirmDeleteSelected()
	{
		// Stops with a toast when no contact is selected. Otherwise the confirmation states the
		// selected count, and OK goes to DeleteSelectedConfirmListener.
		if (ContactGroupManager.groups.get(0).activeCount == 0) {
			ToastUtils.showToast(getString(R.string.alert_select_non));
			return;
		}
		String message = String.format(getString(R.string.dialog_msg_delete_contacts),
				new Object[]{String.valueOf(ContactGroupManager.groups.get(0).activeCount)});

		AlertDialog d = new AlertDialog.Builder(this).setIcon(R.drawable.ic_dialog_alert)
		.setTitle(R.string.dialog_title_delete)
		.setMessage(message)
		.setPositiveButton(R.string.button_ok, new DeleteSelectedConfirmListener(this))
		.setNegativeButton(R.string.button_cancel, null)
		.create();
		d.show();
	}

	final void deleteGroupContacts(ContactGroup group)
	{
		progressCount = 0;
		progressHandler = new DeleteContactsHandler(this, group);
		// Unlike deleteAllContacts, the range here is every member of the group, not only the
		// selected ones.
		createProgressDialog(group.contacts.size(), R.string.dialog_title_delete_progress);
		progressDialog.setProgress(0);
		progressHandler.sendEmptyMessage(0);
		progressDialog.show();
	}

	public final void chooseMoveGroup()
	{
		ContactGroup allGroup = ContactGroupManager.groups.get(0);
		if (allGroup.activeCount == 0) {
			ToastUtils.showToast(getString(R.string.alert_select_non));
			return;
		} 
		// With several accounts while the "all" account type is active, this returns without any
		// message.
		if (ContactGroupManager.accounts.size() > 1 && RI.getAccountType(this).equals(getString(R.string.all_account_type))) 
		{
			return;
		}
		if (allGroup.contacts.size() == 0) {
			String message = String.format(getString(R.string.notice_no_contact_msg), allGroup.title);
			ToastUtils.showNotice(getString(R.string.notice_no_contact),  message, Toast.LENGTH_SHORT);
			return;
		} 
		ArrayList<Long> groupIds = new ArrayList<Long>();
		String accountName;
		String accountType;
		// Candidate destinations are the groups whose account name and type both equal the stored
		// ones. Groups with a null name or type never qualify.
		for (ContactGroup group : ContactGroupManager.groups) {
			accountName = group.accountName;
			accountType = group.accountType;
			if (accountName != null && accountName.equals(RI.getAccountName(this)) &&
					accountType != null && accountType.equals(RI.getAccountType(this)))
				groupIds.add(group.groupId);
		}
		// No candidate group shows the no-sync dialog naming group 0.
		if (groupIds.size() == 0) {
			AlertDialog d = createNoSyncDialog(String.format(getString(R.string.dialog_msg_nosync4),
					new Object[]{allGroup.title}));
			d.show();
			return;
		} 
		// The adapter receives the candidate ids together with group 0's id.
		GroupRadioAdapter radioAdapter = new GroupRadioAdapter(this, groupIds, allGroup.groupId);

		AlertDialog d = new AlertDialog.Builder(Main.this)
		.setTitle(R.string.dialog_title_choice_move_dest)
		.setAdapter(radioAdapter,
				new GroupSelectListener(this, radioAdapter))
				.create();
		d.show();
	}

	final void deleteGroup(ContactGroup group)
	{
		progressCount = 0;

		int max = group.contacts.size();

		progressHandler = new DeleteContactsAndGroupHandler(this, max, group);
		// One step per contact plus one for the group itself, so a group of 8 gives a 0..9 bar.
		createProgressDialog(max+1, R.string.dialog_title_delete_progress);
		progressDialog.setProgress(0);
		progressHandler.sendEmptyMessage(0);
		progressDialog.show();
	}

	/**
	 * Same checks and candidate filtering as chooseMoveGroup, but the chosen group goes to
	 * SelectGroupListener for a copy.
	 */
	final void chooseCopyGroup()
	{
		ContactGroup allGroup = ContactGroupManager.groups.get(0);
		if (allGroup.activeCount == 0) {
			ToastUtils.showToast(getString(R.string.alert_select_non));
			return;
		} 
		if (ContactGroupManager.accounts.size() > 1 && RI.getAccountType(this).equals(getString(R.string.all_account_type))) 
		{
			return;
		}
		if (allGroup.contacts.size() == 0) {
			String message = String.format(getString(R.string.notice_no_contact_msg), allGroup.title);
			ToastUtils.showNotice(getString(R.string.notice_no_contact),  message, Toast.LENGTH_SHORT);
			return;
		}
		ArrayList<Long> groupIds = new ArrayList<Long>();
		String accountName;
		String accountType;
		for (ContactGroup group : ContactGroupManager.groups) {
			accountName = group.accountName;
			accountType = group.accountType;
			if (accountName != null && accountName.equals(RI.getAccountName(this)) &&
					accountType != null && accountType.equals(RI.getAccountType(this)))
				groupIds.add(group.groupId);
		}
		if (groupIds.size() == 0) {
			AlertDialog d = createNoSyncDialog(String.format(getString(R.string.dialog_msg_nosync4),
					new Object[]{allGroup.title}));
			d.show();
			return;
		} 
		GroupRadioAdapter radioAdapter = new GroupRadioAdapter(this, groupIds, allGroup.groupId);

		AlertDialog d = new AlertDialog.Builder(this)
		.setTitle(R.string.dialog_title_choice_copy_dest)
		.setAdapter(radioAdapter,
				new SelectGroupListener(this, radioAdapter))
		.create();
		d.show();
	}

	final void pickRingtone(ContactGroup group)
	{
		// Column 2 of the first stored row, if any, preselects the group's current ringtone.
		// Otherwise the default ringtone is preselected.
		Cursor mCursor = ItemDatabase.queryRingtones(group.groupId);
		String existUriStr = null;
		if (mCursor.moveToNext()) {
			existUriStr = mCursor.getString(2);
		}
		mCursor.close();
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.dialog_title_ringtone));
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, existUriStr != null ? Uri.parse(existUriStr) : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));

		// Request code 2 brings the picked URI back to onActivityResult, which applies it to
		// contextGroup, so contextGroup must be the group passed here.
		startActivityForResult(intent, 2);
	}

	final void startUpdateThread()
	{
		// Each call starts a new thread running the same updateTask. onResume and
		// onConfigurationChanged both call this.
		Thread thread = new Thread(null, updateTask, "updateProcessing");
		thread.start();
	}

	final void pickSmsRingtone(ContactGroup group)
	{
		Cursor mCursor = ItemDatabase.querySmsRingtones(group.groupId);
		String existUriStr = null;
		if (mCursor.moveToNext()) {
			existUriStr = mCursor.getString(2);
		}
		mCursor.close();
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.dialog_title_smsringtone));
		// The notification picker hides its "default" entry, and falls back to the device's
		// current notification sound when no tone is stored. The result returns under request code
		// 3.
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, existUriStr != null ? Uri.parse(existUriStr)
				: RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION));

		startActivityForResult(intent, 3);
	}

	final void finishApp()
	{
		// Later calls find finishing already true and do nothing.
		if (!finishing) {
			finishing = true;
			Thread finishThread = new Thread(null, waitForReadyTask, "doFinishing");
			finishThread.start();
		}
	}

	final void unbindContactService()
	{
		if (serviceConnection != null) {
			unbindService(serviceConnection);
			// Clearing the field lets bindContactService bind again later.
			serviceConnection = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// Request code 0 shows the contacts-added toast only when the result is not RESULT_OK.
			if (resultCode != RESULT_OK) {
				ToastUtils.showToast(getString(R.string.info_contacts_added));
			}
			break;
		case 1:
			if (resultCode == RESULT_OK) {
				// The number picker returns its choice in the "number" extra. -1 from the lookup
				// means no contact has that number yet.
				final String phoneNumber = data.getStringExtra("number"); //$NON-NLS-1$
				long contactId = ContactGroupManager.findContactIdByPhone(
						getContentResolver(), phoneNumber);
				if (contactId == -1) {
					contactCount = ContactGroupManager.countContacts();
					newNumber = phoneNumber;
					ContactGroup group = contextGroup;
					View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_mod_group, null);
					EditText titleView = (EditText)textEntryView.findViewById(R.id.group_title);
					// An unknown number opens the new-contact name dialog, which adds the contact
					// with this number to contextGroup.
					new AlertDialog.Builder(this).setIcon(R.drawable.ic_dialog_contact)
					.setTitle(R.string.dialog_title_add_contact)
					.setView(textEntryView)
					.setPositiveButton(R.string.button_ok, new NewContactWithNumberListener(this, titleView, group, phoneNumber))
					.setNegativeButton(R.string.button_cancel, new DismissClickListener(this))
					.create()
					.show();

				} else {
					// A known number opens the system show-or-create screen with FORCE_CREATE set,
					// and a toast tells the user the contact already exists.
					Intent tintent = new Intent();
					tintent
					.setAction("com.android.contacts.action.SHOW_OR_CREATE_CONTACT"); //$NON-NLS-1$
					tintent.addCategory(Intent.CATEGORY_DEFAULT);
					tintent.putExtra(
							"com.android.contacts.action.FORCE_CREATE", true); //$NON-NLS-1$
					tintent.setData(Uri.fromParts("tel", phoneNumber, null)); //$NON-NLS-1$
					startActivity(tintent);
					ToastUtils.showNotice(getString(R.string.info_title_duplicate_contact),
							getString(R.string.info_msg_duplicate_contact),
							Toast.LENGTH_LONG);
				}
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				String text = data.getStringExtra(RingtoneManager.EXTRA_RINGTONE_TITLE);
				// Both ringtone cases apply the pick to contextGroup, set when the group's context
				// menu opened.
				applyRingtone(contextGroup, uri);
			}
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				String text = data.getStringExtra(RingtoneManager.EXTRA_RINGTONE_TITLE);
				applySmsRingtone(contextGroup, uri);
			}
			break;
		case 4:
			if (resultCode == RESULT_OK) {
				try {
					// Only the first recognition result is used, passed to DriveActivity as
					// "query". A missing or empty result list throws and is only printed.
					ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					String query = matches.get(0);
					Intent intent = new Intent(this, DriveActivity.class);
					intent.putExtra("query", query); //$NON-NLS-1$
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		try {
			// Taps do nothing until the data is synced, and false is returned then. Once synced,
			// true is returned even if the action inside failed.
			if (ContactGroupManager.isSynced()) {
				ContactGroup group = ContactGroupManager.groups.get(groupPosition);
				Contact contact = group.contacts.get(childPosition);
				// Open option 1 dials like openContact: one number calls, several open the picker,
				// none shows a toast.
				if (RI.getOpenContactOption(this) == 1) {
					if (contact.phones.size() == 1) {
						String number = contact.phones.get(0).number;
						String fullNumber = "tel:" + number;
						startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(fullNumber)));
					} else if (contact.phones.size() > 1) {
						AlertDialog d = createContactPicker(new PhoneItemAdapter(this, contact.phones), contact);
						d.show();
					} else {
						String message = String.format(getString(R.string.notice_no_contact_msg2), new Object[]{contact.name});
						ToastUtils.showToast(message);
					}
				} else {
					try {
						// Builds a lookup URI from contact.lookupKey plus the
						// contact id, in the form Contacts.CONTENT_LOOKUP_URI/key/id.
						Uri contactUri = Uri.withAppendedPath(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, contact.lookupKey), String.valueOf(contact.contactId));
						Intent i = new Intent(Intent.ACTION_VIEW, contactUri);
						startActivity(i);	
					} catch (Exception e) {
						
					}
				}
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// The layout is rebuilt for the new orientation while the same adapter is kept, so the
		// group data is not reloaded. All views and listeners are looked up and attached again as
		// in onCreate.
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.main);
		setListAdapter(adapter);
		groupList = getExpandableListView();
		registerForContextMenu(groupList);
		groupList.setOnGroupClickListener(groupClickListener);
		progressCircle = (LinearLayout)findViewById(R.id.progress_circle);
		groupTitleView = (TextView)findViewById(R.id.group_title);
		accountNameView = (TextView)findViewById(R.id.account_name);
		initSeekBar();
		initTopButtons();
		initTabBar();
		// No accounts means the stored "all" name and type, and exactly one account means that
		// account. With several, the stored choice is left as it is.
		if (ContactGroupManager.accounts.size() == 0) {
			RI.setAccountName(this, getString(R.string.all_account_name));
			RI.setAccountType(this, getString(R.string.all_account_type));
		} else if (ContactGroupManager.accounts.size() == 1) {
			RI.setAccountName(this, ContactGroupManager.accounts.get(0).name);
			RI.setAccountType(this, ContactGroupManager.accounts.get(0).type);
		}
		accountNameView.setText(RI.getAccountName(this) + " ");
		startUpdateThread();
		boolean collapsed = RI.isContactsCollapsed(this);
		// The collapse preference is turned off while groups are re-expanded and restored
		// afterwards, so anything reading it during expansion sees false.
		RI.setContactsCollapse(this, false);
		// The visible flag is kept up to date by onGroupExpand and onGroupCollapse, so it records
		// which groups were open before the layout was rebuilt. Each re-expansion counts again.
		expandedCount = 0;
		for (int i=0; i<ContactGroupManager.groups.size(); i++) {
			if (ContactGroupManager.groups.get(i).visible)
				groupList.expandGroup(i);
		}
		// selectedGroup stays -1 until a group has been expanded, in which case no selection is
		// restored.
		if (selectedGroup != -1) {
			groupList.setSelectedGroup(selectedGroup);
		}
		RI.setContactsCollapse(this, collapsed);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Logger.log("GangBook"); //$NON-NLS-1$
		super.onCreate(savedInstanceState);

		RI.initialize(this);

		// For app codes 1 and 2, the remote service is bound when the stored authentication is
		// missing or its number differs from the device's unique id.
		int apCode = RI.getApCode(this);
		String uniqueId = LocaleUtil.getUniqueId(this);

		if (apCode == 1 ||
				apCode == 2) {
			if (!RI.isAuthenticated(this)
					|| (uniqueId == null || !uniqueId.equals(RI.getAuthNum(this)))) {
				bindContactService();
			}
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		// A stored time of 0 marks the first launch. The current time and app code are saved, and
		// code 2 opens an extra purchase activity. Later launches show the welcome dialog until
		// the manual has been read.
		long firstTime = RI.getKeyDownloadedDate(this);
		if (firstTime == 0) {
			RI.setKeyDownloadedDate(this, System.currentTimeMillis());
			RI.setApCode(this, apCode);
			if (apCode == 2) {
				startActivity(new Intent(this, SKTBuyActivity.class));
			}
		} else if (!RI.isManualRead(this)) {
			// Show the welcome message
			new AlertDialog.Builder(Main.this).setIcon(R.drawable.ic_launcher)
			.setTitle(R.string.welcome_title)
			.setMessage(R.string.welcome_msg)
			.setPositiveButton(R.string.button_ok, null)
			.create()
			.show();
		}

		// Must run before any listener or method here shows a toast through ToastUtils.
		ToastUtils.init(this);

		adapter = new GroupExpandableAdapter(this);
		setListAdapter(adapter);
		groupList = getExpandableListView();
		registerForContextMenu(groupList);
		groupList.setOnGroupClickListener(groupClickListener);
		progressCircle = (LinearLayout)findViewById(R.id.progress_circle);
		groupTitleView = (TextView)findViewById(R.id.group_title);
		accountNameView = (TextView)findViewById(R.id.account_name);
		initSeekBar();
		initTopButtons();
		initTabBar();

		// The database is opened before the observer is registered, and both are released in
		// onDestroy.
		loader = new ItemDatabase(this);
		loader.open();
		getContentResolver().registerContentObserver(
				ContactsContract.Contacts.CONTENT_URI, false, contactsObserver);
		// Start option 2 opens the search box immediately on launch.
		if (RI.getStartOption(this) == 2) {
			startSearch(null, false, null, false);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		ExpandableListView.ExpandableListContextMenuInfo info;
		try {
			info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			e.printStackTrace();
			return;
		}
		// The packed position gives the row type, the group and, for child rows, the child index.
		// For a group row the child value is -1 and is not used.
		long packedPosition = info.packedPosition;
		int type = ExpandableListView.getPackedPositionType(packedPosition);
		int group = ExpandableListView.getPackedPositionGroup(packedPosition);
		int child = ExpandableListView.getPackedPositionChild(packedPosition);

		ContactGroup contactGroup = ContactGroupManager.groups.get(group);

		if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP)
		{
			ContactGroup curGroup = ContactGroupManager.groups.get(group);
			// Remembered so that ringtone and number-picker results arriving later in
			// onActivityResult know which group they belong to.
			contextGroup = curGroup;

			// A dialog titled with the group name and member count stands in for the context menu.
			// The chosen item goes to GroupMenuClickListener with the group and its position.
			AlertDialog d = new AlertDialog.Builder(Main.this).setIcon(R.drawable.ic_dialog_group)
			.setTitle(curGroup.title + " (" + curGroup.contacts.size() + ")")
			.setItems(R.array.group_options, new GroupMenuClickListener(Main.this, curGroup, group))
			.create();
			d.show();

		} else
		{
			Contact contact = contactGroup.getContact(child);
			// The contact's photo, or the default, becomes the dialog icon. mutate keeps changes
			// to this drawable from affecting others built from the same bitmap.
			Drawable defaultIcon = new BitmapDrawable(
					ContactGroupManager.getContactPhotoOrDefault(contact, RI.defaultPhoto)).mutate();
			AlertDialog d = new AlertDialog.Builder(this).setIcon(defaultIcon)
			.setTitle(contact.name)
			.setItems(R.array.contact_options, new GroupItemMenuListener(this, contact, contactGroup))
			.create();
			d.show();

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the database and drops the observer registered in onCreate.
		ItemDatabase.close();
		getContentResolver().unregisterContentObserver(contactsObserver);
	}

	@Override
	public void onGroupCollapse(int groupPosition)
	{
		ContactGroup contactGroup = ContactGroupManager.groups.get(groupPosition);
		// The visible flag lets onConfigurationChanged re-expand the same groups after the layout
		// is rebuilt.
		contactGroup.visible = false;
		expandedCount--;
	}

	@Override
	public void onGroupExpand(int groupPosition)
	{
		ContactGroup contactGroup = ContactGroupManager.groups.get(groupPosition);
		contactGroup.visible = true;
		// Expanding scrolls to the group, records it as selectedGroup and counts it in
		// expandedCount.
		groupList.setSelectedGroup(groupPosition);
		selectedGroup = groupPosition;
		expandedCount++;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first collapses any open groups and scrolls to the top, and this consumes the
			// key.
			if (expandedCount > 0) {
				collapseAll();
				expandedCount = 0;
				selectedGroup = 0;
				groupList.setSelectedGroup(selectedGroup);
				backPressedOnce = false;
				result = true;
			} else {
				// The toast appears only once, but finishApp is called on every top-level back
				// press. Its finishing flag keeps the finishing thread to a single start.
				if (!backPressedOnce) {
					backPressedOnce = true;
					ToastUtils.showToast(getString(R.string.msg_finish));
				}
				finishApp();
				result = true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH && RI.isVoiceEnabled(this)) {
			List<ResolveInfo> list = getPackageManager().queryIntentActivities(
					new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
			if (list.size() != 0) {
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
						RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				startActivityForResult(intent, 4);
				result = true;
			} else {
				ToastUtils.showToastFor(getString(R.string.alert_need_googlevoice), Toast.LENGTH_SHORT);
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		setIntent(intent);
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			try {
				// For ACTION_VIEW the data string must be a bare numeric contact id. Anything else
				// throws NumberFormatException, which is caught and printed.
				long contactId = Long.parseLong(intent.getDataString());
				openContact(contactId);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String filter = intent.getStringExtra(SearchManager.QUERY);
			// Whitespace is removed from both the query and each name before an exact comparison,
			// so "Ann Lee" matches a contact named "AnnLee". Group 0 is skipped.
			filter = filter.replaceAll("\\p{Space}", "");
			int index = 0;
			int foundGroup = 0;
			boolean found = false;
			try {
				outerLoop:
					for (int i = 1; i < ContactGroupManager.groups.size(); i++) {
						ContactGroup cGroup = ContactGroupManager.groups.get(i);
						cGroup.ensureSorted();
						int count = cGroup.contacts.size();
						for (int j = 0; j < count; j++) {
							Contact groupContact = cGroup.getContact(j);
							if (filter.equals(groupContact.name.replaceAll("\\p{Space}", ""))) {
								foundGroup = i;
								found = true;
								index = j;
								break outerLoop;
							}
						}
					}
				if (found) {
					if (RI.isContactsCollapsed(this))
						collapseAll();
					groupList.expandGroup(foundGroup);
					groupList.setSelectedChild(foundGroup, index, true);
				} else {
					String msg = getString(R.string.alert_msg_search_non);
					msg = String.format(msg, new Object[]{filter});
					ToastUtils.showToast(msg);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case R.id.add_group:
			// With no accounts a no-sync notice is shown. With several accounts under the "all"
			// type the user picks an account first, and otherwise the group is created under the
			// stored or only account.
			if (ContactGroupManager.accounts.size() == 0) {
				AlertDialog d = createNoSyncDialog(getString(R.string.dialog_msg_nosync));
				d.show();
			} else if (ContactGroupManager.accounts.size() > 1) {
				if (RI.getAccountType(this).equals(getString(R.string.all_account_type))) {
					AccountAdapter aaAdapter = new AccountAdapter(this, ContactGroupManager.accounts);
					AlertDialog d = new AlertDialog.Builder(Main.this).setIcon(R.drawable.ic_accounts)
					.setTitle(R.string.dialog_title_choice_account)
					.setAdapter(aaAdapter,
							new AccountPickListener(this, aaAdapter))
							.create();
					d.show();
				} else {
					createAddGroupDialog(new Account(RI.getAccountName(this), RI.getAccountType(this)), "")
					.show();
				}
			} else {
				createAddGroupDialog(ContactGroupManager.accounts.get(0), "").show();
			}
			result = true;
			break;
		case R.id.search:
			returningFromPicker = true;
			// With voice enabled but no recognizer installed, a dialog offers the market through
			// MainMarketListener. With voice off the text search box opens.
			if (RI.isVoiceEnabled(this)) {
				List<ResolveInfo> list = getPackageManager().queryIntentActivities(
						new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
				if (list.size() != 0) {
					Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
							RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
					startActivityForResult(intent, 4);
				} else {
					AlertDialog retryDialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.ic_google_down)
					.setTitle(R.string.alert_need_googlevoice)
					.setMessage(R.string.alert_need_msg_googlevoice)
					.setPositiveButton(R.string.button_ok, new MainMarketListener(this))
					.setNegativeButton(R.string.button_cancel, null)
					.create();
					retryDialog.show();
				}
			} else {
				startSearch(null, false, null, false);
			}
			result = true;
			break;
		case R.id.setting:
			returningFromPicker = true;
			startActivity(new Intent(this, SettingsActivity.class));
			result = true;
			break;
		default:
			// Any other menu item clears the pending back-press state and is not handled here.
			backPressedOnce = false;
			result = false;
			break;
		}
		return result;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Always returns true, so the menu inflated in onCreateOptionsMenu is shown unchanged.
		return true;
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		backPressedOnce = false;
		// Reloads on a first resume that is not a return from another screen, or whenever
		// reloadPending is set. Both flags are cleared after a reload.
		if ((firstResume && !returningFromPicker) || reloadPending)
		{
			ContactGroupManager.reload(this);
			returningFromPicker = false;
			reloadPending = false;
		}
		// Repeats the account-name rule from onConfigurationChanged so the header matches any
		// reloaded account list.
		if (ContactGroupManager.accounts.size() == 0) {
			RI.setAccountName(this, getString(R.string.all_account_name));
			RI.setAccountType(this, getString(R.string.all_account_type));
		} else if (ContactGroupManager.accounts.size() == 1) {
			RI.setAccountName(this, ContactGroupManager.accounts.get(0).name);
			RI.setAccountType(this, ContactGroupManager.accounts.get(0).type);
		}
		accountNameView.setText(RI.getAccountName(this) + " ");
		// Start option 3 opens group 0 on every resume.
		if (RI.getStartOption(this) == 3) {
			groupList.expandGroup(0);
		} 
		// Starts another update thread on every resume, after the reload and account checks.
		startUpdateThread();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
