package unnamed;

import java.util.Vector;

/**
 * Timed lyrics of a song (Song.lyrics), parsed from LRC text: lines[i] is sung from times[i]
 * (microseconds, the player's unit) on, and the times are in ascending order.
 */
public class Lyrics {
    public String[] lines;
    public long[] times;

    /**
     * Reads LRC text. A line may carry several time tags ([mm:ss], [mm:ss.xx], [mm:ss:xx]) and
     * is then sung at each of them; [offset:ms] moves every line earlier by ms (later when
     * negative); other tags ([ti:], [ar:] ...) and untimed lines are skipped; lines may come in
     * any order. Returns null when the text has no timed line.
     */
    public static Lyrics parse(String text) {
        Vector entries = new Vector();
        long offset = 0;
        // A leading byte-order mark is skipped so the first tag is still found.
        int start = text.startsWith("\uFEFF") ? 1 : 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0)
                end = text.length();
            String line = text.substring(start, end);
            // A trailing '\r' stays in the line; trimming drops it from the words.
            start = end + 1;
            Vector tags = new Vector();
            int p = 0;
            // Only tags at the very start of a line count; a '[' after text belongs to the words.
            while (p < line.length() && line.charAt(p) == '[') {
                int close = line.indexOf(']', p);
                // An unclosed '[' ends the tags; the rest of the line becomes the words.
                if (close < 0)
                    break;
                String tag = line.substring(p + 1, close).trim();
                if (tag.startsWith("offset:")) {
                    try {
                        String ms = tag.substring(7).trim();
                        // Milliseconds to microseconds: [offset:500] gives 500000. A later offset
                        // tag replaces an earlier one and applies to every line, including those
                        // before it.
                        offset = Long.parseLong(ms.startsWith("+") ? ms.substring(1) : ms) * 1000L;
                    } catch (NumberFormatException e) {
                    }
                } else {
                    long t = parseTime(tag);
                    if (t >= 0)
                        tags.addElement(new Long(t));
                }
                p = close + 1;
            }
            String words = line.substring(p).trim();
            // A line without a time tag adds nothing, even when it has words.
            for (int i = 0; i < tags.size(); i++) {
                TimestampedValue entry = new TimestampedValue();
                entry.timestamp = ((Long) tags.elementAt(i)).longValue();
                entry.value = words;
                // Insertion keeps the entries in time order; equal times keep their text order.
                int at = entries.size();
                while (at > 0 && ((TimestampedValue) entries.elementAt(at - 1)).timestamp > entry.timestamp)
                    at--;
                entries.insertElementAt(entry, at);
            }
        }
        if (entries.size() == 0)
            return null;
        Lyrics lyrics = new Lyrics();
        lyrics.lines = new String[entries.size()];
        lyrics.times = new long[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            TimestampedValue entry = (TimestampedValue) entries.elementAt(i);
            lyrics.lines[i] = entry.value;
            // Clamped at zero: with a 500 ms offset, a line at 0.2 s starts at 0. Times stay in
            // ascending order.
            lyrics.times[i] = Math.max(0, entry.timestamp - offset);
        }
        return lyrics;
    }

    /** "mm:ss", "mm:ss.xx" or "mm:ss:xx" in microseconds, or -1 when the tag is no time. */
    private static long parseTime(String tag) {
        int colon = tag.indexOf(':');
        // Rejects tags with no colon or with one at the start; "ti:..." fails later, when "ti" is
        // parsed.
        if (colon <= 0)
            return -1;
        try {
            long minutes = Long.parseLong(tag.substring(0, colon));
            // Turns "mm:ss:xx" into the "mm:ss.xx" form.
            String rest = tag.substring(colon + 1).replace(':', '.');
            int dot = rest.indexOf('.');
            long seconds = Long.parseLong(dot < 0 ? rest : rest.substring(0, dot));
            long micros = 0;
            if (dot >= 0) {
                // The fraction: ".5" is half a second, ".05" and ".050" are 50 ms.
                String fraction = (rest.substring(dot + 1) + "000000").substring(0, 6);
                micros = Long.parseLong(fraction);
            }
            if (minutes < 0 || seconds < 0)
                return -1;
            // Example: "01:02.5" gives 62 s, that is 62,000,000 plus 500,000 = 62,500,000 µs.
            return (minutes * 60 + seconds) * 1000000L + micros;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The line sung at time t (microseconds): the last one started by then, or the first. */
    public int findLineIndex(long t) {
        // Before the first line's time this still returns 0, never -1; parse never builds empty
        // arrays.
        int i = times.length - 1;
        while (i > 0 && times[i] > t)
            i--;
        return i;
    }

    /**
     * How much of the line is sung at time t, in thousandths (0..1000), spread over the time to
     * the next line (5 s for the last line).
     */
    public int lineProgress(long t, int line) {
        long begin = times[line];
        // The last line is spread over 5 seconds.
        long span = line + 1 < times.length ? times[line + 1] - begin : 5000000L;
        // A zero span (two lines at one time) counts as fully sung once its time is past.
        if (t <= begin || span <= 0)
            return t <= begin ? 0 : 1000;
        if (t - begin >= span)
            return 1000;
        // Example: a line from 10 s to 12 s at 11 s gives 500.
        return (int) ((t - begin) * 1000L / span);
    }
}
