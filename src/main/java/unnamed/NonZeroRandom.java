package unnamed;

public class NonZeroRandom {
    public void nextNonZero(byte[] out) {
        
    }
}
