/*
 * Callback through which dialog preferences report a button press; the two constants equal
 * DialogInterface's positive and negative button ids.
 */
package com.prirebex.imoney.mine.preference;

import android.content.DialogInterface;
import android.preference.Preference;

public interface OnDialogButtonClickListener {

    public static final int POSITIVE_BUTTON = DialogInterface.BUTTON_POSITIVE;
    public static final int NEGATIVE_BUTTON = DialogInterface.BUTTON_NEGATIVE;

    public void onButtonClick(Preference preference, int buttonType);
}
