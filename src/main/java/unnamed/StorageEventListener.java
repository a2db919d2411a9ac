/*
 * Each input event checks the dialog, the busy state and the popup in its own order before
 * reaching a screen. Key presses and releases are paired through keyHandled. Pointer press, drag
 * and release are paired through the dragged flag and the downX/downY stored on the screen.
 * Soft-key state goes into CanvasScreen flags. Exceptions from handlers are logged through
 * LogStore as a pipe-separated error record and are not rethrown.
 */
package unnamed;

import javax.microedition.io.file.FileSystemListener;
import javax.microedition.lcdui.Font;

/**
 * Routes canvas key and pointer input to the first screen whose inFront flag is set, after any busy
 * overlay, message dialog or list popup, and reports storage card insertion and removal.
 */
public final class StorageEventListener implements FileSystemListener
{
    /**
     * Counts every call of paintScreen, including calls made when no screens exist yet.
     */
    public static int paintCount = 0;
    /**
     * Set on every press and cleared on release, so a release with no earlier press on this
     * listener is ignored.
     */
    private boolean keyHandled = false;
    /**
     * Cleared when a pointer press reaches the screens and set once a drag moves 5 px from the
     * press point. The release handler reads it to choose between a tap and a drag.
     */
    private boolean dragged = false;
    
    /**
     * Lets the first screen in front repaint, then draws the loading overlay and the toast, dialog
     * and popup layers on top, so those layers always end up above the screen.
     */
    public static void paintScreen()
    {
        ++StorageEventListener.paintCount;
        if (AppState.screens == null) {
            return;
        }
        // The font is reset before each paint, so every screen starts from the small plain system
        // font.
        CanvasScreen.graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        if (AppState.screens != null) {
            for (int i = 0; i < AppState.screens.length; ++i) {
                if (AppState.screens[i] != null && AppState.screens[i].inFront) {
                    try {
                        AppState.screens[i].paint();
                        // Only the first screen in front is updated per paint; later ones
                        // wait for a later call.
                        break;
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        break;
                    }
                }
            }
        }
        if (CanvasScreen.busy) {
            // Drawing the overlay clears paused; a cancel from a key or a touch sets it true
            // again.
            CanvasScreen.paused = false;
            // Resets the clip to the full screen so that a clip left by the screen does not cut
            // off the overlay.
            CanvasScreen.graphics.setClip(0, 0, ImageAssets.screenWidth, ImageAssets.screenHeight);
            CanvasScreen.drawLoadingProgress();
        }
        // Painted in this order, so the popup lies above the dialog, and the dialog above the
        // toast. An exception in any layer becomes a toast instead of ending the paint.
        try {
            ToastLayer.paint(CanvasScreen.graphics);
            MessageDialog.paint(CanvasScreen.graphics);
            ListPopup.paint(CanvasScreen.graphics);
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
            ToastLayer.show("control error:" + ex2.toString(), 50);
        }
    }
    
    /**
     * Soft-key flags are set before any check. After that, busy, dialog or popup stop the event;
     * the dialog and popup get nothing on press.
     */
    public final void onKeyPressed(final int keyCode) {
        this.keyHandled = true;
        switch (keyCode) {
            // -7 and -6 are the codes this class maps to the right and left soft-key flags.
            case -7: {
                CanvasScreen.rightSoftKeyPressed = true;
                break;
            }
            case -6: {
                CanvasScreen.leftSoftKeyPressed = true;
                break;
            }
        }
        if (CanvasScreen.busy) {
            return;
        }
        if (MessageDialog.visible) {
            return;
        }
        if (ListPopup.visible) {
            return;
        }
        if (AppState.screens == null) {
            return;
        }
        for (int i = 0; i < AppState.screens.length; ++i) {
            // Unlike paintScreen, this loop does not check for null entries, so a null slot before
            // the screen in front throws.
            if (AppState.screens[i].inFront) {
                try {
                    AppState.screens[i].onEvent(keyCode);
                }
                catch (Exception ex) {
                    // The device type has '|' replaced by '_' so it cannot break the record's pipe
                    // separators.
                    LogStore.log("<SOFTWARE_ERROR>" + "version:DM3.4.0.00_J2ME_000X000" + "|channel:" + AppState.channel + "|licenceid:" + AppState.licenceId + "|device_type:" + AppState.deviceType.replace('|', '_') + "|uid:" + AppState.userId + "|error_desc:" + ex.toString());
                }
                // Returns after the first screen in front, even when its handler threw.
                return;
            }
        }
    }
    
