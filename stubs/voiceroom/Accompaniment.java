/*
 * Part of the voice-room stand-ins (Agora RTC in stubs/io/agora, Tencent GME in stubs/com/tencent):
 * the accompaniment file a member plays into a room. It reads a PCM WAV file; its duration comes
 * from the file, its position from the clock since it started (paused, sought, looped), and its
 * level at that position from the samples there, so the rooms' volume reports follow the music.
 */
package voiceroom;

import android.os.SystemClock;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class Accompaniment {
    public final String path;
    public final long durationMs;
    private final int mByteRate, mBlockAlign, mBitsPerSample;
    private final long mDataOffset, mDataSize;
    private final int mCycles;
    private long mStartedAt, mPlayedBeforeMs;
    private boolean mPaused;

    private Accompaniment(String path, int byteRate, int blockAlign, int bits, long dataOffset, long dataSize, int cycles) {
        this.path = path;
        mByteRate = byteRate;
        mBlockAlign = blockAlign;
        mBitsPerSample = bits;
        mDataOffset = dataOffset;
        mDataSize = dataSize;
        durationMs = dataSize * 1000 / byteRate;
        mCycles = cycles;
        mStartedAt = SystemClock.uptimeMillis();
    }

    /** Starts playing the file cycles times (-1: endlessly); null when it is no readable PCM WAV file. */
    public static Accompaniment start(String path, int cycles) {
        if (path == null) {
            return null;
        }
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
            byte[] head = new byte[12];
            f.readFully(head);
            if (!new String(head, 0, 4, "US-ASCII").equals("RIFF") || !new String(head, 8, 4, "US-ASCII").equals("WAVE")) {
                return null;
            }
            int byteRate = 0, blockAlign = 0, bits = 0;
            byte[] chunk = new byte[8];
            while (f.getFilePointer() + 8 <= f.length()) {
                f.readFully(chunk);
                String id = new String(chunk, 0, 4, "US-ASCII");
                long size = le(chunk, 4, 4);
                if (id.equals("fmt ")) {
                    byte[] fmt = new byte[16];
                    f.readFully(fmt);
                    byteRate = (int) le(fmt, 8, 4);
                    blockAlign = (int) le(fmt, 12, 2);
                    bits = (int) le(fmt, 14, 2);
                    f.seek(f.getFilePointer() + size - 16 + (size & 1));
                } else if (id.equals("data")) {
                    if (byteRate <= 0 || bits != 16) {
                        return null;
                    }
                    long dataSize = Math.min(size, f.length() - f.getFilePointer());
                    return new Accompaniment(path, byteRate, blockAlign, bits, f.getFilePointer(), dataSize, cycles == 0 ? 1 : cycles);
                } else {
                    f.seek(f.getFilePointer() + size + (size & 1));
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    private static long le(byte[] b, int off, int len) {
        long v = 0;
        for (int i = len - 1; i >= 0; i--) {
            v = (v << 8) | (b[off + i] & 0xff);
        }
        return v;
    }

    private long playedMs() {
        return mPlayedBeforeMs + (mPaused ? 0 : SystemClock.uptimeMillis() - mStartedAt);
    }

    public boolean isFinished() {
        return mCycles > 0 && (durationMs == 0 || playedMs() >= durationMs * mCycles);
    }

    public boolean isPaused() {
        return mPaused;
    }

    /** Position in the current cycle; the end of the file once finished. */
    public long positionMs() {
        if (isFinished()) {
            return durationMs;
        }
        return durationMs == 0 ? 0 : playedMs() % durationMs;
    }

    /** Time left until the last cycle ends (Long.MAX_VALUE when endless). */
    public long remainingMs() {
        return mCycles < 0 ? Long.MAX_VALUE : Math.max(0, durationMs * mCycles - playedMs());
    }

    public void pause() {
        if (!mPaused) {
            mPlayedBeforeMs = playedMs();
            mPaused = true;
        }
    }

    public void resume() {
        if (mPaused) {
            mStartedAt = SystemClock.uptimeMillis();
            mPaused = false;
        }
    }

    /** Moves within the current cycle. */
    public boolean seek(long positionMs) {
        if (positionMs < 0 || positionMs > durationMs) {
            return false;
        }
        long played = playedMs();
        mPlayedBeforeMs = played - played % Math.max(1, durationMs) + positionMs;
        mStartedAt = SystemClock.uptimeMillis();
        return true;
    }

    /** Loudness (RMS, 0..1) of the 100 ms from the current position; 0 while paused or finished. */
    public float level() {
        if (mPaused || isFinished()) {
            return 0f;
        }
        long start = mDataOffset + positionMs() * mByteRate / 1000 / mBlockAlign * mBlockAlign;
        int len = (int) Math.min(mByteRate / 10, mDataOffset + mDataSize - start) / 2 * 2;
        if (len <= 0) {
            return 0f;
        }
        byte[] pcm = new byte[len];
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
            f.seek(start);
            f.readFully(pcm);
        } catch (IOException e) {
            return 0f;
        }
        double sum = 0;
        for (int i = 0; i < len; i += 2) {
            double s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)) / 32768.0;
            sum += s * s;
        }
        return (float) Math.sqrt(sum / (len / 2));
    }
}
