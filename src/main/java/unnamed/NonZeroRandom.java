package unnamed;

import java.util.Random;

/** Random bytes for RsaEncoder's PKCS#1 padding, none of them zero. */
public class NonZeroRandom {
    private final Random random = new Random();

    public void nextNonZero(byte[] out) {
        for (int i = 0; i < out.length; i++) {
            // A zero byte is drawn again, so every byte ends up between 1 and 255; an empty array
            // is left as it is.
            do {
                out[i] = (byte) random.nextInt(256);
            } while (out[i] == 0);
        }
    }
}
