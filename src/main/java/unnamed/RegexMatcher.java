package unnamed;

public class RegexMatcher {
    public RegexMatcher(String p0, byte p1) {
    }
    public boolean matches(String s) {
        return false;
    }
}
