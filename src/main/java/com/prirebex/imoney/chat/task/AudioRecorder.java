/*
 * Records microphone audio to one AMR file per instance. The constructor fixes a timestamped path,
 * start configures and runs a MediaRecorder, getAmplitude reports the current level in decibels
 * for the volume dialog, and stop releases the recorder and deletes the file if stopping fails.
 * start must come before stop; stop does nothing when no recorder is running.
 */
package com.prirebex.imoney.chat.task;

import android.media.MediaRecorder;

import com.prirebex.imoney.IApplication;

import java.io.File;
import java.io.IOException;

/**
 * 录音：用MediaRecorder录成amr文件，保存在应用files目录下以构造参数命名的子目录中
 */
public class AudioRecorder {

    private MediaRecorder recorder;

    private String path;

    /**
     * @param dirName 保存录音的子目录名，如"voice"
     */
    public AudioRecorder(String dirName) {
        File dir = new File(IApplication.getInstance().getFilesDir(), dirName);
        dir.mkdirs();
        // The path is fixed here, so every start on the same instance writes to the same file.
        path = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
    }

    public void start() throws IOException {
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: source, format, encoder, output file, prepare, start.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(path);
        recorder.prepare();
        recorder.start();
    }

    public void stop() throws IOException {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // 录音太短或没有开始成功时stop会抛异常，此时文件无效
            e.printStackTrace();
            // The failed recording is deleted, but getPath still returns its path.
            new File(path).delete();
        }
        // release runs even after a failed stop and frees the microphone. Nulling the field makes
        // later stop and getAmplitude calls return early.
        recorder.release();
        recorder = null;
    }

    /**
     * 上次调用以来的最大音量，单位分贝；没有在录音时为0
     */
    public double getAmplitude() {
        // 录音线程调用，主线程可能已经停止了录音
        MediaRecorder mediaRecorder = recorder;
        if (mediaRecorder == null) {
            return 0;
        }
        int amplitude;
        try {
            amplitude = mediaRecorder.getMaxAmplitude();
        } catch (RuntimeException e) {
            return 0;
        }
        // 20 times log10 of the peak: 1000 gives 60 dB and 32767 gives about 90.3. Values of 0 or
        // 1 map to 0, which avoids log10(0).
        return amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
    }

    public String getPath() {
        return path;
    }
}
