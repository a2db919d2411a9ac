package unnamed;

public class SoftKeyState {
    public static boolean hidden;
}
