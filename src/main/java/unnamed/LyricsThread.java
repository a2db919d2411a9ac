package unnamed;

public class LyricsThread extends Thread {

}