    public final void onKeyReleased(int keyCode) {
        try {
            if (!this.keyHandled) {
                return;
            }
            this.keyHandled = false;
            switch (keyCode) {
                case -7: {
                    CanvasScreen.rightSoftKeyPressed = false;
                    break;
                }
                case -6: {
                    CanvasScreen.leftSoftKeyPressed = false;
                    break;
                }
            }
            // On release the dialog outranks the busy state, which outranks the popup, which
            // outranks the screens.
            if (MessageDialog.visible) {
                MessageDialog.onKey(keyCode);
                return;
            }
            if (CanvasScreen.busy) {
                // While busy, only a -7 release with showCancel set does anything: it stops
                // loading and marks it paused. Every other key is dropped.
                if (!CanvasScreen.showCancel) {
                    return;
                }
                if (keyCode == -7) {
                    CanvasScreen.busy = false;
                    CanvasScreen.paused = true;
                }
                return;
            }
            if (ListPopup.visible) {
                ListPopup.handleKey(keyCode);
                return;
            }
            if (AppState.screens == null) {
                return;
            }
            for (int i = 0; i < AppState.screens.length; ++i) {
                if (AppState.screens[i].inFront) {
                    AppState.screens[i].onAction(keyCode);
                    return;
                }
            }
        }
        catch (Exception ex) {
            LogStore.log("<SOFTWARE_ERROR>" + "version:DM3.4.0.00_J2ME_000X000" + "|channel:" + AppState.channel + "|licenceid:" + AppState.licenceId + "|device_type:" + AppState.deviceType.replace('|', '_') + "|uid:" + AppState.userId + "|error_desc:" + ex.toString());
        }
    }
    
    public final void onPointerPressed(int x, final int y) {
        try {
            // touches in the bottom bar's corners act as the soft keys
            if (y > ImageAssets.screenHeight - 25) {
                if (x < 100) {
                    CanvasScreen.leftSoftKeyPressed = true;
                }
                if (x > ImageAssets.screenWidth - 100) {
                    CanvasScreen.rightSoftKeyPressed = true;
                }
            }
            // The dialog and popup record the touch start before the busy check, so they still
            // track touches while the overlay shows.
            if (MessageDialog.visible) {
                MessageDialog.setTouchOrigin(x, y);
                return;
            }
            if (ListPopup.visible) {
                ListPopup.setTouchStart(x, y);
                return;
            }
            if (CanvasScreen.busy) {
                return;
            }
            // Reset only after the dialog, popup and busy checks, so a press those layers take
            // leaves the flag as it was.
            this.dragged = false;
            if (AppState.screens == null) {
                return;
            }
            for (int i = 0; i < AppState.screens.length; ++i) {
                if (AppState.screens[i].inFront) {
                    // Stored before the screen's handler runs; the release and drag thresholds
                    // measure from this point.
                    AppState.screens[i].downX = x;
                    AppState.screens[i].downY = y;
                    AppState.screens[i].onPointerPressed(x, y);
                    return;
                }
            }
        }
        catch (Exception ex) {
            LogStore.log("<SOFTWARE_ERROR>" + "version:DM3.4.0.00_J2ME_000X000" + "|channel:" + AppState.channel + "|licenceid:" + AppState.licenceId + "|device_type:" + AppState.deviceType.replace('|', '_') + "|uid:" + AppState.userId + "|error_desc:" + ex.toString());
        }
    }
    
