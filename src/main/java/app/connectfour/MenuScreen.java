/*
 * Builds and runs a libGDX main menu: a background image on the shared overlay stage, then a
 * title, two mode tiles and a column of Sound, Rate and Exit buttons in mainGroup on the screen's
 * own stage. Each group's touch listener hit-tests the first pointer, blocks further taps, plays a
 * short scale pulse, and only then dispatches on the hit actor's name. Chosen settings (mode,
 * difficulty, board size, piece images and colours) are written straight into static fields of
 * InarowGame, which the next screen reads. The options and exit dialogs slide in and are torn down
 * and nulled when closed, so each opening rebuilds them. The dialogOpen flag and each group's
 * touchability together decide which input is accepted.
 */
package app.connectfour;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import app.actors.ActorFactory;
import engine.BaseScreen;
import engine.LifecycleListener;
import app.inarow.InarowGame;
import app.inarow.AudioManager;

public class MenuScreen extends BaseScreen implements LifecycleListener {

	public Stage stage;
	public AssetManager assets;
	/**
	 * Each dialog field stays null while its dialog is closed; the show methods use that null as
	 * their guard against building a second copy.
	 */
	Group mainGroup, exitDialog, optionsDialog;
	/**
	 * Lives on InarowGame.overlayStage rather than the screen's stage, and holds only the
	 * background image added in show.
	 */
	private Group selector;
	/**
	 * Set by pause and cleared by resume; while true, render still draws but skips act, so running
	 * actions freeze in place.
	 */
	boolean paused;
	private Image ballImageFirst, ballImageSecond;
	/**
	 * Full-area tinted image inside the exit dialog. It is hidden while the dialog slides in or
	 * out and shown only once the dialog has arrived.
	 */
	Image exitOverlay;
	/**
	 * True while a dialog is open or a main-menu tap is still being handled; keyDown reads it to
	 * decide whether Back opens or closes the exit dialog.
	 */
	boolean dialogOpen;

	/**
	 * Only creates and attaches the two groups: mainGroup to the given stage and selector to the
	 * overlay stage. All content and listeners are added later by show.
	 */
	public MenuScreen(Stage stage, AssetManager assets) {
		this.stage = stage;
		this.assets = assets;
		this.mainGroup = new Group();
		this.stage.addActor(mainGroup);
		selector = new Group();
		InarowGame.overlayStage.addActor(selector);
	}

	/**
	 * Back handling here resets the flag and tears down every group through dispose, leaving the
	 * groups detached from their stages.
	 */
	@Override
	public void onBack() {
		clearState();
		dialogOpen = false;
		this.dispose();
	}

	public void clearState() {
	}

