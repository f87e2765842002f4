/*
 * Checks the loading screen and the menu through Harness: the progress label, the sound toggle and
 * its click sound, the Rate button, the exit dialog opened by keys or by a tap, and the options
 * dialog's choices leading into a game.
 */
package app.connectfour;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.inarow.InarowGame;

class MenuTest {

	@Test
	void loadingScreenShowsProgressThenFadesIntoTheMenu() {
		// Built without waiting, so the first screen is still the loading one; one render already
		// shows a whole percent followed by " % ".
		Harness h = new Harness();
		LoadingScreen loading = assertInstanceOf(LoadingScreen.class, h.game.getScreen());
		h.game.render();
		assertTrue(loading.percentLabel.getText().toString().matches("\\d+ % "));
		// Three seconds are enough to reach 100 % and switch to the menu.
		h.frames(3);
		assertInstanceOf(MenuScreen.class, h.game.getScreen());
		assertTrue(h.shows("SOUND") && h.shows("RATE") && h.shows("EXIT"));
		assertEquals("100 % ", loading.percentLabel.getText().toString());
	}

	@Test
	void soundButtonMutesAndUnmutesTheTaps() {
		Harness h = Harness.atMenu();
		// The button actor is fetched before the taps so its colour can be checked as it goes dark
		// grey and back.
		Actor sound = h.stage().hit(360, 528, true);
		h.tap(360, 528);
		assertTrue(InarowGame.soundMuted);
		assertEquals(Color.DARK_GRAY, sound.getColor());
		// The click sound follows the state before the toggle: muting still clicks, unmuting stays
		// silent, and the third tap clicks again, making two plays in total.
		verify(h.sounds.get("tap.ogg"), times(1)).play();
		h.tap(360, 528);
		assertFalse(InarowGame.soundMuted);
		assertEquals(Color.WHITE, sound.getColor());
		verify(h.sounds.get("tap.ogg"), times(1)).play();
		h.tap(360, 528);
		verify(h.sounds.get("tap.ogg"), times(2)).play();
	}

	@Test
	void rateOpensTheStoreAddress() {
		Harness h = Harness.atMenu();
		// Rate opens whatever address the host returns.
		h.tap(360, 398);
		verify(h.net).openURI("http://localhost/store");
		// With no host, Rate does nothing that breaks later taps, and the sound button still
		// works.
		h.game.host = null;
		h.tap(360, 398);
		h.tap(360, 528);
		assertTrue(InarowGame.soundMuted);
	}

	@Test
	void exitDialogClosesRatesOrEndsTheProgram() {
		Harness h = Harness.atMenu();
		h.key(Keys.ESCAPE);
		h.frames(0.6f);
		assertTrue(h.shows("Do You Want To Exit ?"));
		h.tap(569, 637);
		h.frames(0.6f);
		assertFalse(h.shows("Do You Want To Exit ?"));

		// A second Escape closes the open exit dialog.
		h.key(Keys.ESCAPE);
		h.frames(0.6f);
		h.key(Keys.ESCAPE);
		h.frames(0.6f);
		assertFalse(h.shows("Do You Want To Exit ?"));

		// This point opens the exit dialog; its middle button opens the store and closes the
		// dialog without ending the program.
		h.tap(360, 269);
		h.frames(0.6f);
		h.tap(360, 637);
		h.frames(0.6f);
		verify(h.net).openURI("http://localhost/store");
		assertFalse(h.shows("Do You Want To Exit ?"));
		verify(h.app, never()).exit();

		// The Back key opens the dialog as Escape does, and its left button calls exit.
		h.key(Keys.BACK);
		h.frames(0.6f);
		h.tap(151, 637);
		h.frames(0.3f);
		verify(h.app).exit();
	}

	@Test
	void optionsDialogKeepsTheChoicesAndStartsTheGame() {
		Harness h = Harness.atMenu();
		h.tap(162, 758);
		h.frames(0.8f);
		assertTrue(h.shows("Select Difficulty Mode"));
		// These three taps pick difficulty 2, an eight-by-eight board and the object images 5.png
		// and 6.png, as the asserts after them show.
		h.tap(565, 839);
		h.tap(565, 672);
		h.tap(435, 502);
		assertEquals(2, InarowGame.difficulty);
		assertEquals(8, InarowGame.grid.length);
		assertEquals(8, InarowGame.grid[0].length);
		assertEquals("5.png", InarowGame.objectImages[0]);
		assertEquals("6.png", InarowGame.objectImages[1]);
		List<Image> arrows = arrows((MenuScreen) h.game.getScreen());
		// The x positions each arrow should have after the three choices above.
		assertEquals(482.4f - 18, arrows.get(0).getX(), 0.01f);
		assertEquals(482.4f - 18, arrows.get(1).getX(), 0.01f);
		assertEquals(370.8f - 18, arrows.get(2).getX(), 0.01f);

		// Closing the dialog drops it from the menu entirely.
		h.tap(657, 954);
		h.frames(0.6f);
		assertNull(((MenuScreen) h.game.getScreen()).optionsDialog);

		h.startGame(false, 360, 839, 360, 672);
		ConnectFourScreen game = assertInstanceOf(ConnectFourScreen.class, h.game.getScreen());
		assertEquals(1, InarowGame.gameMode);
		assertEquals(7, InarowGame.grid.length);
		assertTrue(h.shows("Mode Medium"));
		// 49 children: one per cell of the seven-by-seven board.
		assertEquals(7 * 7, game.boardGroup.getChildren().size);
	}

	/** The three arrows, in the order the dialog adds them: difficulty, board, pieces. */
	private static List<Image> arrows(MenuScreen menu) {
		// Arrows are found by texture identity, comparing against the loaded right.png instance
		// rather than by position.
		Texture right = menu.assets.get(InarowGame.assetFolder + "right.png", Texture.class);
		List<Image> arrows = new ArrayList<>();
		for (Actor actor : menu.optionsDialog.getChildren()) {
			if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable
					&& ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion().getTexture() == right) {
				arrows.add((Image) actor);
			}
		}
		return arrows;
	}
}
