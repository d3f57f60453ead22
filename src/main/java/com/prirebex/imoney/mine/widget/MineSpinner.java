/*
 * Lays out a clickable one-line spinner that opens a BottomSheet for a single-level choice. The
 * constructor inflates the layout into this view, applies the styled attributes and builds the
 * sheet. A click hands the stored adapter to the sheet and shows it, with this view as dismiss and
 * cancel listener. On dismiss, the chosen OneLevelEntity is reported through
 * ChooseCompleteListener and shown as the text, unless the cancel flag asks to skip that dismiss.
 */
package com.prirebex.imoney.mine.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirebex.imoney.R;
import com.prirebex.imoney.bean.OneLevelEntity;

public class MineSpinner extends LinearLayout implements View.OnClickListener, DialogInterface.OnDismissListener,BottomSheet.OnCancelListener {

    protected BaseAdapter adapter;
    protected BottomSheet sheet;
    /**
     * Set by onCancel or dismiss(true), and cleared again by the dismiss it skips.
     */
    protected boolean isCancel;
    protected TextView mTextView;
    protected String dialogTitle;
    protected boolean onlyChildren;
    protected ChooseCompleteListener listener;
    private ImageView leftImg;

    public MineSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes this LinearLayout the parent of the inflated views, so
        // findViewById below searches them.
        LayoutInflater.from(context).inflate(R.layout.mine_spinner, this, true);
        mTextView = (TextView) findViewById(R.id.context);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.MineSpinner, 0, 0);
        // A hint color of 0 is treated as unset and leaves the layout's own hint color.
        int hintColor = t.getColor(R.styleable.MineSpinner_hintColor, 0);
        String hint = t.getString(R.styleable.MineSpinner_hint);
        dialogTitle = t.getString(R.styleable.MineSpinner_title);
        boolean disableLine = t.getBoolean(R.styleable.MineSpinner_disableLine, false);
        if (disableLine) {
            findViewById(R.id.line).setVisibility(View.GONE);
        }
        int leftDbResId = t.getResourceId(R.styleable.MineSpinner_leftDrawable, 0);
        // A resource id of 0 means the attribute is absent, so the left image stays as the layout
        // defines it.
        if (leftDbResId > 0) {
            leftImg = (ImageView) findViewById(R.id.left_arrow);
            leftImg.setVisibility(View.VISIBLE);
            leftImg.setImageResource(leftDbResId);
        }
        int rightResId = t.getResourceId(R.styleable.MineSpinner_rightDrawable, 0);
        if (rightResId > 0) {
            ((ImageView) findViewById(R.id.right_arrow)).setImageResource(rightResId);

        }
        // text_graity 1 gives left-aligned, vertically centered text and 2 centers it; any other
        // value, or -1 when unset, keeps the layout's gravity.
        int gravity = t.getInt(R.styleable.MineSpinner_text_graity, -1);
        switch (gravity) {
            case 1:
                mTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            case 2:
                mTextView.setGravity(Gravity.CENTER);
                break;
            default:
                break;
        }


        if (hintColor != 0) {
            setHintColor(hintColor);

        }
        if (!TextUtils.isEmpty(hint)) {
            setHint(hint);
        }
        float defaultTextSize = context.getResources().getDimension(R.dimen.text_normal);
        float textsize = t.getDimension(R.styleable.MineSpinner_textSize, defaultTextSize);
        // getDimension returns pixels, so the size is applied in px to avoid scaling it twice.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        t.recycle();
        setOnClickListener(this);
        sheet = new BottomSheet(getContext());
        // The sheet is built here; onClick only rebuilds it if it has become null.
        sheet.setLevel(getLevel());
        sheet.setTitle(dialogTitle);
    }

    public MineSpinner(Context context) {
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

    public int getSelectedPosition1() {
        return sheet.getSelectedPosition1();
    }

    public int getSelectedPosition2() {
        return sheet.getSelectedPosition2();
    }

    /**
     * These read the adapter field directly, so setAdapter must have been called; an unset or
     * out-of-range position gives null for the name and "" for the id.
     */
    public String getSelected1String() {
        return getSelectedPosition1() >= 0 && getSelectedPosition1() < adapter.getCount() ? ((OneLevelEntity) adapter.getItem(getSelectedPosition1())).getName() : null;
    }

    public String getSelectedParentId() {
        return getSelectedPosition1() >= 0 && getSelectedPosition1() < adapter.getCount() ? ((OneLevelEntity) adapter.getItem(getSelectedPosition1())).getId() : "";
    }

    @Override
    public void onClick(View v) {
        if (sheet == null) {
            sheet = new BottomSheet(getContext());
            sheet.setLevel(getLevel());
            sheet.setTitle(dialogTitle);
        }
        sheet.setOnDismissListener(this);
        sheet.setmCancelListener(this);
        // The adapter is handed over on every click, so an adapter replaced by setAdapter shows up
        // the next time the sheet opens.
        if (adapter != null) {
            sheet.setAdapter(adapter);
            sheet.appear();
        }
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;

    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (adapter != null && isCancel == false) {
            StringBuilder sb = new StringBuilder();

            if (adapter != null && getSelectedPosition1() >= 0 && getSelectedPosition1() < adapter.getCount()) {
                OneLevelEntity entity = (OneLevelEntity) adapter.getItem(getSelectedPosition1());
                sb.append(entity.getName());
                if (listener != null) {
                    listener.onChooseComplete(sb.toString().trim(), entity.getId());
                }
                // An entity with id "-1" is still reported to the listener but leaves the
                // displayed text as it was.
                if (TextUtils.equals("-1", entity.getId()) == false) {
                    mTextView.setText(sb.toString());
                }

            }
        } else {
            // When the flag is true, this flips it back to false, so only the one dismiss is
            // skipped.
            isCancel = !isCancel;
        }
    }

    public int getLevel() {
        return BottomSheet.LEVEL_ONE;
    }

    @Override
    public void onCancel() {
        isCancel = true;
    }

    public void onlyChildren(boolean onlyChildren) {
        this.onlyChildren = onlyChildren;
    }

    public CharSequence getText() {
        return mTextView.getText();
    }

    public void setChooseCompleteListener(ChooseCompleteListener listener) {
        this.listener = listener;
    }

    public void setCanOutCancel(boolean is) {
        // Applies to the sheet built in the constructor, so calling it before the first click
        // already takes effect.
        sheet.setCanOutCancel(is);
    }

    public void setLeftDrawable(int resId) {
        // The left image is looked up and shown once, then reused by later calls.
        if (leftImg == null) {
            leftImg = (ImageView) findViewById(R.id.left_arrow);
            leftImg.setVisibility(View.VISIBLE);
        }
        leftImg.setImageResource(resId);
    }

    /**
     * Passing true makes the resulting dismiss skip the selection. Passing false applies it. Once
     * the sheet has closed there is no dismiss left to skip, so the flag stays clear.
     */
    public void dismiss(boolean isCancel) {
        this.isCancel = isCancel && sheet.isShowing();
        sheet.disappear();
    }

    public interface ChooseCompleteListener {
        void onChooseComplete(String name, @Nullable String id);
    }
}
