/*
 * Encrypts a string with an RSA public key given as hex strings, using BigNumber for the
 * arithmetic. setKey must be called first. encrypt UTF-8-encodes the text into a padded block as
 * long as the modulus, raises it to the exponent modulo the modulus, and returns the result as
 * hex.
 */
package unnamed;

public final class RsaEncoder {

    private BigNumber modulus = null;
    private int exponent = 0;


    public RsaEncoder() {
        modulus = null;
        exponent = 0;
    }


    public final void setKey(String modulusHex, String exponentHex) {
        if ((modulusHex == null) || (exponentHex == null) || (modulusHex.length() <= 0) || (exponentHex.length() <= 0)) {
            return;
        }

        modulus = new BigNumber(modulusHex);
        // The exponent is hex too: "10001" parses to 65537.
        exponent = Integer.parseInt(exponentHex, 16);
    }


    public final String encrypt(String text) {
        NonZeroRandom random;
        // k is the modulus length in bytes, rounded up: a 1024-bit modulus gives 128.
        int k = modulus.bitLength() + 7 >> 3;
        BigNumber padded = null;
        // the message's length in bytes as the loop below writes it: 1, 2 or 3 per character
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 128 ? 1 : text.charAt(i) < 2048 ? 2 : 3;
        }

        // Padding needs 11 bytes, so with k = 128 a message of up to 117 bytes is encrypted, and a
        // longer one makes encrypt return null.
        if (!((k < length + 11))) {
            byte[] block = new byte[k];

            int j = text.length() - 1;

            // PKCS#1 type 2 padding: UTF-8 message at the end, non-zero random bytes before it
            while ((j >= 0) && (k > 0)) {
                int m;

                if ((m = text.charAt(j--)) < 128) {
                    block[(--k)] = ((byte) m);
                } else {

                    if ((m > 127) && (m < 2048)) {

                        block[(--k)] = ((byte) (m & 0x3F | 0x80));

                        block[(--k)] = ((byte) (m >> 6 | 0xC0));
                    } else {

                        block[(--k)] = ((byte) (m & 0x3F | 0x80));

                        block[(--k)] = ((byte) (m >> 6 & 0x3F | 0x80));

                        block[(--k)] = ((byte) (m >> 12 | 0xE0));
                    }
                }
            }

            block[(--k)] = 0;

            random = new NonZeroRandom();

            byte[] randomByte = new byte[k];

            // Fills every byte down to index 2 with a non-zero random value; a 117-byte message
            // with k = 128 leaves 8 random bytes.
            while (k > 2) {
                randomByte[0] = 0;
                while (randomByte[0] == 0) {
                    random.nextNonZero(randomByte);
                }
                block[(--k)] = randomByte[0];
            }
            // The leading 0x00 0x02 marks the block type and keeps the block's value below the
            // modulus.
            block[(--k)] = 2;
            block[(--k)] = 0;
            padded = new BigNumber(block);
        }


        if (padded == null) {
            return null;
        }

        BigNumber encrypted;
        if ((encrypted = padded.modPow(new BigNumber(exponent), modulus)) == null) {
            return null;
        }

        String str = encrypted.toString(16);
        // the block keeps the key's length in bytes, leading zero bytes included
        while (str.length() < (modulus.bitLength() + 7 >> 3) * 2) {
            str = "0" + str;
        }

        // Each byte takes two hex digits, so an odd count gets one more leading zero.
        if ((str.length() & 0x1) == 0) {
            return str;
        }
        return new StringBuffer().append("0").append(str).toString();
    }
}
