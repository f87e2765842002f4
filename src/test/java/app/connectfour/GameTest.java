/*
 * Drives the whole game through Harness, tapping design coordinates, rendering fixed frames and
 * then checking the static InarowGame fields and the current screen's actors. The tests cover turn
 * flow against the computer and between two players, wins and draws, undo, the result and pause
 * panels, saved settings and the calls made to the host. All game state is static, so each test
 * builds a fresh Harness, and Harness.setGrid swaps the grid in mid-game without going through any
 * move.
 */
package app.connectfour;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import java.util.Random;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.inarow.InarowGame;

class GameTest {
	/** A grid with no four in a row, full but for the top cell of column 3. */
	static final String[] ALMOST_FULL = {"1120112", "2211221", "1122112", "2211221", "1122112", "2211221"};

	/** Draws that always take the given value, or the highest one allowed. */
	static Random draws(int value) {
		// Only nextInt(int) is overridden, so other Random methods stay truly random; draws(1)
		// gives 1 for bound 2, and draws(5) gives 2 for bound 3.
		return new Random() {
			@Override
			public int nextInt(int bound) {
				// The clamp keeps a nonnegative value inside [0, bound), so a bound smaller than
				// the wanted value still yields a legal draw.
				return Math.min(value, bound - 1);
			}
		};
	}

	/**
	 * Scans whatever grid is current, so the count follows any size that setGrid or a board choice
	 * left behind.
	 */
	static int count(int piece) {
		int n = 0;
		for (int[] row : InarowGame.grid) for (int v : row) if (v == piece) n++;
		return n;
	}

	@Test
	void playerDropsToTheLowestCellAndTheComputerAnswers() {
		Harness h = Harness.inGame(true);
		ConnectFourScreen s = h.board();
		assertTrue(h.shows("Mode Easy") && h.shows("You") && h.shows("Cpu"));
		h.tapColumn(3);
		assertEquals(1, InarowGame.grid[5][3]);
		// After the drop settles it is the computer's turn: the turn bar sits at its second
		// position and the board refuses touches.
		h.frames(0.6f);
		assertEquals(1, InarowGame.currentPlayer);
		assertEquals(504, s.turnBar.getX(), 0.5f);
		assertEquals(Touchable.disabled, s.boardGroup.getTouchable());
		// Another second lets the computer answer with exactly one piece, after which the bar and
		// the turn return to the player.
		h.frames(1);
		assertEquals(1, count(2));
		assertEquals(0, InarowGame.currentPlayer);
		assertEquals(57.6f, s.turnBar.getX(), 0.5f);
		assertNotEquals("00:00", ((Label) s.timerLabel.getActor()).getText().toString());

		// Column 0 is full here, so the tap must add no tile, keep the player's turn and leave the
		// board touchable.
		Harness.setGrid("1000000", "2000000", "1000000", "2000000", "1000000", "2000000");
		int tiles = s.pieceGroup.getChildren().size;
		h.tapColumn(0);
		h.frames(1);
		assertEquals(tiles, s.pieceGroup.getChildren().size);
		assertEquals(0, InarowGame.currentPlayer);
		assertEquals(Touchable.enabled, s.boardGroup.getTouchable());
	}

	@Test
	void twoPlayersTakeTurnsFromARandomFirst() {
		Harness h = Harness.atMenu();
		// With every draw at 1, the game opens on currentPlayer 1, whose piece shows as 2 at the
		// bottom of column 0.
		InarowGame.random = draws(1);
		h.startGame(false);
		assertTrue(h.shows("Player 1") && h.shows("Player 2"));
		assertEquals(1, InarowGame.currentPlayer);
		h.tapColumn(0);
		h.frames(0.8f);
		assertEquals(2, InarowGame.grid[5][0]);
		h.tapColumn(0);
		h.frames(0.8f);
		assertEquals(1, InarowGame.grid[4][0]);
		assertEquals(1, InarowGame.currentPlayer);
	}

