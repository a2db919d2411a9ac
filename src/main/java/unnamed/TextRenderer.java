package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.*;

/**
 * Text helpers for the screens: draws with the caller's font and colour, measures with the font
 * paintScreen sets, and wraps text into lines at newlines and at the given pixel width.
 */
public class TextRenderer {
    /**
     * Measuring always uses this small system font. drawText uses whatever font is set on g, so
     * widths match only when callers set this same font.
     */
    private static final Font FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public static void drawText(String s, int x, int y, int anchor, Graphics g) {
        if (s != null) {
            g.drawString(s, x, y, anchor);
        }
    }

    public static int textWidth(String s) {
        // A null string measures as zero width.
        return s == null ? 0 : FONT.stringWidth(s);
    }

    /**
     * Splits at each newline, then breaks lines wider than width, at the last space if the line
     * has one, else between characters. Always returns at least one line.
     */
    public static String[] wrap(String s, int width) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        int space = -1;
        // A null or empty s yields one empty line.
        for (int i = 0; s != null && i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\r') {
                continue;
            }
            if (c == '\n') {
                lines.addElement(line.toString());
                line.setLength(0);
                space = -1;
                continue;
            }
            line.append(c);
            if (c == ' ') {
                // Records the length just after the space, so a cut there keeps the space on the
                // earlier line.
                space = line.length();
            }
            // Requiring more than one character keeps at least one per line, so a single glyph
            // wider than width still moves on.
            if (line.length() > 1 && FONT.stringWidth(line.toString()) > width) {
                // Example: "ab cd" overflowing at 'd', with space at 3, gives "ab " and "cd".
                // Without a usable space, the last character moves to the next line.
                int cut = space > 0 && space < line.length() ? space : line.length() - 1;
                lines.addElement(line.toString().substring(0, cut));
                String rest = line.toString().substring(cut);
                line.setLength(0);
                line.append(rest);
                space = -1;
            }
        }
        lines.addElement(line.toString());
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** The layout is made for 240 pixels wide, so the image is used as it is. */
    public static Image scaleImage(Image img) {
        return img;
    }
}
