package unnamed;

public class StreamPlaybackAction implements MessageAction {
    public StreamPlaybackAction(OnlineMusicScreen p0, String p1, String p2, String p3) {
    }
    public void sendMessage() {
        
    }
}
