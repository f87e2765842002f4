/*
 * Checks the rules on the board screen: four in a row in all four directions with no wrapping
 * across an edge, the order in which each computer level picks its move, the minutes-and-seconds
 * clock, and undo from the result panel after a win or a draw. Grids are set directly, and
 * checkWin or startTurn are called without going through a tap.
 */
package app.connectfour;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.inarow.InarowGame;

class RulesTest {

	@Test
	void fourInARowCountsInEachDirectionButNotAcrossTheEdge() {
		Harness h = Harness.inGame(true);
		ConnectFourScreen s = h.board();
		// The winning cells are listed as (row,col) pairs from left to right.
		Harness.setGrid("0000000", "0000000", "0000000", "0000000", "0000000", "0111100");
		assertTrue(s.checkWin(1));
		assertEquals("[(5,1), (5,2), (5,3), (5,4)]", s.winningCells.toString());
		// A vertical line is listed from the top cell down.
		Harness.setGrid("0000000", "0000000", "0010000", "0010000", "0010000", "0010000");
		assertTrue(s.checkWin(1));
		assertEquals("[(2,2), (3,2), (4,2), (5,2)]", s.winningCells.toString());
		// Down-right and up-right diagonals both count, and checkWin only looks at the piece it is
		// given.
		Harness.setGrid("0000000", "0000000", "0100000", "0010000", "0001000", "0000100");
		assertTrue(s.checkWin(1));
		Harness.setGrid("0000000", "0000000", "0000010", "0000100", "0001000", "0010000");
		assertTrue(s.checkWin(1));
		assertFalse(s.checkWin(2));
		// Three at the right end of row 3 and one at the left of row 4 would only touch if rows
		// wrapped around, so there is no win.
		Harness.setGrid("0000000", "0000000", "0000000", "0000111", "1000000", "0000000");
		assertFalse(s.checkWin(1));
		// The same pieces lined up across the edges on diagonals are not a win either.
		Harness.setGrid("0000111", "1000011", "1100001", "1110000", "0000000", "0000000");
		assertFalse(s.checkWin(1));
	}

	/** The computer's move on this grid at this level, as "row,col". */
	private static String cpuMove(int difficulty, String... rows) {
		// The fixed seed makes any random pick repeat; the computer's turn is started directly and
		// given 0.3 s to choose a cell.
		Harness h = Harness.inGame(true);
		InarowGame.random = new Random(7);
		Harness.setGrid(rows);
		InarowGame.difficulty = difficulty;
		InarowGame.currentPlayer = 1;
		h.board().startTurn(false);
		h.frames(0.3f);
		return h.board().dropRow + "," + h.board().dropCol;
	}

	@Test
	void eachLevelPicksItsMoveInItsOwnOrder() {
		// the computer's three in column 0, the player's three in column 6
		String[] threes = {"0000000", "0000000", "0000000", "2000001", "2000001", "2000001"};
		// Levels 0 and 1 block the player's three first, while level 2 takes its own winning cell.
		assertEquals("2,6", cpuMove(0, threes));
		assertEquals("2,6", cpuMove(1, threes));
		assertEquals("2,0", cpuMove(2, threes));
		// the computer's three in column 0, the player's two in column 6
		String[] ownThree = {"0000000", "0000000", "0000000", "2000000", "2000001", "2000001"};
		// Level 0 blocks even a two before finishing its own three; levels 1 and 2 win.
		assertEquals("3,6", cpuMove(0, ownThree));
		assertEquals("2,0", cpuMove(1, ownThree));
		assertEquals("2,0", cpuMove(2, ownThree));
		// a two each
		String[] twos = {"0000000", "0000000", "0000000", "0000000", "2000001", "2000001"};
		// With a two each, levels 0 and 1 block while level 2 builds on its own two.
		assertEquals("3,6", cpuMove(0, twos));
		assertEquals("3,6", cpuMove(1, twos));
		assertEquals("3,0", cpuMove(2, twos));
		// nothing to block or build: a random column, to its lowest empty cell
		for (int level = 0; level < 3; level++) {
			String move = cpuMove(level, "0000000", "0000000", "0000000", "0000000", "0000000", "0001000");
			// Column 3 already holds a piece, so a random move there lands on row 4 and any other
			// column lands on row 5.
			assertTrue(move.equals("4,3") || move.matches("5,[0-24-6]"), move);
		}
	}

	@Test
	void computerAimsOnlyAtCellsADropReaches() {
		// The player's gap at row 3, column 3 cannot be reached because column 3 is empty, so the
		// computer wins in column 6 instead.
		assertEquals("2,6", cpuMove(1, "0000000", "0000000", "0000000", "1110102", "1210202", "2120202"));
	}

	@Test
	void clockCountsInMinutesAndSeconds() {
		Harness h = Harness.inGame(true);
		Set<String> shown = new HashSet<>();
		// 2480 frames at 1/30 s come to about 82 s, long enough to pass 01:15; labels are
		// zero-padded mm:ss.
		for (int i = 0; i < 80 * 31; i++) {
			h.game.render();
			shown.add(((Label) h.board().timerLabel.getActor()).getText().toString());
		}
		assertTrue(shown.containsAll(List.of("00:09", "00:10", "01:00", "01:15")), shown.toString());
	}

	@Test
	void resultUndoOfAWinningMoveTheComputerNeverAnsweredOrOfADraw() {
		Harness h = Harness.inGame(true);
		// Column 3 completes the player's bottom-row line, ending the game before the computer
		// moves.
		Harness.setGrid("0000000", "0000000", "0000000", "0000000", "0000000", "1110222");
		h.tapColumn(3);
		h.frames(2);
		assertEquals(1, InarowGame.youScore);
		assertEquals(1, InarowGame.cpuMatches);
		h.tap(360, 544);
		h.frames(1);
		assertNull(h.board().resultGroup);
		assertEquals(0, InarowGame.grid[5][3]);
		assertEquals(0, InarowGame.youScore);
		assertEquals(0, InarowGame.cpuMatches);
		assertEquals(0, InarowGame.currentPlayer);
		assertTrue(h.board().moveHistory.isEmpty());
		// After the undo the column can be played again at once.
		h.tapColumn(3);
		assertEquals(1, InarowGame.grid[5][3]);

		// a draw raises no score, so its undo lowers none
		h = Harness.inGame(true);
		// Scores are preset so the check can show that undoing a draw lowers neither of them.
		InarowGame.youScore = 3;
		InarowGame.cpuScore = 6;
		Harness.setGrid(GameTest.ALMOST_FULL);
		h.tapColumn(3);
		h.frames(2);
		assertTrue(h.shows("MATCH DRAW"));
		h.tap(360, 544);
		h.frames(1);
		assertEquals(3, InarowGame.youScore);
		assertEquals(6, InarowGame.cpuScore);
		assertEquals(0, InarowGame.cpuMatches);
	}
}
