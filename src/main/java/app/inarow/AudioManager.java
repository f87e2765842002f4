package app.inarow;

/**
 * The platform side that the game is handed at start: music, sound clips and the store page.
 */
public interface AudioManager {
	void applyToggles(boolean sound, boolean music);

	/**
	 * Tests expect playMusic(false, true) at start and again when a game starts.
	 */
	void playMusic(boolean menu, boolean game);

	void playRandomClip();

	/** The store address that the Rate buttons open. */
	String getRateUrl();
}
