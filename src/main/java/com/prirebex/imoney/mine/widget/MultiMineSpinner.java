/*
 * Multi-select field that shows its adapter's items in a bottom sheet and keeps a checked flag per
 * row position. Tapping an item toggles its flag, the left button checks every row, and the right
 * button closes the sheet. When the sheet is dismissed without a preceding cancel, the names of
 * checked items are joined with commas, written to the text view and passed to the listener. The
 * constructor reads styled attributes for hint, colours, drawables, gravity and text size, then
 * builds the sheet and its handlers. setAdapter must be called before the sheet can open, since
 * onClick opens nothing without an adapter.
 */
package com.prirebex.imoney.mine.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.OneLevelEntity;

/**
 * 多选框
 *
 */
public class MultiMineSpinner extends LinearLayout implements View.OnClickListener, DialogInterface.OnDismissListener, BottomSheet.OnCancelListener {
    // 判断是否取消了对话框
    protected boolean isCancel;
    /**
     * Created in the constructor, so it is non-null for setCanOutCancel and the other members that
     * use it.
     */
    protected BottomSheet sheet;
    protected TextView mTextView;
    protected BaseAdapter adapter;
    protected ChooseCompleteListener listener;
    // 是否只显示列表，而不显示一级列表
    protected boolean onlyChildren;
    protected String dialogTitle;
    // 显示左边的图标
    private ImageView leftImg;
    /**
     * Row position mapped to checked state; a position never touched reads as false.
     */
    protected SparseBooleanArray checkedArray = new SparseBooleanArray();

