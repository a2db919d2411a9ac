package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer extends CanvasScreen
        implements PlayerListener {
    private CommandMenu menu = new CommandMenu();
    public static Playlist playlist = null;
    public static int playlistIndex = 0;
    private static int animFrame = 0;
    public static int playMode = 2;
    public static Player player = null;
    public static VolumeControl volume = null;
    /**
     * 音量OSD 需要显示的tick数(帧)
     */
    private static int volumeOsdTicks = 0;
    public Song currentSong = null;
    public boolean playing = false;
    /**
     * 歌曲时长，单位0.01秒
     */
    public int songDuration = 0;
    /**
     * 播放位置计时，单位0.01秒
     */
    public int playPosition = 0;
    public int lyricOffset = 0;
    private int seekDirection = 0;
    public boolean showingHelp = false;
    private int scrollOffset = 0;
    private int scrollDirection = -1;
    private static String helpLines[] = {"5 keys: Play / Pause", "4 keys: switch (long press for rewind)", "6 keys: switch to next(long press fast forward)", "3 keys: page up", "9 keys: Down",
            "0 keys: switch to play mode", "Adjust the volume(2/8)"};
    /**
     * seek to position的判定
     */
    private boolean seekPending = false;
    private int lyricAnimOffset = 0;
    private int lastLyricLine = 0;
    private boolean actionLatched = false;
    public boolean switchCancelled = false;
    public boolean streaming = false;
    public StreamBuffer streamBuffer = null;
    /**
     * 切换时置为true，切换完成后置为false。
     */
    boolean switching = false;
    public long switchStartTime = 0L;
    public long startupTime = 0L;
    public boolean streamReady = false;
    /**
     * 播放键控制时间
     */
    private int seekTimer = -1;
    boolean reported = false;
    public int playTime = 0;

    public MusicPlayer() {
        buildMenu();
    }

    private void buildMenu() {
        menu = new CommandMenu();
        MenuItem menuitem = new MenuItem();
        menuitem.setName("Start");
        menuitem.setAction(new EmptyAction());
        MenuItem menuitem1 = new MenuItem();
        if (playing)
            menuitem1.setName("Pause (5)");
        else
            menuitem1.setName("Play (5)");
        menuitem1.setAction(new PlayPauseAction(this));
        menuitem.addChild(menuitem1);
        MenuItem menuitem3 = new MenuItem();
        menuitem3.setName("Previous (4)");
        menuitem3.setAction(new PreviousAction(this));
        menuitem.addChild(menuitem3);
        MenuItem menuitem4 = new MenuItem();
        menuitem4.setName("Next (6)");
        menuitem4.setAction(new NextAction(this));
        menuitem.addChild(menuitem4);
        menu.addItem(menuitem);
        MenuItem menuitem5 = new MenuItem();
        menuitem5.setName("Play Mode ");
        menuitem5.setAction(new EmptyAction());
        MenuItem menuitem6 = new MenuItem();
        menuitem6.setName("Single Loop");
        if (playMode == 1)
            menuitem6.checked = true;
        menuitem6.setAction(new SingleLoopAction());
        menuitem5.addChild(menuitem6);
        MenuItem menuitem7 = new MenuItem();
        menuitem7.setName("Seriation Play");
        if (playMode == 2)
            menuitem7.checked = true;
        menuitem7.setAction(new SeriationAction());
        menuitem5.addChild(menuitem7);
        MenuItem menuitem8 = new MenuItem();
        menuitem8.setName("List Play");
        if (playMode == 3)
            menuitem8.checked = true;
        menuitem8.setAction(new ListPlayAction());
        menuitem5.addChild(menuitem8);
        MenuItem menuitem9 = new MenuItem();
        menuitem9.setName("Shuffle");
        if (playMode == 4)
            menuitem9.checked = true;
        menuitem9.setAction(new ShuffleAction());
        menuitem5.addChild(menuitem9);
        menu.addItem(menuitem5);
        MenuItem menuitem10 = new MenuItem();
        menuitem10.setName("Favorites");
        menuitem10.setAction(new ExportAction(this));
        menu.addItem(menuitem10);
        MenuItem menuitem11 = new MenuItem();
        menuitem11.setName("Auto Dload");
        menuitem11.setAction(new EmptyAction());
        MenuItem menuitem12 = new MenuItem();
        menuitem12.setName("Lyrics ON");
        LyricsToggleAction lyricstoggleaction = new LyricsToggleAction(this);
        menuitem12.checked = AppState.lyricsOn;
        menuitem12.setAction(lyricstoggleaction);
        menuitem11.addChild(menuitem12);

        MenuItem menuitem13 = new MenuItem();
        menuitem13.setName("Download album chart");
        AlbumChartAction albumchartaction = new AlbumChartAction(this);
        menuitem13.checked = AppState.albumChartOn;
        menuitem13.setAction(albumchartaction);
        menuitem11.addChild(menuitem13);
        if (AppState.hasSaveListened) {
            MenuItem menuitem14 = new MenuItem();
            menuitem14.setName("Save listened");
            SaveListenedAction savelistenedaction = new SaveListenedAction();
            menuitem14.checked = AppState.saveListenedOn;
            menuitem14.setAction(savelistenedaction);
            menuitem11.addChild(menuitem14);
        }
        menu.addItem(menuitem11);
        MenuItem menuitem15 = new MenuItem();
        if (AppState.albumOpen)
            menuitem15.setName("Close Album");
        else
            menuitem15.setName("Show Album");
        menuitem15.setAction(new ToggleOptionAction());
        menu.addItem(menuitem15);
        MenuItem menuitem16 = new MenuItem();
        menuitem16.setName("Scan ");
        menuitem16.setAction(new EmptyAction());
        MenuItem menuitem17 = new MenuItem();
        menuitem17.setName("Quick Scan");
        menuitem17.setAction(new QuickScanAction());
        menuitem16.addChild(menuitem17);
        MenuItem menuitem18 = new MenuItem();
        menuitem18.setName("Full scan");
        menuitem18.setAction(new FullScanAction());
        menuitem16.addChild(menuitem18);
        menu.addItem(menuitem16);
        MenuItem menuitem19 = new MenuItem();
        menuitem19.setName("Dload Manager");
        menuitem19.setAction(new DownloadManagerAction());
        menu.addItem(menuitem19);
        MenuItem menuitem20 = new MenuItem();
        menuitem20.setName("Account info");
        menuitem20.setAction(new AccountInfoAction());
        menu.addItem(menuitem20);
        MenuItem menuitem21 = new MenuItem();
        menuitem21.setName("Help");
        menuitem21.setAction(new EmptyAction());
        MenuItem menuitem22 = new MenuItem();
        menuitem22.setName("Shortcuts");
        menuitem22.setAction(new ShortcutsAction(this));
        menuitem21.addChild(menuitem22);
        MenuItem menuitem23 = new MenuItem();
        menuitem23.setName("About");
        menuitem23.setAction(new AboutAction());
        menuitem21.addChild(menuitem23);
        menu.addItem(menuitem21);
        MenuItem menuitem24 = new MenuItem();
        menuitem24.setName("Exit");
        menuitem24.setAction(new ConfirmExitAction());
        menu.addItem(menuitem24);
    }

    public final void paint() {
        CanvasScreen.resetClip();
        CanvasScreen.drawBackground();
        // Zero duration would divide by zero in drawProgress. 10000000 hundredths (about 27.8
        // hours) is used as the "unknown" duration, and drawProgress shows "00:00" for it.
        if (songDuration == 0) {
            songDuration = 10000000;
        }
        if (ImageAssets.screenWidth > 360) {
            for (int i = 0; i < (ImageAssets.screenWidth - 360) / 170 + 1; i++) {
                CanvasScreen.graphics.setClip(i * 170, 0, 170, 26);
                CanvasScreen.graphics.drawImage(ImageAssets.titleImage, i * 170, 0, 20);
            }
            CanvasScreen.resetClip();
        }
        CanvasScreen.graphics.drawImage(ImageAssets.titleImage, ImageAssets.screenWidth, 0, 24);
        CanvasScreen.setClipRect(ImageAssets.screenWidth - 183 + 74, 35, 25);
        CanvasScreen.graphics.drawImage(ImageAssets.tabSelectedImage, ImageAssets.screenWidth, 0, 24);
        CanvasScreen.resetClip();
        if (AppState.albumOpen && currentSong != null && currentSong.albumImage != null) {
            CanvasScreen.graphics.setClip(0, 25, ImageAssets.screenWidth, 270);
            CanvasScreen.graphics.drawImage(currentSong.albumImage, ImageAssets.screenWidth / 2, 145, 3);
        }
        CanvasScreen.resetClip();
        for (int i = 0; i < (ImageAssets.screenWidth - 1) / 120 + 1; i++)
            CanvasScreen.graphics.drawImage(ImageAssets.tabImage, i * 120, 25, 20);

        CanvasScreen.graphics.setColor(0xffffff);
        if (currentSong != null) {
            // The info row rotates song, artist, list and mode once every 100 paints, and wraps
            // after 4.
            if (StorageEventListener.paintCount % 100 == 0 && ++animFrame >= 4)
                animFrame = 0;
            switch (animFrame) {
                case 0:
                    if (TextRenderer.textWidth((new StringBuffer()).append("Song:").append(currentSong.title).toString()) + 20 <= ImageAssets.screenWidth) {
                        TextRenderer.drawText((new StringBuffer()).append("Song:").append(currentSong.title).toString(), ImageAssets.screenWidth / 2 + 10, ImageAssets.titleImage.getHeight() + 15, 33, CanvasScreen.graphics);
                        int i3 = 30 + TextRenderer.textWidth(currentSong.title);
                        CanvasScreen.graphics.drawImage(ImageAssets.musicItemImage, ImageAssets.screenWidth / 2 + 10 - 20 - i3 / 2, ImageAssets.titleImage.getHeight() + 16, 36);
                    } else {
                        // Text too wide for the screen moves 1 px every other paint and turns
                        // round at either end, so the whole string passes into view.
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
                    if (TextRenderer.textWidth((new StringBuffer()).append("Artist:").append(currentSong.artist.equals("") ? "Unknown" : currentSong.artist).toString()) + 20 <= ImageAssets.screenWidth) {
                        TextRenderer.drawText((new StringBuffer()).append("Artist:").append(currentSong.artist.equals("") ? "Unknown" : currentSong.artist).toString(), ImageAssets.screenWidth / 2 + 10, ImageAssets.titleImage.getHeight() + 15, 33, CanvasScreen.graphics);
                        int i4 = 30 + TextRenderer.textWidth(currentSong.artist.equals("") ? "Unknown" : currentSong.artist);
                        CanvasScreen.graphics.drawImage(ImageAssets.manItemImage, ImageAssets.screenWidth / 2 + 10 - 20 - i4 / 2, ImageAssets.titleImage.getHeight() + 16, 36);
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
                    int j3;
                    if (playlist == null) {
                        TextRenderer.drawText("Current list: none", ImageAssets.screenWidth / 2 + 10, ImageAssets.titleImage.getHeight() + 15, 33, CanvasScreen.graphics);
                        j3 = 66;
                    } else {
                        TextRenderer.drawText((new StringBuffer()).append("Current list:").append(playlist.name).toString(), ImageAssets.screenWidth / 2 + 10, ImageAssets.titleImage.getHeight() + 15, 33, CanvasScreen.graphics);
                        j3 = 54 + TextRenderer.textWidth(playlist.name);
                    }
                    CanvasScreen.graphics.drawImage(ImageAssets.listItemImage, ImageAssets.screenWidth / 2 + 10 - 20 - j3 / 2, ImageAssets.titleImage.getHeight() + 17, 36);
                    break;
                case 3:
                    String s = null;
                    switch (playMode) {
                        case 1: // '\001'
                            TextRenderer.drawText("Single Loop", ImageAssets.screenWidth / 2, ImageAssets.titleImage.getHeight() + 15, 33, CanvasScreen.graphics);
                            break;
                        case 2: // '\002'
                            s = "No";
                            // In order-of-play mode the last song has no successor, so "No" is
                            // shown. List mode (case 3) wraps to the first song instead.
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
        if (!MessageDialog.visible)
            if (menu.visible)
                CanvasScreen.drawSoftKeys("Menu", "Cancel");
            else
                CanvasScreen.drawSoftKeys("Menu", "Exit");
        // seekTimer counts down once per painted frame after a 4/6 press. It reaches 0 only while
        // the key stays down, and each frame after that moves the position by 100 hundredths (1 s)
        // and asks for a seek. A release before 0 is a short press, handled in onAction as
        // previous/next.
        if (seekTimer == 0) {
            if (playing)
                switch (seekDirection) {
                    default:
                        break;

                    case 2: // '\002'
                        if (!streaming) {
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
            // A negative seekTimer means no seek key is held, so it does not count below -1; the
            // position is then synced from the player or from the stream buffer.
            if (seekTimer > 0)
                seekTimer--;
            if (player != null) {
                if (seekPending) {
                    try {
                        // Player times are in microseconds and playPosition is in hundredths of a
                        // second, hence the factor 10000: 1 hundredth = 10000 µs, so 1 minute =
                        // 6000 hundredths = 60,000,000 µs. Seeking at or past the end skips to the
                        // next track rather than setting an out-of-range time.
                        if (playPosition * 10000L >= player.getDuration()) {
                            playing = false;
                            playPosition = 0;
                            playNext();
                        } else {
                            player.setMediaTime(playPosition * 10000L);
                            // Read the position back from the player, because the player may land
                            // somewhere other than the requested time; the displayed value then
                            // follows where playback actually is.
                            playPosition = (int) (player.getMediaTime() / 10000L);
                        }
                    } catch (MediaException _e) {
                    }
                    seekPending = false;
                } else {
                    playPosition = (int) (player.getMediaTime() / 10000L);
                }
            }
            if (streaming)
                playPosition = (int) (streamBuffer.position() / 10000L);
        }
        menu.paint(CanvasScreen.graphics);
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
            CanvasScreen.drawFrame((ImageAssets.screenWidth - 240) / 2 + 10, (ImageAssets.screenHeight - 210) / 2, 220, 210);
            CanvasScreen.graphics.setColor(0xffffff);
            for (int j = 0; j < helpLines.length; j++)
                TextRenderer.drawText(helpLines[j], (ImageAssets.screenWidth - 240) / 2 + 20, (ImageAssets.screenHeight - 210) / 2 + 20 + j * 25, 20, CanvasScreen.graphics);

        }
    }

    private void drawProgress() {
        CanvasScreen.resetClip();
        for (int i = 0; i < (ImageAssets.screenWidth - 1) / 60 + 1; i++)
            CanvasScreen.graphics.drawImage(ImageAssets.buttonImage, i * 60, ImageAssets.screenHeight - (99 + ImageAssets.progressBarImage.getHeight()), 20);

        CanvasScreen.graphics.drawImage(ImageAssets.rankButtonEndImage, ImageAssets.screenWidth / 2, ImageAssets.screenHeight - (18 + ImageAssets.progressBarImage.getHeight()), 17);
        if (streaming && streamBuffer != null && streamBuffer.totalBytes > 0L) {
            // Buffered share of the stream on the same 162 px scale; it is computed in long
            // because bytesLoaded times 162 can overflow an int.
            CanvasScreen.setClipRect(ImageAssets.screenWidth / 2 - 83, (int) (162L * streamBuffer.bytesLoaded / streamBuffer.totalBytes), ImageAssets.screenHeight);
            CanvasScreen.graphics.drawImage(ImageAssets.rankButtonDownImage, ImageAssets.screenWidth / 2, ImageAssets.screenHeight - (18 + ImageAssets.progressBarImage.getHeight()), 17);
        }
        // The played part of the bar is 162 px wide at full length: at 3000 of 6000 hundredths the
        // clip width is 81 px.
        CanvasScreen.setClipRect(ImageAssets.screenWidth / 2 - 83, 162 * playPosition / songDuration, ImageAssets.screenHeight);
        CanvasScreen.graphics.drawImage(ImageAssets.rankButtonFocusImage, ImageAssets.screenWidth / 2, ImageAssets.screenHeight - (18 + ImageAssets.progressBarImage.getHeight()), 17);
        CanvasScreen.resetClip();
        // The knob position is capped at songDuration so a position briefly past the end does not
        // draw off the bar.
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
        // Minutes and seconds from hundredths: 12345 gives 12345/6000 = 2 min and 12345/100 % 60 =
        // 3 s, drawn as "02:03".
        int j1 = playPosition / 6000;
        int k1 = playPosition / 100 % 60;
        TextRenderer.drawText((new StringBuffer()).append(j1 > 9 ? "" : "0").append(j1).append(":").append(k1 > 9 ? "" : "0").append(k1).toString(), ImageAssets.screenWidth / 2 - 119, ImageAssets.screenHeight - (20 + ImageAssets.progressBarImage.getHeight()), 20, CanvasScreen.graphics);
        int l1 = songDuration / 6000;
        int i2 = songDuration / 100 % 60;
        // 0x989680 equals 10000000, the placeholder duration set in paint, so an unknown
        // length shows as "00:00".
        if (songDuration >= 0x989680)
            TextRenderer.drawText("00:00", ImageAssets.screenWidth / 2 + 119, ImageAssets.screenHeight - (20 + ImageAssets.progressBarImage.getHeight()), 24, CanvasScreen.graphics);
        else
            TextRenderer.drawText((new StringBuffer()).append(l1 > 9 ? "" : "0").append(l1).append(":").append(i2 > 9 ? "" : "0").append(i2).toString(), ImageAssets.screenWidth / 2 + 119, ImageAssets.screenHeight - (20 + ImageAssets.progressBarImage.getHeight()), 24, CanvasScreen.graphics);
        if (streaming && streamBuffer != null && streamBuffer.buffering) {
            CanvasScreen.graphics.setColor(0x999999);
            TextRenderer.drawText("Buffering ...", ImageAssets.screenWidth / 2, ImageAssets.screenHeight - (88 + ImageAssets.progressBarImage.getHeight()), 17, CanvasScreen.graphics);
        } else if (currentSong != null && currentSong.lyrics != null) {
            // Lyric times are passed in the player's microsecond unit; lyricOffset shifts the
            // lookup in hundredths.
            int j2 = currentSong.lyrics.findLineIndex((playPosition + lyricOffset) * 10000L);
            int k2 = TextRenderer.textWidth(currentSong.lyrics.lines[j2]);
            // progress within the current line, in thousandths
            int l2 = currentSong.lyrics.lineProgress((playPosition + lyricOffset) * 10000L, j2);
            // Moving on by exactly one line starts a 30 px slide that drops by 10 px per frame.
            // Jumps of more than one line, such as a seek, switch lines without it.
            if (j2 == lastLyricLine + 1)
                lyricAnimOffset = 30;
            lastLyricLine = j2;
            CanvasScreen.graphics.setClip(5, ImageAssets.screenHeight - (98 + ImageAssets.progressBarImage.getHeight()), ImageAssets.screenWidth - 10, 32);
            CanvasScreen.graphics.setFont(Font.getFont(0, 0, 8));
            CanvasScreen.graphics.setColor(0xcccccc);
            TextRenderer.drawText(currentSong.lyrics.lines[j2], ImageAssets.screenWidth / 2, ImageAssets.screenHeight - (74 + ImageAssets.progressBarImage.getHeight()) + lyricAnimOffset, 33, CanvasScreen.graphics);
            CanvasScreen.graphics.setColor(0xff8a00);
            // The orange copy is clipped to the sung fraction of the line: a 200 px line at 500
            // thousandths shows 100 px in orange over the grey copy.
            CanvasScreen.intersectClip((ImageAssets.screenWidth - k2) / 2, ImageAssets.screenHeight - (98 + ImageAssets.progressBarImage.getHeight()), (k2 * l2) / 1000, 32);
            TextRenderer.drawText(currentSong.lyrics.lines[j2], ImageAssets.screenWidth / 2, ImageAssets.screenHeight - (74 + ImageAssets.progressBarImage.getHeight()) + lyricAnimOffset, 33, CanvasScreen.graphics);
            if (lyricAnimOffset > 0) {
                lyricAnimOffset -= 10;
                if (lyricAnimOffset < 0)
                    lyricAnimOffset = 0;
            }
        }
        CanvasScreen.resetClip();
        if (seekDirection == 2)
            CanvasScreen.graphics.drawImage(ImageAssets.popupPressedImage, ImageAssets.screenWidth / 2 - 56, ImageAssets.screenHeight - (61 + ImageAssets.progressBarImage.getHeight()), 20);
        else
            CanvasScreen.graphics.drawImage(ImageAssets.popupImage, ImageAssets.screenWidth / 2 - 56, ImageAssets.screenHeight - (61 + ImageAssets.progressBarImage.getHeight()), 20);
        if (seekDirection == 4)
            CanvasScreen.graphics.drawImage(ImageAssets.popupNormalPressedImage, ImageAssets.screenWidth / 2 + 35, ImageAssets.screenHeight - (61 + ImageAssets.progressBarImage.getHeight()), 20);
        else
            CanvasScreen.graphics.drawImage(ImageAssets.popupNormalImage, ImageAssets.screenWidth / 2 + 35, ImageAssets.screenHeight - (61 + ImageAssets.progressBarImage.getHeight()), 20);
        if (playing)
            CanvasScreen.graphics.drawImage(ImageAssets.pageSelectedImage, ImageAssets.screenWidth / 2 - 9, ImageAssets.screenHeight - (61 + ImageAssets.progressBarImage.getHeight()), 20);
        else
            CanvasScreen.graphics.drawImage(ImageAssets.pageImage, ImageAssets.screenWidth / 2 - 9, ImageAssets.screenHeight - (61 + ImageAssets.progressBarImage.getHeight()), 20);
    }

    /**
     * A negative index or no playlist does nothing. An index past the end stops and releases
     * playback, which is how order-of-play mode ends after the last song.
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
        // playTime -1 with reported false means the new track has not been logged yet; reportPlay
        // skips playTimes of 500 or less, that is 5 s or under.
        playTime = -1;
        reported = false;
    }

    public static void setPlaylist(Playlist playlist1) {

        playlist = playlist1;
        playlistIndex = 0;
    }

    /**
     * The switching flag stops a second switch from starting while one is under way. It is cleared
     * here only if the switch is cancelled, and the load thread is expected to clear it otherwise.
     * The previous song's resources are released before the new one is assigned.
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
        if (currentSong != null)
            currentSong.release();
        currentSong = song;
        MusicListScreen.refreshSongFlags();
        animFrame = 0;
        (new LoadSongThread(this, song)).start();
    }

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
     * Resetting the stream state and calling System.gc() before a new StreamBuffer is made frees
     * the old buffer's memory first. switchStartTime marks the start of the startup time that is
     * later logged.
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
        animFrame = 0;
        streamBuffer = null;
        System.gc();
        switchStartTime = System.currentTimeMillis();
        streamReady = false;
        streamBuffer = new StreamBuffer();
        streamBuffer.prepare(song);
        streamBuffer.start();
        reported = false;
        switching = false;
        (new LoadListThread(this, song)).start();
    }

    public final void stop() {
        releaseMedia(true);
    }

    /**
     * Logs the play before the stream buffer is dropped, because playTime is read from that
     * buffer. flag also releases the song's own resources.
     */
    public final void releaseMedia(boolean flag) {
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
        if (flag)
            currentSong.release();
        streaming = false;
        streamBuffer = null;
        System.gc();
    }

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
     * Position is read and the play logged before the player is stopped and closed. The player is
     * stopped, deallocated and closed in that order, then cleared so resume() knows to reload. The
     * 100 ms pause happens even with no player.
     */
    private void closeMedia(boolean flag) {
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
        if (flag)
            currentSong.release();
    }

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
     * The current song is looked up by identity, so the index stays correct if the list changed.
     * If it is not found, the code falls back to playlistIndex-1 and clamps it to 0 or above. Mode
     * 1 replays the same song, 2 stops after the last song, 3 wraps and 4 picks at random.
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
                // The random pick steps past the current song, except when the list holds only one
                // song, where stepping would never end.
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
     * Nothing happens with fewer than two songs. In mode 2 a previous from the first song passes
     * -1 to playIndex, which ignores it.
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
                // Random picks are repeated until they differ from the current index. This ends
                // because the list has at least two songs.
                for (k = Math.abs(random.nextInt() % playlist.songs.length); k == playlistIndex; k = Math.abs(random.nextInt() % playlist.songs.length))
                    ;
                playIndex(k);
                return;
            default:
                break;
        }
    }

    /**
     * Key-press events: 5 marks play/pause, 4 and 6 start the long-press timer (5 frames), and 2
     * and 8 change volume by 10, clamped to 0..100, and show the on-screen volume for 20 frames.
     */
    public final void onEvent(int i) {
        if (showingHelp)
            return;
        if (menu.visible)
            return;
        switch (i) {
            case -20:
            case -5:
            case 53: // '5'
                seekDirection = 3;
                return;
            default:
                return;
            case -21:
            case 52: // '4'
                seekDirection = 2;
                seekTimer = 5;
                return;
            case -22:
            case 54: // '6'
                seekDirection = 4;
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
     * Key-release actions. While help is open, any key only closes it, and while the menu is open
     * keys go to the menu. For 4 and 6, a release while seekTimer is still above 0 counts as a
     * short press and changes track. Both paths end by clearing the seek state.
     */
    public final void onAction(int i) {
        if (showingHelp) {
            showingHelp = false;
            return;
        }
        if (menu.visible) {
            menu.handleKey(i);
            return;
        }
        switch (i) {
            case -3:
                AppState.secondTabScreen.bringToFront();
                break;
            case -4:
                AppState.fourthTabScreen.bringToFront();
                break;
        }
        switch (i) {
            case -7:
                AppState.setMode(1);
                break;
            case -6:
                buildMenu();
                menu.visible = true;
                break;
            case -22:
            case 54: // '6'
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
                seekDirection = 0;
                seekTimer = -1;
                return;
            case -21:
            case 52: // '4'
                if (seekTimer > 0)
                    playPrevious();
                seekDirection = 0;
                seekTimer = -1;
                return;
            case -20:
            case -5:
            case 53: // '5'
                // A stream that is still loading is paused or resumed through its buffer. A
                // finished stream is restarted from the beginning.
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
                seekDirection = 0;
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
            case 48: // '0'
                // The 0 key cycles through play modes 1 to 4 and saves the choice.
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
                AppState.saveSettings();
                break;
        }
        seekDirection = 0;
        seekTimer = -1;
    }

    public final boolean onPointerPressed(int i, int j) {
        if (menu.visible) {
            menu.pointerPressed(i, j);
            return true;
        }
        // Pressing the rewind or forward button area starts the same long-press timer as the 4 and
        // 6 keys. The button areas are laid out on a 240 px centered panel.
        if (i > (ImageAssets.screenWidth - 240) / 2 + 52 && i < (ImageAssets.screenWidth - 240) / 2 + 52 + 50 && j > ImageAssets.screenHeight - (65 + ImageAssets.progressBarImage.getHeight()) && j < ImageAssets.screenHeight - (65 + ImageAssets.progressBarImage.getHeight()) + 33) {
            seekDirection = 2;
            seekTimer = 5;
        }
        if (i > (ImageAssets.screenWidth - 240) / 2 + 146 && i < (ImageAssets.screenWidth - 240) / 2 + 146 + 50 && j > ImageAssets.screenHeight - (65 + ImageAssets.progressBarImage.getHeight()) && j < ImageAssets.screenHeight - (65 + ImageAssets.progressBarImage.getHeight()) + 33) {
            seekDirection = 4;
            seekTimer = 5;
        }
        return true;
    }

    public final boolean onPointerDragged(int i, int j) {
        if (menu.visible) {
            menu.pointerDragged(i, j);
            return true;
        } else {
            // Dragging cancels a pending long press, so lifting the pointer afterwards changes
            // nothing.
            seekDirection = 0;
            seekTimer = -1;
            return true;
        }
    }

    public final boolean onPointerHeld(int i, int j) {
        if (menu.visible) {
            menu.pointerHeld(i, j);
            return false;
        }
        if (showingHelp) {
            showingHelp = false;
            return true;
        }
        if (j > ImageAssets.screenHeight - ImageAssets.progressBarImage.getHeight()) {
            if (i < 100)
                onAction(-6);
            if (i > ImageAssets.screenWidth - 100)
                onAction(-7);
        }
        if (j <= 30 && i >= ImageAssets.screenWidth - 183 && i <= ImageAssets.screenWidth)
            switch ((i - (ImageAssets.screenWidth - 183)) / 37) {
                case 0: // '\0'
                    AppState.listScreen.bringToFront();
                    break;
                case 1: // '\001'
                    AppState.secondTabScreen.bringToFront();
                    break;
                case 2: // '\002'
                    ((CanvasScreen) AppState.playerScreen).bringToFront();
                    break;
                case 3: // '\003'
                    AppState.fourthTabScreen.bringToFront();
                    break;
                case 4: // '\004'
                    AppState.fifthTabScreen.bringToFront();
                    break;
            }
        if (i > (ImageAssets.screenWidth - 240) / 2 + 7 && i < (ImageAssets.screenWidth - 240) / 2 + 7 + 45 && j > ImageAssets.screenHeight - (65 + ImageAssets.progressBarImage.getHeight()) && j < ImageAssets.screenHeight - (65 + ImageAssets.progressBarImage.getHeight()) + 33 && currentSong != null) {
            Catalog.toggleFavorite(currentSong);
            MusicListScreen.buildMainMenu();
        }
        if (i > (ImageAssets.screenWidth - 240) / 2 + 52 && i < (ImageAssets.screenWidth - 240) / 2 + 52 + 50 && j > ImageAssets.screenHeight - (65 + ImageAssets.progressBarImage.getHeight()) && j < ImageAssets.screenHeight - (65 + ImageAssets.progressBarImage.getHeight()) + 33)
            onAction(52);
        if (i > (ImageAssets.screenWidth - 240) / 2 + 146 && i < (ImageAssets.screenWidth - 240) / 2 + 146 + 45 && j > ImageAssets.screenHeight - (65 + ImageAssets.progressBarImage.getHeight()) && j < ImageAssets.screenHeight - (65 + ImageAssets.progressBarImage.getHeight()) + 33)
            onAction(54);
        if (i > (ImageAssets.screenWidth - 240) / 2 + 102 && i < (ImageAssets.screenWidth - 240) / 2 + 102 + 45 && j > ImageAssets.screenHeight - (65 + ImageAssets.progressBarImage.getHeight()) && j < ImageAssets.screenHeight - (65 + ImageAssets.progressBarImage.getHeight()) + 33)
            onAction(-5);
        if (i > (ImageAssets.screenWidth - 240) / 2 + 190 && i < (ImageAssets.screenWidth - 240) / 2 + 190 + 45 && j > ImageAssets.screenHeight - (65 + ImageAssets.progressBarImage.getHeight()) && j < ImageAssets.screenHeight - (65 + ImageAssets.progressBarImage.getHeight()) + 33)
            onAction(48);
        // Tapping the 165 px progress bar seeks in proportion to the tap. This works only for
        // local files that are playing. The arithmetic is done in long because duration times
        // 10000 exceeds the int range.
        if (i > (ImageAssets.screenWidth - 240) / 2 + 36 && i < (ImageAssets.screenWidth - 240) / 2 + 36 + 165 && j > ImageAssets.screenHeight - (25 + ImageAssets.progressBarImage.getHeight()) && j < ImageAssets.screenHeight - (25 + ImageAssets.progressBarImage.getHeight()) + 20 && playing && !streaming && player != null)
            try {
                player.start();
                player.stop();
                player.setMediaTime(((long) (i - (ImageAssets.screenWidth - 240) / 2 - 36) * (long) songDuration * 10000L) / 165L);
                player.start();
            } catch (Exception _e) {
            }
        return true;
    }

    public final void reportPlay() {
        // Each track is logged only once, and only after more than 500 hundredths (5 s) of play.
        // playTime is then set to -1 so later calls skip it.
        if (reported || playTime <= 500) {
            return;
        }
        reported = true;
        // Field values have '|' replaced because '|' separates the fields. Song name, singer and
        // file name are filled in only when songId is empty.
        LogStore.log((new StringBuffer()).append("<SONG_PLAY>version:DM3.4.0.00_J2ME_000X000|channel:").append(AppState.channel).append("|licenceid:").append(AppState.licenceId).append("|device_type:").append(AppState.deviceType.replace('|', '_')).append("|play_type:").append(streaming ? "online" : "local").append("|uid:").append(AppState.userId).append("|sid:").append(currentSong.serverId).append("|road_ids:").append(currentSong.session).append(currentSong.position >= 0 ? (new StringBuffer()).append(":").append(currentSong.position).toString() : "").append("|startup_time:").append(streaming ? "" + startupTime / 1000L : "").append("|play_time:").append(playTime / 100).append("|song_time:").append(songDuration / 100).append("|block_times:").append(streamBuffer != null ? (new StringBuffer()).append("").append(streamBuffer.blockCount).toString() : "").append("|connect_type:").append(currentSong.serverId.equals("") ? (new StringBuffer()).append("|song_name:").append(currentSong.title.replace('|', '_')).append("|singer:").append(currentSong.artist.replace('|', '_')).append("|file_name:").append(currentSong.path.substring(currentSong.path.lastIndexOf('/') + 1, currentSong.path.length())).toString() : "|song_name:|singer:|file_name:").toString());
        playTime = -1;
    }

    /**
     * Mirrors player state into playing. At end of media the full duration counts as played time
     * for the log, and the play mode's next song starts.
     */
    public final void playerUpdate(Player player1, String s, Object obj) {

        if (s.equals("started")) {
            playing = true;
            return;
        }
        if (s.equals("stopped")) {
            if (player1 != null)
                player1.getState();
            playing = false;
            return;
        }
        if (s.equals("closed")) {
            playing = false;
            return;
        }
        if (s.equals("endOfMedia")) {
            playTime = (int) (player.getDuration() / 10000L);
            playing = false;
            playPosition = 0;
            reportPlay();
            playNext();
            return;
        }
        if (s.equals("deviceUnavailable")) {
            playing = false;
            closeMedia(false);
        }
    }
}
