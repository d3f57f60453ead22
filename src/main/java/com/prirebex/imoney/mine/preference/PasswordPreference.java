/*
 * Collects an old password and a new one typed twice in a yes/no dialog, with a checkbox that
 * shows or hides all three fields. On confirm, onDialogClosed checks that no field is empty and
 * that both new entries match. On a failed check it keeps the old and first new entries, reopens
 * the dialog and shows a toast. On a passed check it stores both strings and notifies the
 * listener, which can then read them through getOldPwdStr and getNewPwdStr. Cancel drops the kept
 * entries.
 */
package com.prirebex.imoney.mine.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.prirebex.imoney.R;

public class PasswordPreference extends YesNoPreference implements CompoundButton.OnCheckedChangeListener {

    private EditText oldPwd, newPwd1, newPwd2;

    /**
     * Keep the last typed old password and first new password across a reopen; cancel sets both
     * back to null.
     */
    private String oldPwdStr, newPwdStr1;

    /**
     * Passed into the checkbox at each bind; cancel sets it back to false.
     */
    private boolean isShowPwd = false;

    public String getOldPwdStr() {
        return oldPwdStr;
    }

    public void setOldPwdStr(String oldPwdStr) {
        this.oldPwdStr = oldPwdStr;
    }

    public String getNewPwdStr() {
        return newPwdStr1;
    }

    public void setNewPwdStr1(String newPwdStr1) {
        this.newPwdStr1 = newPwdStr1;
    }

    public PasswordPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PasswordPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.passwordPreferenceStyle);
    }

    protected boolean needInputMethod() {
        return true;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // Rebound on every dialog bind, since each opening builds new views.
        oldPwd = (EditText) view.findViewById(R.id.oldPwd);
        newPwd1 = (EditText) view.findViewById(R.id.newPwd);
        newPwd2 = (EditText) view.findViewById(R.id.newPwd2);
        // Only the old password is refilled after a failed check; the new-password fields start
        // empty.
        if (oldPwd != null && !TextUtils.isEmpty(oldPwdStr)) {
            oldPwd.setText(oldPwdStr);
        }
        CheckBox showPwd = (CheckBox) view.findViewById(R.id.showPassword);
        if (showPwd != null) {
            showPwd.setOnCheckedChangeListener(this);
            // The listener is attached before setChecked, so any state change here also sets the
            // fields' transformation.
            showPwd.setChecked(isShowPwd);
        }


    }

    /**
     * The positive button reaches the listener only from onDialogClosed, once the fields pass
     * there, so it is kept from the base class's forwarding of every button.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Saves the listener, clears it for the positive button only, runs the base handler, then
        // puts the listener back.
        OnDialogButtonClickListener listener = getButtonClickListener();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            setButtonClickListener(null);
        }
        super.onClick(dialog, which);
        setButtonClickListener(listener);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            // Any empty field fails. For example, an old password typed with both new fields blank
            // lands here.
            if (TextUtils.isEmpty(oldPwd.getText().toString()) || TextUtils.isEmpty(newPwd1.getText().toString()) || TextUtils.isEmpty(newPwd2.getText().toString())) {
                // Read before onClick, which rebuilds the dialog and rebinds the field references
                // to new, empty views.
                this.oldPwdStr = this.oldPwd.getText().toString();
                this.newPwdStr1 = this.newPwd1.getText().toString();
                onClick();
                Toast.makeText(getContext(), "不能为空", Toast.LENGTH_SHORT).show();
            } else if (!TextUtils.equals(newPwd1.getText().toString(), this.newPwd2.getText().toString())) {
                this.oldPwdStr = this.oldPwd.getText().toString();
                this.newPwdStr1 = this.newPwd1.getText().toString();
                Toast.makeText(getContext(), "两次新密码不一致", Toast.LENGTH_SHORT).show();
                //保存旧密码,然后弹出输入框
                //保存下来弹出重新输入
                onClick();
            } else {
                this.oldPwdStr = this.oldPwd.getText().toString();
                this.newPwdStr1 = this.newPwd1.getText().toString();
                // The positive id is passed directly; this is the only path by which the listener
                // hears a positive press.
                if (getButtonClickListener() != null) {
                    getButtonClickListener().onButtonClick(this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        } else {
            // Cancel forgets the kept entries and the show-password state, so the next opening
            // starts clean.
            this.oldPwdStr = null;
            this.newPwdStr1 = null;
            this.isShowPwd = false;
        }

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The fields are null until the dialog view has been bound once.
        if (oldPwd == null || newPwd1 == null || newPwd2 == null) {
            return;
        }
        if (isChecked) {
            oldPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            newPwd1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            newPwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            oldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            newPwd1.setTransformationMethod(PasswordTransformationMethod.getInstance());
            newPwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts each cursor back at the end of its text after the switch.
        oldPwd.setSelection(oldPwd.getText().toString().length());
        newPwd1.setSelection(newPwd1.getText().toString().length());
        newPwd2.setSelection(newPwd2.getText().toString().length());
    }

}
