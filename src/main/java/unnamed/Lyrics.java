package unnamed;

public class Lyrics {
    public String[] lines;
    public int[] times;
    public int lineAt(int time) {
        return 0;
    }
    public int lineProgress(int time, int line) {
        return 0;
    }
    public int findLineIndex(int time) {
        return 0;
    }
}
