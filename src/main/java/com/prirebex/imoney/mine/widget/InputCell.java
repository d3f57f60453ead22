/*
 * Adds an editable text field to a settings row and fills its initial text and hint from the
 * InputCell attributes. The EditText with id android.R.id.edit must exist once the parent
 * constructor returns, because the setters write to it directly.
 */
package com.prirebex.imoney.mine.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.prirebex.imoney.R;

public class InputCell extends SettingCell {

    private String hint;
    private String text;
    private EditText mEditText;

    public InputCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.InputCell, defStyle,0);
        hint = t.getString(R.styleable.InputCell_hint);
        text = t.getString(R.styleable.InputCell_text);
        t.recycle();
        mEditText = (EditText)findViewById(android.R.id.edit);
        setText(text);
        setHint(hint);
    }

    public InputCell(Context context, AttributeSet attrs) {
        // Passes inputCellStyle on as the default style attribute, both to the parent and to this
        // class's attribute lookup.
        this(context, attrs, R.attr.inputCellStyle);
    }

    public InputCell(Context context) {
        this(context, null);
    }

    /**
     * Reads the field's current content rather than the text stored by setText, so user edits are
     * included.
     */
    public String getText() {
        return mEditText.getText().toString();
    }

    public EditText getmEditText() {
        return mEditText;
    }

    public void setmEditText(EditText mEditText) {
        this.mEditText = mEditText;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
        mEditText.setHint(hint);
    }

    public void setText(String text) {
        this.text = text;
        mEditText.setText(text);
    }



}
