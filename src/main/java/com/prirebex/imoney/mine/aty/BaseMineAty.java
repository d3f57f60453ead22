/*
 * Base for the mine screens that have a back button and a title header. onInit loads a shake
 * animation, builds two placeholder entries, wires the back button to finish and copies the
 * activity title into the header. Subclasses get helpers that build list adapters marking the
 * current choice and fill spinners from entity lists or string arrays. Other helpers open the
 * select, industry, level-two select and input screens for a result, passing the title, data, hint
 * and selection as intent extras. makeList, closeSoftInput and shakeView are small shared
 * utilities.
 */
package com.prirebex.imoney.mine.aty;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.OneLevelEntity;
import com.prirebex.imoney.bean.TwoLevelEntity;
import com.prirebex.imoney.mine.aty.common.HangYeSelectActivity;
import com.prirebex.imoney.mine.aty.common.InputActivty;
import com.prirebex.imoney.mine.aty.common.SelectActivity;
import com.prirebex.imoney.mine.aty.common.SelectLevel2Activity;
import com.prirebex.imoney.mine.widget.BottonSheetCell;
import com.prirebex.imoney.mine.widget.BottonSheetCell2;
import com.prirebex.imoney.mine.widget.MineSpinner;
import com.prirebex.imoney.mine.widget.MultiMineSpinner;
import com.prirebex.imoney.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 头部有返回按钮和title 的 基类
 */
public class BaseMineAty extends BaseActivity {

    private TextView title;

    protected TextView action;
    /**
     * Intent extra keys shared with the pick and input screens; startSelectPage uses TITLE, DATA
     * and SELECTED_ITEM, while the other launchers write the same strings as literals.
     */
    public static final String DATA = "data";

    public static final String RESULT = "result";
    public static final String RESULT2 = "result2";
    public static final String TITLE = "title";
    public static final String HINT = "hint";
    public static final String CONTENT = "content";
    public static final String SELECTED_ITEM = "selected_item";
    private Animation shake;

    /**
     * Only has an effect after onInit has loaded shake; the view also requests focus, so focus
     * moves to the shaken view.
     */
    public void shakeView(View view) {
        if (view != null) {
            view.startAnimation(shake);
            view.requestFocus();
        }
    }

    /**
     * Created at construction and created again in onInit, which gives both the id "-1" and the
     * prompt label as their name.
     */
    OneLevelEntity first1 = new OneLevelEntity();
    TwoLevelEntity first2 = new TwoLevelEntity();