	/**
	 * Does nothing if the dialog already exists, so a second tap or call while it is open cannot
	 * stack a second copy.
	 */
	public void showOptionsDialog() {

		if (optionsDialog == null) {

			optionsDialog = new Group();
			stage.addActor(optionsDialog);
			dialogOpen = true;

			// Stops taps reaching the main buttons behind the dialog; the close handler restores
			// it to childrenOnly.
			mainGroup.setTouchable(Touchable.disabled);

			// The dialog starts one scaled design height below the view and the action added at
			// the end slides it to (0, 0).
			optionsDialog.setPosition(0.0F,  -InarowGame.designHeight * InarowGame.zoom);
			// The overlay spans twice the scaled design size starting at negative coordinates, so
			// it covers the view wherever the group sits. It starts hidden and is shown only after
			// the slide-in finishes.
			final Image transparent = ActorFactory.addNamedImage(
					optionsDialog, InarowGame.assetFolder + "transparent.png",
					-InarowGame.designWidth * InarowGame.zoom, -InarowGame.designHeight
							* InarowGame.zoom, 2.0F * InarowGame.zoom
							* InarowGame.designWidth, 2.0F * InarowGame.zoom * InarowGame.designHeight,
					1.0F, false, Touchable.disabled, null, assets);
			ActorFactory.addColoredNamedImage(
					optionsDialog, InarowGame.assetFolder + "box.png",
					Color.WHITE, 0.075F * InarowGame.designWidth, 0.275F * InarowGame.designHeight, 0.85F
							* InarowGame.designWidth, 0.85F * InarowGame.designWidth,
					1.0F, true, Touchable.disabled, null, assets);

			ActorFactory.addColoredNamedImage(optionsDialog,
					InarowGame.assetFolder + "close.png",
					Color.WHITE, 0.85F * InarowGame.designWidth,
					0.71F * InarowGame.designHeight, 0.125F * InarowGame.designWidth,
					0.125F * InarowGame.designWidth, 1.0F, true,
					Touchable.enabled, "close", assets);
			
			// Each opening resets every option to its first choice (difficulty 0, a 6 by 7 board,
			// the first piece pair), which matches where the three arrows are first placed.
			InarowGame.difficulty = 0;
			InarowGame.rows = 6;
			InarowGame.columns = 7;
			// The grid is reallocated, so any board contents held elsewhere are dropped.
			InarowGame.grid = new int[InarowGame.rows][InarowGame.columns];
			InarowGame.boardStyle = 1;
			InarowGame.ballStyle = 0;
			InarowGame.objectImages[0] = "1.png";
			InarowGame.objectImages[1] = "2.png";
			InarowGame.selectedColors[0] = InarowGame.paletteColors[0];
			InarowGame.selectedColors[1] = InarowGame.paletteColors[1];

			ActorFactory.addSquareLabel(optionsDialog, " Select Difficulty Mode ",
					InarowGame.mediumFont, Color.WHITE, 0.47F * InarowGame.designWidth, 0.70F
					* InarowGame.designHeight, 0.05F * InarowGame.designWidth,
					1, true, Touchable.disabled);

			// Buttons are spaced 0.285 design widths apart from 0.1; for "Medium" (i = 1) x = 0.1W
			// + 0.285W = 0.385W. The button's name is the mode string, later matched
			// case-insensitively.
			final String[] modes = { "Easy", "Medium", "Hard" };
			Actor button;
			for (byte i = 0; i < modes.length; i++) {
				button = ActorFactory.addNamedImage(optionsDialog,
						InarowGame.assetFolder + "newbtn.png", 0.1F * InarowGame.designWidth
								+ i * (0.285F * InarowGame.designWidth), 0.63F * InarowGame.designHeight,
						0.23F * InarowGame.designWidth, 0.09F *
						InarowGame.designWidth , 1.0F, true,
						Touchable.enabled, modes[i], assets);
				// The label container is stored as the button's user object so a tap can pulse the
				// label together with the button.
				button.setUserObject(ActorFactory.addLabelContainer(optionsDialog, modes[i]
						.toUpperCase(), InarowGame.smallFont, Color.WHITE,
						button.getX() + button.getWidth() * 0.39F, button.getY()
								+ button.getHeight() * 0.25F, 0.05F
								* InarowGame.designWidth, true, Touchable.disabled, false, 2, ""));

			}

			// The arrow starts at 0.075W, which is exactly where a selection moves it for the
			// first button: 0.1W minus the 0.025W offset used by every handler.
			final Image difficultyArrow = ActorFactory.addColoredImage(optionsDialog,
					InarowGame.assetFolder + "right.png",
					Color.WHITE, 0.075F * InarowGame.designWidth,
					0.63F * InarowGame.designHeight, 0.075F * InarowGame.designWidth,
					0.075F * InarowGame.designWidth, 1.0F, true,
					Touchable.enabled, assets);

			ActorFactory.addSquareLabel(optionsDialog, " Select Board ", InarowGame.mediumFont,
					Color.WHITE, 0.47F * InarowGame.designWidth, 0.575F * InarowGame.designHeight,
					0.05F * InarowGame.designWidth, 1, true, Touchable.disabled);

			// These strings also become button names, so the handlers must match "6 X 7" and the
			// others with the same spaces; the comparison ignores case only.
			final String[] boards = { "6 X 7", "7 X 7", "8 X 8" };
			for (byte i = 0; i < boards.length; i++) {
				button = ActorFactory.addNamedImage(optionsDialog,
						InarowGame.assetFolder + "newbtn.png", 0.1F * InarowGame.designWidth
								+ i * (0.285F * InarowGame.designWidth), 0.5F * InarowGame.designHeight,
						0.23F * InarowGame.designWidth, 0.09F *
						InarowGame.designWidth, 1.0F, true, Touchable.enabled,
						boards[i], assets);
				button.setUserObject(ActorFactory.addLabelContainer(optionsDialog, boards[i]
						.toUpperCase(), InarowGame.smallFont, Color.WHITE,
						button.getX() + button.getWidth() * 0.39F, button.getY()
								+ button.getHeight() * 0.225F, 0.05F
								* InarowGame.designWidth, true, Touchable.disabled, false, 2, ""));

			}
			final Image boardArrow = ActorFactory.addColoredImage(optionsDialog,
					InarowGame.assetFolder + "right.png",
					Color.WHITE, 0.075F * InarowGame.designWidth, 0.5F
							* InarowGame.designHeight, 0.075F * InarowGame.designWidth,
					0.075F * InarowGame.designWidth, 1.0F, true,
					Touchable.enabled, assets);

			ActorFactory.addSquareLabel(optionsDialog, " Select Object to Play ",
					InarowGame.mediumFont, Color.WHITE, 0.47F * InarowGame.designWidth, 0.445F
					* InarowGame.designHeight, 0.05F * InarowGame.designWidth,
					1, true, Touchable.disabled);


			// Four piece-choice buttons, 0.21W apart and named "ball0" to "ball3". Each shows the
			// two images (2i + 1) and (2i + 2); for i = 2 that is 5.png and 6.png, the same pair
			// the "ball2" handler stores.
			for (byte i = 0; i < 4; i++) {
				button = ActorFactory.addNamedImage(
						optionsDialog,
						InarowGame.assetFolder + "newbtn.png", 0.095F * InarowGame.designWidth
								+ i * (0.21F * InarowGame.designWidth), 0.37F * InarowGame.designHeight,
								0.18F * InarowGame.designWidth, 0.08F
								* InarowGame.designWidth , 1.0F, true, Touchable.enabled, "ball"
								+ i, assets);
				ActorFactory.addSimpleImage(optionsDialog, InarowGame.assetFolder
						+ (i * 2 + 1) + ".png", button.getX()
						+ 0.02F * InarowGame.designWidth, button.getY() + 0.005F
						* InarowGame.designWidth, 0.07F * InarowGame.designWidth,
						0.07F * InarowGame.designWidth, 1.0F, true, Touchable.disabled, assets);
				ActorFactory.addSimpleImage(optionsDialog, InarowGame.assetFolder
						+ (i * 2 + 2) + ".png", button.getX()
						+ 0.09F * InarowGame.designWidth, button.getY() + 0.005F
						* InarowGame.designWidth, 0.07F * InarowGame.designWidth,
						0.07F * InarowGame.designWidth, 1.0F, true, Touchable.disabled, assets);
			
			}

			// Like the other two arrows, it is touchable but has no name, so the dialog's listener
			// ignores taps that land on it.
			final Image ballArrow = ActorFactory.addColoredImage(optionsDialog,
					InarowGame.assetFolder + "right.png",
					Color.WHITE, 0.075F * InarowGame.designWidth, 0.37F
							* InarowGame.designHeight, 0.075F * InarowGame.designWidth,
					0.075F * InarowGame.designWidth, 1.0F, true,
					Touchable.enabled, assets);
			

			// The start button is named "play", which triggers the screen change in the dialog's
			// handler.
			button = ActorFactory.addNamedImage(optionsDialog,
					InarowGame.assetFolder + "buttons.png", 0.325F
							* InarowGame.designWidth, 0.25F * InarowGame.designHeight,
					0.35F * InarowGame.designWidth, 0.153F *
					InarowGame.designWidth, 1.0F, true, Touchable.enabled,
					"play", assets);

			// This black label is drawn first; the call below replaces the user object, so only
			// the white label is pulsed on tap.
			button.setUserObject(ActorFactory.addLabelContainer(optionsDialog, "START",
					InarowGame.largeFont, Color.BLACK, button.getX() + button.getWidth()
							* 0.42F, button.getY() + button.getHeight()
							* 0.390F, 0.05F * InarowGame.designWidth, true,
							Touchable.disabled, false, 2, ""));

			button.setUserObject(ActorFactory.addLabelContainer(optionsDialog, "START",
					InarowGame.largeFont, Color.WHITE, button.getX() + button.getWidth()
							* 0.42F, button.getY() + button.getHeight()
							* 0.375F, 0.05F * InarowGame.designWidth, true,
							Touchable.disabled, false, 2, ""));

			// Slides up over 0.51 s with pow3Out. The overlay and the touch listener are added
			// only once the slide ends, so taps during the slide reach no handler here.
			optionsDialog.addAction(Actions.sequence(Actions.moveTo(0, 0 , 0.51F, Interpolation.pow3Out), Actions.run(new Runnable() {
				@Override
				public void run() {
					
					transparent.setVisible(true);
					
					// childrenOnly keeps the group itself from being a hit target while its named
					// children can still be hit.
					optionsDialog.setTouchable(Touchable.childrenOnly);
					optionsDialog.addListener(new InputListener() {
						
						@Override
						public boolean touchDown (InputEvent event, float x, float y, int  pointer, int button){
							
							// Only the first pointer is handled, so a second finger cannot start a
							// parallel selection.
							if(pointer == 0) {
								// Labels, the box and the overlay are not touchable, so the hit
								// lands on a button or nothing; the arrows and unnamed images have
								// a null name and are skipped.
								final Actor hit= optionsDialog.hit(x, y, true);
								if(hit != null && hit.getName() != null) {
									// All dialog input is blocked until the pulse ends and the
									// branch runs; every option branch restores childrenOnly,
									// while "close" and "play" remove the dialog instead.
									optionsDialog.setTouchable(Touchable.disabled);
								if(!InarowGame.soundMuted)
									InarowGame.tapSound.play();
								
								// The user object is the label container for labelled buttons and
								// null for the close button, hence the null check before pulsing
								// it.
								Container com = (Container) hit.getUserObject();
								if (com!= null)
									com.addAction(Actions.sequence(Actions.scaleTo(0.95F, 0.95F,0.05F),Actions.scaleTo(1F, 1F,0.05F)));
								// Shrinks to 95% and back over 0.1 s in total, then dispatches on
								// the name, so the chosen action starts only after the feedback
								// finishes.
								hit.addAction(Actions.sequence(Actions.scaleTo(0.95F, 0.95F,0.05F),Actions.scaleTo(1F, 1F,0.05F),
										Actions.run(new Runnable() {

											@Override
											public void run() {
												if("close".equalsIgnoreCase(hit.getName())){
													transparent.setVisible(false);
												
													// Closing slides the dialog upward by one scaled
													// design height, the opposite side from where it
													// entered, before it is removed.
													optionsDialog.addAction(Actions.sequence(Actions.moveTo(0, InarowGame.designHeight * InarowGame.zoom, 0.51F, Interpolation.pow3Out),Actions.run(new Runnable() {
														@Override
														public void run() {
															// Clearing, removing and nulling the group lets the
															// next showOptionsDialog build a fresh one with
															// default settings.
															final Group d = optionsDialog;
															if(d != null){
																d.clear();
																optionsDialog.remove();
																optionsDialog = null;
															}
															// Gives the main menu back its taps and lets Back
															// open the exit dialog again.
															mainGroup.setTouchable(Touchable.childrenOnly);
															dialogOpen = false;
														}
													})));
												}else  if("easy".equalsIgnoreCase(hit.getName())){
													InarowGame.difficulty = 0;
													// The arrow moves to 0.025W left of the chosen
													// button on the same row; for "Hard" (x = 0.67W) it
													// goes to 0.645W.
													difficultyArrow.setPosition(hit.getX() - 0.025F * InarowGame.designWidth, hit.getY());
													 optionsDialog.setTouchable(Touchable.childrenOnly);
												}else  if("medium".equalsIgnoreCase(hit.getName())){
													InarowGame.difficulty = 1;
													difficultyArrow.setPosition(hit.getX() - 0.025F * InarowGame.designWidth, hit.getY());
													 optionsDialog.setTouchable(Touchable.childrenOnly);
												}else  if("hard".equalsIgnoreCase(hit.getName())){
													InarowGame.difficulty = 2;
													difficultyArrow.setPosition(hit.getX() - 0.025F * InarowGame.designWidth, hit.getY());
													 optionsDialog.setTouchable(Touchable.childrenOnly);
												}else  if("6 X 7".equalsIgnoreCase(hit.getName())){
													InarowGame.rows = 6;
													InarowGame.columns = 7;
													// Each board choice allocates a new zeroed grid of
													// the chosen size, dropping any earlier contents.
													InarowGame.grid = new int[InarowGame.rows][InarowGame.columns];
													boardArrow.setPosition(hit.getX() - 0.025F * InarowGame.designWidth, hit.getY());
													 optionsDialog.setTouchable(Touchable.childrenOnly);
												}else  if("7 X 7".equalsIgnoreCase(hit.getName())){
													InarowGame.rows = 7;
													InarowGame.columns = 7;
													InarowGame.grid = new int[InarowGame.rows][InarowGame.columns];
													boardArrow.setPosition(hit.getX() - 0.025F * InarowGame.designWidth, hit.getY());
													 optionsDialog.setTouchable(Touchable.childrenOnly);
												}else  if("8 X 8".equalsIgnoreCase(hit.getName())){
													InarowGame.rows = 8;
													InarowGame.columns = 8;
													InarowGame.grid = new int[InarowGame.rows][InarowGame.columns];
													boardArrow.setPosition(hit.getX() - 0.025F * InarowGame.designWidth, hit.getY());
													 optionsDialog.setTouchable(Touchable.childrenOnly);
												}else  if("ball0".equalsIgnoreCase(hit.getName())){
													// Piece choice N stores images (2N + 1).png and (2N
													// + 2).png and palette colours 2N and 2N + 1; these
													// first-pair values equal the defaults set on
													// opening.
													InarowGame.objectImages[0] = "1.png";
													InarowGame.objectImages[1] = "2.png";
													InarowGame.selectedColors[0] = InarowGame.paletteColors[0];
													InarowGame.selectedColors[1] = InarowGame.paletteColors[1];
													ballArrow.setPosition(hit.getX() - 0.025F * InarowGame.designWidth, hit.getY());
													 optionsDialog.setTouchable(Touchable.childrenOnly);
												}else  if("ball1".equalsIgnoreCase(hit.getName())){
													InarowGame.objectImages[0] = "3.png";
													InarowGame.objectImages[1] = "4.png";
													InarowGame.selectedColors[0] = InarowGame.paletteColors[2];
													InarowGame.selectedColors[1] = InarowGame.paletteColors[3];
													ballArrow.setPosition(hit.getX() - 0.025F * InarowGame.designWidth, hit.getY());
													 optionsDialog.setTouchable(Touchable.childrenOnly);
												}else  if("ball2".equalsIgnoreCase(hit.getName())){
													InarowGame.objectImages[0] = "5.png";
													InarowGame.objectImages[1] = "6.png";
													InarowGame.selectedColors[0] = InarowGame.paletteColors[4];
													InarowGame.selectedColors[1] = InarowGame.paletteColors[5];
													ballArrow.setPosition(hit.getX() - 0.025F * InarowGame.designWidth, hit.getY());
													 optionsDialog.setTouchable(Touchable.childrenOnly);
												}else  if("ball3".equalsIgnoreCase(hit.getName())){
													InarowGame.objectImages[0] = "7.png";
													InarowGame.objectImages[1] = "8.png";
													InarowGame.selectedColors[0] =InarowGame.paletteColors[6];
													InarowGame.selectedColors[1] = InarowGame.paletteColors[7];
													ballArrow.setPosition(hit.getX() - 0.025F * InarowGame.designWidth, hit.getY());
													 optionsDialog.setTouchable(Touchable.childrenOnly);
												}else  if("play".equalsIgnoreCase(hit.getName())){	
													// Fades the whole stage out over 0.5 s, removes the
													// dialog and sets a new ConnectFourScreen on the
													// same stage and assets, then fades the stage back
													// in.
													stage.addAction(Actions.sequence(Actions.fadeOut(0.5F),Actions.run(new Runnable() {
														@Override
														public void run() {
															final Group d = optionsDialog;
															if(d != null){
																d.clear();
																optionsDialog.remove();
																optionsDialog = null;
															}
															 InarowGame.instance.setScreen(new ConnectFourScreen( stage, assets));
														}
													}),Actions.fadeIn(0.5F)));
												}
											}
										})));
								
						
								}
								
							}
							// Returning false leaves the touch unclaimed, so this listener gets no
							// later touchUp or drag events for it.
							return false;
						}
					});
				}
			})));
		}

	}
	
