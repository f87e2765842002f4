package audio;

import com.badlogic.gdx.audio.Sound;

public class SoundAsset {
	private final Sound sound;

	public SoundAsset(Sound sound) {
		this.sound = sound;
	}

	public void play() {
		sound.play();
	}

	public void dispose() {
		sound.dispose();
	}
}
