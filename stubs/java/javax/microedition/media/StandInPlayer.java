/*
 * The phone's media device stand-in (see README and Manager): a silent Player. realize() reads the
 * whole stream, as many phones do, to learn the duration (WAV header; MPEG audio frame headers,
 * summing the frames' durations). While started, the media time follows the clock; at the end
 * END_OF_MEDIA is sent. Events go to the PlayerListeners on one event thread shared by all
 * players, so they arrive in the order they happened, across players too.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.Connector;

public final class StandInPlayer implements Player {
    private static final Timer CLOCK = new Timer("media stand-in clock", true);
    private static final LinkedList EVENTS = new LinkedList();
    private static Thread dispatcher;

    private InputStream stream;
    private final String locator;
    private String contentType;
    private int state = UNREALIZED;
    private long duration = TIME_UNKNOWN;
    /** Media time in microseconds: at startClock while started, else the current one. */
    private long mediaTime = 0;
    private long startClock = 0;
    private int loopCount = 1;
    private int loopsLeft = 1;
    /** Raised on every change of course, so a pending end-of-media check knows it is stale. */
    private int generation = 0;
    private final Vector listeners = new Vector();
    private final StandInVolumeControl volume = new StandInVolumeControl(this);

    StandInPlayer(InputStream stream, String locator, String type) {
        this.stream = stream;
        this.locator = locator;
        this.contentType = type;
    }

    public synchronized void realize() throws MediaException {
        checkClosed();
        if (state >= REALIZED) {
            return;
        }
        byte[] data;
        try {
            InputStream in = stream != null ? stream : Connector.openInputStream(locator);
            try {
                data = readAll(in);
            } finally {
                in.close();
                stream = null;
            }
        } catch (IOException e) {
            throw new MediaException(e.toString());
        }
        // Unlike a real player, which decodes by the content type it was given, here the data
        // alone decides: anything without a RIFF/WAVE header is parsed as MPEG audio, and the
        // given type is replaced by the one found.
        if (isWav(data)) {
            duration = wavDuration(data);
            contentType = "audio/x-wav";
        } else {
            duration = mpegDuration(data);
            contentType = "audio/mpeg";
        }
        state = REALIZED;
    }

    public synchronized void prefetch() throws MediaException {
        checkClosed();
        if (state < REALIZED) {
            realize();
        }
        if (state == REALIZED) {
            // Prefetch only changes the state here; no audio device is acquired and nothing is
            // buffered, as a real player would do.
            state = PREFETCHED;
        }
    }

    public synchronized void start() throws MediaException {
        checkClosed();
        if (state < PREFETCHED) {
            prefetch();
        }
        if (state == STARTED) {
            return;
        }
        if (mediaTime >= duration) {
            mediaTime = 0;
        }
        // No audio is rendered, so playback is only this wall-clock start mark; the media time and
        // the end-of-media event follow the clock, not any output.
        startClock = System.currentTimeMillis();
        state = STARTED;
        post(PlayerListener.STARTED, new Long(mediaTime));
        scheduleEnd();
    }

    public synchronized void stop() throws MediaException {
        checkClosed();
        if (state != STARTED) {
            return;
        }
        mediaTime = currentTime();
        state = PREFETCHED;
        generation++;
        post(PlayerListener.STOPPED, new Long(mediaTime));
    }

    public synchronized void deallocate() {
        checkClosed();
        if (state == STARTED) {
            try {
                stop();
            } catch (MediaException e) {
            }
        }
        if (state == PREFETCHED) {
            state = REALIZED;
        }
    }

    public synchronized void close() {
        if (state == CLOSED) {
            return;
        }
        generation++;
        state = CLOSED;
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
            stream = null;
        }
        post(PlayerListener.CLOSED, null);
    }

    public synchronized long setMediaTime(long now) throws MediaException {
        checkClosed();
        if (state == UNREALIZED) {
            throw new IllegalStateException("unrealized");
        }
        mediaTime = Math.max(0, Math.min(now, duration));
        if (state == STARTED) {
            startClock = System.currentTimeMillis();
            scheduleEnd();
        }
        return mediaTime;
    }

    public synchronized long getMediaTime() {
        checkClosed();
        return state == UNREALIZED ? TIME_UNKNOWN : currentTime();
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized long getDuration() {
        checkClosed();
        return duration;
    }

    public synchronized String getContentType() {
        checkRealized();
        return contentType;
    }

    public synchronized void setLoopCount(int count) {
        checkClosed();
        if (state == STARTED) {
            throw new IllegalStateException("started");
        }
        if (count == 0) {
            throw new IllegalArgumentException("loop count 0");
        }
        loopCount = count;
        loopsLeft = count;
    }

    public void addPlayerListener(PlayerListener l) {
        checkClosed();
        if (l != null && !listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    public void removePlayerListener(PlayerListener l) {
        checkClosed();
        listeners.removeElement(l);
    }

    public synchronized Control[] getControls() {
        checkRealized();
        // Only the volume control exists in this stub; a real player may offer more controls.
        return new Control[] {volume};
    }

    public synchronized Control getControl(String type) {
        checkRealized();
        if (type == null) {
            throw new IllegalArgumentException("type is null");
        }
        // Only these two exact names give the control; any other name gives null, including
        // controls a real player may provide.
        if (type.equals("VolumeControl") || type.equals("javax.microedition.media.control.VolumeControl")) {
            return volume;
        }
        return null;
    }

    private long currentTime() {
        if (state != STARTED) {
            return mediaTime;
        }
        // The media time is the elapsed wall-clock time added to the media time at start, capped
        // at the duration. For example, started at 2000000 µs, 1500 ms later gives 2000000 + 1500
        // * 1000 = 3500000 µs.
        return Math.min(duration, mediaTime + (System.currentTimeMillis() - startClock) * 1000L);
    }

    private void scheduleEnd() {
        final int g = ++generation;
        long delay = (duration - currentTime()) / 1000L;
        CLOCK.schedule(new TimerTask() {
            public void run() {
                endReached(g);
            }
        }, Math.max(0, delay));
    }

    private synchronized void endReached(int g) {
        if (g != generation || state != STARTED) {
            return;
        }
        if (currentTime() < duration) {
            scheduleEnd();
            return;
        }
        post(PlayerListener.END_OF_MEDIA, new Long(duration));
        if (loopsLeft == -1 || --loopsLeft > 0) {
            mediaTime = 0;
            startClock = System.currentTimeMillis();
            scheduleEnd();
        } else {
            loopsLeft = loopCount;
            mediaTime = duration;
            state = PREFETCHED;
            generation++;
        }
    }

    private void checkClosed() {
        if (state == CLOSED) {
            throw new IllegalStateException("closed");
        }
    }

    private void checkRealized() {
        checkClosed();
        if (state == UNREALIZED) {
            throw new IllegalStateException("unrealized");
        }
    }

    /** Queues the event for this player's listeners as they are now. */
    void post(String event, Object data) {
        Object[] e = {this, listeners.toArray(), event, data};
        synchronized (EVENTS) {
            EVENTS.addLast(e);
            if (dispatcher == null) {
                dispatcher = new Thread("media stand-in events") {
                    public void run() {
                        dispatch();
                    }
                };
                dispatcher.setDaemon(true);
                dispatcher.start();
            }
            EVENTS.notifyAll();
        }
    }

    private static void dispatch() {
        while (true) {
            Object[] e;
            synchronized (EVENTS) {
                while (EVENTS.isEmpty()) {
                    try {
                        EVENTS.wait();
                    } catch (InterruptedException ex) {
                        return;
                    }
                }
                e = (Object[]) EVENTS.removeFirst();
            }
            Object[] ls = (Object[]) e[1];
            for (int i = 0; i < ls.length; i++) {
                try {
                    ((PlayerListener) ls[i]).playerUpdate((Player) e[0], (String) e[2], e[3]);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static boolean isWav(byte[] d) {
        return d.length >= 12 && d[0] == 'R' && d[1] == 'I' && d[2] == 'F' && d[3] == 'F'
                && d[8] == 'W' && d[9] == 'A' && d[10] == 'V' && d[11] == 'E';
    }

    private static int le32(byte[] d, int p) {
        return (d[p] & 0xff) | (d[p + 1] & 0xff) << 8 | (d[p + 2] & 0xff) << 16 | (d[p + 3] & 0xff) << 24;
    }

    /** The data chunk's bytes (as many as are there) over the fmt chunk's byte rate. */
    private static long wavDuration(byte[] d) throws MediaException {
        long byteRate = 0;
        int pos = 12;
        while (pos + 8 <= d.length) {
            long size = le32(d, pos + 4) & 0xffffffffL;
            int body = pos + 8;
            if (d[pos] == 'f' && d[pos + 1] == 'm' && d[pos + 2] == 't' && body + 12 <= d.length) {
                byteRate = le32(d, body + 8) & 0xffffffffL;
            } else if (d[pos] == 'd' && d[pos + 1] == 'a' && d[pos + 2] == 't' && d[pos + 3] == 'a') {
                if (byteRate <= 0) {
                    break;
                }
                return Math.min(size, d.length - body) * 1000000L / byteRate;
            }
            pos = (int) Math.min(Integer.MAX_VALUE, body + size + (size & 1));
        }
        throw new MediaException("no WAV data");
    }

    private static final int[][] BITRATES = {
        {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448}, // MPEG-1 layer I
        {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384}, // MPEG-1 layer II
        {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320}, // MPEG-1 layer III
        {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256}, // MPEG-2/2.5 layer I
        {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}, // MPEG-2/2.5 layers II, III
    };
    private static final int[][] RATES = {{11025, 12000, 8000}, null, {22050, 24000, 16000}, {44100, 48000, 32000}};

    /**
     * The frame at p as {length in bytes, samples, sample rate}, or null when no valid MPEG
     * audio frame header starts there.
     */
    private static int[] frameAt(byte[] d, int p) {
        if (p + 4 > d.length || (d[p] & 0xff) != 0xff || (d[p + 1] & 0xe0) != 0xe0) {
            return null;
        }
        int version = (d[p + 1] >> 3) & 3; // 0 = 2.5, 2 = 2, 3 = 1
        int layer = 4 - ((d[p + 1] >> 1) & 3); // 1, 2, 3 (4 = reserved)
        int index = (d[p + 2] >> 4) & 15;
        int rateIndex = (d[p + 2] >> 2) & 3;
        int padding = (d[p + 2] >> 1) & 1;
        if (version == 1 || layer == 4 || index == 0 || index == 15 || rateIndex == 3) {
            return null;
        }
        int rate = RATES[version][rateIndex];
        int kbps = version == 3 ? BITRATES[layer - 1][index] : BITRATES[layer == 1 ? 3 : 4][index];
        int bitrate = kbps * 1000;
        if (layer == 1) {
            return new int[] {(12 * bitrate / rate + padding) * 4, 384, rate};
        }
        if (layer == 3 && version != 3) {
            return new int[] {72 * bitrate / rate + padding, 576, rate};
        }
        return new int[] {144 * bitrate / rate + padding, 1152, rate};
    }

    /** Skips an ID3v2 tag, then sums the durations of the whole frames that follow. */
    private static long mpegDuration(byte[] d) throws MediaException {
        int pos = 0;
        if (d.length >= 10 && d[0] == 'I' && d[1] == 'D' && d[2] == '3') {
            pos = 10 + ((d[6] & 0x7f) << 21 | (d[7] & 0x7f) << 14 | (d[8] & 0x7f) << 7 | (d[9] & 0x7f));
            if ((d[5] & 0x10) != 0) {
                pos += 10;
            }
        }
        double micros = 0;
        int frames = 0;
        boolean inSync = false;
        while (pos + 4 <= d.length) {
            int[] f = frameAt(d, pos);
            // Out of sync, a header counts only when the next frame's header (or the end) follows.
            if (f != null && !inSync && pos + f[0] < d.length && frameAt(d, pos + f[0]) == null) {
                f = null;
            }
            if (f == null) {
                inSync = false;
                pos++;
                continue;
            }
            if (pos + f[0] > d.length) {
                break;
            }
            micros += f[1] * 1000000.0 / f[2];
            frames++;
            pos += f[0];
            inSync = true;
        }
        if (frames == 0) {
            throw new MediaException("no MPEG audio frames");
        }
        return (long) micros;
    }
}