	/**
	 * Does nothing if the exit dialog already exists. It enters from the left, one scaled design
	 * width off-view, and stays untouchable until the slide ends.
	 */
	public void showExitDialog() {
		
		if (exitDialog == null) {
			exitDialog = new Group();
			stage.addActor(exitDialog);
			mainGroup.setTouchable(Touchable.disabled);
			exitDialog.setTouchable(Touchable.disabled);
			exitDialog.setPosition(-InarowGame.designWidth * InarowGame.zoom, 0F);
			dialogOpen = true;
			exitOverlay = ActorFactory.addNamedImage(exitDialog, InarowGame.assetFolder + "transparent.png", -InarowGame.zoom * InarowGame.designWidth,
					-InarowGame.designHeight * InarowGame.zoom, 2.0F * InarowGame.zoom
							* InarowGame.designWidth, 2.0F * InarowGame.zoom * InarowGame.designHeight,
					1.0F, false, Touchable.disabled, null, assets);
			ActorFactory.addColoredNamedImage(exitDialog, InarowGame.assetFolder + "box.png",
					Color.WHITE, 0.1F * InarowGame.designWidth, 0.45F
							* InarowGame.designHeight, 0.8F * InarowGame.designWidth,
					0.35F * InarowGame.designWidth, 1.0F, true,
					Touchable.disabled, null, assets);
			
			ActorFactory.addSquareLabel(exitDialog, " Do You Want To Exit ? ", InarowGame.mediumFont,
					Color.WHITE, 0.47F * InarowGame.designWidth, 0.58F * InarowGame.designHeight,
					0.05F * InarowGame.designWidth, 1, true, Touchable.disabled);
			

			// Names are lowercased ("yes", "rate", "not") and labels uppercased. Buttons sit 0.29W
			// apart from 0.125W, so "Not" is at 0.705W.
			final String[] options = {"Yes", "Rate", "Not" };
			Actor button;
			for(byte i =0; i < options.length; i++){
				button = ActorFactory.addNamedImage(exitDialog, InarowGame.assetFolder + "newbtn.png", 0.125F * InarowGame.designWidth
						+ i * (0.29F * InarowGame.designWidth), 0.475F * InarowGame.designHeight, 0.17F * InarowGame.designWidth,
						0.08F * InarowGame.designWidth , 1.0F, true, Touchable.enabled, options[i].toLowerCase(), assets);
				button.setUserObject(ActorFactory.addLabelContainer(exitDialog, options[i].toUpperCase(), InarowGame.smallFont, Color.WHITE, button.getX()
						+ button.getWidth() * 0.35F, button.getY()
						+ button.getHeight() * 0.25F , 0.05F * InarowGame.designWidth, true,
						Touchable.disabled, false, 2, ""));
			}
			
			exitDialog.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {

					// Same pattern as the options dialog: first pointer only, named touchable
					// actors only, group disabled until the 0.2 s pulse completes.
					if (pointer == 0) {
						final Actor hit = exitDialog.hit(x, y, true);
						if (hit != null && hit.getName() != null) {
							exitDialog.setTouchable(Touchable.disabled);
							if (!InarowGame.soundMuted)
								InarowGame.tapSound.play();
							Container c = (Container) hit.getUserObject();
							if (c != null)
								c.addAction(Actions.sequence(Actions.scaleTo(0.95F, 0.95F, 0.1F),
										Actions.scaleTo(1F, 1F, 0.1F)));
							hit.addAction(Actions.sequence(Actions.scaleTo(0.95F, 0.95F, 0.1F),
									Actions.scaleTo(1F, 1F, 0.1F), Actions.run(new Runnable() {

										@Override
										public void run() {

											// Fades both stages to transparent over 0.25 s and
											// exits the application when the main stage's fade
											// completes.
											if ("yes".equalsIgnoreCase(hit
													.getName())) {
												InarowGame.overlayStage
														.addAction(Actions.sequence(
																Actions.alpha(0F, 0.25F)));
												stage.addAction(Actions.sequence(
														Actions.alpha(0F, 0.25F),
														Actions.run(new Runnable() {
															@Override
															public void run() {
																Gdx.app.exit();
															}
														})));
											} else {
												
												// "rate" and "not" both close the dialog; "rate"
												// first opens the host's rating address when a host
												// exists.
												exitOverlay.setVisible(false);
												if ("rate".equalsIgnoreCase(hit
														.getName())) {
													final AudioManager host = InarowGame.instance.host;
													if(host!=null)
														Gdx.net.openURI(host.getRateUrl());
												}
												// Slides back out to the left, then removes and
												// nulls the dialog and gives the main menu its taps
												// back.
												exitDialog
														.addAction(Actions.sequence(
																Actions.moveTo(-InarowGame.designWidth
																		* InarowGame.zoom, 0,
																		0.51F, Interpolation.pow3Out),
																Actions.run(new Runnable() {
																	@Override
																	public void run() {
																		final Group d = exitDialog;
																		if(d != null){
																			d.clear();
																			exitDialog.remove();
																			exitDialog = null;
																		}
																		mainGroup
																				.setTouchable(Touchable.childrenOnly);
																		dialogOpen = false;
																	}
																})));
											}
										}
									})));

						}
					}
					return false;
				
				}
			});
			// Slide-in over 0.51 s; only at the end do the overlay show and the children become
			// touchable.
			exitDialog.addAction(Actions.sequence(
					Actions.moveTo(0, 0, 0.51F, Interpolation.pow3Out),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							exitOverlay.setVisible(true);
							exitDialog.setTouchable(Touchable.childrenOnly);
						}
					})));
		}
	}

	@Override
	public void resume() {
		paused = false;
	}

	@Override
	public void pause() {
		paused = true;
	}

	/**
	 * Builds the menu content and installs input each time it runs; the constructor only creates
	 * the empty groups.
	 */
	@Override
	public void show() {

		// Music starts only when the game has a host object; with none, the menu is silent.
		final AudioManager host = InarowGame.instance.host;
		if(host!=null)
			host.playMusic(false, true);
		
		// The background goes into selector on the overlay stage, which render draws before the
		// main stage, so it sits beneath every menu actor.
		ActorFactory.addImage(selector, InarowGame.assetFolder + InarowGame.backgroundImage, 0.0F, 0.0F,
				InarowGame.designWidth, InarowGame.designHeight, 1.0F, 1.0F, true,
				Touchable.disabled, assets);
		ActorFactory.addImage(mainGroup, InarowGame.assetFolder + "title.png",
				0.05F * InarowGame.designWidth, 0.85F * InarowGame.designHeight,
				0.9F * InarowGame.designWidth, 0.175F * InarowGame.designWidth,
				1.0F, 1.0F, true, Touchable.disabled, assets);
		// The two mode tiles are named "cpu" and "local"; the tap handler sets gameMode 0 or 1
		// from these names and opens the options dialog.
		ActorFactory.addNamedImage(mainGroup, InarowGame.assetFolder + "mode0.png",
				0.05F * InarowGame.designWidth, 0.48F * InarowGame.designHeight,
				0.35F * InarowGame.designWidth, 0.4F * InarowGame.designWidth, 1.0F,
				true, Touchable.enabled, "cpu", assets);
		ActorFactory.addNamedImage(mainGroup, InarowGame.assetFolder + "mode1.png",
				0.6F * InarowGame.designWidth, 0.48F * InarowGame.designHeight,
				0.35F * InarowGame.designWidth, 0.4F * InarowGame.designWidth, 1.0F,
				true, Touchable.enabled, "local", assets);
		
		// Button 0's name follows the sound state: "soff" when soundMuted is true, "son" when it is
		// false. The names are later compared with case-sensitive equals. The i == 3 branches
		// cannot run for a three-entry array, so ballImageFirst and ballImageSecond stay null.
		String[] bOptions = { "Sound", "Rate", "Exit" };
		Actor tmp;
		for (byte i = 0; i < bOptions.length; i++) {
			// Buttons stack downward from 0.38H in steps of 0.18W: Sound at 0.38H, Rate at 0.38H -
			// 0.18W, Exit at 0.38H - 0.36W.
			tmp = ActorFactory.addNamedImage(mainGroup, InarowGame.assetFolder + "newbtn.png", 0.325F
					* InarowGame.designWidth, 0.38F * InarowGame.designHeight
					- i * (0.18F * InarowGame.designWidth), 0.35F * InarowGame.designWidth,
					0.115F * InarowGame.designWidth , 1.0F, true,
					Touchable.enabled, i == 0 ? InarowGame.soundMuted ? "soff"
							: "son" : (i == 3 ? bOptions[i] + InarowGame.ballStyle
							: bOptions[i]).toLowerCase(), assets);
			// The label sits at 42% of the button's width and 31% of its height, and is stored as
			// the user object for the pulse and the sound toggle.
			tmp.setUserObject(ActorFactory.addLabelContainer(mainGroup,
					bOptions[i].toUpperCase(), InarowGame.mediumFont, Color.WHITE,
					tmp.getX() + 0.42F * tmp.getWidth(), tmp.getY()
							+ 0.31F * tmp.getHeight(),
					0.05F * InarowGame.designWidth, true, Touchable.disabled, false, 2, ""));
			// Dark gray marks the state where soundMuted is true.
			if (i == 0 && InarowGame.soundMuted) {
				Color c = Color.DARK_GRAY;
				tmp.setColor(c);
				((Label) ((Container) tmp.getUserObject()).getActor()).setColor(c);
			}else if (i==3) {
				ballImageFirst = ActorFactory.addNamedImage(mainGroup, InarowGame.assetFolder + InarowGame.objectImages[0], 0.625F
						* InarowGame.designWidth, 0.6F * InarowGame.designHeight - 0.3F * InarowGame.designWidth * (i / 2),
						0.1F * InarowGame.designWidth, 0.1F *
						InarowGame.designWidth, 1.0F, true, Touchable.disabled, "" , assets);
				ballImageSecond = ActorFactory.addNamedImage(mainGroup, InarowGame.assetFolder + InarowGame.objectImages[1], 0.775F
						* InarowGame.designWidth, 0.6F * InarowGame.designHeight - (i / 2) * (0.3F * InarowGame.designWidth),
						0.1F * InarowGame.designWidth, 0.1F *
						InarowGame.designWidth, 1.0F, true, Touchable.disabled, "" , assets);
			}
		}

		// Unlike the dialogs, this listener is active at once and stays for the screen's life.
		mainGroup.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {

				if (pointer == 0) {
					final Actor hit = mainGroup.hit(x, y, true);
					// Only named touchable children count; the title and background are
					// untouchable, so taps on them do nothing.
					if (hit != null && hit.getName() != null) {
						Container com = (Container) hit.getUserObject();
						if (com != null)
							com.addAction(Actions.sequence(
									Actions.scaleTo(0.95F, 0.95F, 0.1F),
									Actions.scaleTo(1F, 1F, 0.1F)));
						if (!InarowGame.soundMuted)
							InarowGame.tapSound.play();
						// Input is blocked before the pulse. Branches that change a setting in
						// place restore it themselves; "cpu", "local" and "exit" leave it blocked
						// until the dialog they open is closed.
						dialogOpen = true;
						mainGroup.setTouchable(Touchable.disabled);
								System.out.println(" touch down common group actor "
												+ hit.getName());
								
								hit.addAction(Actions.sequence(Actions.scaleTo(0.95F, 0.95F, 0.1F),
												Actions.scaleTo(1F, 1F, 0.1F),
												Actions.run(new Runnable() {

													@Override
													public void run() {

														// Names are matched here with case-sensitive equals,
														// unlike in the dialogs, so they must match exactly
														// as set in show.
														if ("cpu".equals(hit
																.getName())) {
															InarowGame.gameMode = 0;
															showOptionsDialog();
														} else if ("local"
																.equals(hit.getName())) {
															InarowGame.gameMode = 1;
															showOptionsDialog();
														} else if ("soff"
																.equals(hit
																		.getName())) {
															// The button name carries the sound state; renaming
															// to "son" makes the next tap take the mute branch
															// below.
															hit.setName("son");
															InarowGame.soundMuted = false;
															Color c = Color.WHITE;
															hit.setColor(c);
															((Label) com.getActor())
																	.setColor(c);
															dialogOpen = false;
															mainGroup
																	.setTouchable(Touchable.enabled);
														} else if ("son"
																.equals(hit.getName())) {
															hit.setName("soff");
															InarowGame.soundMuted = true;
															Color c = Color.DARK_GRAY;
															hit.setColor(c);
															((Label) com.getActor())
																	.setColor(c);
															dialogOpen = false;
															mainGroup
																	.setTouchable(Touchable.enabled);
														} else if ("rate"
																.equals(hit.getName())) {
															// With no host, only the close happens.
															final AudioManager host = InarowGame.instance.host;
															if(host!=null)
																Gdx.net.openURI(host.getRateUrl());
															 dialogOpen = false;
															 mainGroup.setTouchable(Touchable.enabled);
														} else if ("exit"
																.equals(hit.getName()))
															showExitDialog();
														else if ("board 1"
																.equals(hit.getName())) {
															// Board names cycle 1, 2, 3 and back to 1, giving 7
															// by 7, 8 by 8 and 6 by 7 grids; each step
															// reallocates the grid and relabels the button.
															InarowGame.boardStyle = 2;
															InarowGame.rows = 7;
															InarowGame.columns = 7;
															InarowGame.grid = new int[InarowGame.rows][InarowGame.columns];
															hit.setName("board 2");
															((Label) com.getActor())
																	.setText("Board 2"
																			.toUpperCase());
															mainGroup
																	.setTouchable(Touchable.enabled);
															dialogOpen = false;
														} else if ("board 2"
																.equals(hit.getName())) {
															InarowGame.boardStyle = 3;
															InarowGame.rows = 8;
															InarowGame.columns = 8;
															InarowGame.grid = new int[InarowGame.rows][InarowGame.columns];
															hit.setName("board 3");
															((Label) com.getActor())
																	.setText("Board 3"
																			.toUpperCase());
															mainGroup
																	.setTouchable(Touchable.enabled);
															dialogOpen = false;
														} else if ("board 3"
																.equals(hit.getName())) {
															InarowGame.boardStyle = 1;
															InarowGame.rows = 6;
															InarowGame.columns = 7;
															InarowGame.grid = new int[InarowGame.rows][InarowGame.columns];
															hit.setName("board 1");
															((Label) com.getActor())
																	.setText("Board 1"
																			.toUpperCase());
															mainGroup
																	.setTouchable(Touchable.enabled);
															dialogOpen = false;
														} else if ("easy"
																.equals(hit.getName())) {
															// Difficulty names cycle easy, medium, hard and
															// back, setting difficulty 1, 2, 0 in turn; the name
															// after the tap always describes the new value.
															InarowGame.difficulty = 1;
															hit.setName("medium");
															((Label) com.getActor())
																	.setText("Medium"
																			.toUpperCase());
															mainGroup
																	.setTouchable(Touchable.enabled);
														} else if ("medium"
																.equals(hit.getName())) {
															InarowGame.difficulty = 2;
															hit.setName("hard");
															((Label) com.getActor())
																	.setText("Hard"
																			.toUpperCase());
															mainGroup
																	.setTouchable(Touchable.enabled);
															dialogOpen = false;
														} else if ("hard"
																.equals(hit.getName())) {
															InarowGame.difficulty = 0;
															hit.setName("easy");
															((Label) com.getActor())
																	.setText("Easy"
																			.toUpperCase());
															mainGroup
																	.setTouchable(Touchable.enabled);
															dialogOpen = false;
														} else if (hit
																.getName()
																.startsWith("balls")) {
															// Piece names cycle balls0 to balls3. After the tap
															// ballStyle k selects palette colours 2k and 2k + 1;
															// for balls1 to balls2, k = 2 gives colours 4 and 5
															// with 5.png and 6.png.
															if ("balls0"
																	.equals(hit.getName())) {
																InarowGame.ballStyle = 1;
																hit.setName("balls1");
																InarowGame.objectImages[0] = "3.png";
																InarowGame.objectImages[1] = "4.png";
																InarowGame.selectedColors[0] = InarowGame.paletteColors[InarowGame.ballStyle * 2];
																InarowGame.selectedColors[1] = InarowGame.paletteColors[InarowGame.ballStyle * 2 + 1];
															} else if ("balls1"
																	.equals(hit.getName())) {
																InarowGame.ballStyle = 2;
																hit.setName("balls2");
																InarowGame.objectImages[0] = "5.png";
																InarowGame.objectImages[1] = "6.png";
																InarowGame.selectedColors[0] = InarowGame.paletteColors[InarowGame.ballStyle * 2];
																InarowGame.selectedColors[1] = InarowGame.paletteColors[InarowGame.ballStyle * 2 + 1];
															} else if ("balls2"
																	.equals(hit.getName())) {
																InarowGame.ballStyle = 3;
																hit.setName("balls3");
																InarowGame.objectImages[0] = "7.png";
																InarowGame.objectImages[1] = "8.png";
																InarowGame.selectedColors[0] =InarowGame.paletteColors[InarowGame.ballStyle * 2];
																InarowGame.selectedColors[1] = InarowGame.paletteColors[InarowGame.ballStyle * 2 + 1];
															} else if ("balls3"
																	.equals(hit.getName())) {
																InarowGame.ballStyle = 0;
																hit.setName("balls0");
																InarowGame.objectImages[0] = "1.png";
																InarowGame.objectImages[1] = "2.png";
																InarowGame.selectedColors[0] = InarowGame.paletteColors[InarowGame.ballStyle * 2];
																InarowGame.selectedColors[1] = InarowGame.paletteColors[InarowGame.ballStyle * 2 + 1];
															}
															
															// The two preview images are redrawn from the newly
															// chosen files, loaded through the shared asset
															// manager.
															ballImageFirst.setDrawable(new SpriteDrawable( new  Sprite(
																	ActorFactory.loadTexture( InarowGame.assetFolder + InarowGame.objectImages[0], assets))));
															ballImageSecond.setDrawable(new SpriteDrawable(new Sprite(ActorFactory.loadTexture(InarowGame.assetFolder + InarowGame.objectImages[1], assets))));
															 dialogOpen = false; 
															mainGroup.setTouchable(Touchable.enabled);
														}
													}
												})));
							}
						}
						return false; 
					}
						});
				
		// The screen comes first in the multiplexer, so keyDown sees keys before the stage, while
		// touches still reach the stage's listeners.
		Gdx.input.setInputProcessor(new InputMultiplexer(this, stage));
		// Catching Back keeps the platform from handling it, so keyDown can route it to the exit
		// dialog.
		Gdx.input.setCatchKey(Keys.BACK, true);
	}

	@Override
	public void resize(int width, int height) {
		// After the viewport update, the camera is pinned to the fixed world point (360, 640)
		// whatever the new size, and update applies that position.
		stage.getViewport().update(width, height);
		stage.getCamera().position.x = 360.0F;
		stage.getCamera().position.y = 640.0F;
		stage.getCamera().update();
		
	}


	/**
	 * Only groups that exist are cleared and detached; mainGroup and selector always exist after
	 * the constructor.
	 */
	public void dispose() {
		
		if(mainGroup != null){
			mainGroup.clear();
			mainGroup.remove();
		}

		if(exitDialog != null){
			exitDialog.clear();
			exitDialog.remove();
		}

		if(selector != null){
			selector.clear();
			selector.remove();
		}


		if(optionsDialog != null){
			optionsDialog.clear();
			optionsDialog.remove();
		}
	}

	
	@Override
	public void render(float delta) {
		// The screen is cleared to opaque black each frame before the two stages draw.
		Gdx.gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Both stages advance their actions only when not paused; drawing continues either way, so
		// a paused screen shows a frozen frame.
		if (!paused) {
			InarowGame.overlayStage.act();
			stage.act();
		}
		InarowGame.overlayStage.draw();
		stage.draw();
	}

	@Override
	public boolean keyDown (int keycode) {
		// back key or escape key
		if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
			if (exitDialog == null  && !dialogOpen ) {
				dialogOpen = true;
					showExitDialog();
			} else if(dialogOpen && exitDialog != null){
				exitOverlay.setVisible(false);
				// Same slide-out as the "not" button: 0.51 s to the left, then teardown.
				exitDialog.addAction(Actions.sequence(Actions.moveTo(-InarowGame.designWidth
						* InarowGame.zoom, 0, 0.51F, Interpolation.pow3Out), Actions.run(new Runnable() {
					@Override
					public void run() {
						// Like the button close path, the group is cleared and removed from the
						// stage before the field is nulled.
						exitDialog.clear();
						exitDialog.remove();
						exitDialog = null;
						mainGroup.setTouchable(Touchable.childrenOnly);
						dialogOpen = false;
					}
				})));
			}
		}
		// Returning false leaves the key unclaimed, so the stage, next in the multiplexer, also
		// receives it.
		return false;
	}
}
