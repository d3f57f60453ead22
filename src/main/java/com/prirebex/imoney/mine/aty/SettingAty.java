/*
 * Shows the settings preference list under a custom header. It fills the mobile-number summary
 * from the current user and shows the cache size in the clear-cache title. Clearing runs
 * Utils.clearCach on a worker thread behind a lazily added, centered spinner, then resets the
 * title on the UI thread. The invite preference opens an AndroidShare. When a contact-pick result
 * comes back, onActivityResult looks up that contact's phone number, passes it to the share's
 * shareToMsg, and then dismisses the share.
 */
package com.prirebex.imoney.mine.aty;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.PreferenceInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.prirebex.imoney.IApplication;
import com.prirebex.imoney.R;
import com.prirebex.imoney.mine.preference.MinePreference;
import com.prirebex.imoney.mine.preference.OnDialogButtonClickListener;
import com.prirebex.imoney.mine.preference.YesNoPreference;
import com.prirebex.imoney.utils.ActivitiesStack;
import com.prirebex.imoney.utils.AndroidShare;
import com.prirebex.imoney.utils.Utils;

public class SettingAty extends PreferenceActivity {

	@PreferenceInject("inviteFriend")
	private MinePreference inviteFriendPreference;
	@PreferenceInject("clearCache")
	private YesNoPreference cachPreference;
	@PreferenceInject("modifyPassword")
	private MinePreference passwordPreference;
	@PreferenceInject("modifyMobile")
	private MinePreference modifyMobilePreference;
	@PreferenceInject("suggestion")
	private MinePreference suggestionPreference;
	@PreferenceInject("about")
	private MinePreference aboutPreference;

	/**
	 * Cache size read once in oninitPreference; it only feeds the initial clear-cache title.
	 */
	private long size;

	/**
	 * Created on the first showLoading call and reused afterwards; it stays null until then, which
	 * hideLoading tolerates.
	 */
	private ProgressBar progressbar;

