/*
 * Draws and drives a pop-up command list with 20-pixel rows, anchored at originX/originY and using
 * the items, selectedIndex, visible and mode state it inherits. paint picks one of three layouts
 * from the sign of scrollStep: rows spreading open, rows collapsing shut, or the settled list. In
 * the moving layouts it steps scrollStep one unit toward zero on each call. The selected label
 * slides back and forth when it is too wide, and after drawing, the list is shifted vertically so
 * the selected row stays on screen. Pointer presses pick a row, and dragging onto the already
 * picked row activates it.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class SlideMenu extends CommandMenu {
    /**
     * Top-left corner of the list; setPosition clamps originY and paint moves it to follow the
     * selection.
     */
    private int originX = 0;
    private int originY = 0;
    /**
     * Animation phase: positive while opening, negative while closing, zero when settled; paint
     * derives the row pitch from it.
     */
    private int scrollStep = 0;
    /**
     * Horizontal shift of the selected label, shared by whichever row is selected and reset to 0
     * by show.
     */
    private int scrollOffset = 0;
    /**
     * Marquee direction, -1 or +1, flipped whenever scrollOffset reaches an end of its range.
     */
    private int scrollDelta = -1;

    @Override
    public final void paint(Graphics g) {
        if (!visible) {
            return;
        }

        // Full settled height; used only for the first clip and the settled frame.
        int menuHeight = items.length * 20;
        int y = originY;

        g.setClip(1 + originX, y, 119, menuHeight);
        g.setColor(ImageAssets.backgroundColor);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        // Opening: the pitch is 4*(5-scrollStep), so scrollStep 4 gives 4 px and 1 gives 16 px,
        // and the next frame at 0 uses the full 20 px.
        if (scrollStep > 0) {
            for (int i = 0; i < items.length; ++i) {
                g.drawImage(ImageAssets.menuBannerImage, 0, y + i * (4 * (5 - scrollStep)), Graphics.TOP | Graphics.LEFT);

                if (selectedIndex == i) {
                    g.drawImage(ImageAssets.listBackgroundImage, 2 + originX, y + selectedIndex * (4 * (5 - scrollStep)), Graphics.TOP | Graphics.LEFT);
                }

                if (items[i].icon != null) {
                    g.drawImage(items[i].icon, 5 + originX, y + 5 + i * (4 * (5 - scrollStep)), Graphics.TOP | Graphics.LEFT);
                }

                TextRenderer.drawText(items[i].label, 25 + originX, y + 4 + i * (4 * (5 - scrollStep)), Graphics.TOP | Graphics.LEFT, g);

                if (items[i].iconIndex >= 0) {
                    g.drawImage(null, 5 + originX, y + 5 + i * (4 * (5 - scrollStep)), Graphics.TOP | Graphics.LEFT);
                }
            }

            g.setColor(0x666666);
            // Width 133 lets the rotated strip at x 119 (the 200x10 region turns 10 wide) fit
            // beside the 118-wide frame; the height follows the current animated rows.
            g.setClip(1 + originX, y, 133, 4 * (5 - scrollStep) * items.length - 1);
            g.drawRect(1 + originX, y, 118, 4 * (5 - scrollStep) * items.length - 1);
            g.drawRegion(ImageAssets.markIcon, 0, 0, 200, 10, Sprite.TRANS_ROT270, 119 + originX, y, Graphics.TOP | Graphics.LEFT);

            if (scrollStep > 0) {
                --scrollStep;
            }
        } else if (scrollStep < 0) {
            // Closing: the pitch is 4*|scrollStep| and shrinks as scrollStep climbs toward zero,
            // so -4 gives 16 px and -1 gives 4 px.
            for (int i = 0; i < items.length; ++i) {
                g.drawImage(ImageAssets.menuBannerImage, 0, y + i * (4 * Math.abs(scrollStep)), Graphics.TOP | Graphics.LEFT);

                if (selectedIndex == i) {
                    g.drawImage(ImageAssets.listBackgroundImage, 2 + originX, y + selectedIndex * (4 * Math.abs(scrollStep)), Graphics.TOP | Graphics.LEFT);
                }

                if (items[i].icon != null) {
                    g.drawImage(items[i].icon, 5 + originX, y + 5 + i * (4 * Math.abs(scrollStep)), Graphics.TOP | Graphics.LEFT);
                }

                if (selectedIndex == i) {
                    // Marquee-scroll the selected label when it is wider than the visible area
                    int textWidth = TextRenderer.textWidth(items[i].label);
                    // The offset moves only on even paintCount values, so one pixel every second
                    // frame; the text window here is 70 px, against 90 px when settled.
                    if (textWidth > 70 && StorageEventListener.paintCount % 2 == 0) {
                        scrollOffset += scrollDelta;
                        if (scrollOffset > 0 || textWidth + scrollOffset < 70) {
                            scrollDelta = -scrollDelta;
                        }
                    }
                    // Limits the scrolled label to its 70x20 text window, then restores the
                    // menu-wide clip for the rows below, as the settled branch does.
                    CanvasScreen.saveClip();
                    CanvasScreen.intersectClip(25 + originX, y + 4 + i * (4 * Math.abs(scrollStep)), 70, 20);
                    TextRenderer.drawText(items[i].label, 25 + originX + scrollOffset, y + 4 + i * (4 * Math.abs(scrollStep)), Graphics.TOP | Graphics.LEFT, g);
                    CanvasScreen.restoreClip();
                } else {
                    TextRenderer.drawText(items[i].label, 25 + originX, y + 4 + i * (4 * Math.abs(scrollStep)), Graphics.TOP | Graphics.LEFT, g);
                }

                if (items[i].iconIndex >= 0) {
                    g.drawImage(null, 5 + originX, y + 5 + i * (4 * Math.abs(scrollStep)), Graphics.TOP | Graphics.LEFT);
                }
            }

            g.setColor(0x666666);
            g.setClip(1 + originX, y, 133, 4 * Math.abs(scrollStep) * items.length - 1);
            g.drawRect(1 + originX, y, 118, 4 * Math.abs(scrollStep) * items.length - 1);
            g.drawRegion(ImageAssets.markIcon, 0, 0, 200, 10, Sprite.TRANS_ROT270, 119 + originX, y, Graphics.TOP | Graphics.LEFT);

            if (scrollStep < 0) {
                ++scrollStep;
                // The last closing frame is drawn at 4 px pitch before visible is cleared, so the
                // next paint returns at once.
                if (scrollStep == 0) {
                    visible = false;
                }
            }
        } else {
            for (int i = 0; i < items.length; ++i) {
                g.drawImage(ImageAssets.menuBannerImage, 0, y + i * 20, Graphics.TOP | Graphics.LEFT);

                if (selectedIndex == i) {
                    g.drawImage(ImageAssets.listBackgroundImage, 2 + originX, y + selectedIndex * 20, Graphics.TOP | Graphics.LEFT);
                }

                if (items[i].icon != null) {
                    g.drawImage(items[i].icon, 5 + originX, y + 5 + i * 20, Graphics.TOP | Graphics.LEFT);
                }

                if (selectedIndex == i) {
                    int textWidth = TextRenderer.textWidth(items[i].label);
                    // With a 120 px label, the offset falls from 0 to -31, where 120-31 < 90 flips
                    // the delta, then rises to +1, where offset > 0 flips it back, so it swings
                    // between -31 and +1.
                    if (textWidth > 90 && StorageEventListener.paintCount % 2 == 0) {
                        scrollOffset += scrollDelta;
                        if (scrollOffset > 0 || textWidth + scrollOffset < 90) {
                            scrollDelta = -scrollDelta;
                        }
                    }
                    // Saving, intersecting and restoring keeps the 90x20 text window from clipping
                    // the drawing of the rows after it.
                    CanvasScreen.saveClip();
                    CanvasScreen.intersectClip(25 + originX, y + 4 + i * 20, 90, 20);
                    TextRenderer.drawText(items[i].label, 25 + originX + scrollOffset, y + 4 + i * 20, Graphics.TOP | Graphics.LEFT, g);
                    CanvasScreen.restoreClip();
                } else {
                    TextRenderer.drawText(items[i].label, 25 + originX, y + 4 + i * 20, Graphics.TOP | Graphics.LEFT, g);
                }

                if (items[i].iconIndex >= 0) {
                    g.drawImage(null, 5 + originX, y + 5 + i * 20, Graphics.TOP | Graphics.LEFT);
                }
            }

            g.setColor(0x666666);
            // One pixel taller than menuHeight because drawRect with height h covers h+1 rows of
            // pixels.
            g.setClip(1 + originX, y, 133, menuHeight + 1);
            g.drawRect(1 + originX, y, 118, menuHeight);
            g.drawRegion(ImageAssets.markIcon, 0, 0, 200, 10, Sprite.TRANS_ROT270, 120 + originX, y, Graphics.TOP | Graphics.LEFT);
        }

        // Keeps the selected row visible by moving the whole list: with screenHeight 320 and
        // selectedIndex 15, 300+originY+20 > 320 sets originY to 0. The new position takes effect
        // on the next paint.
        if (selectedIndex * 20 + originY < 0) {
            originY = -selectedIndex * 20;
        }
        if (selectedIndex * 20 + originY + 20 > ImageAssets.screenHeight) {
            originY = ImageAssets.screenHeight - 20 - selectedIndex * 20;
        }
    }

    public final void setPosition(int x, int y) {
        originX = x;
        originY = y;
        // A 25 px margin is kept at top and bottom; the bottom clamp runs last, so a list taller
        // than screenHeight-50 ends up above 25. Example: screenHeight 320, 10 items and y 150
        // give 350 > 295, so originY becomes 95.
        if (originY < 25) {
            originY = 25;
        }
        if (originY + items.length * 20 > ImageAssets.screenHeight - 25) {
            originY = ImageAssets.screenHeight - 25 - items.length * 20;
        }
    }

    public final void show() {
        // Restarts the marquee from the unshifted position; scrollStep is left unchanged.
        scrollOffset = 0;
        visible = true;
    }

    public final void deactivate() {
        super.deactivate();
    }

    public final void pointerPressed(int x, int y) {
        // The bounds use CommandMenu.itemHeight, while the row index below divides by 20.
        int menuHeight = items.length * CommandMenu.itemHeight;
        int menuY = originY;

        // Pointer input is handled only while mode is 0.
        if (mode != 0) {
            return;
        }

        if (x < originX || y < menuY || x > originX + 120 || y > menuY + menuHeight) {
            return;
        }

        // Example: originY 40 and y 85 give (85-40)/20 = row 2.
        selectedIndex = (y - menuY) / 20;
    }

    public final void pointerDragged(int x, int y) {
        int menuHeight = items.length * CommandMenu.itemHeight;
        int menuY = originY;

        if (mode != 0) {
            return;
        }

        if (x < originX || y < menuY || x > originX + 120 || y > menuY + menuHeight) {
            // Dragging outside the 120-pixel-wide list box closes the menu through the base class.
            super.deactivate();
            return;
        }

        int selectedItem = (y - menuY) / 20;
        // The first tap only selects a row through pointerPressed. A tap on the row that is already
        // selected activates it through handleKey(-5).
        if (selectedIndex == selectedItem) {
            handleKey(-5);
        }
    }
}
