package unnamed;

import java.util.*;

/**
 * One XML element: a name, its own text, its attributes and its child elements in order. Requests
 * are built as trees of these and written with toString(), which puts values in as they are (the
 * callers wrap free text in CDATA or encode it themselves); replies and stored records are read
 * back with parse().
 */
public class XmlNode {
    private String name = "";
    private String text = "";
    private final Vector children = new Vector();
    /**
     * attrNames and attrValues are parallel: index i of one belongs to index i of the other.
     */
    private final Vector attrNames = new Vector();
    private final Vector attrValues = new Vector();

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setText(String text) {
        // Null is stored as "", so write and close never meet a null text.
        this.text = text == null ? "" : text;
    }

    public void addChild(XmlNode child) {
        children.addElement(child);
    }

    /** Appends a child element holding the given text. */
    public void addField(String name, String text) {
        XmlNode n = new XmlNode();
        n.name = name;
        n.setText(text);
        children.addElement(n);
    }

    /** The first child element with this name, or null. */
    public XmlNode getChild(String name) {
        for (int i = 0; i < children.size(); i++) {
            XmlNode n = (XmlNode) children.elementAt(i);
            // Names match exactly and case-sensitively.
            if (n.name.equals(name)) {
                return n;
            }
        }
        return null;
    }

    /** All child elements with this name, in order (never null). */
    public Vector getChildren(String name) {
        Vector v = new Vector();
        for (int i = 0; i < children.size(); i++) {
            XmlNode n = (XmlNode) children.elementAt(i);
            if (n.name.equals(name)) {
                v.addElement(n);
            }
        }
        return v;
    }

    public XmlNode childAt(int index) {
        return (XmlNode) children.elementAt(index);
    }

    public int getChildCount() {
        return children.size();
    }

    public String getText() {
        return text;
    }

    /**
     * The text of the named child element; failing that the XML attribute of that name; failing
     * both, def.
     */
    public String getAttribute(String name, String def) {
        XmlNode n = getChild(name);
        if (n != null) {
            // A child element wins over an attribute of the same name. An empty child returns its
            // empty text, not def.
            return n.text;
        }
        // With duplicate attribute names, the first one wins.
        int i = attrNames.indexOf(name);
        return i >= 0 ? (String) attrValues.elementAt(i) : def;
    }

