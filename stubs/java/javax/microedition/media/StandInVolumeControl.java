/*
 * The phone's media device stand-in (see README and Manager): the VolumeControl of a
 * StandInPlayer. It keeps the level (0..100) and the mute flag and sends VOLUME_CHANGED; the
 * player is silent either way.
 */
package javax.microedition.media;

import javax.microedition.media.control.VolumeControl;

final class StandInVolumeControl implements VolumeControl {
    private final StandInPlayer player;
    private int level = 100;
    private boolean muted = false;

    StandInVolumeControl(StandInPlayer player) {
        this.player = player;
    }

    public synchronized void setMute(boolean mute) {
        if (mute != muted) {
            muted = mute;
            player.post(PlayerListener.VOLUME_CHANGED, this);
        }
    }

    public synchronized boolean isMuted() {
        return muted;
    }

    public synchronized int setLevel(int l) {
        l = Math.max(0, Math.min(100, l));
        if (l != level) {
            level = l;
            player.post(PlayerListener.VOLUME_CHANGED, this);
        }
        return level;
    }

    public synchronized int getLevel() {
        return level;
    }
}
