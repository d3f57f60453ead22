/*
 * Plays one voice clip at a time through a single MediaPlayer that is created on first use and
 * reused afterwards. playSound resets the player and loads the new clip, and resume restarts it
 * only while isPause is set. release frees the player and sets the field to null, so the next
 * playSound builds a new one; this includes the release after a failed load.
 */
package com.prirebex.imoney.chat.task;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 语音消息播放
 */
public class MediaManager {

    private MediaPlayer mediaPlayer;

    /** 是否处于暂停状态 */
    public boolean isPause;

    /**
     * 播放本地文件或网络地址，播放完成时回调onCompletionListener
     */
    public void playSound(String path, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(onCompletionListener);
            mediaPlayer.setDataSource(path);
            // prepare() loads synchronously, so the calling thread waits until the file or network
            // stream is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
            isPause = false;
        } catch (Exception e) {
            // 文件不存在或无法播放
            e.printStackTrace();
            release();
        }
    }

    /**
     * 从暂停处继续播放
     */
    public void resume() {
        if (mediaPlayer != null && isPause) {
            mediaPlayer.start();
            isPause = false;
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPause = false;
    }
}
