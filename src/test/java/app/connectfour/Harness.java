package app.connectfour;

import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.inarow.AudioManager;
import app.inarow.InarowGame;

/**
 * Runs the game on the test's thread as the launcher joins it: a headless backend with a 360 x 640
 * screen, frames of 1/30 s, a test's own host, and mocks that record the browser, exit and sounds.
 */
class Harness {
	/**
	 * Also the delta time each render sees, so frames(1) is 30 renders.
	 */
	static final float FRAME = 1 / 30f;
	private static HeadlessApplication backend;

	final AudioManager host = mock(AudioManager.class);
	final Net net = mock(Net.class);
	final Application app;
	final Map<String, Sound> sounds = new HashMap<>();
	final InarowGame game;
	InputProcessor input;

	Harness() {
		// One backend serves the whole run; each Harness rewires the Gdx fields afresh.
		if (backend == null) {
			HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
			// A negative rate makes the backend's loop skip rendering, so the game advances only
			// through frames().
			config.updatesPerSecond = -1;
			backend = new HeadlessApplication(new ApplicationAdapter() {
			}, config);
		}
		// Clearing saved settings keeps one test from reading another's.
		backend.getPreferences("4inarow").clear();
		backend.getPreferences("4inarow").flush();
		// Delegates to the backend, yet lets tests verify calls such as exit.
		app = mock(Application.class, delegatesTo(backend));
		Gdx.app = app;
		Gdx.net = net;
		Gdx.audio = mock(Audio.class);
		// Keyed by file name, as "tap.ogg", so tests can verify plays.
		when(Gdx.audio.newSound(any())).thenAnswer(call -> {
			Sound sound = mock(Sound.class);
			sounds.put(((FileHandle) call.getArgument(0)).name(), sound);
			return sound;
		});
		// Half the 720 x 1280 design size, as in the desktop window.
		Graphics graphics = mock(Graphics.class, withSettings().stubOnly());
		when(graphics.getWidth()).thenReturn(360);
		when(graphics.getHeight()).thenReturn(640);
		when(graphics.getBackBufferWidth()).thenReturn(360);
		when(graphics.getBackBufferHeight()).thenReturn(640);
		when(graphics.getDeltaTime()).thenReturn(FRAME);
		Gdx.graphics = graphics;
		GL20 gl = mock(GL20.class, withSettings().stubOnly());
		// Nonzero handles and success statuses let shaders compile and link without a GL context.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
		doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
		Gdx.gl = Gdx.gl20 = gl;
		Gdx.input = mock(Input.class, withSettings().stubOnly());
		// Keeps the processor a screen installs, so taps and keys reach it directly.
		doAnswer(call -> input = call.getArgument(0)).when(Gdx.input).setInputProcessor(any());
		when(host.getRateUrl()).thenReturn("http://localhost/store");
		game = new InarowGame(host);
		game.create();
	}

	/** Starts the game and waits out the loading screen. */
	static Harness atMenu() {
		Harness h = new Harness();
		h.frames(3);
		return h;
	}

	/** Starts a game from the menu with the dialog's defaults. */
	static Harness inGame(boolean againstCpu) {
		Harness h = atMenu();
		h.startGame(againstCpu);
		return h;
	}

	/** From the menu: the computer or two-player tile, the options at these design points, then START. */
	void startGame(boolean againstCpu, float... choices) {
		// 162,758 is the computer tile, 558,758 the two-player tile; START is at 360,375.
		tap(againstCpu ? 162 : 558, 758);
		frames(0.8f);
		for (int i = 0; i < choices.length; i += 2) {
			tap(choices[i], choices[i + 1]);
		}
		tap(360, 375);
		frames(1.5f);
	}

	void frames(float seconds) {
		// Rounds up, so frames(0.25f) runs 8 renders.
		for (int i = 0; i < Math.ceil(seconds / FRAME); i++) {
			game.render();
		}
	}

	Stage stage() {
		return game.getScreen() instanceof MenuScreen ? ((MenuScreen) game.getScreen()).stage : board().stage;
	}

	ConnectFourScreen board() {
		return (ConnectFourScreen) game.getScreen();
	}

	/** A finger at design coordinates, then the frames that play the button's press. */
	void tap(float x, float y) {
		// The stage's viewport maps design points to screen pixels, flipping y.
		Vector2 at = stage().stageToScreenCoordinates(new Vector2(x, y));
		// Down and up at one point count as a click on the actor there.
		input.touchDown((int) at.x, (int) at.y, 0, 0);
		input.touchUp((int) at.x, (int) at.y, 0, 0);
		frames(0.3f);
	}

	/** A tap on the top cell of a column. */
	void tapColumn(int c) {
		ConnectFourScreen s = board();
		// x: the margin, c cells and c + 1 gaps, then half a cell; y: the top row's centre.
		tap(s.margin + c * s.cellSize + s.gap * (c + 1) + s.cellSize / 2, s.boardTop - s.gap + s.cellSize / 2);
	}

	void key(int keycode) {
		input.keyDown(keycode);
		input.keyUp(keycode);
	}

	/** Rows from the top, as the screen's grid holds them. */
	static void setGrid(String... rows) {
		// Replaces the grid and its size, which may differ from the board on screen; each digit is
		// a piece.
		InarowGame.grid = new int[rows.length][rows[0].length()];
		InarowGame.rows = rows.length;
		InarowGame.columns = rows[0].length();
		for (int r = 0; r < rows.length; r++) {
			for (int c = 0; c < rows[r].length(); c++) {
				InarowGame.grid[r][c] = rows[r].charAt(c) - '0';
			}
		}
	}

	/** Whether a visible label on either stage reads this text. */
	boolean shows(String text) {
		// Dialogs may sit on overlayStage rather than on the screen's own stage.
		return shows(stage().getRoot(), text) || shows(InarowGame.overlayStage.getRoot(), text);
	}

	private static boolean shows(Group group, String text) {
		for (Actor actor : group.getChildren()) {
			// A hidden group hides everything under it too.
			if (!actor.isVisible()) continue;
			// Trimmed, since labels may carry padding spaces, as "100 % " does.
			if (actor instanceof Label && ((Label) actor).getText().toString().trim().equals(text)) return true;
			if (actor instanceof Group && shows((Group) actor, text)) return true;
		}
		return false;
	}
}
