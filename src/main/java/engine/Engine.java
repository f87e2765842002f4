package engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.files.FileHandle;

import audio.SoundAsset;

/**
 * The backend's services; each call goes to Gdx at call time, since Gdx is set only once the
 * backend runs.
 */
public final class Engine {
	public static final Files files = new Files();
	public static final Audio audio = new Audio();
	public static final Gl gl = new Gl();
	public static final Input input = new Input();
	public static final Platform platform = new Platform();
	public static final Net net = new Net();

	private Engine() {
	}

	public static class Files {
		public FileHandle resolve(String path) {
			return Gdx.files.internal(path);
		}
	}

	public static class Audio {
		public SoundAsset newSound(FileHandle file) {
			return new SoundAsset(Gdx.audio.newSound(file));
		}
	}

	public static class Gl {
		public void clearColor(float r, float g, float b, float a) {
			Gdx.gl.glClearColor(r, g, b, a);
		}

		public void clear(int mask) {
			Gdx.gl.glClear(mask);
		}
	}

	public static class Input {
		public void setInputProcessor(InputProcessor processor) {
			Gdx.input.setInputProcessor(processor);
		}

		public void setCatchBackKey(boolean catchBack) {
			Gdx.input.setCatchKey(Keys.BACK, catchBack);
		}
	}

	public static class Platform {
		public Prefs getPrefs(String name) {
			return new Prefs(Gdx.app.getPreferences(name));
		}

		public void exit() {
			Gdx.app.exit();
		}
	}

	public static class Net {
		public void openUrl(String url) {
			Gdx.net.openURI(url);
		}
	}
}