    public final void onPointerReleased(final int x, final int y) {
        try {
            // Any release clears both soft-key flags, wherever it lands.
            CanvasScreen.leftSoftKeyPressed = false;
            CanvasScreen.rightSoftKeyPressed = false;
            if (MessageDialog.visible) {
                MessageDialog.handleTouch(x, y);
                return;
            }
            if (ListPopup.visible) {
                ListPopup.handleTouch(x, y);
                return;
            }
            if (CanvasScreen.busy) {
                // The cancel area matches the right soft key's area: with width 240, x > 140
                // within the bottom 25 px.
                if (y > ImageAssets.screenHeight - 25 && x > ImageAssets.screenWidth - 100) {
                    CanvasScreen.busy = false;
                    CanvasScreen.paused = true;
                }
                return;
            }
            if (AppState.screens == null) {
                return;
            }
            for (int i = 0; i < AppState.screens.length; ++i) {
                if (AppState.screens[i].inFront) {
                    AppState.screens[i].upX = x;
                    AppState.screens[i].upY = y;
                    // A tap needs no drag and under 20 px of movement on both axes; onPointerHeld
                    // then runs, and onPointerDragged follows only if it returns false. Down at
                    // (10,10) and up at (25,12) is a tap; up at (35,12) moves 25 px and goes
                    // straight to onPointerDragged.
                    if (this.dragged || Math.abs(AppState.screens[i].upX - AppState.screens[i].downX) >= 20 || Math.abs(AppState.screens[i].upY - AppState.screens[i].downY) >= 20 || !AppState.screens[i].onPointerHeld(x, y)) {
                        AppState.screens[i].onPointerDragged(x, y);
                    }
                    return;
                }
            }
        }
        catch (Exception ex) {
            LogStore.log("<SOFTWARE_ERROR>" + "version:DM3.4.0.00_J2ME_000X000" + "|channel:" + AppState.channel + "|licenceid:" + AppState.licenceId + "|device_type:" + AppState.deviceType.replace('|', '_') + "|uid:" + AppState.userId + "|error_desc:" + ex.toString());
        }
    }
    
    /**
     * Drags skip the dialog, popup and busy checks and go straight to the screen in front.
     */
    public final void onPointerDragged(final int x, final int y) {
        try {
            if (AppState.screens == null) {
                return;
            }
            for (int i = 0; i < AppState.screens.length; ++i) {
                if (AppState.screens[i].inFront) {
                    // Moving 5 px on either axis marks the gesture as a drag for the release.
                    // Every move is forwarded to the screen's onPointerReleased.
                    if (Math.abs(AppState.screens[i].downX - x) >= 5 || Math.abs(AppState.screens[i].downY - y) >= 5) {
                        this.dragged = true;
                    }
                    AppState.screens[i].onPointerReleased(x, y);
                    return;
                }
            }
        }
        catch (Exception ex) {
            LogStore.log("<SOFTWARE_ERROR>" + "version:DM3.4.0.00_J2ME_000X000" + "|channel:" + AppState.channel + "|licenceid:" + AppState.licenceId + "|device_type:" + AppState.deviceType.replace('|', '_') + "|uid:" + AppState.userId + "|error_desc:" + ex.toString());
        }
    }
    
    /**
     * State 1 is shown as card removal and 0 as insertion; AppState.findStorageRoots runs for every state.
     */
    public final void rootChanged(final int state, final String rootName) {
        if (state == 1) {
            ToastLayer.show("\u50a8\u5b58\u5361\u5df2\u88ab\u79fb\u51fa,\u90e8\u5206\u529f\u80fd\u53ef\u80fd\u4f1a\u53d7\u5230\u5f71\u54cd,\u8bf7\u60a8\u5c3d\u5feb\u68c0\u67e5\u50a8\u5b58\u5361\u60c5\u51b5.", 50);
        }
        if (state == 0) {
            ToastLayer.show("\u50a8\u5b58\u5361\u63d2\u5165", 50);
        }
        AppState.findStorageRoots();
    }
}
