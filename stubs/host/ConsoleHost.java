package host;

import app.inarow.AudioManager;

/**
 * STAND-IN for the platform host (its music player, sound clips and app-store page), which is not
 * part of this project. It only prints each call and gives a placeholder store address.
 */
public class ConsoleHost implements AudioManager {
	@Override
	public void applyToggles(boolean sound, boolean music) {
		System.out.println("host: applyToggles(" + sound + ", " + music + ")");
	}

	@Override
	public void playMusic(boolean menu, boolean game) {
		System.out.println("host: playMusic(" + menu + ", " + game + ")");
	}

	@Override
	public void playRandomClip() {
		System.out.println("host: playRandomClip()");
	}

	@Override
	public String getRateUrl() {
		System.out.println("host: getRateUrl()");
		return "http://localhost/store";
	}
}
