/*
 * Holds two sound-effect players, created and prefetched once when the class loads, and one
 * looping MIDI music player that playMusic replaces. Volumes use a small scale multiplied by 20
 * for VolumeControl, so 5 gives level 100, and music is started only while musicVolume is above 0.
 */
import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager {
	/**
	 * Index 0 is the MIDI effect and index 1 the WAV effect; playSfx takes these indices.
	 */
	private static Player[] sfxPlayers = new Player[2];
	private static Player musicPlayer;
	private static String soundPath = "/sound";
	public static int musicVolume;
	public static int sfxVolume;

	static {
		// A failure is only printed and leaves that slot null.
		try {
			sfxPlayers[0] = Manager.createPlayer(
					SoundManager.class.getResourceAsStream(
							new StringBuffer(soundPath).append("/ball.mid").toString()),
					"audio/midi");
			sfxPlayers[0].prefetch();
			sfxPlayers[1] = Manager.createPlayer(
					SoundManager.class.getResourceAsStream(
							new StringBuffer(soundPath).append("/explo.wav").toString()),
					"audio/x-wav");
			sfxPlayers[1].prefetch();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	public static void playSfx(int id) {
		try {
			Player player = sfxPlayers[id];
			// An effect still playing is not restarted, so triggers during it are dropped.
			if (player.getState() == Player.STARTED)
				return;
			player.start();
			player.setMediaTime(0L);
		} catch (MediaException _ex) {
			return;
		} catch (IllegalStateException _ex) {
			// MicroEmulator closes a player at the end of its media
			return;
		}
	}

	public static void stopMusic() {
		if (musicPlayer == null)
			return;
		if (musicPlayer.getState() != Player.STARTED)
			return;
		try {
			musicPlayer.stop();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	public static void resumeMusic() {
		if (musicPlayer == null)
			return;
		try {
			if (musicVolume <= 0)
				return;
			musicPlayer.start();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	public static void closeMusic() {
		if (musicPlayer != null) {
			if (musicPlayer.getState() == Player.STARTED) {
				try {
					musicPlayer.stop();
				} catch (MediaException e) {
					e.printStackTrace();
				}
			}
			musicPlayer.close();
		}
	}

	public static void playMusic(String path) {
		// The previous player is stopped and closed before the new one is created.
		closeMusic();
		try {
			musicPlayer = Manager.createPlayer(
					SoundManager.class.getResourceAsStream(
							new StringBuffer(soundPath).append(path).toString()),
					"audio/midi");
			// A loop count of -1 repeats without end.
			musicPlayer.setLoopCount(-1);
			// At volume 0 the player is created but not started; resumeMusic or setMusicVolume can
			// start it later.
			if (musicVolume <= 0)
				return;
			musicPlayer.start();
			((VolumeControl) musicPlayer.getControl("VolumeControl"))
					.setLevel(musicVolume * 20);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	public static void setMusicVolume(int volume) {
		if ((musicPlayer != null) && (musicPlayer.getState() != Player.CLOSED)) {
			try {
				if (volume > 0) {
					musicPlayer.start();
					((VolumeControl) musicPlayer
							.getControl("VolumeControl")).setLevel(volume * 20);
				} else {
					musicPlayer.stop();
				}
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
		// Stored even with no player, so the next playMusic or resumeMusic uses it.
		musicVolume = volume;
	}

	public static void setSfxVolume(int volume) {
		for (int i = 0; i < sfxPlayers.length; i++) {
			Player player = sfxPlayers[i];
			VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
			// MicroEmulator's WAV player has no volume control
			if (control != null)
				control.setLevel(volume * 20);
		}
		sfxVolume = volume;
	}
}