    /** The XML text of this element, values written as they are. */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        write(sb, false);
        return sb.toString();
    }

    /** Writes the element; with escape, text and attribute values are written as XML entities. */
    void write(StringBuffer sb, boolean escape) {
        sb.append('<').append(name);
        for (int i = 0; i < attrNames.size(); i++) {
            // Values are always double-quoted; only escape mode turns '"' into &quot;.
            sb.append(' ').append(attrNames.elementAt(i)).append("=\"");
            append(sb, (String) attrValues.elementAt(i), escape);
            sb.append('"');
        }
        sb.append('>');
        append(sb, text, escape);
        for (int i = 0; i < children.size(); i++) {
            ((XmlNode) children.elementAt(i)).write(sb, escape);
        }
        sb.append("</").append(name).append('>');
    }

    private static void append(StringBuffer sb, String s, boolean escape) {
        if (!escape) {
            sb.append(s);
            return;
        }
        // Only < > & and '"' are escaped. Apostrophes are kept, as attribute values are in double
        // quotes.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '<') {
                sb.append("&lt;");
            } else if (c == '>') {
                sb.append("&gt;");
            } else if (c == '&') {
                sb.append("&amp;");
            } else if (c == '"') {
                sb.append("&quot;");
            } else {
                sb.append(c);
            }
        }
    }

    /**
     * Parses an XML document and returns its root element. Skips the prolog, comments and
     * DOCTYPE; reads attributes, CDATA sections and the common entities (a '&' that starts no
     * entity stays as it is). Text made only of white space between child elements is dropped.
     * Returns null when there is no element.
     */
    public static XmlNode parse(String s) {
        // A one-element array, so readTag can advance the position.
        int[] pos = new int[1];
        Vector stack = new Vector();
        XmlNode root = null;
        StringBuffer text = new StringBuffer();
        int len = s.length();
        while (pos[0] < len) {
            int p = pos[0];
            char c = s.charAt(p);
            if (c != '<') {
                int e = s.indexOf('<', p);
                if (e < 0) {
                    e = len;
                }
                // Text outside tags is entity-decoded; CDATA content at 933 is appended raw.
                text.append(decode(s.substring(p, e)));
                pos[0] = e;
            } else if (s.startsWith("<![CDATA[", p)) {
                // Unterminated CDATA runs to the end. The position then lies past the end, which
                // ends the loop.
                int e = s.indexOf("]]>", p);
                if (e < 0) {
                    e = len;
                }
                text.append(s.substring(p + 9, e));
                pos[0] = e + 3;
            } else if (s.startsWith("<!--", p)) {
                int e = s.indexOf("-->", p);
                pos[0] = e < 0 ? len : e + 3;
            } else if (s.startsWith("<?", p) || s.startsWith("<!", p)) {
                int e = s.indexOf('>', p);
                pos[0] = e < 0 ? len : e + 1;
            } else if (s.startsWith("</", p)) {
                int e = s.indexOf('>', p);
                pos[0] = e < 0 ? len : e + 1;
                if (!stack.isEmpty()) {
                    close((XmlNode) stack.lastElement(), text);
                    stack.removeElementAt(stack.size() - 1);
                }
            } else {
                if (!stack.isEmpty()) {
                    // Text before a child's start tag goes to the parent. Text before the root is
                    // discarded.
                    flush((XmlNode) stack.lastElement(), text);
                }
                text.setLength(0);
                XmlNode n = new XmlNode();
                boolean empty = readTag(s, pos, n);
                if (stack.isEmpty()) {
                    // A second top-level element ends parsing; only the first root is returned.
                    if (root != null) {
                        break;
                    }
                    root = n;
                } else {
                    ((XmlNode) stack.lastElement()).children.addElement(n);
                }
                // Self-closing elements are never pushed, so they get no text or children.
                if (!empty) {
                    stack.addElement(n);
                }
            }
        }
        // Elements still open at the end of input are closed with the trailing text.
        while (!stack.isEmpty()) {
            close((XmlNode) stack.lastElement(), text);
            stack.removeElementAt(stack.size() - 1);
        }
        return root;
    }

    /** Adds the collected text to the element, unless it is white space between child elements. */
    private static void flush(XmlNode n, StringBuffer text) {
        // White-space-only text is dropped. Other text keeps its surrounding spaces and is
        // appended to any text already there.
        if (text.length() > 0 && text.toString().trim().length() > 0) {
            n.text = n.text + text.toString();
        }
        text.setLength(0);
    }

    private static void close(XmlNode n, StringBuffer text) {
        // A leaf with no text yet takes the collected text as is, so <a> </a> keeps one space.
        // Elements with children drop white-space-only tails.
        if (n.children.isEmpty() && n.text.length() == 0) {
            n.text = text.toString();
            text.setLength(0);
        } else {
            flush(n, text);
        }
    }

    /** Reads "<name a='v' ...>" at pos into n; true when the tag closes itself. */
    private static boolean readTag(String s, int[] pos, XmlNode n) {
        int len = s.length();
        int p = pos[0] + 1;
        int start = p;
        // The name ends at white space, '/' or '>'.
        while (p < len && " \t\r\n/>".indexOf(s.charAt(p)) < 0) {
            p++;
        }
        n.name = s.substring(start, p);
        boolean empty = false;
        while (p < len) {
            char c = s.charAt(p);
            if (c == '>') {
                p++;
                break;
            } else if (c == '/') {
                // '/' marks the tag self-closing only when no attribute follows it; each attribute
                // resets empty at 1044.
                empty = true;
                p++;
            } else if (c <= ' ') {
                p++;
            } else {
                start = p;
                while (p < len && "= \t\r\n/>".indexOf(s.charAt(p)) < 0) {
                    p++;
                }
                String an = s.substring(start, p);
                while (p < len && s.charAt(p) <= ' ') {
                    p++;
                }
                String av = "";
                // An attribute without '=' gets the empty value.
                if (p < len && s.charAt(p) == '=') {
                    p++;
                    while (p < len && s.charAt(p) <= ' ') {
                        p++;
                    }
                    if (p < len && (s.charAt(p) == '"' || s.charAt(p) == '\'')) {
                        int e = s.indexOf(s.charAt(p), p + 1);
                        if (e < 0) {
                            e = len;
                        }
                        av = s.substring(p + 1, e);
                        p = e + 1;
                    } else {
                        start = p;
                        // Unquoted values end at white space or '>', so in <a b=c/> the value is
                        // "c/" and the tag stays open.
                        while (p < len && " \t\r\n>".indexOf(s.charAt(p)) < 0) {
                            p++;
                        }
                        av = s.substring(start, p);
                    }
                }
                n.attrNames.addElement(an);
                // Attribute values are entity-decoded; names are not.
                n.attrValues.addElement(decode(av));
                empty = false;
            }
        }
        pos[0] = p;
        return empty;
    }

    private static String decode(String s) {
        int amp = s.indexOf('&');
        if (amp < 0) {
            return s;
        }
        StringBuffer sb = new StringBuffer();
        int p = 0;
        while (amp >= 0) {
            sb.append(s.substring(p, amp));
            int semi = s.indexOf(';', amp);
            // An entity is read only when ';' lies within 8 characters of '&'; otherwise the '&'
            // stays literal.
            String ent = semi > amp && semi - amp <= 8 ? s.substring(amp + 1, semi) : "";
            String rep = null;
            if (ent.equals("lt")) {
                rep = "<";
            } else if (ent.equals("gt")) {
                rep = ">";
            } else if (ent.equals("amp")) {
                rep = "&";
            } else if (ent.equals("quot")) {
                rep = "\"";
            } else if (ent.equals("apos")) {
                rep = "'";
            } else if (ent.equals("nbsp")) {
                rep = " ";
            } else if (ent.startsWith("#")) {
                try {
                    // "&#65;" and "&#x41;" both give 'A'. The char cast keeps the low 16 bits. A
                    // bad number leaves the '&' literal.
                    rep = String.valueOf((char) (ent.startsWith("#x")
                            ? Integer.parseInt(ent.substring(2), 16) : Integer.parseInt(ent.substring(1))));
                } catch (Exception e) {
                    rep = null;
                }
            }
            if (rep != null) {
                sb.append(rep);
                p = semi + 1;
            } else {
                // The '&' is kept and scanning resumes just after it, so "&&lt;" gives "&<".
                sb.append('&');
                p = amp + 1;
            }
            amp = s.indexOf('&', p);
        }
        sb.append(s.substring(p));
        return sb.toString();
    }
}
