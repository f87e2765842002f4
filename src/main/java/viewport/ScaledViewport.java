package viewport;

import com.badlogic.gdx.utils.viewport.StretchViewport;

/**
 * Stretches the design size over the whole window.
 */
public class ScaledViewport extends StretchViewport {
	public ScaledViewport(float width, float height) {
		super(width, height);
	}
}
