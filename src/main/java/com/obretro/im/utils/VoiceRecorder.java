/*
 * Records microphone audio as AMR narrowband into a new temp file. Call startRecord, then
 * stopRecord, then read getTimeInterval and getFilePath. Each start creates a new file. A failed
 * start leaves startTime at 0, so the reported length is 0.
 */
package com.obretro.im.utils;

import android.media.MediaRecorder;

import java.io.File;

/** Records a voice message from the microphone into a new file (AMR). */
public class VoiceRecorder {

    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    private long endTime;

    public void startRecord() {
        try {
            // createTempFile gives a unique name in the system temp directory on every call.
            filePath = File.createTempFile("voice_", ".amr").getAbsolutePath();
            recorder = new MediaRecorder();
            // MediaRecorder needs the source, format, encoder and output file set in this order
            // before prepare.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
            if (recorder != null) {
                recorder.release();
            }
            // After a failure the recorder is null, so stopRecord skips stop. startTime 0 makes
            // the length read 0.
            recorder = null;
            startTime = 0;
        }
    }

    public void stopRecord() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stopped too soon: nothing was recorded
                startTime = System.currentTimeMillis();
            }
            // The recorder is released even when stop failed.
            recorder.release();
            recorder = null;
        }
        // endTime is set even when no recorder was running.
        endTime = System.currentTimeMillis();
    }

    /** The last recording's length in whole seconds (0 when none). */
    public long getTimeInterval() {
        // Whole seconds, truncated: 4700 ms gives 4 and 900 ms gives 0. A failed stop moved
        // startTime to the stop time, so that case also gives 0.
        return startTime == 0 ? 0 : (endTime - startTime) / 1000;
    }

    public String getFilePath() {
        return filePath;
    }
}
