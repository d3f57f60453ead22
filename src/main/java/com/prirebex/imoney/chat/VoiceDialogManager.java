/*
 * Builds one untitled, transparent, non-cancelable dialog up front and then swaps its single image
 * among fourteen recording frames. showVoiceDialog resets to the first frame before showing,
 * setDialogImage maps a decibel level onto a frame, and dismiss closes the dialog only when it is
 * visible. These methods touch views, so they must run on the UI thread.
 */
package com.prirebex.imoney.chat;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ImageView;

import com.prirebex.imoney.R;

/**
 * 录音时显示的对话框，图片随音量变化
 */
public class VoiceDialogManager {

    private static final int[] VOICE_IMAGES = {R.drawable.record_animate_01, R.drawable.record_animate_02,
            R.drawable.record_animate_03, R.drawable.record_animate_04, R.drawable.record_animate_05,
            R.drawable.record_animate_06, R.drawable.record_animate_07, R.drawable.record_animate_08,
            R.drawable.record_animate_09, R.drawable.record_animate_10, R.drawable.record_animate_11,
            R.drawable.record_animate_12, R.drawable.record_animate_13, R.drawable.record_animate_14};

    /** 对应最大一张图片的音量(分贝) */
    private static final double MAX_DB = 90;

    private Dialog mDialog;

    private ImageView mDialogImg;

    public VoiceDialogManager(Context context) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.voice_dialog);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Because it cannot be cancelled, the back key cannot close it during recording, so
        // dismiss must always be called.
        mDialog.setCancelable(false);
        mDialogImg = (ImageView) mDialog.findViewById(R.id.dialog_img);
    }

    public void showVoiceDialog() {
        mDialogImg.setImageResource(VOICE_IMAGES[0]);
        mDialog.show();
    }

    /**
     * @param voiceValue 当前音量(分贝)，见AudioRecorder.getAmplitude()
     */
    public void setDialogImage(double voiceValue) {
        // Linear scale: 60 dB gives 60 / 90 * 14 = 9.33, truncated to frame 9; 0 dB gives frame 0.
        int index = (int) (voiceValue / MAX_DB * VOICE_IMAGES.length);
        // Clamps out-of-range levels: 90.3 dB gives 14 and becomes the last frame, 13, and a
        // negative value becomes 0.
        index = Math.max(0, Math.min(VOICE_IMAGES.length - 1, index));
        mDialogImg.setImageResource(VOICE_IMAGES[index]);
    }

    public void dismiss() {
        // The check makes repeated dismiss calls harmless.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
