package engine;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;

/**
 * A screen that also takes input; leaving it (Game.setScreen hides the old screen) runs onBack.
 */
public abstract class BaseScreen extends InputAdapter implements Screen, LifecycleListener {
	/**
	 * So onBack runs on every screen change away from this screen, not only on back.
	 */
	@Override
	public void hide() {
		onBack();
	}
}