    /**
     * Returns an adapter for a multi-choice spinner without attaching it. Each row's checkbox, and
     * the row itself if it is a CheckedTextView, follow spinner.isSelected(position). Both
     * branches set the state because rows are reused through convertView and would otherwise keep
     * a stale tick. Rows show getName(), not toString().
     */
    protected <T extends OneLevelEntity> BaseAdapter initSpinner(MultiMineSpinner spinner, List<T> level, int levelType) {
        ArrayAdapter<T> adapter = new ArrayAdapter<T>(this, R.layout.item_textview_mult, android.R.id.text1, level) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = super.getView(position, convertView, parent);
                TextView view = (TextView) itemView.findViewById(android.R.id.text1);
                CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
                view.setText(getItem(position).getName());

                boolean selected = spinner.isSelected(position);

                if (selected) {
                    checkBox.setChecked(true);
                    if (itemView instanceof CheckedTextView) {
                        ((CheckedTextView) itemView).setChecked(true);
                    }
                } else {
                    checkBox.setChecked(false);
                    if (itemView instanceof CheckedTextView) {
                        ((CheckedTextView) itemView).setChecked(false);
                    }
                }

                return itemView;
            }

        };

        return adapter;
    }

    /**
     * Single-choice version: levelType 1 reads the spinner's first selected position and any other
     * value reads its second, and only the row at that position is checked. For example, with
     * levelType 2 and getSelectedPosition2() returning 3, row 3 is checked and every other row is
     * cleared.
     */
    protected <T extends OneLevelEntity> BaseAdapter initSpinner(MineSpinner spinner, List<T> level, int levelType) {
        ArrayAdapter<T> adapter = new ArrayAdapter<T>(this, R.layout.item_textview, android.R.id.text1, level) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = super.getView(position, convertView, parent);
                TextView view = (TextView) itemView.findViewById(android.R.id.text1);
                view.setText(getItem(position).getName());

                int selectedPos;

                if (levelType == 1) {
                    selectedPos = spinner.getSelectedPosition1();
                } else {
                    selectedPos = spinner.getSelectedPosition2();
                }

                if (position == selectedPos) {
                    if (itemView instanceof CheckedTextView) {
                        ((CheckedTextView) itemView).setChecked(true);
                    }
                } else {
                    if (itemView instanceof CheckedTextView) {
                        ((CheckedTextView) itemView).setChecked(false);
                    }
                }

                return itemView;
            }

        };

        return adapter;
    }

    /**
     * Same checked-row logic as the MineSpinner version, reading the selected positions from a
     * BottonSheetCell2.
     */
    protected <T extends OneLevelEntity> BaseAdapter initSpinner(BottonSheetCell2 spinner, List<T> level, int levelType) {
        ArrayAdapter<T> adapter = new ArrayAdapter<T>(this, R.layout.item_textview, android.R.id.text1, level) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = super.getView(position, convertView, parent);
                TextView view = (TextView) itemView.findViewById(android.R.id.text1);
                view.setText(getItem(position).getName());

                int selectedPos;

                if (levelType == 1) {
                    selectedPos = spinner.getSelectedPosition1();
                } else {
                    selectedPos = spinner.getSelectedPosition2();
                }

                if (position == selectedPos) {
                    if (itemView instanceof CheckedTextView) {
                        ((CheckedTextView) itemView).setChecked(true);
                    }
                } else {
                    if (itemView instanceof CheckedTextView) {
                        ((CheckedTextView) itemView).setChecked(false);
                    }
                }

                return itemView;
            }

        };

        return adapter;
    }

    /**
     * Wraps each string of the array resource in a OneLevelEntity that carries only a name, then
     * passes the list to the BottonSheetCell list overload; ids stay unset.
     */
    protected <T extends OneLevelEntity> BaseAdapter initSpinner(BottonSheetCell spinner, int resId, int levelType) {
        List<OneLevelEntity> list = new ArrayList<OneLevelEntity>();
        String[] strs = getResources().getStringArray(resId);
        for (int i = 0; i < strs.length; i++) {
            OneLevelEntity entity = new OneLevelEntity();
            entity.setName(strs[i]);
            list.add(entity);

        }

        return initSpinner(spinner, list, levelType);
    }

    /**
     * Same checked-row logic as the MineSpinner version, reading the selected positions from a
     * BottonSheetCell.
     */
    protected <T extends OneLevelEntity> BaseAdapter initSpinner(BottonSheetCell spinner, List<T> level, int levelType) {
        ArrayAdapter<T> adapter = new ArrayAdapter<T>(this, R.layout.item_textview, android.R.id.text1, level) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = super.getView(position, convertView, parent);
                TextView view = (TextView) itemView.findViewById(android.R.id.text1);
                view.setText(getItem(position).getName());

                int selectedPos;

                if (levelType == 1) {
                    selectedPos = spinner.getSelectedPosition1();
                } else {
                    selectedPos = spinner.getSelectedPosition2();
                }

                if (position == selectedPos) {
                    if (itemView instanceof CheckedTextView) {
                        ((CheckedTextView) itemView).setChecked(true);
                    }
                } else {
                    if (itemView instanceof CheckedTextView) {
                        ((CheckedTextView) itemView).setChecked(false);
                    }
                }

                return itemView;
            }

        };

        return adapter;
    }

    /**
     * Unlike the other entity overloads, this one attaches the adapter itself. The closed spinner
     * uses widget_spinner and the drop-down rows use item_textview, and both views show getName()
     * instead of the entity's toString().
     */
    protected <T extends OneLevelEntity> void initSpinner(Spinner spinner, List<T> level) {
        ArrayAdapter<T> adapter = new ArrayAdapter<T>(this, R.layout.widget_spinner, android.R.id.text1, level) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = super.getView(position, convertView, parent);
                TextView view = (TextView) itemView.findViewById(android.R.id.text1);
                view.setText(getItem(position).getName());

                return itemView;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                TextView dropDownItemView = (TextView) super.getDropDownView(position, convertView, parent);
                dropDownItemView.setText(getItem(position).getName());

                return dropDownItemView;
            }

        };
        adapter.setDropDownViewResource(R.layout.item_textview);
        spinner.setAdapter(adapter);
    }

    /**
     * Generic list adapter: rows show toString(), and the row whose item equals selected is
     * checked. Items must be non-null because equals is called on them; with a null selected, no
     * row is checked as long as the item type's equals returns false for null.
     */
    protected <T> BaseAdapter initAdapter(List<T> level, final T selected) {
        ArrayAdapter<T> adapter = new ArrayAdapter<T>(this, R.layout.item_textview, android.R.id.text1, level) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = super.getView(position, convertView, parent);
                TextView view = (TextView) itemView.findViewById(android.R.id.text1);
                view.setText(getItem(position).toString());

                if (getItem(position).equals(selected)) {
                    if (itemView instanceof CheckedTextView) {
                        ((CheckedTextView) itemView).setChecked(true);
                    }
                } else {
                    if (itemView instanceof CheckedTextView) {
                        ((CheckedTextView) itemView).setChecked(false);
                    }
                }

                return itemView;
            }

        };

        return adapter;
    }

    /**
     * Plain string spinner: the adapter shows each string as it is, using the same closed and
     * drop-down layouts as the entity version.
     */
    protected void initSpinner(Spinner spinner, int arrayResid) {
        String[] arrayStr = getResources().getStringArray(arrayResid);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.widget_spinner, android.R.id.text1, arrayStr);
        adapter.setDropDownViewResource(R.layout.item_textview);
        spinner.setAdapter(adapter);
    }

    /**
     * 跳转选择页
     */
    protected void startSelectPage(String title, int resId, String selected, int code) {
        // Copies the array resource into an ArrayList because the select screen receives its data
        // as a string-list extra.
        ArrayList<String> data = new ArrayList<String>();
        String[] strs = getResources().getStringArray(resId);
        Collections.addAll(data, strs);
        startSelectPage(title, data, selected, code);

    }

    /**
     * 跳转行业选择页
     */
    protected void startHangYePage(String title, int code) {
        // The industry screen receives only the trimmed title; its result comes back through
        // onActivityResult with code as the request code.
        String s = adjustTitle(title);
        Intent hangye = new Intent(this, HangYeSelectActivity.class);
        hangye.putExtra("title", s);
        startActivityForResult(hangye, code);
        overridePendingTransition(R.anim.enter_slide_in_left, R.anim.enter_slide_out_left);

    }

    /**
     * data must hold Parcelable items so the list can travel in the intent.
     */
    protected void startSelect2Page(String title, ArrayList<? extends Parcelable> data, int code) {
        String s = adjustTitle(title);
        Intent inputIntent = new Intent(this, SelectLevel2Activity.class);
        inputIntent.putExtra("title", s);
        inputIntent.putParcelableArrayListExtra("data", data);
        startActivityForResult(inputIntent, code);
        overridePendingTransition(R.anim.enter_slide_in_left, R.anim.enter_slide_out_left);
    }

    /**
     * 跳转输入页
     */
    protected void startInputPage(String title, String content, String hint, int code) {
        String s = adjustTitle(title);
        Intent inputIntent = new Intent(this, InputActivty.class);
        inputIntent.putExtra("title", s);
        inputIntent.putExtra("hint", hint);
        inputIntent.putExtra("content", content);
        startActivityForResult(inputIntent, code);
        overridePendingTransition(R.anim.enter_slide_in_left, R.anim.enter_slide_out_left);
    }

    /**
     * 跳转选择页
     */
    protected void startSelectPage(String title, ArrayList<String> data, String selected, int code) {
        // Like the other launchers, this strips a trailing colon from the label, starts the screen
        // for a result under code and plays the same slide-in transition.
        String s = adjustTitle(title);
        Intent intent = new Intent(this, SelectActivity.class);
        intent.putExtra(TITLE, s);
        intent.putStringArrayListExtra(DATA, data);
        intent.putExtra(SELECTED_ITEM, selected);
        startActivityForResult(intent, code);
        overridePendingTransition(R.anim.enter_slide_in_left, R.anim.enter_slide_out_left);
    }

    // 去掉标题末尾的冒号
    private String adjustTitle(String title) {
        // Removes just one trailing full-width or ASCII colon: "Name:" becomes "Name" and "a::"
        // becomes "a:". title must not be null.
        if (title.endsWith("：") || title.endsWith(":")) {
            return title.substring(0, title.length() - 1);
        } else {
            return title;
        }
    }

    /**
     * 在list首位添加一个值
     */
    protected <T> List<T> makeList(List<T> list, T first) {
        // Inserts first at index 0 of the given list itself and returns that same list, so the
        // caller's list changes; a null list yields a new one-element list. For example, [A, B]
        // with X gives [X, A, B]. A fixed-size or unmodifiable list throws on add.
        if (list == null) {
            list = new ArrayList<T>();
        }
        list.add(0, first);
        return list;

    }

    public void closeSoftInput() {
        // Does nothing when no view has focus, because the window token comes from the focused
        // view.
        if (getCurrentFocus() != null) {
            // 收起键盘
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    @Override
    protected void onInit() {
        // Needs a layout containing back_img and title_tv to be set already, so subclasses call
        // this after setContentView; each findViewById result is used without a null check.
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);

        first1 = new OneLevelEntity();
        first2 = new TwoLevelEntity();
        first1.setId("-1");
        first1.setName("点击选择");

        first2.setId("-1");
        first2.setName("点击选择");

        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        title = (TextView) findViewById(R.id.title_tv);
        // getTitle() returns the activity's title, so the header shows the label the activity was
        // given.
        title.setText(getTitle());
    }

    /**
     * Empty hook; subclasses register their listeners here.
     */
    @Override
    protected void onListener() {

    }
}