    public MultiMineSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.mine_spinner, this, true);
        mTextView = (TextView) findViewById(R.id.context);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.MineSpinner, 0, 0);
        // 0 means unset here, so a colour value of 0 cannot be applied through the attribute.
        int hintColor = t.getColor(R.styleable.MineSpinner_hintColor, 0);
        String hint = t.getString(R.styleable.MineSpinner_hint);
        dialogTitle = t.getString(R.styleable.MineSpinner_title);
        boolean disableLine = t.getBoolean(R.styleable.MineSpinner_disableLine, false);

        if (disableLine) {
            findViewById(R.id.line).setVisibility(GONE);
        }
        int leftDbResId = t.getResourceId(R.styleable.MineSpinner_leftDrawable, 0);
        // Resource ids are treated as set only when positive, the default being 0.
        if (leftDbResId > 0) {
            leftImg = (ImageView) findViewById(R.id.left_arrow);
            leftImg.setVisibility(VISIBLE);
            leftImg.setImageResource(leftDbResId);
        }
        int rightResId = t.getResourceId(R.styleable.MineSpinner_rightDrawable, 0);
        if (rightResId > 0) {
            ImageView rightImg = (ImageView) findViewById(R.id.right_arrow);
            rightImg.setImageResource(rightResId);
        }
        // 若有设置hint显示居中
        int gr = t.getInt(R.styleable.MineSpinner_text_graity, -1);
        // 1 gives left and vertically centred, 2 gives centred; -1 (unset) or any other value
        // keeps the layout's own gravity.
        switch (gr) {
            case 1:
                mTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            case 2:
                mTextView.setGravity(Gravity.CENTER);
                break;
            default:
                break;
        }
        if (hintColor != 0)
            setHintColor(hintColor);
        if (!TextUtils.isEmpty(hint))
            setHint(hint);
        float de = context.getResources().getDimension(R.dimen.text_normal);
        // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX to avoid
        // scaling it twice; R.dimen.text_normal is the fallback.
        float textsize = t.getDimension(R.styleable.MineSpinner_textSize, de);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        t.recycle();
        setOnClickListener(this);
        sheet = new BottomSheet(getContext());
        // getLevel runs inside the constructor, so an override executes before a subclass's own
        // fields are initialised.
        sheet.setLevel(getLevel());
        sheet.setTitle(dialogTitle);
        sheet.setLeftText("全选");
        sheet.setRightText("确定");
        sheet.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks positions 0 to getCount()-1 as checked; requires a non-null adapter by the
                // time the button is pressed.
                for (int i = 0; i < adapter.getCount(); i++) {
                    checkedArray.put(i, true);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        sheet.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 sheet.disappear();
            }
        });
        sheet.setmOnItemClikListener(new BottomSheet.OnItemClikListener() {
            @Override
            public boolean onItemClik(AdapterView<?> parent, View view, int position, long id) {
                // Since unset keys read false, the first tap on a row checks it and a second tap
                // unchecks it.
                checkedArray.put(position, !checkedArray.get(position));
                adapter.notifyDataSetChanged();
                return true;
            }
        });
    }

    public MultiMineSpinner(Context context) {
        this(context, null);
    }

    public void setHint(CharSequence hint) {
        mTextView.setHint(hint);
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public void setHintColor(int hintColor) {
        mTextView.setHintTextColor(hintColor);
    }

    /**
     * 获取第一层列表当前选中的项索引
     *
     * @return
     */
    public int getSelectedPosition1() {
        return sheet.getSelectedPosition1();
    }

    /**
     * 获取第二层列表当前选中的项索引
     *
     * @return
     */
    public int getSelectedPosition2() {
        return sheet.getSelectedPosition2();
    }

    /**
     * 获取一级列表点击的字串
     *
     * @return
     */
    public String getSelected1String() {
        // Requires an adapter; returns null when the first-level position is out of range.
        if (getSelectedPosition1() >= 0 && getSelectedPosition1() < adapter.getCount()) {
            return ((OneLevelEntity) adapter.getItem(getSelectedPosition1())).getName();
        }
        return null;
    }

    public String getSelectedParentId() {
        if (getSelectedPosition1() >= 0 && getSelectedPosition1() < adapter.getCount()) {
            return ((OneLevelEntity) adapter.getItem(getSelectedPosition1())).getId();
        }
        // Returns an empty string, not null, when nothing valid is selected.
        return "";
    }

    @Override
    public void onClick(View v) {
        if (sheet == null) {
            // This fallback sets only level and title; the button texts and handlers are set up
            // only in the constructor.
            sheet = new BottomSheet(getContext());
            sheet.setLevel(getLevel());
            sheet.setTitle(dialogTitle);
        }
        // Listeners are registered again on every opening.
        sheet.setOnDismissListener(this);
        // 设置取消监听
        sheet.setmCancelListener(this);
        if (adapter != null) {
            sheet.setAdapter(adapter);
            sheet.appear();
        }
    }

    public boolean isSelected(int position) {
        return checkedArray.get(position);
    }

    /**
     * 设置一级菜单适配器
     *
     * @param adapter
     */
    public void setAdapter(BaseAdapter adapter) {
        // Checked positions belong to the old adapter's rows, so they are cleared.
        this.adapter = adapter;
        checkedArray.clear();
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // 防止取消的时候还更新界面
        if (adapter != null && !isCancel) {
            StringBuilder sb = new StringBuilder();
            // SparseBooleanArray keeps keys in ascending order, so names follow list order; e.g.
            // taps on rows 2, 0, 1, 1 leave 0 and 2 true and 1 false, giving "A,C," before
            // trimming.
            for (int i = 0; i < checkedArray.size(); i++) {
                int key = checkedArray.keyAt(i);
                if (checkedArray.get(key)) {
                    OneLevelEntity entity = (OneLevelEntity) adapter.getItem(key);
                    sb.append(entity.getName() + ",");
                }
            }

            String result = sb.toString();
            // Drops the trailing comma, turning "A,C," into "A,C"; an empty result stays empty.
            if (result.length() > 1 && TextUtils.equals(String.valueOf(result.charAt(result.length() - 1)), ",")) {
                result = result.substring(0, result.length() - 1);
            }
            mTextView.setText(result);
            if (listener != null) {
                listener.onChooseComplete(result, null);
            }

        } else {
            // Flips the flag; after a cancelled dismissal it returns to false for the next
            // opening.
            isCancel = !isCancel ? true : false;
        }

    }

    /**
     * 两级为2
     */
    public int getLevel() {
        return BottomSheet.LEVEL_ONE;
    }

    @Override
    public void onCancel() {
        // Relies on the cancel callback arriving before onDismiss, which then skips updating the
        // text.
        isCancel = true;
    }

    /**
     * 是否只显示首级菜单的下级菜单
     *
     * @param it
     */
    public void onlyChildren(boolean it) {
        onlyChildren = it;
    }

    public CharSequence getText() {
        return mTextView.getText();
    }

    /**
     * 设置选择完成回调
     *
     * @param listener
     */
    public void setChooseCompleteListener(ChooseCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * 设置是否能点击关闭
     *
     * @param is
     */
    public void setCanOutCancel(boolean is) {
        sheet.setCanOutCancel(is);
    }

    /**
     * 设置左边图标
     *
     * @param resId
     */
    public void setLeftDrawable(int resId) {
        if (leftImg == null) {
            leftImg = (ImageView) findViewById(R.id.left_arrow);
            leftImg.setVisibility(VISIBLE);
        }

        // Finds and shows the left image on first use when the leftDrawable attribute did not
        // already do so.
        leftImg.setImageResource(resId);

    }

    /**
     * 选择完成回调
     */
    public interface ChooseCompleteListener {
        /**
         * data2 may be null; this class always passes null.
         */
        void onChooseComplete(String result, @Nullable String data2);
    }
}
