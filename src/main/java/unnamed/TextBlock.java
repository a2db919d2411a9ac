package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextBlock extends DrawableItem
{
    private String[] lines;
    
    public TextBlock() {
        this.lines = null;
        this.kind = 1;
        this.selected = false;
    }
    
    public TextBlock(final String s) {
        this.lines = null;
        this.kind = 1;
        this.lines = TextRenderer.wrap(s, 230);
        for (int i = 0; i < this.lines.length; ++i) {
            // y ends up holding the width of the widest wrapped line.
            if (TextRenderer.textWidth(this.lines[i]) > this.y) {
                this.y = TextRenderer.textWidth(this.lines[i]);
            }
        }
        // x holds the total height, 20 px per line; three lines give x = 60.
        this.x = this.lines.length * 20;
        this.selected = false;
    }
    
    @Override
    public final void paint(final Graphics graphics, int left, final int top) {
        if (this.lines != null) {
            for (int line = 0; line < this.lines.length; ++line) {
                TextRenderer.drawText(this.lines[line], left + 5, top + line * 20, 20, graphics);
            }
        }
    }
}