	@Test
	void fourInARowOrAFullBoardEndsTheGame() {
		Harness h = Harness.atMenu();
		// Draws of 0 give the first turn to currentPlayer 0, so the alternating taps stack four
		// pieces of 1 in column 0 on the seventh tap.
		InarowGame.random = draws(0);
		h.startGame(false);
		for (int c : new int[] {0, 1, 0, 1, 0, 1, 0}) {
			h.tapColumn(c);
			h.frames(0.6f);
		}
		h.frames(1);
		assertTrue(h.shows("PLAYER 1 WIN") && h.shows("Total Match") && h.shows("Time Spent"));
		assertEquals(1, InarowGame.player1Wins);
		assertEquals(1, InarowGame.twoPlayerMatches);
		// A win marks exactly four cells, and the first highlight is already animating.
		assertEquals(4, h.board().highlightImages.size());
		assertTrue(h.board().highlightImages.get(0).hasActions());

		h = Harness.inGame(true);
		// Filling the one empty cell of ALMOST_FULL makes no line, so the game ends as a draw with
		// no score for either side.
		Harness.setGrid(ALMOST_FULL);
		h.tapColumn(3);
		h.frames(2);
		assertTrue(h.shows("MATCH DRAW"));
		assertEquals(0, InarowGame.youScore + InarowGame.cpuScore);
	}

	@Test
	void undoTakesBackTheMoveAndTheAnswer() {
		Harness h = Harness.inGame(true);
		ConnectFourScreen s = h.board();
		h.tapColumn(3);
		h.frames(2);
		// Undo is white while the history holds moves and turns grey once the history is empty.
		assertEquals(Color.WHITE, s.undoButton.getColor());
		// The asserts after this tap show a single undo removing both the player's piece and the
		// computer's answer.
		h.tap(360, 1211);
		h.frames(0.5f);
		assertEquals(0, count(1) + count(2));
		assertTrue(s.moveHistory.isEmpty());
		assertEquals(Color.GRAY, s.undoButton.getColor());
		// Escape opens the pause panel, and the tap at its right-hand point closes it again, as
		// the pause test also shows.
		h.key(Keys.ESCAPE);
		h.frames(0.6f);
		assertTrue(h.shows("Leave Current Round ?"));
		h.tap(569, 637);
		h.frames(0.6f);

		// At level 2 the computer completes its three in column 6, landing at row 2, which yields
		// a CPU win.
		InarowGame.difficulty = 2;
		Harness.setGrid("0000000", "0000000", "0000000", "0000002", "0000002", "0000002");
		h.tapColumn(0);
		h.frames(2.5f);
		assertTrue(h.shows("CPU WIN"));
		assertEquals(1, InarowGame.cpuScore);
		assertEquals(1, InarowGame.cpuMatches);
		// The middle of the result panel undoes the win: the panel goes, the computer's score and
		// match count fall back to 0, both pieces leave and the clock runs again.
		h.tap(360, 544);
		h.frames(1);
		assertNull(s.resultGroup);
		assertEquals(0, InarowGame.cpuScore);
		assertEquals(0, InarowGame.cpuMatches);
		assertEquals(0, InarowGame.grid[5][0]);
		assertEquals(0, InarowGame.grid[2][6]);
		assertEquals(0, InarowGame.currentPlayer);
		String clock = ((Label) s.timerLabel.getActor()).getText().toString();
		h.frames(2);
		assertNotEquals(clock, ((Label) s.timerLabel.getActor()).getText().toString());
	}

	@Test
	void resultPanelLeadsHomeOrReplaysTheSameChoices() {
		Harness h = Harness.atMenu();
		// The two extra points choose Hard and the seven-row board in the options dialog before
		// START.
		h.startGame(true, 565, 839, 360, 672);
		ConnectFourScreen first = h.board();
		// A seven-row grid whose bottom row leaves column 3 open, so the player's tap wins at
		// once.
		Harness.setGrid("0000000", "0000000", "0000000", "0000000", "0000000", "0000000", "1110222");
		h.tapColumn(3);
		h.frames(2);
		// The right-hand result button replays: a fresh screen with an empty seven-row grid and
		// the same Hard mode.
		h.tap(576, 544);
		h.frames(1);
		assertNotSame(first, h.board());
		assertEquals(7, InarowGame.grid.length);
		assertEquals(0, count(1) + count(2));
		assertTrue(h.shows("Mode Hard"));

		Harness.setGrid("0000000", "0000000", "0000000", "0000000", "0000000", "0000000", "1110222");
		h.tapColumn(3);
		h.frames(2);
		// The left-hand result button leads back to the menu.
		h.tap(144, 544);
		h.frames(1);
		assertInstanceOf(MenuScreen.class, h.game.getScreen());

		h = Harness.inGame(false);
		Harness.setGrid(ALMOST_FULL);
		h.tapColumn(3);
		h.frames(2);
		// In two-player mode the draw panel shows RATE, and its middle point ends on the menu
		// rather than undoing.
		assertTrue(h.shows("RATE"));
		h.tap(360, 544);
		h.frames(1);
		assertInstanceOf(MenuScreen.class, h.game.getScreen());
	}

