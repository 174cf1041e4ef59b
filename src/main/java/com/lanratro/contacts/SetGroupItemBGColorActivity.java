/*
 * Screen for setting one contact group's background. onResume reads the group id from the "gid"
 * extra and looks the group up in ContactGroupManager's cached list through its id-to-index map.
 * If that fails, it queries the group directly. It then shows the title over the group's current
 * background and connects the OK button and colour grid to listeners that receive this activity.
 */
package com.lanratro.contacts;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.lanratro.contacts2.ContactGroupManager;
import com.lanratro.m.gb.model.ContactGroup;

public class SetGroupItemBGColorActivity extends Activity {

	private String tag = "SetGroupItemBGColorActivity";
	
	TextView groupNameView;
	ContactGroup groupItem;
	int selectedBackgroundResId;
	Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_groupbg);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// -1 when the intent carries no "gid" extra.
		final long gid = getIntent().getLongExtra("gid", -1L);
		
		// Falls back to querying the group when it is not in the cache
		try {
            this.groupItem = ContactGroupManager.groups.get(ContactGroupManager.groupIndexById.get(gid));	
		} catch (Exception e) {
            this.groupItem = ContactGroupManager.queryGroup(gid);
		}
		// Setup runs in onResume rather than onCreate, so the group is looked up again and the
		// listeners rebuilt each time the screen returns to the foreground.
		this.groupNameView = (TextView) this.findViewById(R.id.group_name);
		this.groupNameView.setText(groupItem.title);
        this.groupNameView.setBackgroundResource(groupItem.backgroundResId);
        ((Button) findViewById(R.id.button_ok)).setOnClickListener(new GroupColorSaveListener(this));
        ((GridView) findViewById(R.id.bggrid)).setAdapter(new BgColorAdapter(this, this));
	}
}
