package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays one piece of music at a time through MMAPI. A missing resource or a player that fails is
 * not an error: the game simply stays silent.
 */
public class SoundPlayer {
	/** Resource suffix and content type for each format; format 0 is MIDI. */
	private static final String[][] FORMATS = {
		{".mid", "audio/midi"}
	};

	private Player player;

	/**
	 * Replaces the current player with the music of `slot`, read from "/musicSLOT" plus the
	 * format's suffix. True when it is loaded and ready to start.
	 */
	public boolean load(byte slot, int format) {
		// The old player is closed first, so a failed load leaves none. Until the next load, the
		// other calls then do nothing.
		close();
		InputStream in = getClass().getResourceAsStream("/music" + slot + FORMATS[format][0]);
		if (in == null) {
			return false;
		}
		try {
			player = Manager.createPlayer(in, FORMATS[format][1]);
			// realize and prefetch now, so that loop only has to start the player.
			player.realize();
			player.prefetch();
			return true;
		} catch (Exception e) {
			player = null;
			return false;
		}
	}

	/** Volume 0 to 11, scaled to the player's 0 to 100. */
	public void setVolume(byte volume) {
		// 11 gives 100 and 5 gives 45, with integer division.
		try {
			((VolumeControl) player.getControl("VolumeControl")).setLevel(volume * 100 / 11);
		} catch (Exception e) {
		}
	}

	public void stop() {
		try {
			// Like seek and loop, this ignores a missing or failed player.
			player.stop();
		} catch (Exception e) {
		}
	}

	/** Moves to `time` microseconds into the music. */
	public void seek(long time) {
		try {
			player.setMediaTime(time);
		} catch (Exception e) {
		}
	}

	/** Starts playing `count` times, -1 for ever. */
	public void loop(int count) {
		try {
			player.setLoopCount(count);
			player.start();
		} catch (Exception e) {
		}
	}

	private void close() {
		if (player != null) {
			try {
				player.close();
			} catch (Exception e) {
			}
			player = null;
		}
	}
}
