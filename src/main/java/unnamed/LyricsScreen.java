/*
 * Draws the current song's lyrics in step with playback and maps keys and touch to player
 * controls, lyric timing, the play mode and tab switching. paint copies the playback position from
 * the stream buffer or the media player into the shared player screen. It then finds the lyric
 * line for that time plus the user's offset, draws seven lines around it and overlays a highlight
 * clipped to the sung fraction. Keys go to the command menu while it is visible and otherwise to
 * onAction, and the pointer handlers turn drags and taps into the same key codes.
 * offsetNoticeTicks and lyricScrollOffset count down once per paint, so both act as frame-based
 * animations.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class LyricsScreen extends CanvasScreen {
    public LyricsScreen() {
        this.commandMenu = new CommandMenu();
        this.songForm = null;
        this.offsetNoticeTicks = 0;
        this.lyricScrollOffset = 0;
        this.lastLineIndex = 0;
        this.lastPointerY = 0;
    }

    public final void paint() {
        resetClip();
        drawBackground();
        // Only screens wider than 360 pixels tile the title image in 170-pixel strips from the
        // left before drawing the right-aligned copy. For example, a width of 540 gives (540 -
        // 360) / 170 + 1 = 2 strips, at x 0 and 170.
        if (ImageAssets.screenWidth > 360) {
            for (int i = 0; i < (ImageAssets.screenWidth - 360) / 170 + 1; ++i) {
                graphics.setClip(i * 170, 0, 170, 26);
                graphics.drawImage(ImageAssets.titleImage, i * 170, 0, 20);
            }

            resetClip();
        }

        // Anchor 24 is TOP|RIGHT, so the image's right edge sits on the screen's right edge.
        graphics.drawImage(ImageAssets.titleImage, ImageAssets.screenWidth, 0, 24);
        // Limits drawing to the area starting 37 pixels into the 183-pixel tab strip, the second
        // tab in the layout onPointerHeld uses. Only that slice of the selected-tab image shows,
        // marking this screen as active.
        setClipRect(ImageAssets.screenWidth - 183 + 37, 35, 25);
        graphics.drawImage(ImageAssets.tabSelectedImage, ImageAssets.screenWidth, 0, 24);
        resetClip();
        int lineIndex;
        if (AppState.playerScreen.currentSong != null && AppState.playerScreen.currentSong.lyrics != null) {
            if (AppState.playerScreen.streaming) {
                if (AppState.playerScreen.streamBuffer != null) {
                    // Dividing by 10000 keeps positions in hundredths of a second; media time is
                    // in microseconds, so 12340000 becomes 1234.
                    AppState.playerScreen.playPosition = (int) (AppState.playerScreen.streamBuffer.position() / 10000L);
                }
            } else if (MusicPlayer.player == null) {
                AppState.playerScreen.playPosition = 0;
            } else {
                AppState.playerScreen.playPosition = (int) (MusicPlayer.player.getMediaTime() / 10000L);
            }

            // The offset is added before scaling back to microseconds. For example, position 1234
            // with offset 50 looks up 12840000, half a second later than the audio.
            lineIndex = AppState.playerScreen.currentSong.lyrics
                    .findLineIndex((AppState.playerScreen.playPosition + AppState.playerScreen.lyricOffset) * 10000L);
            int lineWidth = TextRenderer.textWidth(AppState.playerScreen.currentSong.lyrics.lines[lineIndex]);
            int progress = AppState.playerScreen.currentSong.lyrics.lineProgress(
                    (AppState.playerScreen.playPosition + AppState.playerScreen.lyricOffset) * 10000L, lineIndex);
            // When playback moves exactly one line forward, the text starts 30 pixels low, one
            // line spacing, and slides up 10 pixels per paint over three frames. Jumps of any
            // other size snap into place without animation.
            if (lineIndex == this.lastLineIndex + 1) {
                this.lyricScrollOffset = 30;
            }

            this.lastLineIndex = lineIndex;
            graphics.setClip(3, 30, ImageAssets.screenWidth - 5, ImageAssets.screenHeight - 60);
            graphics.setFont(Font.getFont(0, 0, 8));

            // Lines run from three above to three below the current one, 30 pixels apart, and
            // indexes outside the lyrics are skipped. Lines within one of the current line are
            // white, those within two light grey, and the outer pair dark grey.
            for (int line = lineIndex - 3; line < lineIndex + 4; ++line) {
                if (line >= 0 && line < AppState.playerScreen.currentSong.lyrics.times.length) {
                    graphics.setColor(10066329);
                    if (line >= lineIndex - 2 && line <= lineIndex + 2) {
                        graphics.setColor(13421772);
                    }

                    if (line >= lineIndex - 1 && line <= lineIndex + 1) {
                        graphics.setColor(16777215);
                    }

                    TextRenderer.drawText(AppState.playerScreen.currentSong.lyrics.lines[line],
                            ImageAssets.screenWidth / 2,
                            ImageAssets.screenHeight / 2 - 10 + this.lyricScrollOffset + 30 * (line - lineIndex),
                            17, graphics);
                }
            }

            // Highlight the sung part of the current line
            graphics.setColor(163327);
            // The clip shows the sung part of the centred line, taking progress as parts per
            // thousand. For example, a 200-pixel line at progress 250 redraws its left 50 pixels
            // in the highlight colour; multiplying before dividing keeps the precision.
            graphics.setClip((ImageAssets.screenWidth - lineWidth) / 2, 0, lineWidth * progress / 1000,
                    ImageAssets.screenHeight);
            TextRenderer.drawText(AppState.playerScreen.currentSong.lyrics.lines[lineIndex], ImageAssets.screenWidth / 2,
                    ImageAssets.screenHeight / 2 - 10 + this.lyricScrollOffset, 17, graphics);
            // Each paint removes 10 pixels of the scroll, clamped at 0, so the offset goes 30, 20,
            // 10, 0.
            if (this.lyricScrollOffset > 0) {
                this.lyricScrollOffset -= 10;
                if (this.lyricScrollOffset < 0) {
                    this.lyricScrollOffset = 0;
                }
            }
        } else {
            graphics.setColor(13421772);
            TextRenderer.drawText("No lyrics", ImageAssets.screenWidth / 2, ImageAssets.screenHeight / 2, 17, graphics);
        }

        graphics.setColor(13421772);
        resetClip();
        // The notice stays for 40 paints after an adjustment and prints the offset in seconds with
        // one decimal. For example, 150 gives "Advance1.5Second" and -50 gives "Delayed0.5Second",
        // because the digits come from offset / 100 and offset / 10 % 10.
        if (this.offsetNoticeTicks > 0) {
            if (AppState.playerScreen.lyricOffset >= 0) {
                TextRenderer.drawText("Advance"
                        + AppState.playerScreen.lyricOffset / 100 + "." + AppState.playerScreen.lyricOffset / 10 % 10 + "Second",
                        ImageAssets.screenWidth / 2,
                        ImageAssets.screenHeight - (5 + ImageAssets.progressBarImage.getHeight()), 65, graphics);
            } else {
                TextRenderer.drawText("Delayed"
                        + -AppState.playerScreen.lyricOffset / 100 + "." + -AppState.playerScreen.lyricOffset / 10 % 10 + "Second",
                        ImageAssets.screenWidth / 2,
                        ImageAssets.screenHeight - (5 + ImageAssets.progressBarImage.getHeight()), 65, graphics);
            }

            --this.offsetNoticeTicks;
        }

        this.commandMenu.paint(graphics);
        resetClip();
        // Soft key labels are skipped while a message dialog is shown.
        if (!MessageDialog.visible) {
            if (this.commandMenu.visible) {
                drawSoftKeys("Menu", "Cancel");
            } else {
                drawSoftKeys("Menu", "Player");
            }

        }
    }

    /**
     * While the command menu is open it takes every key. Otherwise the digit keys '6', '4' and '5'
     * share cases with negative device codes for next, previous and play/pause.
     */
    public final void onAction(int key) {
        if (this.commandMenu.visible) {
            this.commandMenu.handleKey(key);
        } else {
            switch (key) {
                case -22:
                case 54:
                    new NextAction(AppState.playerScreen).execute();
                    return;

                case -21:
                case 52:
                    AppState.playerScreen.playPrevious();
                    return;

                case -20:
                case -5:
                case 53:
                    // While streaming, play and pause go to the stream buffer, and nothing happens
                    // while the buffer waits for data.
                    if (AppState.playerScreen.streaming) {
                        if (!AppState.playerScreen.streamBuffer.buffering) {
                            if (AppState.playerScreen.playing) {
                                AppState.playerScreen.streamBuffer.pause();
                            } else {
                                AppState.playerScreen.streamBuffer.resume();
                            }
                        }
                    } else if (AppState.playerScreen.playing) {
                        // Outside streaming, a paused song with an existing player continues from
                        // its position, and one with no player is started again through resume.
                        AppState.playerScreen.pausePlayback();
                    } else if (MusicPlayer.player != null) {
                        AppState.playerScreen.resumeFromPosition();
                    } else {
                        AppState.playerScreen.resume();
                    }
                    return;

                case -7:
                    AppState.playerScreen.bringToFront();
                    return;

                case -6:
                    this.showCommandMenu();
                    return;

                case -4:
                    AppState.playerScreen.bringToFront();
                    return;

                case -3:
                    AppState.listScreen.bringToFront();
                    return;

                // Keys -2 and -1 move lyricOffset by 50, half a second in hundredths, but only
                // when the song has lyrics. Each restarts the 40-paint notice, and pointer drags
                // reuse both cases.
                case -2:
                    if (AppState.playerScreen.currentSong != null && AppState.playerScreen.currentSong.lyrics != null) {
                        AppState.playerScreen.lyricOffset += 50;
                        this.offsetNoticeTicks = 40;
                    }

                    return;

                case -1:
                    if (AppState.playerScreen.currentSong != null && AppState.playerScreen.currentSong.lyrics != null) {
                        AppState.playerScreen.lyricOffset += -50;
                        this.offsetNoticeTicks = 40;
                    }

                    return;

                case '0':
                    // Play mode cycles 1 to 4 and wraps back to 1, and the choice is saved through
                    // AppState.save.
                    if (++MusicPlayer.playMode > 4) {
                        MusicPlayer.playMode = 1;
                    }

                    switch (MusicPlayer.playMode) {
                        case 1:
                            ToastLayer.show("Switch to the single ", 30);
                            break;

                        case 2:
                            ToastLayer.show("Switch to the order of play", 30);
                            break;

                        case 3:
                            ToastLayer.show("Switch to list", 30);
                            break;

                        case 4:
                            ToastLayer.show("Switch to Shuffle", 30);

                    }

                    AppState.save();
            }
        }
    }

    /**
     * Every press records its y as the starting point for drag steps, and true is returned whether
     * or not the menu took it.
     */
    public final boolean onPointerPressed(int x, int y) {
        this.lastPointerY = y;
        if (this.commandMenu.visible) {
            this.commandMenu.pointerPressed(x, y);
            return true;
        } else {
            return true;
        }
    }

    public final boolean onPointerDragged(int x, int y) {
        // A drag of more than 20 pixels down acts as key -2 and one of more than 20 up acts as key
        // -1, each resetting the base, so one long drag steps the offset repeatedly. For example,
        // press at y 100 and drag to 125 for one step with the new base at 125. While the menu is
        // open these keys go to the menu instead.
        if (y - this.lastPointerY > 20) {
            this.lastPointerY = y;
            this.onAction(-2);
            return true;
        } else if (y - this.lastPointerY < -20) {
            this.lastPointerY = y;
            this.onAction(-1);
            return true;
        } else {
            if (this.commandMenu.visible) {
                this.commandMenu.pointerDragged(x, y);
            }

            return true;
        }
    }

    public final boolean onPointerReleased(int x, int y) {
        return true;
    }

    public final boolean onPointerHeld(int x, int y) {
        // With the menu open, the hold goes to the menu and false is returned. Otherwise a hold in
        // the bottom bar's left or right 100 pixels acts as key -6 (open the menu) or -7 (player
        // screen).
        if (this.commandMenu.visible) {
            this.commandMenu.pointerHeld(x, y);
            return false;
        } else {
            int tab;
            if (y > ImageAssets.screenHeight - ImageAssets.progressBarImage.getHeight()) {
                if (x < 100) {
                    this.onAction(-6);
                }

                if (x > ImageAssets.screenWidth - 100) {
                    this.onAction(-7);
                }
            }

            // Tab bar: five 37-pixel tabs at the top right
            if (y <= 30 && x >= ImageAssets.screenWidth - 183 && x <= ImageAssets.screenWidth) {
                // For example, on a 240-pixel screen the strip starts at 57, and x 130 gives (130
                // - 57) / 37 = 1, the lyrics screen. x equal to the width gives 183 / 37 = 4, the
                // search screen.
                tab = (x - (ImageAssets.screenWidth - 183)) / 37;
                switch (tab) {
                    case 0:
                        AppState.listScreen.bringToFront();
                        break;

                    case 1:
                        AppState.lyricsScreen.bringToFront();
                        break;

                    case 2:
                        AppState.playerScreen.bringToFront();
                        break;

                    case 3:
                        AppState.onlineScreen.bringToFront();
                        break;

                    case 4:
                        AppState.searchScreen.bringToFront();
                }
            }

            return true;
        }
    }

    /**
     * The menu is rebuilt each time it opens, so the Auto Search check mark reflects
     * AppState.autoSearch at that moment. "Adjust lyric" does nothing itself and holds the ahead,
     * delay and reset children.
     */
    private void showCommandMenu() {
        this.commandMenu = new CommandMenu();
        MenuItem item = new MenuItem();
        item.setName("Search Lyrics");
        item.setAction(new LyricsSearchAction(this));
        this.commandMenu.addItem(item);
        item = new MenuItem();
        item.setName("Auto Search");
        item.checked = AppState.autoSearch;
        item.setAction(new AutoSearchToggleAction());
        this.commandMenu.addItem(item);
        item = new MenuItem();
        item.setName("Adjust lyric");
        item.setAction(new EmptyAction());
        MenuItem child = new MenuItem();
        child.setName("0.5 sec Ahead ");
        child.setAction(new LyricsAheadAction(this));
        item.addChild(child);
        child = new MenuItem();
        child.setName("0.5 sec Delayed ");
        child.setAction(new LyricsDelayAction(this));
        item.addChild(child);
        child = new MenuItem();
        child.setName("Reduction");
        child.setAction(new ResetOffsetAction());
        item.addChild(child);
        this.commandMenu.addItem(item);
        item = new MenuItem();
        item.setName("Delete lyrics");
        item.setAction(new DeleteLyricsAction());
        this.commandMenu.addItem(item);
        item = new MenuItem();
        item.setName("Exit");
        item.setAction(new ConfirmExitAction());
        this.commandMenu.addItem(item);
        this.commandMenu.visible = true;
    }

    SongInfoForm songForm;
    /**
     * Paints left for the offset notice; it is set to 40 on each adjustment and drops by one per
     * paint.
     */
    public int offsetNoticeTicks;
    private CommandMenu commandMenu;
    /**
     * Pixels the lyrics still sit below their resting place, from 30 down to 0.
     */
    private int lyricScrollOffset;
    /**
     * Line index from the previous paint, used to detect a one-line advance.
     */
    private int lastLineIndex;
    private int lastPointerY;
}
