package unnamed;

public class BigNumber {
    public BigNumber(String p0) {
    }
    public BigNumber(byte[] p0) {
    }
    public BigNumber(int p0) {
    }
    public int bitLength() {
        return 0;
    }
    public BigNumber modPow(BigNumber e, BigNumber m) {
        return null;
    }
    public String toString(int radix) {
        return null;
    }
}
