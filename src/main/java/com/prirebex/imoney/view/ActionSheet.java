/*
 * Shows a bottom-anchored dialog of text options built entirely in code. The Builder collects
 * string resource ids and a listener. show() stores the ids in the fragment arguments and the
 * listener in a field, and onCreateDialog turns each id into a row followed by a cancel row.
 * Tapping an option dismisses the dialog first and then reports the id. A sheet recreated from
 * saved state keeps its rows through the arguments, but mListener is then null, so taps only
 * dismiss.
 */
package com.prirebex.imoney.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项菜单：每个选项是一个字符串资源，点击后把该字符串的资源 id 回调给 ActionSheetListener，
 * 最下面是“取消”。点击外部或“取消”关闭。
 */
public class ActionSheet extends DialogFragment {

	private static final String ARG_TITLES = "titles";

	private ActionSheetListener mListener;

	public interface ActionSheetListener {
		/**
		 * @param stringId 被点击选项的字符串资源 id
		 */
		void onSheetClick(ActionSheet actionSheet, int stringId);
	}

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(fragmentManager);
	}

	public static class Builder {
		private final FragmentManager mFragmentManager;
		private ArrayList<Integer> mTitles = new ArrayList<Integer>();
		private ActionSheetListener mListener;

		private Builder(FragmentManager fragmentManager) {
			mFragmentManager = fragmentManager;
		}

		public Builder setSheetTitles(List<Integer> stringIds) {
			// The ids are copied into a new list, so later changes to the caller's list do not
			// reach the sheet.
			mTitles = new ArrayList<Integer>(stringIds);
			return this;
		}

		public Builder setOnSheetClickListener(ActionSheetListener listener) {
			mListener = listener;
			return this;
		}

		public ActionSheet show() {
			ActionSheet sheet = new ActionSheet();
			Bundle args = new Bundle();
			args.putIntegerArrayList(ARG_TITLES, mTitles);
			sheet.setArguments(args);
			sheet.mListener = mListener;
			// The tag "actionSheet" lets other code find the showing sheet with findFragmentByTag,
			// as the tests do.
			sheet.show(mFragmentManager, "actionSheet");
			return sheet;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		// Precondition: the fragment was made through Builder.show, which is what puts the titles
		// list into the arguments.
		for (final Integer stringId : getArguments().getIntegerArrayList(ARG_TITLES)) {
			addItem(layout, getString(stringId), 1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (mListener != null) {
						mListener.onSheetClick(ActionSheet.this, stringId);
					}
				}
			});
		}
		// The cancel row gets an 8dp gap above it, while option rows pass a raw 1 pixel. Because
		// the window background is transparent, both gaps show what lies behind the dialog.
		addItem(layout, "取消", dp(8)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		// A transparent background, bottom gravity and full width make the rows sit flush at the
		// bottom of the screen, with the gaps between them see-through.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	private TextView addItem(LinearLayout layout, CharSequence text, int topMargin) {
		TextView item = new TextView(getActivity());
		item.setText(text);
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		item.setTextColor(0xFF333333);
		item.setGravity(Gravity.CENTER);
		item.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
		// The first row never gets a top margin, whatever topMargin was passed, so the stack
		// starts flush with the top of the dialog.
		params.topMargin = layout.getChildCount() == 0 ? 0 : topMargin;
		layout.addView(item, params);
		return item;
	}

	private int dp(int value) {
		// Rounds to the nearest pixel. With density 1.5, dp(8) = (int)(12 + 0.5) = 12 and dp(48) =
		// 72.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
