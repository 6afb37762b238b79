/*
 * load makes six music players that loop without end and two effect players that play once, each
 * realized with the current volume applied. clear closes them and drops the arrays. playMusic
 * stops the current track before starting another, and every start and stop swallows its errors.
 * Volume changes go to each player that was made.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The music of each stage and the sound effects (0 a hit, 1 a death), through MMAPI players at the
 * volume level 0 (silent) to 3. A player that cannot be made is skipped and the game goes on.
 */
public final class SoundManager {
    public static SoundManager instance = new SoundManager();
    public int volumeLevel = 2;
    private Player[] music;
    private Player[] effects;
    private Player playing;

    public final void load() {
        this.music = new Player[6];
        for (int i = 0; i < this.music.length; ++i) {
            // The tracks are music_0 to music_5.
            this.music[i] = create(new StringBuffer("/sound/music_").append(i).append(".wav").toString(), -1);
        }
        this.effects = new Player[2];
        for (int i = 0; i < this.effects.length; ++i) {
            this.effects[i] = create(new StringBuffer("/sound/effect_").append(i).append(".wav").toString(), 1);
        }
    }

    private Player create(String path, int loops) {
        try {
            // Any failure here, a missing file included, is caught below and leaves the slot null.
            Player player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/x-wav");
            player.realize();
            // -1 loops without end and 1 plays once.
            player.setLoopCount(loops);
            applyVolume(player);
            return player;
        } catch (Throwable e) {
            System.out.println(new StringBuffer("声音不能播放:").append(path).append(" ").append(e.getMessage()).toString());
            return null;
        }
    }

    public final void clear() {
        closeAll(this.music);
        closeAll(this.effects);
        this.music = null;
        this.effects = null;
        // playing is cleared so stop does not reach a closed player.
        this.playing = null;
    }

    private static void closeAll(Player[] players) {
        for (int i = 0; players != null && i < players.length; ++i) {
            if (players[i] != null) {
                players[i].close();
            }
        }
    }

    /** Story pages and the title share track 0; stages take one track for each ten ids. */
    public final void playMusic(int stageId) {
        this.stop();
        // Without loaded music nothing plays. Otherwise, for example, stage 23 takes track 23/10+1
        // = 3.
        this.playing = this.music == null ? null : this.music[stageId < 0 ? 0 : stageId / 10 + 1];
        start(this.playing);
    }

    public final void stop() {
        try {
            if (this.playing != null) {
                this.playing.stop();
            }
        } catch (Throwable e) {
        }
    }

    public final void play(int effect) {
        if (this.effects != null) {
            // Effects play through their own players, so the music keeps playing.
            start(this.effects[effect]);
        }
    }

    private void start(Player player) {
        try {
            if (player != null) {
                player.start();
            }
        } catch (Throwable e) {
        }
    }

    public final void increaseVolume() {
        // The level stays within 0..3, and is applied again even when it does not change.
        if (this.volumeLevel < 3) {
            this.volumeLevel++;
        }
        applyVolumeToAll();
    }

    public final void decreaseVolume() {
        if (this.volumeLevel > 0) {
            this.volumeLevel--;
        }
        applyVolumeToAll();
    }

    private void applyVolumeToAll() {
        for (int i = 0; this.music != null && i < this.music.length; ++i) {
            applyVolume(this.music[i]);
        }
        for (int i = 0; this.effects != null && i < this.effects.length; ++i) {
            applyVolume(this.effects[i]);
        }
    }

    private void applyVolume(Player player) {
        if (player != null) {
            VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
            if (control != null) {
                // Levels 0 to 3 become 0, 33, 66 and 100 on the control's 0..100 scale.
                control.setLevel(this.volumeLevel * 100 / 3);
            }
        }
    }
}
