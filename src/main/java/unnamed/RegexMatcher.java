package unnamed;

import org.apache.regexp.RE;

/** Jakarta Regexp's RE (IntervalSet is its RERange) under the name the account screens use. */
public class RegexMatcher extends RE {
    public RegexMatcher(String pattern, byte flags) {
        super(pattern, flags);
    }

    public boolean matches(String s) {
        return match(s);
    }
}
