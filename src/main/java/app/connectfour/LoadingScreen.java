/*
 * Shows a loading screen while textures load in the background, then hands off to the menu. show()
 * first loads the background and the two progress-bar images synchronously. It then builds the bar
 * and the percent label, and queues the remaining textures. Each unpaused frame, render() advances
 * loading with update() and redraws the bar and label from getProgress(). When progress reaches 1,
 * it fades the stage out, clears the loading group and switches to MenuScreen with the same stage
 * and asset manager.
 */
package app.connectfour;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.actors.ActorFactory;
import app.actors.TiledActor;
import app.inarow.InarowGame;

import engine.BaseScreen;
import engine.LifecycleListener;

public class LoadingScreen extends BaseScreen

		implements LifecycleListener {

	/**
	 * Last loading fraction, from 0 to 1, used to slide the bar.
	 */
	float progress;

	/**
	 * Ensures the fade-and-switch action is queued once, since progress stays at 1 on every later
	 * frame.
	 */
	private boolean finished;

	private Stage stage;

	private AssetManager assetManager;

	private Group loadingGroup;
	private TiledActor progressBar;
	public Label percentLabel;
	private InputMultiplexer input;
	/**
	 * Set by pause() and resume(). While true, render() still draws but neither acts the stages
	 * nor advances loading.
	 */
	boolean paused;

	private Group backgroundGroup;

	/**
	 * Texture names relative to the asset folder, queued at the end of show() once the loading
	 * screen's own images exist.
	 */
	public static String[] assetNames = { "transparent.png",

	"mode0.png", "mode1.png", "newbtn.png", "undobtn.png", "rib.png", "close.png",

	"box.png", "right.png", "buttons.png", "back.png", "rect.png", "title.png",
			"1.png", "2.png", "3.png", "4.png", "5.png", "6.png", "7.png",
			"8.png",

	"select.png" };

	public LoadingScreen(AssetManager assetManager, Stage stage) {
		this.stage = stage;
		this.assetManager = assetManager;

		loadingGroup = new Group();
		this.stage.addActor(loadingGroup);

		input = new InputMultiplexer();

		// The stage comes first, so its actors see input events before this screen's own handlers.
		input.addProcessor(stage);
		input.addProcessor(this);

		backgroundGroup = new Group();
		// The background lives on the shared overlay stage, which render() draws before this
		// stage, so it stays behind the bar.
		InarowGame.overlayStage.addActor(backgroundGroup);
	}

	@Override
	public void onBack() {
		// Blocks until every queued asset is loaded before the groups are torn down.
		assetManager.finishLoading();
		dispose();
	}

	@Override
	public void resume() {
		paused = false;
	}

	@Override
	public void pause() {
		paused = true;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(input);
		Gdx.input.setCatchKey(Keys.BACK, true);

		assetManager.load(InarowGame.assetFolder + InarowGame.backgroundImage,
				Texture.class);
		assetManager.load(InarowGame.assetFolder + "poutside.png",
				Texture.class);
		assetManager.load(InarowGame.assetFolder + "pinside.png",
				Texture.class);

		// the loading screen's own images must be ready before they are shown
		assetManager.finishLoading();
		assetManager.update();

		ActorFactory.addSimpleImage(
				backgroundGroup,
				InarowGame.assetFolder + InarowGame.backgroundImage,
				0,
				0,
				InarowGame.designWidth,
				InarowGame.designHeight,
				1,
				true,
				Touchable.disabled,
				assetManager
				);

		float w1 = InarowGame.designWidth;
		float h1 = InarowGame.designHeight;

		ActorFactory.addImage(
				loadingGroup,
				InarowGame.assetFolder + "pinside.png",
				w1 * 0.15f,
				h1 * 0.37f,
				w1 * 0.7f,
				w1 * 0.08f,
				1, 1,
				true,
				Touchable.disabled, assetManager
				);

		// Covers the same bounds as the pinside image; its x offset is driven by progress in
		// render().
		progressBar = new TiledActor(

				loadingGroup,
				ActorFactory.loadTexture(InarowGame.assetFolder + "poutside.png", assetManager),
				w1 * 0.15f,
				h1 * 0.37f,
				w1 * 0.7f,
				w1 * 0.08f
				);

		percentLabel = ActorFactory.addLabel(

				loadingGroup,
				"0 %",
				InarowGame.largeFont,
				Color.WHITE,
				w1 * 0.49f,
				h1 * 0.35f,
				w1 * 0.02f,
				w1 * 0.02f,
				true,
				Touchable.disabled,
				false, 2
				);

		queueAssets(InarowGame.assetFolder, assetNames, assetManager);
	}

	/**
	 * Only queues the files; they load through later update() or finishLoading() calls. An empty
	 * array queues nothing.
	 */
	static public void queueAssets(final String assetFolder,
			String[] assetNames, AssetManager assetManager) {

		for (int i = 0; i < assetNames.length; i++) {
			assetManager.load(assetFolder + assetNames[i], Texture.class);
		}
	}

	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height);

		// center the camera on the 720x1280 design area
		stage.getCamera().position.x = 360;
		stage.getCamera().position.y = 640;
		stage.getCamera().update();
	}

	public void dispose() {
		if (loadingGroup != null) {

			loadingGroup.clear();
			loadingGroup.remove();
		}

		if (backgroundGroup != null) {
			backgroundGroup.clear();
			backgroundGroup.remove();
		}
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		// color buffer bit
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (!paused) {

			InarowGame.overlayStage.act();
			stage.act();

			assetManager.update();

		}
		InarowGame.overlayStage.draw();
		stage.draw();

		progress = assetManager.getProgress();

		if (percentLabel != null) {
			// The cast truncates, so a progress of 0.456 shows "45 % ".
			percentLabel.setText((int) (assetManager.getProgress() * 100.0f)

			+ " % ");
			if (progressBar != null) {
				// The offset is progress times the bar width; with a width of 500 and progress
				// 0.5, that gives 250.
				progressBar.setXOffset(progress * progressBar.getWidth(),

				progressBar.getY());
			}
		}

		if (assetManager.getProgress() == 1.0f && !finished) {
			finished = true;
			stage.addAction(Actions.sequence(

			Actions.fadeOut(.35f), Actions.run(new Runnable() {
				@Override
				public void run() {
					// Runs after the fadeOut ends. The following fadeIn restores the alpha of the
					// stage that MenuScreen reuses.
					loadingGroup.clear();
					InarowGame.instance.setScreen(new MenuScreen(stage,

					assetManager));
				}
			}

			), Actions.fadeIn(.35f)));
		}
	}
}