	private AndroidShare share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires the custom-title feature to be requested before any content is set, and
		// the title layout can only be attached with setFeatureInt once the content view exists,
		// so these three lines must keep this order.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_setting_aty);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.include_header_title);
		super.onCreate(savedInstanceState);
		ActivitiesStack.getInstance().push(this);
		// The preferences are inflated before ViewUtils.inject so the keyed @PreferenceInject
		// fields can be resolved; oninitPreference then relies on those fields being set.
		addPreferencesFromResource(R.xml.setting);
		ViewUtils.inject(this);
		// A zero height plus a null divider removes the separators between preference rows.
		getListView().setDividerHeight(0);
		getListView().setDivider(null);
		oninitPreference();
	}
	
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	private void oninitPreference() {
		size = Utils.getCachSize(this);
		// getCurrentUser() is used without a null check, so this screen expects a signed-in user.
		modifyMobilePreference.setSummary(IApplication.getInstance().getCurrentUser().getMobile());
		// title_tv belongs to the custom title layout attached in onCreate, so it can only be
		// found after setFeatureInt has run.
		TextView title = (TextView) findViewById(R.id.title_tv);
		title.setText(getTitle());
		inviteFriendPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// share is assigned here, on an invite tap, and onActivityResult uses it later (or
				// makes its own when the screen was recreated in between).
				share = new AndroidShare(SettingAty.this, getString(R.string.share_message), "http://www.share-page.example");
				share.show();
				// Returning false leaves the click unconsumed, so the default preference handling
				// still runs after the share opens.
				return false;
			}
		});

		// The delete_cach string takes one format argument, the readable size produced by
		// Utils.formetFileSize.
		cachPreference.setTitle(getResources().getString(R.string.delete_cach, Utils.formetFileSize(size)));
		cachPreference.setButtonClickListener(new OnDialogButtonClickListener() {

			@Override
			public void onButtonClick(Preference preference, int whichButton) {
				// Only the positive button does anything; any other button leaves the cache
				// untouched.
				switch (whichButton) {
				case DialogInterface.BUTTON_POSITIVE:
					showLoading();
					// Clearing runs off the main thread; the spinner stays up until the runnable
					// posted back to the UI thread hides it.
					new Thread(new Runnable() {
						@Override
						public void run() {
							Utils.clearCach(getApplicationContext());
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									hideLoading();
									// The title is reset to the formatted zero size instead of
									// being measured again; the size field keeps its old value.
									cachPreference.setTitle(getResources().getString(R.string.delete_cach, Utils.formetFileSize(0L)));
								}
							});
						}
					}).start();
					break;
				}
			}
		});
	}

	@OnClick(R.id.header_back)
	public void onBackClick(View v) {
		finish();
	}

	/**
	 * Shows the spinner with no extra top or bottom margin.
	 */
	public void showLoading() {
		showLoading(0, 0);
	}

	/**
	 * On the first call this creates a 150x150 spinner, centered in the window's content
	 * FrameLayout and visible by default. Later calls only re-show a hidden spinner and rewrite
	 * its layout params only when the requested margins differ. For example, showLoading(0,0)
	 * after an earlier showLoading(0,0) skips setLayoutParams.
	 */
	public void showLoading(int topSpace, int bottomSpace) {
		if (progressbar != null) {
			if (!progressbar.isShown()) {
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) progressbar.getLayoutParams();
				if (layoutParams.topMargin != topSpace || layoutParams.bottomMargin != bottomSpace) {
					layoutParams.topMargin = topSpace;
					layoutParams.bottomMargin = bottomSpace;
					progressbar.setLayoutParams(layoutParams);
				}
				progressbar.setVisibility(View.VISIBLE);
			}
		} else {
			progressbar = new ProgressBar(this);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(150, 150);
			layoutParams.topMargin = topSpace;
			layoutParams.bottomMargin = bottomSpace;
			layoutParams.gravity = Gravity.CENTER;
			// android.R.id.content is cast to FrameLayout, which is why FrameLayout.LayoutParams
			// carry the margins and gravity.
			FrameLayout root = (FrameLayout) getWindow().findViewById(android.R.id.content);
			root.addView(progressbar, layoutParams);
		}
	}

	/**
	 * GONE rather than INVISIBLE, so the spinner takes no space; nothing happens if showLoading
	 * was never called.
	 */
	public void hideLoading() {
		if (progressbar != null)
			progressbar.setVisibility(View.GONE);
	}

	public void showToast(String msg) {
		Toast.makeText(SettingAty.this, msg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Unknown request codes return early, so the share is dismissed only after its own pick or
		// send flow comes back.
		switch (requestCode) {
		case AndroidShare.REQUEST_PICK_CONTACT:
			if (resultCode == Activity.RESULT_OK) {
				// data is read only on RESULT_OK; a cancelled pick goes straight to dismissing the
				// share.
				Uri contactData = data.getData();
				// managedQuery leaves the cursor's lifecycle to the activity, which is why it is
				// not closed here, unlike the phones cursor below.
				@SuppressWarnings("deprecation") Cursor cursor = managedQuery(contactData, null, null, null, null);
				if (cursor.moveToFirst()) {
					String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					String myPhoneNo = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
					String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
					boolean bool = false;
					// HAS_PHONE_NUMBER is read as a string; "1" is mapped through "true" to true,
					// and any other value becomes false.
					if (myPhoneNo.equalsIgnoreCase("1")) {
						myPhoneNo = "true";
					} else {
						myPhoneNo = "false";
					}
					bool = Boolean.parseBoolean(myPhoneNo);
					String mobile = null;
					if (bool) {
						Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
						// Each row overwrites mobile, so a contact with several numbers yields the
						// last row returned; mobile stays null when the contact has none.
						while (phones.moveToNext()) {
							mobile = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						}
						phones.close();
					}
					if (share == null) {
						share = new AndroidShare(this, getString(R.string.share_message), "http://www.share-page.example");
					}
					// mobile may be null here when the picked contact has no phone number.
					share.shareToMsg(mobile);
				}
			}
			break;
		case AndroidShare.REQUEST_SEND_MSG:
			break;
		default:
			return;
		}
		// Both handled request codes reach this point, so the share is dismissed after a send as
		// well as after any pick, including a cancelled one.
		if (share != null) {
			share.dismiss();
		}
	}
}
