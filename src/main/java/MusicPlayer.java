/*
 * Plays one MIDI resource at a time through a single MMAPI Player. Each public play method first
 * stops and releases the current player, then playMidi builds a new one from a classpath resource
 * with a loop count. No sound starts unless GameCanvas.soundState is 0.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MusicPlayer {
	private Player player;

	public static int volume = 100;

	/* Methods */

	public final void stopMusic() {
		// player is nulled also if stop, deallocate or close throws (stop does on a player the host
		// closed when its loops ran out), so playMidi can start another.
		if (player != null) {
			try {
				player.stop();
				player.deallocate();
				player.close();
			} catch (Exception ex) {
				System.out.println("sound stoping error" + ex);
			}
			player = null;
		}
	}

	/**
	 * The player must be realized and prefetched before start. The loop count is set while it is
	 * not yet started, because MMAPI rejects setLoopCount on a started player. A non-null player
	 * makes this a no-op, which is why callers stop first. If any step throws, the error is only
	 * printed, and a player that was already created stays set until stopMusic clears it.
	 */
	private void playMidi(final String fileName, final String type, final int loop) {
        if (GameCanvas.soundState == 0) {
            try {
                if (player == null) {
                    player = Manager.createPlayer(this.getClass().getResourceAsStream(fileName), type);
                    player.realize();
                    player.prefetch();
                    player.setLoopCount(loop);
                    player.start();
                }
            } catch (Exception e) {
                System.out.println(" Playing Sound    " + e);
            }
        }
    }

	public final void playInGame() {
		stopMusic();
		// Loop count 5 plays the track five times, and 1 plays it once.
		playMidi("/sounds/ingame.mid", "audio/midi", 5);
	}

	public final void playLevelUp() {
		stopMusic();
		playMidi("/sounds/Level_up.mid", "audio/midi", 1);
	}

	public final void playGameLose() {
		stopMusic();
		playMidi("/sounds/Game_lose.mid", "audio/midi", 5);
	}

	public final void playHiScore() {
		stopMusic();
		playMidi("/sounds/Hi_score.mid", "audio/midi", 1);
	}

	public final void playGameWin() {
		stopMusic();
		playMidi("/sounds/Game_win.mid", "audio/midi", 5);
	}
	
	public final void playTheme() {
		stopMusic();
		// A loop count of -1 repeats the theme until stopMusic is called.
		playMidi("/sounds/Theme.mid", "audio/midi", -1);
	}
}
