package graphics;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

/**
 * A texture whose frame counts are its size in pixels, the source rectangle TiledActor draws.
 */
public class TextureAsset extends Texture {
	public TextureAsset(FileHandle file) {
		super(file);
	}

	public int getVisibleFrames() {
		return getWidth();
	}

	public int getTotalFrames() {
		return getHeight();
	}
}
