/*
 * Runs the now-playing screen: each frame it paints song details, a progress bar, karaoke-style
 * lyrics and a volume overlay, and it drives either an MMAPI Player for local songs or a
 * StreamBuffer for online ones. Keys arrive in two steps: onEvent records the pressed button and
 * arms seekTimer, then onAction either switches song (short press), applies a seek built up by
 * paint (long press), or plays and pauses. Playlist, index, play mode, player and volume control
 * are static, so every instance shares them. Song changes go through playSong or playStream, which
 * are guarded by the switching flag. closeMedia and releaseMedia log the play through reportPlay
 * before tearing media down, and end of media advances through playNext according to playMode.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer extends CanvasScreen
        implements PlayerListener {
    /**
     * Replaced by buildMenu each time the Menu soft key is pressed, so its labels and check marks
     * match the state at that moment.
     */
    private CommandMenu menu = new CommandMenu();
    /**
     * Static and shared. A null playlist makes playIndex, playNext and playPrevious do nothing.
     */
    public static Playlist playlist = null;
    public static int playlistIndex = 0;
    /**
     * Selects which of four header lines paint shows (song, artist, list, next song). It advances
     * every 100 paints and wraps 3 back to 0.
     */
    private static int infoRow = 0;
    /**
     * 1 replays the current song, 2 plays in order and stops after the last, 3 loops the list, 4
     * picks at random, as playNext shows. Key 0 cycles it.
     */
    public static int playMode = 2;
    /**
     * Null when no local song is open. closeMedia closes it and sets it back to null.
     */
    public static Player player = null;
    /**
     * Checked for null before every setLevel call in onEvent.
     */
    public static VolumeControl volume = null;
    /**
     * 音量OSD 需要显示的tick数(帧)
     */
    private static int volumeOsdTicks = 0;
    /**
     * Compared by identity in playNext and playPrevious to find its place in the playlist.
     */
    public Song currentSong = null;
    /**
     * Set by the control methods and also by the Player events handled in playerUpdate.
     */
    public boolean playing = false;
    /**
     * 歌曲时长，单位0.01秒
     */
    public int songDuration = 0;
    /**
     * 播放位置计时，单位0.01秒
     */
    public int playPosition = 0;
    /**
     * Added to playPosition when looking up the lyric line, in the same 0.01 s units. playIndex
     * resets it to 0 for each new song.
     */
    public int lyricOffset = 0;
    /**
     * 2 is the previous/rewind button, 3 the play key, 4 the next/fast-forward button and 0 none.
     * drawProgress shows pressed images for 2 and 4.
     */
    private int pressedButton = 0;
    /**
     * While true, onEvent ignores keys, and the next onAction or pointer hold only closes the help
     * box.
     */
    public boolean showingHelp = false;
    /**
     * Marquee shift for header text wider than the screen. It stays at or below 0 except for the
     * one-pixel overshoot that reverses the direction. The song and artist rows share it.
     */
    private int scrollOffset = 0;
    private int scrollDirection = -1;
    /**
     * Drawn one per 25-pixel row inside the help frame in paint.
     */
    private static String helpLines[] = {"5 keys: Play / Pause", "4 keys: switch (long press for rewind)", "6 keys: switch to next(long press fast forward)", "3 keys: page up", "9 keys: Down",
            "0 keys: switch to play mode", "Adjust the volume(2/8)"};
    /**
     * seek to position的判定
     */
    private boolean seekPending = false;
    /**
     * Pixels by which the lyric is drawn below its resting place. It is set to 30 when the line
     * advances and reduced by 10 per frame, so the slide-up lasts three frames.
     */
    private int lyricAnimOffset = 0;
    /**
     * Lets drawProgress tell a step to the next line apart from a jump caused by a seek.
     */
    private int lastLyricLine = 0;
    /**
     * Set by the play key in onAction and cleared by releaseMedia.
     */
    private boolean actionLatched = false;
    /**
     * playSong checks this after tearing down the old media and abandons the switch if it is set.
     */
    public boolean switchCancelled = false;
    public boolean streaming = false;
    /**
     * Created fresh by playStream and shut down and dropped by releaseMedia.
     */
    public StreamBuffer streamBuffer = null;
    /**
     * 切换时置为true，切换完成后置为false。
     */
    boolean switching = false;
    /**
     * Taken after teardown and garbage collection in playStream, just before the new buffer is
     * created.
     */
    public long switchStartTime = 0L;
    /**
     * Reported in whole seconds (divided by 1000) and only for streamed plays.
     */
    public long startupTime = 0L;
    public boolean streamReady = false;
    /**
     * 播放键控制时间
     */
    private int seekTimer = -1;
    /**
     * Keeps reportPlay to one log entry per song. playIndex and playStream clear it.
     */
    boolean reported = false;
    /**
     * Measured in 0.01 s. It is set to -1 after logging and at each new song, so reportPlay's
     * check for more than 500 (5 s) skips it until a real time is stored.
     */
    public int playTime = 0;

    /**
     * Builds the menu once so menu.paint has a tree before the user first opens it.
     */
    public MusicPlayer() {
        buildMenu();
    }

    /**
     * Rebuilds the whole menu tree from scratch. The play/pause label, the play-mode check mark
     * and the AppState toggles are read at call time, so the tree goes stale if state changes
     * while it is open. The Save listened entry is added only when AppState.hasSaveListened is
     * set.
     */
    private void buildMenu() {
        menu = new CommandMenu();
        MenuItem startItem = new MenuItem();
        startItem.setName("Start");
        startItem.setAction(new EmptyAction());
        MenuItem playPauseItem = new MenuItem();
        if (playing)
            playPauseItem.setName("Pause (5)");
        else
            playPauseItem.setName("Play (5)");
        playPauseItem.setAction(new PlayPauseAction(this));
        startItem.addChild(playPauseItem);
        MenuItem previousItem = new MenuItem();
        previousItem.setName("Previous (4)");
        previousItem.setAction(new PreviousAction(this));
        startItem.addChild(previousItem);
        MenuItem nextItem = new MenuItem();
        nextItem.setName("Next (6)");
        nextItem.setAction(new NextAction(this));
        startItem.addChild(nextItem);
        menu.addItem(startItem);
        MenuItem playModeItem = new MenuItem();
        playModeItem.setName("Play Mode ");
        playModeItem.setAction(new EmptyAction());
        MenuItem singleLoopItem = new MenuItem();
        singleLoopItem.setName("Single Loop");
        // Exactly one of the four mode entries gets checked: the one equal to playMode. An
        // out-of-range value leaves all four unchecked.
        if (playMode == 1)
            singleLoopItem.checked = true;
        singleLoopItem.setAction(new SingleLoopAction());
        playModeItem.addChild(singleLoopItem);
        MenuItem seriationItem = new MenuItem();
        seriationItem.setName("Seriation Play");
        if (playMode == 2)
            seriationItem.checked = true;
        seriationItem.setAction(new SeriationAction());
        playModeItem.addChild(seriationItem);
        MenuItem listPlayItem = new MenuItem();
        listPlayItem.setName("List Play");
        if (playMode == 3)
            listPlayItem.checked = true;
        listPlayItem.setAction(new ListPlayAction());
        playModeItem.addChild(listPlayItem);
        MenuItem shuffleItem = new MenuItem();
        shuffleItem.setName("Shuffle");
        if (playMode == 4)
            shuffleItem.checked = true;
        shuffleItem.setAction(new ShuffleAction());
        playModeItem.addChild(shuffleItem);
        menu.addItem(playModeItem);
        MenuItem favoritesItem = new MenuItem();
        favoritesItem.setName("Favorites");
        favoritesItem.setAction(new AddFavoriteAction(this));
        menu.addItem(favoritesItem);
        MenuItem autoDownloadItem = new MenuItem();
        autoDownloadItem.setName("Auto Dload");
        autoDownloadItem.setAction(new EmptyAction());
        MenuItem lyricsItem = new MenuItem();
        lyricsItem.setName("Lyrics ON");
        lyricsItem.checked = AppState.lyricsOn;
        lyricsItem.setAction(new LyricsToggleAction(this));
        autoDownloadItem.addChild(lyricsItem);

        MenuItem albumChartItem = new MenuItem();
        albumChartItem.setName("Download album chart");
        albumChartItem.checked = AppState.albumChartOn;
        albumChartItem.setAction(new AlbumChartAction(this));
        autoDownloadItem.addChild(albumChartItem);
        if (AppState.hasSaveListened) {
            MenuItem saveListenedItem = new MenuItem();
            saveListenedItem.setName("Save listened");
            saveListenedItem.checked = AppState.saveListenedOn;
            saveListenedItem.setAction(new SaveListenedAction());
            autoDownloadItem.addChild(saveListenedItem);
        }
        menu.addItem(autoDownloadItem);
        MenuItem albumItem = new MenuItem();
        if (AppState.albumOpen)
            albumItem.setName("Close Album");
        else
            albumItem.setName("Show Album");
        albumItem.setAction(new AlbumToggleAction());
        menu.addItem(albumItem);
        MenuItem scanItem = new MenuItem();
        scanItem.setName("Scan ");
        scanItem.setAction(new EmptyAction());
        MenuItem quickScanItem = new MenuItem();
        quickScanItem.setName("Quick Scan");
        quickScanItem.setAction(new QuickScanAction());
        scanItem.addChild(quickScanItem);
        MenuItem fullScanItem = new MenuItem();
        fullScanItem.setName("Full scan");
        fullScanItem.setAction(new FullScanAction());
        scanItem.addChild(fullScanItem);
        menu.addItem(scanItem);
        MenuItem downloadManagerItem = new MenuItem();
        downloadManagerItem.setName("Dload Manager");
        downloadManagerItem.setAction(new DownloadManagerAction());
        menu.addItem(downloadManagerItem);
        MenuItem accountInfoItem = new MenuItem();
        accountInfoItem.setName("Account info");
        accountInfoItem.setAction(new AccountInfoAction());
        menu.addItem(accountInfoItem);
        MenuItem helpItem = new MenuItem();
        helpItem.setName("Help");
        helpItem.setAction(new EmptyAction());
        MenuItem shortcutsItem = new MenuItem();
        shortcutsItem.setName("Shortcuts");
        shortcutsItem.setAction(new ShortcutsAction(this));
        helpItem.addChild(shortcutsItem);
        MenuItem aboutItem = new MenuItem();
        aboutItem.setName("About");
        aboutItem.setAction(new AboutAction());
        helpItem.addChild(aboutItem);
        menu.addItem(helpItem);
        MenuItem exitMenuItem = new MenuItem();
        exitMenuItem.setName("Exit");
        exitMenuItem.setAction(new ConfirmExitAction());
        menu.addItem(exitMenuItem);
    }

    /**
     * Draws one frame and also advances playback state: header, info line, progress area, the
     * hold-to-seek step or position sync, menu, volume overlay and help box, in that order, so
     * later items overlay earlier ones.
     */
    public final void paint() {
        CanvasScreen.resetClip();
        CanvasScreen.drawBackground();
        // A zero duration is replaced so that the divisions by songDuration in drawProgress cannot
        // divide by zero.
        if (songDuration == 0) {
            songDuration = 10000000;
        }
        // On screens wider than 360 the title image is tiled in 170-pixel slices, with anchor 20
        // (TOP|LEFT). The count is (w-360)/170+1, so a 480-wide screen gets one slice. The
        // right-anchored copy drawn next covers the rest.
        if (ImageAssets.screenWidth > 360) {
            for (int i = 0; i < (ImageAssets.screenWidth - 360) / 170 + 1; i++) {
                CanvasScreen.graphics.setClip(i * 170, 0, 170, 26);
                CanvasScreen.graphics.drawImage(ImageAssets.titleImage, i * 170, 0, 20);
            }
            CanvasScreen.resetClip();
        }
        // Anchor 24 (TOP|RIGHT) at x = screenWidth aligns the image's right edge with the screen
        // edge.
        CanvasScreen.graphics.drawImage(ImageAssets.titleImage, ImageAssets.screenWidth, 0, 24);
        // Limits the selected-tab image to the cell 109 (183-74) pixels from the right edge. That
        // is tab index 2 in onPointerHeld's 37-pixel grid, the one that brings the player screen
        // forward.
        CanvasScreen.setClipRect(ImageAssets.screenWidth - 183 + 74, 35, 25);
        CanvasScreen.graphics.drawImage(ImageAssets.tabSelectedImage, ImageAssets.screenWidth, 0, 24);
        CanvasScreen.resetClip();
        // Album art is centred at (w/2, 145) with anchor 3 (HCENTER|VCENTER) and clipped to the
        // band from y 25 to 295, so the header row stays visible.
        if (AppState.albumOpen && currentSong != null && currentSong.albumImage != null) {
            CanvasScreen.graphics.setClip(0, 25, ImageAssets.screenWidth, 270);
            CanvasScreen.graphics.drawImage(currentSong.albumImage, ImageAssets.screenWidth / 2, 145, 3);
        }
        CanvasScreen.resetClip();
        // Tiles the 120-pixel tab strip. (w-1)/120+1 rounds up, so a 240-wide screen gets 2 tiles
        // and a 241-wide screen gets 3.
        for (int i = 0; i < (ImageAssets.screenWidth - 1) / 120 + 1; i++)
            CanvasScreen.graphics.drawImage(ImageAssets.tabImage, i * 120, 25, 20);

        CanvasScreen.graphics.setColor(0xffffff);
        if (currentSong != null) {
            // The && means infoRow advances only on every hundredth paint, and it wraps from 3
            // back to 0.
            if (StorageEventListener.paintCount % 100 == 0 && ++infoRow >= 4)
                infoRow = 0;
            switch (infoRow) {
                case 0:
                    // If "Song:" plus the title fits with 20 pixels left for the icon, it is drawn
                    // centred. Otherwise it scrolls as a marquee.
                    if (TextRenderer.textWidth((new StringBuffer()).append("Song:").append(currentSong.title).toString()) + 20 <= ImageAssets.screenWidth) {
                        TextRenderer.drawText((new StringBuffer()).append("Song:").append(currentSong.title).toString(), ImageAssets.screenWidth / 2 + 10, ImageAssets.titleImage.getHeight() + 15, 33, CanvasScreen.graphics);
                        int labelWidth = 30 + TextRenderer.textWidth(currentSong.title);
                        // The icon sits to the left of the centred label: the centre (w/2+10)
                        // minus half the label width minus 20.
                        CanvasScreen.graphics.drawImage(ImageAssets.musicItemImage, ImageAssets.screenWidth / 2 + 10 - 20 - labelWidth / 2, ImageAssets.titleImage.getHeight() + 16, 36);
                    } else {
                        // Moves the marquee one pixel every other frame. It reverses when the
                        // text's left edge passes 0 or its right end comes inside the screen. For
                        // 300-pixel text on a 240 screen the offset falls to -81 (300+20-81 = 239
                        // < 240), then climbs to 1 and turns back.
                        if (StorageEventListener.paintCount % 2 == 0) {
                            scrollOffset += scrollDirection;
                            if (scrollOffset > 0 || TextRenderer.textWidth((new StringBuffer()).append("Song:").append(currentSong.title).toString()) + 20 + scrollOffset < ImageAssets.screenWidth)
                                scrollDirection = -scrollDirection;
                        }
                        TextRenderer.drawText((new StringBuffer()).append("Song:").append(currentSong.title).toString(), 20 + scrollOffset, ImageAssets.titleImage.getHeight() + 15, 36, CanvasScreen.graphics);
                        CanvasScreen.graphics.drawImage(ImageAssets.musicItemImage, 0 + scrollOffset, ImageAssets.titleImage.getHeight() + 16, 36);
                    }
                    break;
                case 1:
                    // Same layout as the song row, with "Unknown" shown for an empty artist
                    // string.
                    if (TextRenderer.textWidth((new StringBuffer()).append("Artist:").append(currentSong.artist.equals("") ? "Unknown" : currentSong.artist).toString()) + 20 <= ImageAssets.screenWidth) {
                        TextRenderer.drawText((new StringBuffer()).append("Artist:").append(currentSong.artist.equals("") ? "Unknown" : currentSong.artist).toString(), ImageAssets.screenWidth / 2 + 10, ImageAssets.titleImage.getHeight() + 15, 33, CanvasScreen.graphics);
                        int labelWidth = 30 + TextRenderer.textWidth(currentSong.artist.equals("") ? "Unknown" : currentSong.artist);
                        CanvasScreen.graphics.drawImage(ImageAssets.manItemImage, ImageAssets.screenWidth / 2 + 10 - 20 - labelWidth / 2, ImageAssets.titleImage.getHeight() + 16, 36);
                    } else {
                        if (StorageEventListener.paintCount % 2 == 0) {
                            scrollOffset += scrollDirection;
                            if (scrollOffset > 0 || TextRenderer.textWidth((new StringBuffer()).append("Artist:").append(currentSong.artist.equals("") ? "Unknown" : currentSong.artist).toString()) + 20 + scrollOffset < ImageAssets.screenWidth)
                                scrollDirection = -scrollDirection;
                        }
                        TextRenderer.drawText((new StringBuffer()).append("Artist:").append(currentSong.artist.equals("") ? "Unknown" : currentSong.artist).toString(), 20 + scrollOffset, ImageAssets.titleImage.getHeight() + 15, 36, CanvasScreen.graphics);
                        CanvasScreen.graphics.drawImage(ImageAssets.manItemImage, 0 + scrollOffset, ImageAssets.titleImage.getHeight() + 16, 36);
                    }
                    break;
                case 2:
                    int labelWidth;
                    // labelWidth is a fixed estimate for the "Current list:" prefix plus the list
                    // name, used only to place the icon.
                    if (playlist == null) {
                        TextRenderer.drawText("Current list: none", ImageAssets.screenWidth / 2 + 10, ImageAssets.titleImage.getHeight() + 15, 33, CanvasScreen.graphics);
                        labelWidth = 66;
                    } else {
                        TextRenderer.drawText((new StringBuffer()).append("Current list:").append(playlist.name).toString(), ImageAssets.screenWidth / 2 + 10, ImageAssets.titleImage.getHeight() + 15, 33, CanvasScreen.graphics);
                        labelWidth = 54 + TextRenderer.textWidth(playlist.name);
                    }
                    CanvasScreen.graphics.drawImage(ImageAssets.listItemImage, ImageAssets.screenWidth / 2 + 10 - 20 - labelWidth / 2, ImageAssets.titleImage.getHeight() + 17, 36);
                    break;
                case 3:
                    String s = null;
                    // The next-song preview follows playMode: mode 2 shows "No" on the last song,
                    // mode 3 wraps to the first title, and modes 1 and 4 show only the mode name.
                    switch (playMode) {
                        case 1: // '\001'
                            TextRenderer.drawText("Single Loop", ImageAssets.screenWidth / 2, ImageAssets.titleImage.getHeight() + 15, 33, CanvasScreen.graphics);
                            break;
                        case 2: // '\002'
                            s = "No";
                            if (playlist != null && playlistIndex < playlist.songs.length - 1)
                                s = playlist.songs[playlistIndex + 1].title;
                            TextRenderer.drawText((new StringBuffer()).append("Order of play ends up:").append(s).toString(), ImageAssets.screenWidth / 2, ImageAssets.titleImage.getHeight() + 15, 33, CanvasScreen.graphics);
                            break;
                        case 3: // '\003'
                            s = "No";
                            if (playlist != null)
                                if (playlistIndex < playlist.songs.length - 1)
                                    s = playlist.songs[playlistIndex + 1].title;
                                else
                                    s = playlist.songs[0].title;
                            TextRenderer.drawText((new StringBuffer()).append("Order of play ends up:").append(s).toString(), ImageAssets.screenWidth / 2, ImageAssets.titleImage.getHeight() + 15, 33, CanvasScreen.graphics);
                            break;
                        case 4: // '\004'
                            TextRenderer.drawText("Shuffle", ImageAssets.screenWidth / 2, ImageAssets.titleImage.getHeight() + 15, 33, CanvasScreen.graphics);
                            break;
                    }
                    break;
            }
        }
        drawProgress();
        // The soft-key labels are hidden while a message dialog is shown. The right key reads
        // Cancel while the menu is open.
        if (!MessageDialog.visible)
            if (menu.visible)
                CanvasScreen.drawSoftKeys("Menu", "Cancel");
            else
                CanvasScreen.drawSoftKeys("Menu", "Exit");
        // A held 4 or 6 key has let seekTimer reach 0. Each frame then moves playPosition by 100
        // (1 s) and marks a pending seek. The seek itself is applied in the else branch only after
        // onAction resets seekTimer to -1 on release.
        if (seekTimer == 0) {
            if (playing)
                switch (pressedButton) {
                    default:
                        break;

                    case 2: // '\002'
                        if (!streaming) {
                            // Streams are not seeked this way. The position is clamped to the
                            // range 0 to songDuration.
                            playPosition -= 100;
                            if (playPosition < 0)
                                playPosition = 0;
                            seekPending = true;
                        }
                        break;

                    case 4: // '\004'
                        if (!streaming) {
                            playPosition += 100;
                            if (playPosition > songDuration)
                                playPosition = songDuration;
                            seekPending = true;
                        }
                        break;
                }
        } else {
            // Runs when no hold-seek is in progress: it counts down the press timer and syncs or
            // applies the position.
            if (seekTimer > 0)
                seekTimer--;
            if (player != null) {
                if (seekPending) {
                    try {
                        // MMAPI media time is in microseconds and playPosition in 0.01 s, hence
                        // the factor 10000: 12345 becomes 123,450,000 µs. A target at or past the
                        // player's duration is treated as the end of the song and moves on with
                        // playNext.
                        if (playPosition * 10000L >= player.getDuration()) {
                            playing = false;
                            playPosition = 0;
                            playNext();
                        } else {
                            player.setMediaTime(playPosition * 10000L);
                            // Reads the position back, because the player may land somewhere other
                            // than the requested time.
                            playPosition = (int) (player.getMediaTime() / 10000L);
                        }
                    } catch (MediaException _e) {
                    }
                    seekPending = false;
                } else {
                    playPosition = (int) (player.getMediaTime() / 10000L);
                }
            }
            // For streams the buffer's position, converted with the same 10000 divisor, replaces
            // any player value.
            if (streaming)
                playPosition = (int) (streamBuffer.position() / 10000L);
        }
        // The menu is painted after the player content so it appears above it.
        menu.paint(CanvasScreen.graphics);
        // The overlay stays for 20 frames after a volume key. Segment i lights when volumeLevel >
        // i*10, so a level of 35 lights segments 0 to 3, stacked upward from y 171 in 8-pixel
        // steps.
        if (volumeOsdTicks > 0) {
            volumeOsdTicks--;
            CanvasScreen.resetClip();
            CanvasScreen.graphics.drawImage(ImageAssets.volumeBarImage, ImageAssets.screenWidth - 30, 60, 20);
            for (int i = 0; i < 10; i++)
                if (AppState.volumeLevel > i * 10) {
                    CanvasScreen.graphics.setColor(0xcccccc);
                    CanvasScreen.graphics.fillRect(ImageAssets.screenWidth - 30 + 7, 171 - (i << 3), 9, 5);
                }

        }
        if (showingHelp) {
            CanvasScreen.resetClip();
            // The help frame is centred on a 240-by-210 area, and its text starts 20 pixels
            // inside.
            CanvasScreen.drawFrame((ImageAssets.screenWidth - 240) / 2 + 10, (ImageAssets.screenHeight - 210) / 2, 220, 210);
            CanvasScreen.graphics.setColor(0xffffff);
            for (int j = 0; j < helpLines.length; j++)
                TextRenderer.drawText(helpLines[j], (ImageAssets.screenWidth - 240) / 2 + 20, (ImageAssets.screenHeight - 210) / 2 + 20 + j * 25, 20, CanvasScreen.graphics);

        }
    }

    /**
     * Draws the lower control area: the buffered and played bars, the knob, the mode icon, times,
     * lyrics or the buffering note, and the three buttons.
     */
    private void drawProgress() {
        CanvasScreen.resetClip();
        for (int i = 0; i < (ImageAssets.screenWidth - 1) / 60 + 1; i++)
            CanvasScreen.graphics.drawImage(ImageAssets.buttonImage, i * 60, ImageAssets.screenHeight - (99 + ImageAssets.progressBarImage.getHeight()), 20);

        CanvasScreen.graphics.drawImage(ImageAssets.rankButtonEndImage, ImageAssets.screenWidth / 2, ImageAssets.screenHeight - (18 + ImageAssets.progressBarImage.getHeight()), 17);
        // The buffered span is 162 × bytesLoaded / totalBytes pixels, computed in long. For
        // example, 512000 of 2048000 bytes gives 40. The totalBytes > 0 test keeps the division
        // safe before the total is known.
        if (streaming && streamBuffer != null && streamBuffer.totalBytes > 0L) {
            CanvasScreen.setClipRect(ImageAssets.screenWidth / 2 - 83, (int) (162L * streamBuffer.bytesLoaded / streamBuffer.totalBytes), ImageAssets.screenHeight);
            CanvasScreen.graphics.drawImage(ImageAssets.rankButtonDownImage, ImageAssets.screenWidth / 2, ImageAssets.screenHeight - (18 + ImageAssets.progressBarImage.getHeight()), 17);
        }
        // The played span uses the same 162-pixel scale: 6000 of 24000 hundredths gives 40 pixels.
        CanvasScreen.setClipRect(ImageAssets.screenWidth / 2 - 83, 162 * playPosition / songDuration, ImageAssets.screenHeight);
        CanvasScreen.graphics.drawImage(ImageAssets.rankButtonFocusImage, ImageAssets.screenWidth / 2, ImageAssets.screenHeight - (18 + ImageAssets.progressBarImage.getHeight()), 17);
        CanvasScreen.resetClip();
        // The knob's x is clamped to the bar's end when the position runs past the duration.
        CanvasScreen.graphics.drawImage(ImageAssets.rankButtonImage, ImageAssets.screenWidth / 2 - 83 + (162 * (playPosition <= songDuration ? playPosition : songDuration)) / songDuration, ImageAssets.screenHeight - (26 + ImageAssets.progressBarImage.getHeight()), 17);
        CanvasScreen.graphics.drawImage(ImageAssets.aboutImage, ImageAssets.screenWidth / 2, ImageAssets.screenHeight - (67 + ImageAssets.progressBarImage.getHeight()), 17);
        switch (playMode) {
            case 1: // '\001'
                CanvasScreen.graphics.drawImage(ImageAssets.currentIcon, ImageAssets.screenWidth / 2 + 82, ImageAssets.screenHeight - (57 + ImageAssets.progressBarImage.getHeight()), 20);
                break;
            case 2: // '\002'
                CanvasScreen.graphics.drawImage(ImageAssets.sortIcon, ImageAssets.screenWidth / 2 + 82, ImageAssets.screenHeight - (57 + ImageAssets.progressBarImage.getHeight()), 20);
                break;
            case 3: // '\003'
                CanvasScreen.graphics.drawImage(ImageAssets.likeIcon, ImageAssets.screenWidth / 2 + 82, ImageAssets.screenHeight - (57 + ImageAssets.progressBarImage.getHeight()), 20);
                break;
            case 4: // '\004'
                CanvasScreen.graphics.drawImage(ImageAssets.songIcon, ImageAssets.screenWidth / 2 + 82, ImageAssets.screenHeight - (57 + ImageAssets.progressBarImage.getHeight()), 20);
                break;
            default:
                break;
        }
        CanvasScreen.graphics.setColor(0xffffff);
        // One minute is 6000 hundredths: 12345 gives 2 minutes and 123 % 60 = 3 seconds, shown as
        // "02:03".
        int playMinutes = playPosition / 6000;
        int playSeconds = playPosition / 100 % 60;
        TextRenderer.drawText((new StringBuffer()).append(playMinutes > 9 ? "" : "0").append(playMinutes).append(":").append(playSeconds > 9 ? "" : "0").append(playSeconds).toString(), ImageAssets.screenWidth / 2 - 119, ImageAssets.screenHeight - (20 + ImageAssets.progressBarImage.getHeight()), 20, CanvasScreen.graphics);
        int totalMinutes = songDuration / 6000;
        int totalSeconds = songDuration / 100 % 60;
        // 0x989680 equals 10000000, the placeholder duration set in paint, so an unknown
        // length shows as "00:00".
        if (songDuration >= 0x989680)
            TextRenderer.drawText("00:00", ImageAssets.screenWidth / 2 + 119, ImageAssets.screenHeight - (20 + ImageAssets.progressBarImage.getHeight()), 24, CanvasScreen.graphics);
        else
            TextRenderer.drawText((new StringBuffer()).append(totalMinutes > 9 ? "" : "0").append(totalMinutes).append(":").append(totalSeconds > 9 ? "" : "0").append(totalSeconds).toString(), ImageAssets.screenWidth / 2 + 119, ImageAssets.screenHeight - (20 + ImageAssets.progressBarImage.getHeight()), 24, CanvasScreen.graphics);
        // While a stream is buffering, the note takes the lyric area, so no lyric is drawn.
        if (streaming && streamBuffer != null && streamBuffer.buffering) {
            CanvasScreen.graphics.setColor(0x999999);
            TextRenderer.drawText("Buffering ...", ImageAssets.screenWidth / 2, ImageAssets.screenHeight - (88 + ImageAssets.progressBarImage.getHeight()), 17, CanvasScreen.graphics);
        } else if (currentSong != null && currentSong.lyrics != null) {
            // The offset-adjusted position is passed in microseconds, the same scale as player
            // media time.
            int lyricLine = currentSong.lyrics.findLineIndex((playPosition + lyricOffset) * 10000L);
            int lyricWidth = TextRenderer.textWidth(currentSong.lyrics.lines[lyricLine]);
            // progress within the current line, in thousandths
            int lyricProgress = currentSong.lyrics.lineProgress((playPosition + lyricOffset) * 10000L, lyricLine);
            // Only a step of exactly one line starts the slide-up. A seek that jumps several lines
            // just redraws in place.
            if (lyricLine == lastLyricLine + 1)
                lyricAnimOffset = 30;
            lastLyricLine = lyricLine;
            CanvasScreen.graphics.setClip(5, ImageAssets.screenHeight - (98 + ImageAssets.progressBarImage.getHeight()), ImageAssets.screenWidth - 10, 32);
            // Font.getFont(0, 0, 8) is the system face, plain style, small size.
            CanvasScreen.graphics.setFont(Font.getFont(0, 0, 8));
            CanvasScreen.graphics.setColor(0xcccccc);
            // The line is drawn twice: grey in full, then orange clipped to the left lyricWidth ×
            // lyricProgress / 1000 pixels. For a 200-pixel line at progress 250, the left 50
            // pixels show orange.
            TextRenderer.drawText(currentSong.lyrics.lines[lyricLine], ImageAssets.screenWidth / 2, ImageAssets.screenHeight - (74 + ImageAssets.progressBarImage.getHeight()) + lyricAnimOffset, 33, CanvasScreen.graphics);
            CanvasScreen.graphics.setColor(0xff8a00);
            CanvasScreen.intersectClip((ImageAssets.screenWidth - lyricWidth) / 2, ImageAssets.screenHeight - (98 + ImageAssets.progressBarImage.getHeight()), (lyricWidth * lyricProgress) / 1000, 32);
            TextRenderer.drawText(currentSong.lyrics.lines[lyricLine], ImageAssets.screenWidth / 2, ImageAssets.screenHeight - (74 + ImageAssets.progressBarImage.getHeight()) + lyricAnimOffset, 33, CanvasScreen.graphics);
            if (lyricAnimOffset > 0) {
                lyricAnimOffset -= 10;
                if (lyricAnimOffset < 0)
                    lyricAnimOffset = 0;
            }
        }
        CanvasScreen.resetClip();
        // The previous and next buttons show their pressed images while pressedButton holds 2 or
        // 4.
        if (pressedButton == 2)
            CanvasScreen.graphics.drawImage(ImageAssets.popupPressedImage, ImageAssets.screenWidth / 2 - 56, ImageAssets.screenHeight - (61 + ImageAssets.progressBarImage.getHeight()), 20);
        else
            CanvasScreen.graphics.drawImage(ImageAssets.popupImage, ImageAssets.screenWidth / 2 - 56, ImageAssets.screenHeight - (61 + ImageAssets.progressBarImage.getHeight()), 20);
        if (pressedButton == 4)
            CanvasScreen.graphics.drawImage(ImageAssets.popupNormalPressedImage, ImageAssets.screenWidth / 2 + 35, ImageAssets.screenHeight - (61 + ImageAssets.progressBarImage.getHeight()), 20);
        else
            CanvasScreen.graphics.drawImage(ImageAssets.popupNormalImage, ImageAssets.screenWidth / 2 + 35, ImageAssets.screenHeight - (61 + ImageAssets.progressBarImage.getHeight()), 20);
        // The middle button image reflects the playing flag.
        if (playing)
            CanvasScreen.graphics.drawImage(ImageAssets.pageSelectedImage, ImageAssets.screenWidth / 2 - 9, ImageAssets.screenHeight - (61 + ImageAssets.progressBarImage.getHeight()), 20);
        else
            CanvasScreen.graphics.drawImage(ImageAssets.pageImage, ImageAssets.screenWidth / 2 - 9, ImageAssets.screenHeight - (61 + ImageAssets.progressBarImage.getHeight()), 20);
    }

    /**
     * Negative indexes are ignored. An index past the end closes and releases media but keeps the
     * song's own resources, which is how order-of-play mode stops after the last song. Online
     * songs go to playStream and local ones to playSong.
     */
    public final void playIndex(int i) {

        if (i < 0)
            return;
        if (playlist == null)
            return;
        if (i >= playlist.songs.length) {
            closeMedia(false);
            releaseMedia(false);
            return;
        }
        playlistIndex = i;
        lyricOffset = 0;
        if (playlist.songs[playlistIndex].online)
            playStream(playlist.songs[playlistIndex]);
        else
            playSong(playlist.songs[playlistIndex]);
        playTime = -1;
        reported = false;
    }

    /**
     * Only selects the list and rewinds to index 0. Playback does not start.
     */
    public static void setPlaylist(Playlist playlist1) {

        playlist = playlist1;
        playlistIndex = 0;
    }

    /**
     * Ignored while another switch is in progress. The old stream is dropped first, then the
     * player is closed, and each step logs its play. Loading then continues on LoadSongThread, and
     * switching is left set when that thread starts.
     */
    public final void playSong(Song song) {

        if (switching)
            return;
        switching = true;
        releaseMedia(true);
        closeMedia(true);
        if (switchCancelled) {
            switching = false;
            return;
        }
        // The outgoing song's resources are released before the new one replaces it.
        if (currentSong != null)
            currentSong.release();
        currentSong = song;
        MusicListScreen.refreshSongFlags();
        infoRow = 0;
        (new LoadSongThread(this, song)).start();
    }

    /**
     * With an open player, the listener is re-attached and playback starts; playing is set after a
     * 10 ms pause, and any exception leaves it unchanged. With no player, the song at
     * playlistIndex is loaded again.
     */
    public final void resume() {

        if (currentSong == null)
            return;
        if (player != null) {
            try {
                player.addPlayerListener(this);
                player.start();
                Thread.sleep(10L);
                playing = true;
            } catch (Exception _e) {
            }
            return;
        } else {
            playIndex(playlistIndex);
            return;
        }
    }

    /**
     * Unlike playSong, this closes the player before dropping the buffer, and it clears switching
     * itself before returning. Song details load on SongDetailThread while the buffer starts.
     */
    public final void playStream(Song song) {

        if (switching)
            return;
        switching = true;
        closeMedia(true);
        releaseMedia(true);
        playPosition = 0;
        streaming = true;
        currentSong = song;
        MusicListScreen.refreshSongFlags();
        infoRow = 0;
        streamBuffer = null;
        // The old buffer reference is dropped and garbage collected before the new StreamBuffer is
        // allocated.
        System.gc();
        switchStartTime = System.currentTimeMillis();
        streamReady = false;
        streamBuffer = new StreamBuffer();
        streamBuffer.prepare(song);
        streamBuffer.start();
        reported = false;
        switching = false;
        (new SongDetailThread(this, song)).start();
    }

    public final void stop() {
        releaseMedia(true);
    }

    /**
     * Logs the play before the stream buffer is dropped, because playTime is read from that
     * buffer. releaseSong also releases the song's own resources.
     */
    public final void releaseMedia(boolean releaseSong) {
        playing = false;
        if (currentSong == null) {
            return;
        }
        playPosition = 0;
        actionLatched = false;
        if (streamBuffer != null) {
            playTime = (int) (streamBuffer.position() / 10000L);
            reportPlay();
            streamBuffer.shutdown();
            streamBuffer.flush();
            streamBuffer.release();
            streamBuffer = null;
        }
        if (releaseSong)
            currentSong.release();
        streaming = false;
        streamBuffer = null;
        System.gc();
    }

    /**
     * The position is saved before stopping so resumeFromPosition can continue from it. Any
     * exception is swallowed, and playing is already false by then.
     */
    public final void pausePlayback() {

        if (currentSong == null)
            return;
        try {
            playing = false;
            playPosition = (int) (player.getMediaTime() / 10000L);
            player.stop();
        } catch (Exception _e) {
        }
    }

    public final void closePlayer() {
        closeMedia(true);
    }

    /**
     * Logs the played time from the player's media time before stopping, deallocating and closing
     * it. The 100 ms sleep also runs when there was no player. Errors are swallowed so the song
     * can still be released.
     */
    private void closeMedia(boolean releaseSong) {
        playing = false;
        if (currentSong == null)
            return;
        try {
            if (player != null) {
                playTime = (int) (player.getMediaTime() / 10000L);
                reportPlay();
                player.stop();
                playing = false;
                player.deallocate();
                player.close();
                player = null;
            }
            Thread.sleep(100L);
        } catch (Exception _e) {
        }
        if (releaseSong)
            currentSong.release();
    }

    /**
     * Seeks the open player back to the saved playPosition before starting it. With no player it
     * does nothing.
     */
    public final void resumeFromPosition() {

        if (currentSong == null)
            return;
        if (player != null) {
            try {
                player.setMediaTime(playPosition * 10000L);
                player.start();
                playing = true;
            } catch (Exception _e) {
            }
            return;
        }
    }

    /**
     * Finds the current song by reference. Failing that it falls back to playlistIndex-1, clamped
     * to 0, then picks the next index by playMode. Mode 1 replays the same index. Mode 2 asks for
     * index+1, which playIndex turns into a stop past the end.
     */
    public final void playNext() {

        if (playlist == null || playlist.songs == null)
            return;
        if (playlist.songs.length <= 0)
            return;
        int i = -1;
        for (int j = 0; j < playlist.songs.length; j++) {
            if (currentSong != playlist.songs[j])
                continue;
            i = j;
            break;
        }

        if (i < 0)
            i = playlistIndex - 1;
        if (i > playlist.songs.length)
            i = playlist.songs.length - 1;
        if (i < 0)
            i = 0;
        playlistIndex = i;
        switch (playMode) {
            case 1: // '\001'
                playIndex(playlistIndex);
                break;
            case 2: // '\002'
                playIndex(playlistIndex + 1);
                return;
            case 3: // '\003'
                if (playlistIndex >= playlist.songs.length - 1)
                    playIndex(0);
                else
                    playIndex(playlistIndex + 1);
                return;
            case 4: // '\004'
                Random random = new Random();
                // Random start index. The loop then steps forward, wrapping, past entries equal to
                // the current song when the list has more than one: with 5 songs and a start of 3
                // on the current song, it plays 4.
                int k = Math.abs(playlist.songs.length + random.nextInt()) % playlist.songs.length;
                for (; playlist.songs.length > 1 && playlist.songs[k].equals(currentSong); k = (k + 1) % playlist.songs.length)
                    ;
                playIndex(k);
                return;
            default:
                break;
        }
    }

    /**
     * Needs at least two songs. Modes 1 and 3 wrap from the first song to the last. Mode 2 asks
     * for index-1, which playIndex ignores at the first song. Mode 4 redraws until the index
     * differs from playlistIndex.
     */
    public final void playPrevious() {

        if (playlist == null || playlist.songs == null)
            return;
        if (playlist.songs.length <= 1)
            return;
        int i = -1;
        for (int j = 0; j < playlist.songs.length; j++) {
            if (currentSong != playlist.songs[j])
                continue;
            i = j;
            break;
        }

        if (i < 0)
            i = playlistIndex - 1;
        if (i > playlist.songs.length)
            i = playlist.songs.length - 1;
        if (i < 0)
            i = 0;
        playlistIndex = i;
        switch (playMode) {
            case 1: // '\001'
                if (playlistIndex <= 0)
                    playIndex(playlist.songs.length - 1);
                else
                    playIndex(playlistIndex - 1);
                break;
            case 2: // '\002'
                playIndex(playlistIndex - 1);
                return;
            case 3: // '\003'
                if (playlistIndex <= 0)
                    playIndex(playlist.songs.length - 1);
                else
                    playIndex(playlistIndex - 1);
                return;
            case 4: // '\004'
                Random random = new Random();
                int k;
                for (k = Math.abs(random.nextInt() % playlist.songs.length); k == playlistIndex; k = Math.abs(random.nextInt() % playlist.songs.length))
                    ;
                playIndex(k);
                return;
            default:
                break;
        }
    }

    /**
     * Handles key presses. Keys 4 and 6 arm the 5-frame seek timer. Volume keys change the level
     * in steps of 10, clamped to 0..100, and show the overlay for 20 frames. Nothing happens while
     * help or the menu is open.
     */
    public final void onEvent(int key) {
        if (showingHelp)
            return;
        if (menu.visible)
            return;
        switch (key) {
            case -20:
            case -5:
            case 53: // '5'
                pressedButton = 3;
                return;
            default:
                return;
            case -21:
            case 52: // '4'
                pressedButton = 2;
                seekTimer = 5;
                return;
            case -22:
            case 54: // '6'
                pressedButton = 4;
                seekTimer = 5;
                return;
            case -1:
            case 50: // '2'
                volumeOsdTicks = 20;
                AppState.volumeLevel += 10;
                if (AppState.volumeLevel > 100)
                    AppState.volumeLevel = 100;
                if (volume != null) volume.setLevel(AppState.volumeLevel);
                return;
            case -2:
            case 56: // '8'
                volumeOsdTicks = 20;
                AppState.volumeLevel -= 10;
                if (AppState.volumeLevel < 0)
                    AppState.volumeLevel = 0;
                if (volume != null) volume.setLevel(AppState.volumeLevel);
                return;
        }
    }

    /**
     * Handles key releases and direct commands. Help and the menu consume the key first. -3 and -4
     * bring other screens forward, then fall through to the shared reset at the end.
     */
    public final void onAction(int key) {
        if (showingHelp) {
            showingHelp = false;
            return;
        }
        if (menu.visible) {
            menu.handleKey(key);
            return;
        }
        switch (key) {
            case -3:
                AppState.lyricsScreen.bringToFront();
                break;
            case -4:
                AppState.onlineScreen.bringToFront();
                break;
        }
        switch (key) {
            case -7:
                AppState.requestExit(1);
                break;
            case -6:
                // The menu is rebuilt just before it is shown, so its labels and checks are
                // current.
                buildMenu();
                menu.visible = true;
                break;
            case -22:
            case 54: // '6'
                // A positive timer means the key was released before the hold-seek began, so it
                // counts as a switch. After a hold-seek the timer is 0 and only the reset runs.
                if (seekTimer > 0) {
                    // In single-loop mode playNext replays the current song, so the index is moved
                    // forward and that song is played to make 6 move on to the next song.
                    if (playMode == 1) {
                        if (playlist != null && playlist.songs != null) {
                            if (playlistIndex >= playlist.songs.length - 1)
                                playlistIndex = 0;
                            else
                                playlistIndex++;
                            playIndex(playlistIndex);
                        }
                    } else {
                        playNext();
                    }
                }
                pressedButton = 0;
                seekTimer = -1;
                return;
            case -21:
            case 52: // '4'
                // Same short-press rule as key 6, using playPrevious.
                if (seekTimer > 0)
                    playPrevious();
                pressedButton = 0;
                seekTimer = -1;
                return;
            case -20:
            case -5:
            case 53: // '5'
                // For a stream still loading, the play key pauses or resumes the buffer. Once the
                // buffer has finished, the song is restarted from the beginning through a fresh
                // playStream or playSong.
                if (streaming) {
                    if (!streamBuffer.finished) {
                        if (playing)
                            streamBuffer.pause();
                        else
                            streamBuffer.resume();
                    } else {
                        releaseMedia(true);
                        if (currentSong.online)
                            playStream(currentSong);
                        else
                            playSong(currentSong);
                    }
                    break;
                }
                pressedButton = 0;
                // Local songs pause, resume from the saved position on the open player, or reload
                // when no player exists.
                if (playing) {
                    pausePlayback();
                } else if (player != null) {
                    resumeFromPosition();
                } else {
                    resume();
                }
                if (!actionLatched)
                    actionLatched = true;
                break;
            // Cycles 1 to 4 and back to 1, shows a toast and persists the choice through
            // AppState.save.
            case 48: // '0'
                playMode++;
                if (playMode > 4)
                    playMode = 1;
                switch (playMode) {
                    case 1: // '\001'
                        ToastLayer.show("Switch to single cycle", 30);
                        break;
                    case 2: // '\002'
                        ToastLayer.show("Switch to order of play", 30);
                        break;
                    case 3: // '\003'
                        ToastLayer.show("Switch to circulation list", 30);
                        break;
                    case 4: // '\004'
                        ToastLayer.show("Switch to Shuffle", 30);
                        break;
                }
                AppState.save();
                break;
        }
        // Every path that reaches here clears the pressed button and disarms the seek timer.
        pressedButton = 0;
        seekTimer = -1;
    }

    /**
     * Touch areas are measured from a 240-wide layout centred on the screen. At width 360 the
     * offset is 60, so the previous button spans x 112 to 162. A press there arms the same 5-frame
     * timer as keys 4 and 6.
     */
    public final boolean onPointerPressed(int x, int y) {
        if (menu.visible) {
            menu.pointerPressed(x, y);
            return true;
        }
        if (x > (ImageAssets.screenWidth - 240) / 2 + 52 && x < (ImageAssets.screenWidth - 240) / 2 + 52 + 50 && y > ImageAssets.screenHeight - (65 + ImageAssets.progressBarImage.getHeight()) && y < ImageAssets.screenHeight - (65 + ImageAssets.progressBarImage.getHeight()) + 33) {
            pressedButton = 2;
            seekTimer = 5;
        }
        if (x > (ImageAssets.screenWidth - 240) / 2 + 146 && x < (ImageAssets.screenWidth - 240) / 2 + 146 + 50 && y > ImageAssets.screenHeight - (65 + ImageAssets.progressBarImage.getHeight()) && y < ImageAssets.screenHeight - (65 + ImageAssets.progressBarImage.getHeight()) + 33) {
            pressedButton = 4;
            seekTimer = 5;
        }
        return true;
    }

    /**
     * Dragging cancels a pending press, so a later hold neither switches nor seeks.
     */
    public final boolean onPointerDragged(int x, int y) {
        if (menu.visible) {
            menu.pointerDragged(x, y);
            return true;
        } else {
            pressedButton = 0;
            seekTimer = -1;
            return true;
        }
    }

    /**
     * Returns false only while the menu is open. The bottom strip's outer 100 pixels act as the
     * soft keys. The top 30 pixels of the right 183 hold five 37-pixel tabs, indexed by (x -
     * (w-183)) / 37.
     */
    public final boolean onPointerHeld(int x, int y) {
        if (menu.visible) {
            menu.pointerHeld(x, y);
            return false;
        }
        if (showingHelp) {
            showingHelp = false;
            return true;
        }
        if (y > ImageAssets.screenHeight - ImageAssets.progressBarImage.getHeight()) {
            if (x < 100)
                onAction(-6);
            if (x > ImageAssets.screenWidth - 100)
                onAction(-7);
        }
        if (y <= 30 && x >= ImageAssets.screenWidth - 183 && x <= ImageAssets.screenWidth)
            switch ((x - (ImageAssets.screenWidth - 183)) / 37) {
                case 0: // '\0'
                    AppState.listScreen.bringToFront();
                    break;
                case 1: // '\001'
                    AppState.lyricsScreen.bringToFront();
                    break;
                case 2: // '\002'
                    AppState.playerScreen.bringToFront();
                    break;
                case 3: // '\003'
                    AppState.onlineScreen.bringToFront();
                    break;
                case 4: // '\004'
                    AppState.searchScreen.bringToFront();
                    break;
            }
        // The leftmost button toggles the current song as a favourite and rebuilds the list
        // screen's main menu.
        if (x > (ImageAssets.screenWidth - 240) / 2 + 7 && x < (ImageAssets.screenWidth - 240) / 2 + 7 + 45 && y > ImageAssets.screenHeight - (65 + ImageAssets.progressBarImage.getHeight()) && y < ImageAssets.screenHeight - (65 + ImageAssets.progressBarImage.getHeight()) + 33 && currentSong != null) {
            Catalog.toggleFavorite(currentSong);
            MusicListScreen.buildMainMenu();
        }
        // The button zones replay the matching key codes through onAction, so touch follows the
        // same paths as the keypad.
        if (x > (ImageAssets.screenWidth - 240) / 2 + 52 && x < (ImageAssets.screenWidth - 240) / 2 + 52 + 50 && y > ImageAssets.screenHeight - (65 + ImageAssets.progressBarImage.getHeight()) && y < ImageAssets.screenHeight - (65 + ImageAssets.progressBarImage.getHeight()) + 33)
            onAction(52);
        if (x > (ImageAssets.screenWidth - 240) / 2 + 146 && x < (ImageAssets.screenWidth - 240) / 2 + 146 + 45 && y > ImageAssets.screenHeight - (65 + ImageAssets.progressBarImage.getHeight()) && y < ImageAssets.screenHeight - (65 + ImageAssets.progressBarImage.getHeight()) + 33)
            onAction(54);
        if (x > (ImageAssets.screenWidth - 240) / 2 + 102 && x < (ImageAssets.screenWidth - 240) / 2 + 102 + 45 && y > ImageAssets.screenHeight - (65 + ImageAssets.progressBarImage.getHeight()) && y < ImageAssets.screenHeight - (65 + ImageAssets.progressBarImage.getHeight()) + 33)
            onAction(-5);
        if (x > (ImageAssets.screenWidth - 240) / 2 + 190 && x < (ImageAssets.screenWidth - 240) / 2 + 190 + 45 && y > ImageAssets.screenHeight - (65 + ImageAssets.progressBarImage.getHeight()) && y < ImageAssets.screenHeight - (65 + ImageAssets.progressBarImage.getHeight()) + 33)
            onAction(48);
        // The seek bar is 165 pixels wide, starting 36 pixels into the layout. Offset 82 on a
        // 24000-hundredths song gives 82 × 24000 × 10000 / 165 = 119,272,727 µs. The long cast
        // keeps the product from overflowing int.
        if (x > (ImageAssets.screenWidth - 240) / 2 + 36 && x < (ImageAssets.screenWidth - 240) / 2 + 36 + 165 && y > ImageAssets.screenHeight - (25 + ImageAssets.progressBarImage.getHeight()) && y < ImageAssets.screenHeight - (25 + ImageAssets.progressBarImage.getHeight()) + 20 && playing && !streaming && player != null)
            try {
                player.start();
                player.stop();
                player.setMediaTime(((long) (x - (ImageAssets.screenWidth - 240) / 2 - 36) * songDuration * 10000L) / 165L);
                player.start();
            } catch (Exception _e) {
            }
        return true;
    }

    /**
     * Logs at most once per song, and only after more than 500 hundredths (5 s) of play. Pipes in
     * the device, title and artist are replaced with '_' so the '|' field separators stay
     * unambiguous. Times are written in whole seconds. Name, singer and file name are filled only
     * when serverId is empty. playTime is then reset to -1.
     */
    public final void reportPlay() {
        if (reported || playTime <= 500) {
            return;
        }
        reported = true;
        LogStore.log((new StringBuffer()).append("<SONG_PLAY>version:DM3.4.0.00_J2ME_000X000|channel:").append(AppState.channel).append("|licenceid:").append(AppState.licenceId).append("|device_type:").append(AppState.deviceType.replace('|', '_')).append("|play_type:").append(streaming ? "online" : "local").append("|uid:").append(AppState.userId).append("|sid:").append(currentSong.serverId).append("|road_ids:").append(currentSong.session).append(currentSong.position >= 0 ? (new StringBuffer()).append(":").append(currentSong.position).toString() : "").append("|startup_time:").append(streaming ? "" + startupTime / 1000L : "").append("|play_time:").append(playTime / 100).append("|song_time:").append(songDuration / 100).append("|block_times:").append(streamBuffer != null ? (new StringBuffer()).append("").append(streamBuffer.blockCount).toString() : "").append("|connect_type:").append(currentSong.serverId.equals("") ? (new StringBuffer()).append("|song_name:").append(currentSong.title.replace('|', '_')).append("|singer:").append(currentSong.artist.replace('|', '_')).append("|file_name:").append(currentSong.path.substring(currentSong.path.lastIndexOf('/') + 1, currentSong.path.length())).toString() : "|song_name:|singer:|file_name:").toString());
        playTime = -1;
    }

    /**
     * The event strings are the standard MMAPI PlayerListener names. On endOfMedia the full
     * duration, converted from µs to 0.01 s, is logged as the play time before playNext picks the
     * next song. deviceUnavailable closes the player but keeps the song's resources.
     */
    public final void playerUpdate(Player player1, String event, Object eventData) {

        if (event.equals("started")) {
            playing = true;
            return;
        }
        if (event.equals("stopped")) {
            if (player1 != null)
                player1.getState();
            playing = false;
            return;
        }
        if (event.equals("closed")) {
            playing = false;
            return;
        }
        if (event.equals("endOfMedia")) {
            playTime = (int) (player.getDuration() / 10000L);
            playing = false;
            playPosition = 0;
            reportPlay();
            playNext();
            return;
        }
        if (event.equals("deviceUnavailable")) {
            playing = false;
            closeMedia(false);
        }
    }
}
