/*
 * Stand-in support shared by the SDK stand-ins in stubs/: a simulated live or playback stream. It hands its listener a
 * stream header and then data blocks from a thread until stopped, and keeps the play position (start plus the time
 * played; pause stops the clock). Not part of any maker's SDK.
 */
package simulated;

public final class SimulatedStream {

    /** Receives what the stream sends. */
    public interface Listener {
        void onHeader(byte[] header);

        void onData(byte[] data);
    }

    /** Bytes of the header every stream starts with. */
    public static final byte[] HEADER = "SIMSTREAM-HEADER".getBytes();
    private static final long BLOCK_INTERVAL_MS = 40;

    private final Listener mListener;
    private final long mStartMillis;
    private volatile boolean mRunning;
    private long mPlayedMs;
    private long mResumedAt = -1;
    private Thread mThread;

    /** @param startMillis the time shown at position 0 (a record's start; now for live). */
    public SimulatedStream(Listener listener, long startMillis) {
        mListener = listener;
        mStartMillis = startMillis;
    }

    public synchronized void start() {
        mRunning = true;
        mResumedAt = System.currentTimeMillis();
        mThread = new Thread(() -> {
            if (mListener != null) mListener.onHeader(HEADER);
            byte[] block = new byte[256];
            while (mRunning) {
                if (mListener != null && !isPaused()) mListener.onData(block);
                try {
                    Thread.sleep(BLOCK_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "SimulatedStream");
        mThread.setDaemon(true);
        mThread.start();
    }

    public synchronized void stop() {
        mRunning = false;
        pause();
        if (mThread != null) mThread.interrupt();
    }

    public boolean isRunning() {
        return mRunning;
    }

    public synchronized boolean isPaused() {
        return mResumedAt < 0;
    }

    public synchronized void pause() {
        if (mResumedAt >= 0) {
            mPlayedMs += System.currentTimeMillis() - mResumedAt;
            mResumedAt = -1;
        }
    }

    public synchronized void resume() {
        if (mRunning && mResumedAt < 0) mResumedAt = System.currentTimeMillis();
    }

    /** Moves the position to that time. */
    public synchronized void seek(long millis) {
        mPlayedMs = millis - mStartMillis;
        if (mResumedAt >= 0) mResumedAt = System.currentTimeMillis();
    }

    /** The time at the current position: start plus the time played. */
    public synchronized long position() {
        return mStartMillis + mPlayedMs + (mResumedAt >= 0 ? System.currentTimeMillis() - mResumedAt : 0);
    }
}
