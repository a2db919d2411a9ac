package unnamed;

public class UpdateProfileThread extends Thread {
    public UpdateProfileThread(NicknameCommandListener p0, String p1, String p2, String p3, String p4, String p5) {
    }
}
