package com.fendavex.devicelib.managers;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * Records the microphone (8 kHz, mono, 16-bit PCM) on a thread and hands each buffer read to a listener.
 * Used for the two-way audio (talk) of Uniview devices.
 */
public class AudioRecordManager {

    /**
     * Receives the PCM buffers read from the microphone.
     */
    public interface OnAudioRecordListener {
        /**
         * @param audio_data Buffer holding the PCM data.
         * @param audio_length Number of valid bytes at the start of the buffer.
         */
        void onVoiceRecord(byte[] audio_data, int audio_length);
    }

    /**
     * Constant used in logging operations.
     */
    private static final String TAG = "AudioRecordManager";

    private static final int SAMPLE_RATE = 8000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * Bytes handed to the listener at a time: 40 ms of 8 kHz 16-bit mono.
     */
    private static final int CHUNK_SIZE = SAMPLE_RATE * 2 / 25;

    private static AudioRecordManager sInstance;

    private AudioRecord mAudioRecord;
    private Thread mRecordThread;
    /**
     * Read by the record thread on every loop; clearing it makes the thread exit after its current
     * read.
     */
    private volatile boolean mRecording = false;
    /**
     * Can be swapped while recording; the record thread reads it once per buffer.
     */
    private volatile OnAudioRecordListener mListener;

    private AudioRecordManager() {
    }

    @NonNull
    public static synchronized AudioRecordManager getInstance() {
        if (sInstance == null) sInstance = new AudioRecordManager();
        return sInstance;
    }

    /**
     * Starts recording the microphone, handing each buffer to the listener. If a recording is already
     * running, its buffers go to this listener from now on.
     * @param listener Listener receiving the PCM buffers.
     * @return True if the microphone is being recorded, false if it could not be opened.
     */
    public synchronized boolean startRecording(@NonNull OnAudioRecordListener listener) {
        // Set before the running check so a second call redirects the recording already in
        // progress.
        mListener = listener;
        if (mRecording) return true;

        int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
        // A negative error code means the device cannot record 8 kHz mono 16-bit.
        if (minBufferSize <= 0) {
            Log.e(TAG, "Unsupported recording format");
            return false;
        }
        final AudioRecord audioRecord;
        try {
            // The buffer holds at least four chunks (2560 bytes, 160 ms) so it does not overrun
            // between reads.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT,
                    Math.max(minBufferSize, CHUNK_SIZE * 4));
        } catch (IllegalArgumentException | SecurityException e) {
            Log.e(TAG, "Cannot open the microphone", e);
            return false;
        }
        // A failed open can leave an uninitialized object instead of throwing, and that object
        // must still be released.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "Microphone not initialized");
            audioRecord.release();
            return false;
        }

        audioRecord.startRecording();
        mAudioRecord = audioRecord;
        // Set before the thread starts, otherwise its loop would exit at once.
        mRecording = true;
        mRecordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // One buffer is reused for every read, so the listener must copy any data it keeps
                // past the call.
                byte[] buffer = new byte[CHUNK_SIZE];
                while (mRecording) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    if (read < 0) {
                        Log.e(TAG, "Microphone read error " + read);
                        // This runs on the record thread, so stopRecording skips the join and
                        // releases the microphone itself.
                        stopRecording();
                        break;
                    }
                    // Read once so a concurrent stop cannot null it between the check and the
                    // call.
                    OnAudioRecordListener listener = mListener;
                    if (read > 0 && mRecording && listener != null) listener.onVoiceRecord(buffer, read);
                }
            }
        }, TAG);
        mRecordThread.start();
        return true;
    }

    /**
     * Stops recording the microphone and releases it.
     * @return True if a recording was stopped, false if none was running.
     */
    public boolean stopRecording() {
        Thread thread;
        AudioRecord audioRecord;
        synchronized (this) {
            // Only the first caller gets past this point, so the microphone is stopped and
            // released once.
            if (!mRecording) return false;
            mRecording = false;
            mListener = null;
            thread = mRecordThread;
            audioRecord = mAudioRecord;
            mRecordThread = null;
            mAudioRecord = null;
        }
        // The join is done outside the lock because the record thread may be waiting for that lock
        // in stopRecording.
        if (thread != Thread.currentThread()) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Stopped only after the thread has had time to leave read().
        audioRecord.stop();
        audioRecord.release();
        return true;
    }
}
