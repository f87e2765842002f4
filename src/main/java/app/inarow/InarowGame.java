/*
 * The libGDX entry point, which keeps the game's shared state in public static fields: scores and
 * match counts, board size, chosen styles and colors, fonts and sounds. create has to run first.
 * It publishes the instance, loads saved settings, builds the fonts, palette and sounds, and sets
 * up a stretch-fitted main stage plus an overlay stage. It then hands the main stage and the asset
 * manager to a loading screen. Settings are reloaded on resume and written on pause, and dispose
 * releases the stages, sounds and asset manager.
 */
package app.inarow;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import app.actors.ActorFactory;
import app.connectfour.LoadingScreen;

import graphics.GameCamera;

import java.util.Random;

public class InarowGame extends Game {
	public static Stage overlayStage;
	public static float zoom = 2;
	private Stage stage;
	private GameCamera camera;
	/**
	 * Owned by the game, passed to the loading screen in create and released in dispose.
	 */
	public AssetManager resources;
	public static int currentPlayer;
	public static int[][] grid;
	public static int youScore;
	public static int cpuScore;
	public static int player1Wins;
	public static int player2Wins;
	public static int cpuMatches;
	public static int twoPlayerMatches;
	public static String[] objectImages;
	public static Color[] paletteColors;
	public static Color[] selectedColors;
	public static Color highlightColor;
	public static String backgroundImage;
	/**
	 * Virtual resolution: the stretch viewport maps 720 by 1280 world units onto the whole window,
	 * and font scales and ClippedImage's hidden band are derived from it.
	 */
	public static final float designWidth = 720;
	public static final float designHeight = 1280;
	public static InarowGame instance;
	public static boolean musicOn;
	public static boolean soundMuted;
	public static Random random;
	public static BitmapFont mediumFont;
	public static BitmapFont smallFont;
	public static BitmapFont largeFont;
	public static String assetFolder = "inarow/";
	public static Sound tapSound;
	public static Sound winSound;
	public static Sound touchSound;
	public static int difficulty;
	public static int boardStyle;
	public static int gameMode;
	public static int ballStyle;
	public AudioManager host;
	public static int rows;
	public static int columns;

	public InarowGame(AudioManager host) {
		resources = new AssetManager();
		this.host = host;
	}

	/**
	 * Defaults cover a first run: the sound and music flags are false, scores and counts are 0,
	 * difficulty and board are 1, ball is 0, and the object images are 1.png and 2.png. The
	 * "sound" key holds soundMuted. objectImages must already be allocated, which create does
	 * before calling this.
	 */
	public static void loadSettings() {
		Preferences prefs = Gdx.app.getPreferences("4inarow");
		if (prefs != null) {
			soundMuted = prefs.getBoolean("sound", false);
			musicOn = prefs.getBoolean("music",false);
			youScore = prefs.getInteger("you", 0);
			cpuScore = prefs.getInteger("cpu", 0);
			player1Wins = prefs.getInteger("u1", 0);
			player2Wins = prefs.getInteger("u2", 0);
			cpuMatches = prefs.getInteger("t1",0);
			twoPlayerMatches = prefs.getInteger("t2",0);
			objectImages[0] = prefs.getString("obj1", "1.png");
			objectImages[1] = prefs.getString("obj2","2.png");
			difficulty = prefs.getInteger("diffi",1);
			ballStyle = prefs.getInteger("ball", 0);
			boardStyle = prefs.getInteger("board",1);
		}

	}

