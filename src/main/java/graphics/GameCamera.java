/*
 * Wraps an orthographic camera sized to a fixed world width and height; update passes straight
 * through to it.
 */
package graphics;

import com.badlogic.gdx.graphics.OrthographicCamera;

public class GameCamera {
	public final OrthographicCamera camera;
	public final float width;
	public final float height;

	public GameCamera(float width, float height) {
		this.width = width;
		this.height = height;
		camera = new OrthographicCamera(width, height);
	}

	public void update() {
		camera.update();
	}
}
