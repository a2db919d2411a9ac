package unnamed;

public final class PrivacyScreen extends CanvasScreen {
    public String[] lines = new String[0];
    /**
     * When false and lines is empty, paint shows the fetch-failed message instead of the text.
     */
    boolean loaded = true;
    private int scrollY = 0;
    private int pressOffset = 0;

    public final void paint() {
        CanvasScreen.resetClip();
        CanvasScreen.drawBackground();

        // Tiles the header image every 80 pixels; integer division drops a partial last tile, so a
        // width of 240 gives three tiles.
        for (int i = 0; i < ImageAssets.screenWidth / 80; ++i) {
            CanvasScreen.graphics.drawImage(ImageAssets.progressBarImage, i * 80, 0, 20);
        }

        CanvasScreen.graphics.setColor(16777215);
        TextRenderer.drawText("服务隐私条款", ImageAssets.screenWidth / 2, 7, 17, CanvasScreen.graphics);
        CanvasScreen.graphics.setClip(0, 30, ImageAssets.screenWidth, 260);
        CanvasScreen.graphics.setColor(16777215);
        if (this.lines != null && this.lines.length != 0) {
            // draw only the lines inside the visible window
            for (int line = 0; line < this.lines.length; ++line) {
                if (line * 20 >= this.scrollY && line * 20 <= this.scrollY + 260) {
                    TextRenderer.drawText(this.lines[line].trim(), 10, 30 + line * 20 - this.scrollY, 20, CanvasScreen.graphics);
                }
            }
        } else if (!this.loaded) {
            TextRenderer.drawText("获取服务隐私条款失败", 120, 160, 17, CanvasScreen.graphics);
        }

        CanvasScreen.drawSoftKeys("", "返回");
    }

    public final void onEvent(int key) {
        switch (key) {
            case -2:
                this.scrollY += 20;
                // The cap keeps the last line at the bottom of a window of screenHeight minus 60.
                // For example, 30 lines at height 320 give a cap of 600 - 260 = 340. A short text
                // makes the cap negative, which is why the floor below is needed.
                if (this.scrollY >= this.lines.length * 20 - (ImageAssets.screenHeight - 60)) {
                    this.scrollY = this.lines.length * 20 - (ImageAssets.screenHeight - 60);
                }

                if (this.scrollY < 0) {
                    this.scrollY = 0;
                }
                break;
            case -1:
                this.scrollY -= 20;
                if (this.scrollY < 0) {
                    this.scrollY = 0;
                }
        }

    }

    /**
     * Only -7 is handled; any other key does nothing.
     */
    public final void onAction(int key) {
        switch (key) {
            case -7:
                if (this.parent != null) {
                    this.parent.bringToFront();
                } else {
                    AppState.playerScreen.bringToFront();
                }
        }

    }

    public final boolean onPointerPressed(int x, int y) {
        // Remembers scrollY at press time so the release can apply the whole drag relative to it.
        this.pressOffset = this.scrollY;
        return true;
    }

    /**
     * Drag offset is y minus downY. The cap here uses the fixed 260-pixel window, unlike the key
     * path, and scrollY is then floored at 0.
     */
    public final boolean onPointerReleased(int x, int y) {
        this.scrollY = this.pressOffset - (y - this.downY);
        if (this.scrollY >= this.lines.length * 20 - 260) {
            this.scrollY = this.lines.length * 20 - 260;
        }

        if (this.scrollY < 0) {
            this.scrollY = 0;
        }

        return true;
    }

    public final boolean onPointerHeld(int x, int y) {
        // right soft key area goes back
        if (y > ImageAssets.screenHeight - ImageAssets.progressBarImage.getHeight() && x > ImageAssets.screenWidth - 100) {
            CanvasScreen screen = this;
            if (this.parent != null) {
                screen.parent.bringToFront();
            } else {
                AppState.playerScreen.bringToFront();
            }
        }

        return true;
    }
}