	/**
	 * Writes the same keys that loadSettings reads and flushes them so they persist. Renaming a
	 * key in only one of the two methods would make loading fall back to its default.
	 */
	static public void saveSettings () {
		Preferences prefs = Gdx.app.getPreferences("4inarow");
		prefs.putBoolean("sound", InarowGame.soundMuted);
		prefs.putBoolean("music", InarowGame.musicOn);
		prefs.putInteger("you", InarowGame.youScore);
		prefs.putInteger("cpu", InarowGame.cpuScore);
		prefs.putInteger("u1", InarowGame.player1Wins);
		prefs.putInteger("u2", InarowGame.player2Wins);
		prefs.putInteger("t1", InarowGame.cpuMatches);
		prefs.putInteger("t2",InarowGame.twoPlayerMatches);
		prefs.putInteger("diffi", InarowGame.difficulty);
		prefs.putInteger("ball", InarowGame.ballStyle);
		prefs.putString("obj1", InarowGame.objectImages[0]);
		prefs.putString("obj2", InarowGame.objectImages[1]);
		prefs.putInteger("board", InarowGame.boardStyle);
		prefs.flush();
	}

	@Override
	public void resume() {
		super.resume();
		// Overwrites the static fields with whatever pause last saved.
		loadSettings();
	}

	@Override
	public void pause() {
		super.pause();
		saveSettings();
	}

	@Override
	public void resize(int width, int height) {
		// Refits the viewport to the new window and re-centers the camera on the design area at
		// 360, 640, so the whole 720 by 1280 world stays in view.
		stage.getViewport().update(width, height);
		stage.getCamera().position.x = designWidth / 2;
		stage.getCamera().position.y = designHeight / 2;
		stage.getCamera().update();
	}

	@Override
	public void dispose() {
		// super.dispose hides the current screen before the stages that screen may use are
		// disposed.
		super.dispose();
		stage.clear();
		stage.dispose();
		overlayStage.clear();
		overlayStage.dispose();
		touchSound.dispose();
		winSound.dispose();
		tapSound.dispose();
		resources.dispose();
	}

	@Override
	public void create() {
		instance = this;
		// Allocated before loadSettings, which stores the two saved image names into it.
		objectImages = new String[2];
		loadSettings();
		backgroundImage = "bg4.jpg";
		String str = assetFolder + "fontdd.fnt";
		// Font scales follow the design width: 720 times 0.0016, 0.0013 and 0.0010 give 1.152,
		// 0.936 and 0.72.
		largeFont = ActorFactory.loadFont(str, designWidth * 0.0016f);
		mediumFont = ActorFactory.loadFont(assetFolder + "fontdd.fnt", designWidth * 0.0013f);
		smallFont = ActorFactory.loadFont(assetFolder + "fontdd.fnt", designWidth * 0.0010f);
		// Colors are built from packed RGBA8888 ints.
		highlightColor = new Color(1752265983);
		paletteColors = new Color[]{new Color(-16775937), new Color(46220543), new Color(246677503), new Color(-16745217), new Color(-6291201), new Color(6355199), new Color(-16645377), new Color(-238939905)};
		// Created here with two null entries.
		selectedColors = new Color[2];
		random = new Random();

		// host is optional; when it is null, no initial audio toggles are applied.
		if (host != null) {
			host.applyToggles(false, true);
		}
		tapSound = Gdx.audio.newSound(Gdx.files.internal("sound/tap.ogg"));
		touchSound = Gdx.audio.newSound(Gdx.files.internal("sound/touch.mp3"));
		winSound = Gdx.audio.newSound(Gdx.files.internal("sound/win.ogg"));
		// The main stage stretches the 720 by 1280 design area to any window size, so positions
		// can be given in design units.
		stage = new Stage(new StretchViewport(designWidth, designHeight));
		stage.getViewport().update((int) designWidth, (int) designHeight);
		stage.getCamera().update();
		// The overlay stage keeps its own viewport but swaps in the GameCamera's camera, centered
		// on that camera's width and height.
		overlayStage = new Stage();
		camera = new GameCamera(designWidth, designHeight);
		camera.camera.position.set(camera.width / 2, camera.height / 2, 0);
		camera.update();
		overlayStage.getViewport().setCamera(camera.camera);
		// This runs last because the loading screen receives the stage and asset manager set up
		// above.
		setScreen(new LoadingScreen(resources, stage));
	}

	@Override
	public void render() {
		super.render();
	}
}
