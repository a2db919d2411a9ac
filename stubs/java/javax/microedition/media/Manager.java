/*
 * The phone's media device stand-in (see README): replaces the emulator's
 * javax.microedition.media.Manager, which returns no Player for locators, players of duration 0
 * and no VolumeControl, and needs a sound card. It is on the class path before the emulator's jar
 * in the tests and in the README start, and is not part of the app's jar.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

/**
 * Creates silent players (StandInPlayer) that learn their duration from the data (WAV header,
 * MPEG audio frame headers) and keep media time with the clock.
 */
public final class Manager {
    public static final String TONE_DEVICE_LOCATOR = "device://tone";

    private static final String[] TYPES = {"audio/mpeg", "audio/mp3", "audio/x-wav", "audio/wav"};
    private static final String[] PROTOCOLS = {"file", "http"};

    public Manager() {
    }

    public static String[] getSupportedContentTypes(String protocol) {
        // The protocol is ignored; MMAPI's Manager lists only the types for that protocol.
        return (String[]) TYPES.clone();
    }

    public static String[] getSupportedProtocols(String contentType) {
        return (String[]) PROTOCOLS.clone();
    }

    /** A player for a file:// or http:// locator; the data is read through Connector on realize. */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator == null) {
            throw new IllegalArgumentException("locator is null");
        }
        if (!locator.startsWith("file:") && !locator.startsWith("http:")) {
            throw new MediaException("unsupported locator: " + locator);
        }
        return new StandInPlayer(null, locator, "audio/mpeg");
    }

    /** A player for the stream; a null type lets the player tell WAV from MPEG by the data. */
    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (stream == null) {
            throw new IllegalArgumentException("stream is null");
        }
        return new StandInPlayer(stream, null, type);
    }

    /** Tones are silent here. */
    public static void playTone(int note, int duration, int volume) throws MediaException {
        if (note < 0 || note > 127 || duration <= 0) {
            throw new IllegalArgumentException("bad tone");
        }
    }
}
