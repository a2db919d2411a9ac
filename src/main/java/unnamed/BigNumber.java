package unnamed;

import java.math.BigInteger;

/**
 * The big integer RsaEncoder needs (hex or big-endian two's-complement bytes in, modPow, hex out).
 * CLDC has no java.math, so this wraps the JRE's BigInteger.
 */
public class BigNumber {
    private final BigInteger value;

    /**
     * Plain hex digits. An optional leading '-' is accepted, a "0x" prefix is not.
     */
    public BigNumber(String hex) {
        value = new BigInteger(hex, 16);
    }

    /**
     * Big-endian two's complement: a first byte of 0x80 or more gives a negative number. Put a 0
     * byte in front for an unsigned value.
     */
    public BigNumber(byte[] bytes) {
        value = new BigInteger(bytes);
    }

    public BigNumber(int n) {
        value = BigInteger.valueOf(n);
    }

    private BigNumber(BigInteger v) {
        value = v;
    }

    public int bitLength() {
        return value.bitLength();
    }

    /**
     * m must be positive, or BigInteger throws ArithmeticException.
     */
    public BigNumber modPow(BigNumber e, BigNumber m) {
        return new BigNumber(value.modPow(e.value, m.value));
    }

    /**
     * No leading zeros, so hex output can be shorter than the modulus.
     */
    public String toString(int radix) {
        return value.toString(radix);
    }
}