	@Test
	void pausePanelLeavesTogglesSoundOrCloses() {
		Harness h = Harness.inGame(true);
		// The point near the lower left opens the pause panel.
		h.tap(65, 1130);
		h.frames(0.6f);
		assertTrue(h.shows("Leave Current Round ?"));
		// The middle pause button flips soundMuted each time it is pressed.
		h.tap(360, 637);
		assertTrue(InarowGame.soundMuted);
		h.tap(360, 637);
		assertTrue(!InarowGame.soundMuted);
		h.tap(569, 637);
		h.frames(0.6f);
		assertNull(h.board().pauseGroup);
		h.key(Keys.ESCAPE);
		h.frames(0.6f);
		assertTrue(h.shows("Leave Current Round ?"));
		// The left pause button leaves the round for the menu.
		h.tap(151, 637);
		h.frames(1);
		assertInstanceOf(MenuScreen.class, h.game.getScreen());
	}

	@Test
	void settingsAreSavedOnPauseAndReadBackOnResumeAndStart() {
		Harness h = Harness.atMenu();
		set(true);
		// Pausing must write the settings: a separate Preferences object on the same file reads
		// key t1 back as 5.
		h.game.pause();
		Preferences saved = new HeadlessPreferences("4inarow", ".prefs/");
		assertEquals(5, saved.getInteger("t1"));
		set(false);
		// The fields are zeroed first, so assertSaved can only pass if resume reads them back from
		// storage.
		h.game.resume();
		assertSaved();
		set(false);
		// A new game's create also loads the stored values.
		new InarowGame(h.host).create();
		assertSaved();
	}

	/** Every saved setting, to values that are not its default, or back to zero. */
	private static void set(boolean saved) {
		// Each field gets a different multiple of n, so a value saved or loaded under the wrong
		// key fails assertSaved.
		int n = saved ? 1 : 0;
		InarowGame.soundMuted = InarowGame.musicOn = saved;
		InarowGame.youScore = n;
		InarowGame.cpuScore = 2 * n;
		InarowGame.player1Wins = 3 * n;
		InarowGame.player2Wins = 4 * n;
		InarowGame.cpuMatches = 5 * n;
		InarowGame.twoPlayerMatches = 6 * n;
		InarowGame.difficulty = 2 * n;
		InarowGame.ballStyle = 3 * n;
		InarowGame.boardStyle = 3 * n;
		InarowGame.objectImages[0] = saved ? "7.png" : "";
		InarowGame.objectImages[1] = saved ? "8.png" : "";
	}

	private static void assertSaved() {
		assertTrue(InarowGame.soundMuted && InarowGame.musicOn);
		// The expected values follow the order and multipliers used in set(true).
		assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 2, 3, 3}, new int[] {InarowGame.youScore, InarowGame.cpuScore,
				InarowGame.player1Wins, InarowGame.player2Wins, InarowGame.cpuMatches, InarowGame.twoPlayerMatches,
				InarowGame.difficulty, InarowGame.ballStyle, InarowGame.boardStyle});
		assertArrayEquals(new String[] {"7.png", "8.png"}, InarowGame.objectImages);
	}

	@Test
	void hostIsToldOfStartMusicAndClips() {
		Harness h = Harness.atMenu();
		// Creating the game sends the toggles once and starts music once.
		verify(h.host).applyToggles(false, true);
		verify(h.host, times(1)).playMusic(false, true);
		// Bound 2 draws 1, bound 5 draws 3 and any other bound draws 0.
		InarowGame.random = new Random() {
			@Override
			public int nextInt(int bound) {
				return bound == 2 ? 1 : bound == 5 ? 3 : 0;
			}
		};
		h.startGame(true);
		// Starting a game asks the host for music a second time.
		verify(h.host, times(2)).playMusic(false, true);
		Harness.setGrid("0000000", "0000000", "0000000", "0000000", "0000000", "1110222");
		h.tapColumn(3);
		h.frames(2);
		// A finished game plays one random clip, and the undo tap on the result panel plays one
		// more.
		verify(h.host, times(1)).playRandomClip();
		h.tap(360, 544);
		h.frames(1);
		verify(h.host, times(2)).playRandomClip();
	}
}
