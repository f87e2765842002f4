/*
 * Runs one four-in-a-row match on the shared InarowGame.grid as a libGDX screen, either the player
 * against a computer opponent (gameMode 0) or two players on one device. show builds the HUD and
 * calls buildBoard, which clears the grid and calls startTurn. Each board tap or computer choice
 * goes through dropPiece, which writes the grid, animates the piece, then starts the next turn or
 * opens the result panel. For the computer, collectLines fills six lists of open four-cell
 * stretches for the difficulty methods to pick from. Undo works from moveHistory, and group
 * touchability plus inputLocked hold input back while animations and panels run.
 */
package app.connectfour;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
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

import java.util.ArrayList;

import app.actors.ActorFactory;
import app.actors.BoardCell;
import app.actors.CellImage;
import app.actors.CellPair;
import app.actors.ClippedImage;
import app.inarow.InarowGame;

import engine.BaseScreen;
import engine.LifecycleListener;

/**
 * Acts as a screen and, through LifecycleListener, handles onBack; it also receives key events in
 * keyDown because show places this object ahead of the stage in an InputMultiplexer.
 */
public class ConnectFourScreen extends BaseScreen implements LifecycleListener {
    /**
     * Cover image of the pause panel, kept as a field so the panel's close path can hide it before
     * the panel slides out.
     */
    Image dimOverlay;
    /**
     * Result panel; non-null from showEndPanel until the panel's undo path removes it, and both
     * startTurn and showEndPanel return early while it exists.
     */
    Group resultGroup;
    /**
     * Pause panel; non-null while it is shown, which is what showPauseMenu tests so that only one
     * panel is built at a time.
     */
    Group pauseGroup;
    /**
     * Colored bar under the name of the player whose turn it is; startTurn slides it between the
     * two player positions and recolors it.
     */
    ClippedImage turnBar;
    /**
     * Board geometry in stage units, set by buildBoard and reused by dropPiece and showEndPanel so
     * that pieces and highlights land on the same slots as the board cells.
     */
    float margin, boardTop, cellSize, gap;
    public Image undoButton;
    /**
     * Seconds shown by the HUD timer; show resets it to zero and each tick added by startTimer
     * adds one.
     */
    private int elapsedSeconds;
    /**
     * Container of the timer label; showEndPanel clears its actions to stop the count, and
     * startTimer adds a fresh repeating tick to it.
     */
    Container timerLabel;
    /**
     * Undo history for the game against the computer. Each entry pairs the player's piece
     * (secondCell and secondTile) with the computer's reply (firstCell and firstTile). An entry
     * stored when the game ends on the player's piece has a null first cell and tile.
     */
    public ArrayList<CellPair> moveHistory = new ArrayList<>();
    /**
     * The four cells of the line found by the last checkWin call; showEndPanel places highlights
     * on them.
     */
    public ArrayList<BoardCell> winningCells = new ArrayList<>();
    /**
     * Pulsing highlight images placed over winningCells, kept so the result panel's undo can
     * remove them from the board.
     */
    public ArrayList<Image> highlightImages = new ArrayList<>();
    /**
     * Scratch list for collectLines: holds the empty cells of the stretch being examined and is
     * copied before it is stored, because it is cleared for the next direction.
     */
    public ArrayList<BoardCell> lineCells = new ArrayList<>();
    /**
     * Open stretches for grid value 2, the computer. Each entry is the list of empty cells left in
     * one four-cell stretch; singles hold one of the owner's pieces, pairs two and triples three.
     */
    public ArrayList<ArrayList<BoardCell>> cpuSingles = new ArrayList<>();
    public ArrayList<ArrayList<BoardCell>> cpuPairs = new ArrayList<>();
    public ArrayList<ArrayList<BoardCell>> cpuTriples = new ArrayList<>();
    /**
     * Same grouping as the cpu lists, for grid value 1, the player the computer blocks.
     */
    public ArrayList<ArrayList<BoardCell>> foeSingles = new ArrayList<>();
    public ArrayList<ArrayList<BoardCell>> foePairs = new ArrayList<>();
    public ArrayList<ArrayList<BoardCell>> foeTriples = new ArrayList<>();
    public Stage stage;
    public AssetManager assets;
    /**
     * Layers of the main stage; the constructor fixes their drawing order.
     */
    Group hudGroup, pieceGroup, boardGroup, backButtonGroup;
    /**
     * Backdrop layer, added to InarowGame.overlayStage instead of the main stage; render draws
     * that stage first, so the backdrop stays behind every other layer.
     */
    private Group backdropGroup;

    /**
     * Target of the move being made; -1 in either field means no landing row was found, and then
     * no piece is placed.
     */
    byte dropRow, dropCol;
    /**
     * History entry being filled: opened by the player's piece and completed by the computer's
     * reply.
     */
    CellPair pendingMove;
    /**
     * Step within the two-piece history entry: 0 before the player's piece, 1 after it, 2 after
     * the computer's reply. addCellListener resets it to 0 on each player tap.
     */
    byte moveStep;
    /**
     * Set by pause and cleared by resume; while true render still draws but runs no actions, so
     * animations, the computer's delayed move and the timer stand still.
     */
    boolean paused;
    /**
     * Set while a panel, a back-button press or an undo is in progress; keyDown ignores back and
     * escape while it is true.
     */
    boolean inputLocked;

    /**
     * Builds only the empty layer groups; their content comes from show, which must run before any
     * method that uses the HUD, the timer or the turn bar.
     */
    public ConnectFourScreen(Stage mainStage, AssetManager assetManager) {
        stage = mainStage;
        assets = assetManager;

        // Scene2d draws children in the order they were added, so hudGroup (HUD and board
        // background) is drawn first, then pieceGroup, then boardGroup with its cell images over
        // the pieces, then backButtonGroup; panels added later draw above all of them.
        hudGroup = new Group();
        stage.addActor(hudGroup);
        pieceGroup = new Group();
        stage.addActor(pieceGroup);
        boardGroup = new Group();
        stage.addActor(boardGroup);
        backdropGroup = new Group();
        InarowGame.overlayStage.addActor(backdropGroup);
        backButtonGroup = new Group();
        stage.addActor(backButtonGroup);
    }

    /**
     * Empties the six stretch lists; collectLines only appends, so this has to run before every
     * new analysis or stretches from an earlier board would remain.
     */
    private void clearLineLists() {
        cpuSingles.clear();
        cpuPairs.clear();
        cpuTriples.clear();
        foeSingles.clear();
        foePairs.clear();
        foeTriples.clear();
    }

    // Collects stretches of four cells holding only the owner's pieces and empty cells,
    // grouped by how many of the owner's pieces they already hold.
    private void collectLines(int owner, boolean collectCpu, int emptyNeeded) {
        // Every cell is tried as the start of four stretches: down its column, right along its
        // row, down-right and down-left. Row indices grow downward, matching buildBoard, which
        // draws row 0 at the top.
        for (byte r0 = 0; r0 < InarowGame.rows; r0++) {
            for (byte c0 = 0; c0 < InarowGame.columns; c0++) {
                int v0 = InarowGame.grid[r0][c0];
                // A stretch that starts on the other player's piece can never be open, so only
                // start cells holding the owner's piece or nothing are examined.
                if (v0 == owner || v0 == 0) {
                    // Vertical stretch: each owner piece adds to run, each empty cell is stored,
                    // and the first cell that is off the board or holds the other player's piece
                    // ends the scan.
                    lineCells.clear();
                    int run = 0;
                    for (byte dr = 0; dr < 4; dr++) {
                        byte rr = (byte) (r0 + dr);
                        if (rr < InarowGame.rows && InarowGame.grid[rr][c0] == owner) {
                            run++;
                        } else if (rr < InarowGame.rows && InarowGame.grid[rr][c0] == 0) {
                            lineCells.add(new BoardCell(rr, c0));
                        } else break;
                    }
                    // Only whole four-cell stretches qualify, since run plus stored cells must
                    // equal four. For example, with owner 2 and the column reading 0, 2, 2, 2
                    // downward from (2,3), run is 3 with (2,3) stored, so it becomes a triple;
                    // reading 0, 2, 1 the scan breaks after two cells and nothing is stored.
                    if (run == 3 && lineCells.size() == 1) {
                        // A copy is stored because lineCells is cleared and refilled for the next
                        // direction.
                        if (collectCpu) cpuTriples.add(new ArrayList<>(lineCells));
                        else foeTriples.add(new ArrayList<>(lineCells));
                    } else if (run == 2 && lineCells.size() == 2) {
                        if (collectCpu) cpuPairs.add(new ArrayList<>(lineCells));
                        else foePairs.add(new ArrayList<>(lineCells));
                    } else if (run == 1 && lineCells.size() == 3) {
                        if (collectCpu) cpuSingles.add(new ArrayList<>(lineCells));
                        else foeSingles.add(new ArrayList<>(lineCells));
                    }
                    // Horizontal stretch to the right, scanned and classified the same way.
                    lineCells.clear();
                    run = 0;
                    for (byte dc = 0; dc < 4; dc++) {
                        byte cc = (byte) (c0 + dc);
                        if (cc < InarowGame.columns && InarowGame.grid[r0][cc] == owner) {
                            run++;
                        } else if (cc < InarowGame.columns && InarowGame.grid[r0][cc] == 0) {
                            lineCells.add(new BoardCell(r0, cc));
                        } else break;
                    }
                    if (run == 3 && lineCells.size() == 1) {
                        if (collectCpu) cpuTriples.add(new ArrayList<>(lineCells));
                        else foeTriples.add(new ArrayList<>(lineCells));
                    } else if (run == 2 && lineCells.size() == 2) {
                        if (collectCpu) cpuPairs.add(new ArrayList<>(lineCells));
                        else foePairs.add(new ArrayList<>(lineCells));
                    } else if (run == 1 && lineCells.size() == 3) {
                        if (collectCpu) cpuSingles.add(new ArrayList<>(lineCells));
                        else foeSingles.add(new ArrayList<>(lineCells));
                    }
                    // Diagonal stretch going down and to the right; both indices are
                    // bounds-checked before the grid is read.
                    lineCells.clear();
                    run = 0;
                    for (byte i = 0; i < 4; i++) {
                        byte rr = (byte) (r0 + i);
                        byte cc = (byte) (c0 + i);
                        if (rr < InarowGame.rows && cc < InarowGame.columns && InarowGame.grid[rr][cc] == owner)
                            run++;
                        else if (rr < InarowGame.rows && cc < InarowGame.columns && InarowGame.grid[rr][cc] == 0)
                            lineCells.add(new BoardCell(rr, cc));
                        else break;
                    }
                    if (run == 3 && lineCells.size() == 1) {
                        if (collectCpu) cpuTriples.add(new ArrayList<>(lineCells));
                        else foeTriples.add(new ArrayList<>(lineCells));
                    } else if (run == 2 && lineCells.size() == 2) {
                        if (collectCpu) cpuPairs.add(new ArrayList<>(lineCells));
                        else foePairs.add(new ArrayList<>(lineCells));
                    } else if (run == 1 && lineCells.size() == 3) {
                        if (collectCpu) cpuSingles.add(new ArrayList<>(lineCells));
                        else foeSingles.add(new ArrayList<>(lineCells));
                    }
                    // Diagonal stretch going down and to the left; cc becomes negative past the
                    // left edge, so the cc >= 0 test has to come before the array read.
                    lineCells.clear();
                    run = 0;
                    for (byte i = 0; i < 4; i++) {
                        byte rr = (byte) (r0 + i);
                        byte cc = (byte) (c0 - i);
                        if (rr < InarowGame.rows && cc >= 0 && InarowGame.grid[rr][cc] == owner)
                            run++;
                        else if (rr < InarowGame.rows && cc >= 0 && InarowGame.grid[rr][cc] == 0)
                            lineCells.add(new BoardCell(rr, cc));
                        else break;
                    }
                    if (run == 3 && lineCells.size() == 1) {
                        if (collectCpu) cpuTriples.add(new ArrayList<>(lineCells));
                        else foeTriples.add(new ArrayList<>(lineCells));
                    } else if (run == 2 && lineCells.size() == 2) {
                        if (collectCpu) cpuPairs.add(new ArrayList<>(lineCells));
                        else foePairs.add(new ArrayList<>(lineCells));
                    } else if (run == 1 && lineCells.size() == 3) {
                        if (collectCpu) cpuSingles.add(new ArrayList<>(lineCells));
                        else foeSingles.add(new ArrayList<>(lineCells));
                    }
                }
            }
        }
        // Keep only empty cells that a piece dropped into their column right now would land on.
        if (!collectCpu) {
            // The filter runs only on the call for the other player, which startTurn makes after
            // the computer's call, so at that point all six lists have been filled and each is
            // reduced here to cells a piece would land on now.
            for (byte i = 0; i < cpuTriples.size(); i++) {
                ArrayList<BoardCell> seq = cpuTriples.get(i);
                byte j = 0;
                // j advances only when a cell is kept; after a removal the following cell has
                // shifted into index j and is checked next.
                while (j < seq.size()) {
                    BoardCell cell = seq.get(j);
                    byte col = cell.col;
                    // hi becomes the column's landing row: the first empty row met while scanning
                    // up from the bottom row, or -1 if the column is full.
                    byte hi = -1;
                    for (byte r = (byte) (InarowGame.rows - 1); r >= 0; r--) {
                        if (InarowGame.grid[r][col] != 0) continue;
                        hi = r;
                        break;
                    }
                    // A cell is kept only when it is that landing row. For example, on a six-row
                    // board a vertical pair with empties (1,4) and (2,4) above owner pieces at
                    // (3,4) and (4,4), with (5,4) filled, keeps (2,4) and drops (1,4).
                    if (cell.row != hi || cell.col != col) {
                        seq.remove(cell);
                    } else j++;
                }
                // An emptied list is removed and i stepped back, so the list that moves into its
                // slot is filtered too.
                if (seq.size() == 0) cpuTriples.remove(i--);
            }
            // i is a byte, which widens to int, so remove(i--) here and in the loops below removes
            // by index rather than by value.
            for (byte i = 0; i < cpuPairs.size(); i++) {
                ArrayList<BoardCell> seq = cpuPairs.get(i);
                byte j = 0;
                while (j < seq.size()) {
                    BoardCell cell = seq.get(j);
                    byte col = cell.col;
                    byte hi = -1;
                    for (byte r = (byte) (InarowGame.rows - 1); r >= 0; r--) {
                        if (InarowGame.grid[r][col] != 0) continue;
                        hi = r;
                        break;
                    }
                    if (cell.row != hi || cell.col != col) {
                        seq.remove(cell);
                    } else j++;
                }
                if (seq.size() == 0) cpuPairs.remove(i--);
            }
            // Same landing-cell filter for the computer's singles.
            for (byte i = 0; i < cpuSingles.size(); i++) {
                ArrayList<BoardCell> seq = cpuSingles.get(i);
                byte j = 0;
                while (j < seq.size()) {
                    BoardCell cell = seq.get(j);
                    byte col = cell.col;
                    byte hi = -1;
                    for (byte r = (byte) (InarowGame.rows - 1); r >= 0; r--) {
                        if (InarowGame.grid[r][col] != 0) continue;
                        hi = r;
                        break;
                    }
                    if (cell.row != hi || cell.col != col) {
                        seq.remove(cell);
                    } else j++;
                }
                if (seq.size() == 0) cpuSingles.remove(i--);
            }
            // Same filter for the other player's lists; what remains are the cells where a piece
            // would block those stretches right now.
            for (byte i = 0; i < foeTriples.size(); i++) {
                ArrayList<BoardCell> seq = foeTriples.get(i);
                byte j = 0;
                while (j < seq.size()) {
                    BoardCell cell = seq.get(j);
                    byte col = cell.col;
                    byte hi = -1;
                    for (byte r = (byte) (InarowGame.rows - 1); r >= 0; r--) {
                        if (InarowGame.grid[r][col] != 0) continue;
                        hi = r;
                        break;
                    }
                    if (cell.row != hi || cell.col != col) {
                        seq.remove(cell);
                    } else j++;
                }
                if (seq.size() == 0) foeTriples.remove(i--);
            }
            for (byte i = 0; i < foePairs.size(); i++) {
                ArrayList<BoardCell> seq = foePairs.get(i);
                byte j = 0;
                while (j < seq.size()) {
                    BoardCell cell = seq.get(j);
                    byte col = cell.col;
                    byte hi = -1;
                    for (byte r = (byte) (InarowGame.rows - 1); r >= 0; r--) {
                        if (InarowGame.grid[r][col] != 0) continue;
                        hi = r;
                        break;
                    }
                    if (cell.row != hi || cell.col != col) {
                        seq.remove(cell);
                    } else j++;
                }
                if (seq.size() == 0) foePairs.remove(i--);
            }
            for (byte i = 0; i < foeSingles.size(); i++) {
                ArrayList<BoardCell> seq = foeSingles.get(i);
                byte j = 0;
                while (j < seq.size()) {
                    BoardCell cell = seq.get(j);
                    byte col = cell.col;
                    byte hi = -1;
                    for (byte r = (byte) (InarowGame.rows - 1); r >= 0; r--) {
                        if (InarowGame.grid[r][col] != 0) continue;
                        hi = r;
                        break;
                    }
                    if (cell.row != hi || cell.col != col) {
                        seq.remove(cell);
                    } else j++;
                }
                if (seq.size() == 0) foeSingles.remove(i--);
            }
        }
    }

    /**
     * Lifecycle back action: runs onHide, clears inputLocked so a later screen state starts
     * unlocked, then removes every layer through dispose.
     */
    @Override
    public void onBack() {
        onHide();
        inputLocked = false;
        dispose();
    }

    /**
     * Places a piece for currentPlayer at (r, c), which the caller must already have found as the
     * landing row of column c. The grid is written at once, while the outcome is checked only
     * after the drop animation ends.
     */
    public void dropPiece(byte r, byte c) {
        if (!InarowGame.soundMuted) InarowGame.touchSound.play();
        // Grid values are 0 for empty and currentPlayer + 1 for a piece, so player 0 writes 1 and
        // player 1 writes 2.
        InarowGame.grid[r][c] = InarowGame.currentPlayer + 1;
        // The new piece starts one cell above boardTop in the column's x slot and goes into
        // pieceGroup, so the board cells drawn afterwards are layered over it.
        CellImage tile = new CellImage(pieceGroup, ActorFactory.loadTexture(
                InarowGame.assetFolder + InarowGame.objectImages[InarowGame.currentPlayer], assets), r, c, (byte) (InarowGame.currentPlayer + 1),
                margin + cellSize * c + gap * (c + 1), boardTop + cellSize, cellSize, cellSize, 1f, true,
                Touchable.disabled);
        // History is kept only in the game against the computer: the first piece after a player
        // tap opens an entry, and the next piece, the computer's reply, completes and stores it.
        if (InarowGame.gameMode == 0) {
            if (moveStep == 0) {
                pendingMove = new CellPair();
                pendingMove.secondCell = new BoardCell(r, c);
                pendingMove.secondTile = tile;
                moveStep++;
            } else if (moveStep == 1) {
                pendingMove.firstCell = new BoardCell(r, c);
                pendingMove.firstTile = tile;
                moveHistory.add(pendingMove);
                moveStep++;
            }
            // The undo button turns white as soon as at least one entry has been stored.
            if (moveHistory.size() > 0 && undoButton != null) undoButton.setColor(Color.WHITE);
        }
        // Falls for 0.5 s with a bounce to the slot of row r, computed with the same x and y
        // formula that buildBoard uses for the board cells.
        tile.addAction(Actions.sequence(Actions.moveTo(margin + cellSize * c + gap * (c + 1),
                        boardTop - cellSize * r - gap * (1 + r), 0.5f, Interpolation.bounceOut)
                , Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println(" movement finished checking gameover ");
                        // currentPlayer has not been flipped yet, so currentPlayer + 1 is the grid
                        // value of the piece that just landed.
                        if (checkWin(InarowGame.currentPlayer + 1)) {
                            System.out.println(" 4 in a  is found ");
                            // When the player's piece ends the game before any reply, the half
                            // entry is stored with a null first cell and tile, so the result
                            // panel's undo can take back that single piece.
                            if (InarowGame.gameMode == 0 && InarowGame.currentPlayer == 0) {
                                if (moveStep == 1) {
                                    pendingMove.firstCell = null;
                                    pendingMove.firstTile = null;
                                    moveHistory.add(pendingMove);
                                }
                            }
                            // An empty title marks a win; showEndPanel treats only a title equal
                            // to "game over", ignoring case, as a draw.
                            showEndPanel("");
                        } else {
                            // The next turn starts only while some cell is empty, which the random
                            // fallback in the computer methods needs to find a free cell.
                            if (hasEmptyCell()) {
                                startTurn(true);
                            } else {
                                System.out.println("no position is empty so game is over ");
                                if (InarowGame.gameMode == 0 && InarowGame.currentPlayer == 0) {
                                    if (moveStep == 1) {
                                        pendingMove.firstCell = null;
                                        pendingMove.firstTile = null;
                                        moveHistory.add(pendingMove);
                                    }
                                }
                                // Full board with no line of four: the title "Game Over" makes
                                // showEndPanel show a draw.
                                showEndPanel("Game Over");
                            }
                        }
                    }
                }
        )));
    }

    /**
     * Sets up the next turn: advance flips currentPlayer between 0 and 1, and false keeps the
     * current player. It does nothing once the result panel exists.
     */
    public void startTurn(boolean advance) {
        // Once the result panel exists the game is over, so a callback arriving later cannot start
        // another turn.
        if (resultGroup != null) return;
        // Flips between 0 and 1: for example 1 becomes 2 and is wrapped back to 0 on the next
        // line.
        if (advance) InarowGame.currentPlayer++;
        if (InarowGame.currentPlayer > 1) InarowGame.currentPlayer = 0;
        // Recolors the turn bar after 0.1 s with the color chosen for the new current player.
        hudGroup.addAction(Actions.sequence(Actions.delay(0.1f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        turnBar.setColor(InarowGame.selectedColors[InarowGame.currentPlayer]);
                    }
                })));
        // Slides the bar over 0.25 s to 8% of the width for player 0 or 70% for player 1, the
        // positions of the two gray tracks drawn in show.
        turnBar.addAction(Actions.sequence(Actions.moveTo(InarowGame.designWidth * (InarowGame.currentPlayer == 0 ?
                0.08f : 0.7f), InarowGame.designHeight * 0.93f, 0.25f)));
        // Both groups are disabled first and re-enabled only for a user turn, so no tap can land
        // during the computer's turn.
        boardGroup.setTouchable(Touchable.disabled);
        hudGroup.setTouchable(Touchable.disabled);
        if (isUserTurn()) {
            System.out.println(" user turn enabling group touch ");
            boardGroup.setTouchable(Touchable.enabled);
            // The HUD, which holds the undo button, is opened only in the game against the
            // computer and only when there is an entry to undo.
            if (moveHistory.size() > 0) {
                if (InarowGame.gameMode == 0) {
                    hudGroup.setTouchable(Touchable.enabled);
                    if (undoButton != null) undoButton.setColor(Color.WHITE);
                }
            }
        } else if (!isUserTurn()) {
            System.out.println(" cpu turn ");
            // The computer moves after 0.25 s through an action on the HUD group, so its move runs
            // inside the stage's act loop and waits while the screen is paused.
            hudGroup.addAction(Actions.sequence(Actions.delay(0.25f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    // Reset to -1 so the difficulty methods can tell when no landing row was
                    // found.
                    dropRow = dropCol = -1;
                    clearLineLists();
                    // Order matters: value 2, the computer, is collected first, and the following
                    // call for value 1 also filters both sides' lists down to landing cells.
                    collectLines(2, true, 1);
                    collectLines(1, false, 2);
                    // Difficulty 2 plays hard, 1 medium, and any other value easy.
                    if (InarowGame.difficulty == 2) {
                        cpuPlayHard();
                    } else if (InarowGame.difficulty == 1) {
                        cpuPlayMedium();
                    } else {
                        cpuPlayEasy();
                    }
                }
            })));
        }
    }

    /**
     * Has no body; onBack still calls it before dispose.
     */
    public void onHide() {

    }

    /**
     * Easy computer: plays a landing cell of the other player's triple, else of one of their
     * pairs, else a random column with room. It reads only the other player's lists, never its
     * own.
     */
    public void cpuPlayEasy() {
        if (foeTriples.size() > 0) {
            // When several stretches qualify, one is chosen at random.
            ArrayList<BoardCell> pack = foeTriples.get(InarowGame.random.nextInt(foeTriples.size()));
            // After filtering every stored cell is a landing cell, so the first one gives a column
            // that has room.
            BoardCell anchor = pack.get(0);
            System.out.println(" stopping foe's make a row new pos" + anchor);
            dropCol = anchor.col;
            // The landing row is found again by scanning up from the bottom row; after filtering
            // it matches the anchor's own row.
            for (byte row = (byte) (InarowGame.rows - 1); row >= 0; row--) {
                if (InarowGame.grid[row][dropCol] == 0) {
                    dropRow = row;
                    break;
                }
            }
            // dropRow stays -1 if the column is full, and then no piece is placed.
            if (dropRow >= 0) {
                System.out.println(" stopping foe's make a row " + dropRow + dropCol);
                dropPiece(dropRow, dropCol);
            }
        } else if (foePairs.size() > 0) {
            ArrayList<BoardCell> pack = foePairs.get(InarowGame.random.nextInt(foePairs.size()));
            BoardCell anchor = pack.get(0);
            System.out.println(" stopping foe's 2 found in a row at " + anchor);
            dropCol = anchor.col;
            for (byte row = (byte) (InarowGame.rows - 1); row >= 0; row--) {
                if (InarowGame.grid[row][dropCol] == 0) {
                    dropRow = row;
                    break;
                }
            }
            if (dropRow >= 0) {
                System.out.println(" stopping foe's 2 found new ij " + dropRow + dropCol);
                dropPiece(dropRow, dropCol);
            }
        } else {
            // Picks a random empty cell and plays its column; for example, with 7 columns, probe
            // 23 means row 3, column 2. The retry loop needs at least one empty cell, which
            // dropPiece checks before starting the next turn.
            int probe = InarowGame.random.nextInt(InarowGame.rows * InarowGame.columns);
            while (InarowGame.grid[probe / InarowGame.columns][probe % InarowGame.columns] > 0) {
                probe = InarowGame.random.nextInt(InarowGame.rows * InarowGame.columns);
            }
            System.out.println(" for cpu position selected " + probe);
            // Only the column is used; the piece lands on that column's landing row, which is not
            // necessarily the probed cell.
            dropCol = (byte) (probe % InarowGame.columns);
            for (byte row = (byte) (InarowGame.rows - 1); row >= 0; row--) {
                if (InarowGame.grid[row][dropCol] == 0) {
                    dropRow = row;
                    break;
                }
            }
            if (dropRow >= 0) {
                System.out.println(" found new pos for cpu which is " + dropRow + " " + dropCol);
                dropPiece(dropRow, dropCol);
            } else {
                System.out.println(" no new pos for cpu ");
            }
        }
    }

    /**
     * Slides in a confirm panel with three buttons: leave the round, toggle sound, or stay.
     */
    public void showPauseMenu() {
        // Built only when no panel is shown, so repeated back presses do not stack panels.
        if (pauseGroup == null) {
            pauseGroup = new Group();
            stage.addActor(pauseGroup);

            // All other layers become untouchable and inputLocked is set until the panel closes;
            // the panel itself stays untouchable until its slide-in has ended.
            hudGroup.setTouchable(Touchable.disabled);
            boardGroup.setTouchable(Touchable.disabled);
            pauseGroup.setTouchable(Touchable.disabled);
            // Starts one zoomed screen width to the left and later slides to 0.
            pauseGroup.setPosition(-InarowGame.designWidth * InarowGame.zoom, 0);
            inputLocked = true;
            backButtonGroup.setTouchable(Touchable.disabled);

            // Cover image twice the zoomed screen size, starting at minus one screen in both axes
            // so it spans the whole screen; it stays hidden until the slide-in finishes.
            dimOverlay = ActorFactory.addNamedImage(pauseGroup, InarowGame.assetFolder + "transparent.png", -InarowGame.designWidth * InarowGame.zoom,
                    -InarowGame.designHeight * InarowGame.zoom, InarowGame.designWidth * InarowGame.zoom * 2, InarowGame.designHeight *
                            InarowGame.zoom * 2, 1f, false, Touchable.disabled, null, assets);
            ActorFactory.addColoredNamedImage(pauseGroup, InarowGame.assetFolder + "box.png", Color.WHITE,
                    InarowGame.designWidth * 0.1f, InarowGame.designHeight * 0.45f, InarowGame.designWidth * 0.8f, InarowGame.designWidth * 0.35f,
                    1f, true, Touchable.disabled, null, assets);
            ActorFactory.addSquareLabel(pauseGroup, " Leave Current Round ? ",
                    InarowGame.mediumFont, Color.WHITE, InarowGame.designWidth * 0.47f,
                    InarowGame.designHeight * 0.58f, InarowGame.designWidth * 0.05f, 1, true, Touchable.disabled);

            // Label texts; the middle button is named "son" or "soff" instead of by its label, and
            // the listener branches on button names.
            String[] txtArr = {"Yes", "Sound", "Not"};

            // Buttons sit 0.29 widths apart starting at 0.125 widths; with a width of 360 they
            // start at x 45, 149.4 and 253.8.
            for (byte i = 0; i < 3; i++) {
                Actor temp = ActorFactory.addNamedImage(pauseGroup, InarowGame.assetFolder + "newbtn.png", InarowGame.designWidth * 0.125f
                                + i * (InarowGame.designWidth * 0.29f), InarowGame.designHeight * 0.475f,
                        InarowGame.designWidth * 0.17f, InarowGame.designWidth * 0.08f, 1f, true, Touchable.enabled,
                        (i == 1 ? (InarowGame.soundMuted ? "soff" : "son") : txtArr[i]), assets);
                // Each button keeps its label container as user object, so a tap can animate and
                // recolor the label together with the button.
                temp.setUserObject(ActorFactory.addLabelContainer(pauseGroup, txtArr[i], InarowGame.smallFont, Color.WHITE, temp.getX() + temp.getWidth()
                        * 0.35f, temp.getY() + temp.getHeight() * 0.25f, InarowGame.designWidth * 0.05f, true, Touchable.disabled, false, 2, ""));

                // When sound is muted, the sound button and its label start dark gray.
                if (i == 1) {
                    if (InarowGame.soundMuted) {
                        temp.setColor(Color.DARK_GRAY);
                        ((Label) ((Container) temp.getUserObject()).getActor()).setColor(Color.DARK_GRAY);
                    }
                }
            }

            pauseGroup.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Only the first pointer is handled, so a second finger cannot press buttons.
                    if (pointer == 0) {
                        // Hit test in the group's own coordinates; unnamed actors such as the box,
                        // the cover and the labels are ignored.
                        final Actor hit = pauseGroup.hit(x, y, true);
                        if (hit != null && hit.getName() != null) {
                            // Disabled at once so a second tap cannot run during the press
                            // animation; the sound branches enable it again, the other branches
                            // leave the panel.
                            pauseGroup.setTouchable(Touchable.disabled);
                            if (!InarowGame.soundMuted) InarowGame.tapSound.play();
                            final Container container = ((Container) hit.getUserObject());
                            if (container != null) {
                                container.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f)));
                            }
                            // The chosen action runs after the 0.2 s press animation.
                            hit.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // Matches the "Yes" button, as the comparison ignores case:
                                    // the stage fades out, the menu screen is set, then the stage
                                    // fades back in.
                                    if ("yes".equalsIgnoreCase(hit.getName())) {
                                        stage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                InarowGame.instance.setScreen(new MenuScreen(stage, assets));
                                            }
                                        }), Actions.fadeIn(0.35f)));
                                    } else if ("soff".equals(hit.getName())) {
                                        // Unmutes: the button's name and color switch to the "son"
                                        // state, so the next tap mutes again.
                                        hit.setName("son");
                                        InarowGame.soundMuted = false;
                                        hit.setColor(Color.WHITE);
                                        ((Label) container.getActor()).setColor(Color.WHITE);
                                        pauseGroup.setTouchable(Touchable.enabled);
                                    } else if ("son".equals(hit.getName())) {
                                        // Mutes and shows the button and its label dark gray.
                                        hit.setName("soff");
                                        InarowGame.soundMuted = true;
                                        hit.setColor(Color.DARK_GRAY);
                                        ((Label) container.getActor()).setColor(Color.DARK_GRAY);
                                        pauseGroup.setTouchable(Touchable.enabled);
                                    } else {
                                        // Any other named button, here "Not", closes the panel:
                                        // the cover is hidden, the panel slides out to the left,
                                        // then it is removed and the layers and inputLocked are
                                        // restored.
                                        dimOverlay.setVisible(false);
                                        pauseGroup.addAction(Actions.sequence(Actions.moveTo(-InarowGame.designWidth * InarowGame.zoom, 0, 0.51f,
                                                Interpolation.pow3Out), Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Setting the field back to null lets showPauseMenu
                                                // build a new panel next time.
                                                if (pauseGroup != null) {
                                                    pauseGroup.clear();
                                                    pauseGroup.remove();
                                                    pauseGroup = null;
                                                }
                                                // childrenOnly lets the children of each group
                                                // receive touches again.
                                                hudGroup.setTouchable(Touchable.childrenOnly);
                                                boardGroup.setTouchable(Touchable.childrenOnly);
                                                backButtonGroup.setTouchable(Touchable.childrenOnly);
                                                inputLocked = false;
                                            }
                                        })));
                                    }
                                }
                            })));
                        }
                    }
                    // Returning false leaves the touch unclaimed by this listener.
                    return false;
                }
            });
            // Slide-in of 0.51 s; only after it ends is the cover shown and are the buttons made
            // touchable.
            pauseGroup.addAction(Actions.sequence(Actions.moveTo(0, 0, 0.51f,
                    Interpolation.pow3Out), Actions.run(new Runnable() {
                @Override
                public void run() {
                    dimOverlay.setVisible(true);
                    pauseGroup.setTouchable(Touchable.childrenOnly);
                }
            })));
        }
    }

    /**
     * Hard computer: completes its own triple to win, else blocks the other player's triple, else
     * builds on its own pair, else blocks a pair, else plays a random column with room.
     */
    public void cpuPlayHard() {
        if (cpuTriples.size() > 0) {
            ArrayList<BoardCell> pack = cpuTriples.get(InarowGame.random.nextInt(cpuTriples.size()));
            BoardCell anchor = pack.get(0);
            dropCol = anchor.col;
            for (byte row = (byte) (InarowGame.rows - 1); row >= 0; row--) {
                if (InarowGame.grid[row][dropCol] == 0) {
                    dropRow = row;
                    break;
                }
            }
            if (dropRow >= 0) {
                dropPiece(dropRow, dropCol);
            }
        } else if (foeTriples.size() > 0) {
            ArrayList<BoardCell> pack = foeTriples.get(InarowGame.random.nextInt(foeTriples.size()));
            BoardCell anchor = pack.get(0);
            dropCol = anchor.col;
            for (byte row = (byte) (InarowGame.rows - 1); row >= 0; row--) {
                if (InarowGame.grid[row][dropCol] == 0) {
                    dropRow = row;
                    break;
                }
            }
            if (dropRow >= 0) {
                dropPiece(dropRow, dropCol);
            }
        } else if (cpuPairs.size() > 0) {
            ArrayList<BoardCell> pack = cpuPairs.get(InarowGame.random.nextInt(cpuPairs.size()));
            BoardCell anchor = pack.get(0);
            dropCol = anchor.col;
            for (byte row = (byte) (InarowGame.rows - 1); row >= 0; row--) {
                if (InarowGame.grid[row][dropCol] == 0) {
                    dropRow = row;
                    break;
                }
            }
            if (dropRow >= 0) {
                dropPiece(dropRow, dropCol);
            }
        } else if (foePairs.size() > 0) {
            ArrayList<BoardCell> pack = foePairs.get(InarowGame.random.nextInt(foePairs.size()));
            BoardCell anchor = pack.get(0);
            dropCol = anchor.col;

            for (byte row = (byte) (InarowGame.rows - 1); row >= 0; row--) {
                if (InarowGame.grid[row][dropCol] == 0) {
                    dropRow = row;
                    break;
                }
            }
            if (dropRow >= 0) {
                dropPiece(dropRow, dropCol);
            }
        } else {
            int probe = InarowGame.random.nextInt(InarowGame.rows * InarowGame.columns);
            while (InarowGame.grid[probe / InarowGame.columns][probe % InarowGame.columns] > 0) {
                probe = InarowGame.random.nextInt(InarowGame.rows * InarowGame.columns);
            }
            dropCol = (byte) (probe % InarowGame.columns);
            for (byte row = (byte) (InarowGame.rows - 1); row >= 0; row--) {
                if (InarowGame.grid[row][dropCol] == 0) {
                    dropRow = row;
                    break;
                }
            }
            if (dropRow >= 0) {
                dropPiece(dropRow, dropCol);
            } else {
                System.out.println(" no new pos for cpu ");
            }
        }
    }

    /**
     * Layout: the horizontal gaps share 10% of the design width across columns + 1 slots,
     * and the cells share what remains after the two margins. For example, a width of 360 with 7
     * columns gives margin 9, gap 4.5 and cellSize (360 - 18 - 36) / 7 ≈ 43.7.
     */
    public void buildBoard() {
        margin = InarowGame.designWidth * 0.025f;
        gap = (InarowGame.designWidth * 0.1f) / (InarowGame.columns + 1);
        cellSize = (InarowGame.designWidth - margin * 2 - gap * (InarowGame.columns + 1)) / InarowGame.columns;
        boardTop = InarowGame.designHeight * 0.7f;
        // Outer gray frame and inner light gray panel behind the cells, both in hudGroup so that
        // pieces and cells draw over them.
        ActorFactory.addColoredImage(hudGroup, InarowGame.assetFolder + "rect.png", Color.GRAY,
                margin - margin / 2, boardTop - (cellSize + gap) * InarowGame.rows + cellSize - gap * 2, InarowGame.designWidth - margin,
                (cellSize + gap) * InarowGame.rows + gap * 3, 1f, true, Touchable.disabled, assets);
        ActorFactory.addColoredImage(hudGroup, InarowGame.assetFolder + "rect.png", Color.LIGHT_GRAY,
                margin, boardTop - (cellSize + gap) * InarowGame.rows + cellSize - margin * 0.25f, InarowGame.designWidth -
                        margin * 2, (cellSize + gap) * InarowGame.rows, 1f, true, Touchable.disabled, assets);
        // Clears the grid and places one touchable back.png cell per slot; row r sits lower as r
        // grows.
        for (byte r = 0; r < InarowGame.rows; r++) {
            for (byte c = 0; c < InarowGame.columns; c++) {
                InarowGame.grid[r][c] = 0;
                new CellImage(boardGroup, ActorFactory.loadTexture(InarowGame.assetFolder + "back.png", assets),
                        r, c, (byte) 0,
                        margin + c * cellSize + gap * (c + 1), boardTop - r * cellSize - gap * (r + 1),
                        cellSize, cellSize, 1f, true, Touchable.enabled);
            }
        }
        // A single listener on the board group handles taps on every cell.
        addCellListener();
        // nextInt(1) always returns 0, so the player moves first against the computer, while two
        // players get a random first player.
        InarowGame.currentPlayer = InarowGame.random.nextInt(InarowGame.gameMode == 0 ? 1 : 2);
        // false keeps the chosen player instead of flipping it.
        startTurn(false);
    }

    /**
     * Full-board test that dropPiece uses to tell a draw from a continuing game.
     */
    public boolean hasEmptyCell() {
        for (byte r = 0; r < InarowGame.rows; r++) {
            for (byte c = 0; c < InarowGame.columns; c++) {
                if (InarowGame.grid[r][c] == 0) return true;
            }
        }
        return false;
    }

    /**
     * Only player 1 in the game against the computer is not a user; in two-player mode every turn
     * is a user turn.
     */
    public boolean isUserTurn() {
        if (InarowGame.gameMode == 0 && InarowGame.currentPlayer == 1) {
            return false;
        }
        return true;
    }

    /**
     * Returns true at the first line of four pieces of value who found, and stores that line's
     * cells in winningCells.
     */
    public boolean checkWin(int who) {
        // Cleared first so a failed check leaves no cells from an earlier call.
        winningCells.clear();
        for (byte r = 0; r < InarowGame.rows; r++) {
            for (byte c = 0; c < InarowGame.columns; c++) {

                // Each cell of who is tried as the top or left end of a line in four directions:
                // down, right, down-right and down-left. Every line has such an end; for example,
                // a line rising to the right from (5,0) to (2,3) is found as down-left from (2,3).
                if (InarowGame.grid[r][c] == who) {

                    // Down the column; each bounds test comes before the array read it guards.
                    if (InarowGame.grid[r][c] == who && r + 1 < InarowGame.rows && (InarowGame.grid[r + 1][c] == who)
                            && r + 2 < InarowGame.rows && (InarowGame.grid[r + 2][c] == who)
                            && r + 3 < InarowGame.rows && (InarowGame.grid[r + 3][c] == who)) {
                        System.out.println(" in a row found at " + r + c);
                        for (byte i = 0; i < 4; i++) {
                            winningCells.add(new BoardCell((byte) (r + i), (byte) (c)));
                        }
                        return true;

                    }
                    // Along the row to the right.
                    if (InarowGame.grid[r][c] == who && c + 1 < InarowGame.columns && (InarowGame.grid[r][c + 1] == who)
                            && c + 2 < InarowGame.columns && (InarowGame.grid[r][c + 2] == who)
                            && c + 3 < InarowGame.columns && (InarowGame.grid[r][c + 3] == who)) {

                        System.out.println(" in a col found at " + c + r);
                        for (byte i = 0; i < 4; i++) {
                            winningCells.add(new BoardCell((byte) (r), (byte) (c + i)));
                        }
                        return true;
                    }
                    // Down-right diagonal.
                    if (InarowGame.grid[r][c] == who && r + 1 < InarowGame.rows
                            && c + 1 < InarowGame.columns && (InarowGame.grid[r + 1][c + 1] == who)
                            && r + 2 < InarowGame.rows && c + 2 < InarowGame.columns && (InarowGame.grid[r + 2][c + 2] == who)
                            && r + 3 < InarowGame.rows && c + 3 < InarowGame.columns && (InarowGame.grid[r + 3][c + 3] == who)) {
                        for (byte i = 0; i < 4; i++) {
                            winningCells.add(new BoardCell((byte) (r + i), (byte) (c + i)));
                        }
                        System.out.println(" in a vertical found at " + r + c);
                        return true;
                    }
                    // Down-left diagonal; the c - 3 >= 0 test keeps the column index on the board.
                    if (InarowGame.grid[r][c] == who && r + 1 < InarowGame.rows
                            && c - 1 >= 0 && (InarowGame.grid[r + 1][c - 1] == who)
                            && r + 2 < InarowGame.rows && c - 2 >= 0 && (InarowGame.grid[r + 2][c - 2] == who)
                            && r + 3 < InarowGame.rows && c - 3 >= 0 && (InarowGame.grid[r + 3][c - 3] == who)) {
                        System.out.println(" in a vertical down found at " + r + c);
                        for (byte i = 0; i < 4; i++) {
                            winningCells.add(new BoardCell((byte) (r + i), (byte) (c - i)));
                        }
                        return true;
                    }
                }
            }
        }
        // No line of four exists for who.
        return false;
    }

    /**
     * Medium computer: blocks the other player's triple before completing its own, then blocks a
     * pair before building on its own, then falls back to a random column with room.
     */
    public void cpuPlayMedium() {
        if (foeTriples.size() > 0) {
            ArrayList<BoardCell> pack = foeTriples.get(InarowGame.random.nextInt(foeTriples.size()));
            BoardCell anchor = pack.get(0);
            dropCol = anchor.col;
            for (byte row = (byte) (InarowGame.rows - 1); row >= 0; row--) {
                if (InarowGame.grid[row][dropCol] == 0) {
                    dropRow = row;
                    break;
                }
            }
            if (dropRow >= 0) {
                dropPiece(dropRow, dropCol);
            }
        } else if (cpuTriples.size() > 0) {
            ArrayList<BoardCell> pack = cpuTriples.get(InarowGame.random.nextInt(cpuTriples.size()));
            BoardCell anchor = pack.get(0);
            dropCol = anchor.col;
            for (byte row = (byte) (InarowGame.rows - 1); row >= 0; row--) {
                if (InarowGame.grid[row][dropCol] == 0) {
                    dropRow = row;
                    break;
                }
            }
            if (dropRow >= 0) {
                dropPiece(dropRow, dropCol);
            }
        } else if (foePairs.size() > 0) {
            ArrayList<BoardCell> pack = foePairs.get(InarowGame.random.nextInt(foePairs.size()));
            BoardCell anchor = pack.get(0);
            dropCol = anchor.col;
            for (byte row = (byte) (InarowGame.rows - 1); row >= 0; row--) {
                if (InarowGame.grid[row][dropCol] == 0) {
                    dropRow = row;
                    break;
                }
            }
            if (dropRow >= 0) {
                dropPiece(dropRow, dropCol);
            }
        } else if (cpuPairs.size() > 0) {
            ArrayList<BoardCell> pack = cpuPairs.get(InarowGame.random.nextInt(cpuPairs.size()));
            BoardCell anchor = pack.get(0);
            dropCol = anchor.col;

            for (byte row = (byte) (InarowGame.rows - 1); row >= 0; row--) {
                if (InarowGame.grid[row][dropCol] == 0) {
                    dropRow = row;
                    break;
                }
            }
            if (dropRow >= 0) {
                dropPiece(dropRow, dropCol);
            }
        } else {
            int probe = InarowGame.random.nextInt(InarowGame.rows * InarowGame.columns);
            while (InarowGame.grid[probe / InarowGame.columns][probe % InarowGame.columns] > 0) {
                probe = InarowGame.random.nextInt(InarowGame.rows * InarowGame.columns);
            }
            dropCol = (byte) (probe % InarowGame.columns);
            for (byte row = (byte) (InarowGame.rows - 1); row >= 0; row--) {
                if (InarowGame.grid[row][dropCol] == 0) {
                    dropRow = row;
                    break;
                }
            }
            if (dropRow >= 0) {
                System.out.println(" found new pos for cpu which is " + dropRow + " " + dropCol);
                dropPiece(dropRow, dropCol);
            } else {
                System.out.println(" no new pos for cpu ");
            }
        }
    }

    /**
     * Shows the end-of-game panel. An empty title means the current player won; a title equal to
     * "game over", ignoring case, means a draw.
     */
    public void showEndPanel(String resultTitle) {
        // A second call while the panel exists does nothing, so the counters are raised once per
        // game.
        if (resultGroup != null) return;
        // Clearing the timer's actions stops the count at the final time.
        if (timerLabel != null) timerLabel.clearActions();
        // Only a win leaves cells in winningCells; each gets a select.png highlight on its board
        // slot, pulsing to 1.1 scale and back every 0.2 s.
        if (winningCells.size() > 0) {
            highlightImages.clear();
            for (byte i = 0; i < winningCells.size(); i++) {
                BoardCell wc = winningCells.get(i);
                Image autoGlow = ActorFactory.addNamedImage(boardGroup, InarowGame.assetFolder + "select.png",
                        margin + wc.col * cellSize + gap * (wc.col + 1), boardTop - wc.row * cellSize - gap * (wc.row + 1), cellSize, cellSize,
                        1f, true, Touchable.disabled, null, assets);
                autoGlow.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f))));
                highlightImages.add(autoGlow);
            }
        }
        // All layers are blocked; the panel becomes touchable only after its slide-in.
        inputLocked = true;
        resultGroup = new Group();
        stage.addActor(resultGroup);
        hudGroup.setTouchable(Touchable.disabled);
        boardGroup.setTouchable(Touchable.disabled);
        resultGroup.setTouchable(Touchable.disabled);
        backButtonGroup.setTouchable(Touchable.disabled);
        // Starts one zoomed width to the left.
        resultGroup.setPosition(-InarowGame.designWidth * InarowGame.zoom, 0);
        if (!InarowGame.soundMuted) InarowGame.winSound.play();

        // The match count is kept per mode: cpuMatches for the cpu game, twoPlayerMatches for the
        // two-player game.
        if (InarowGame.gameMode == 0) {
            InarowGame.cpuMatches++;
        } else {
            InarowGame.twoPlayerMatches++;
        }

        // score stays 0 for a draw, and the draw layout does not show it.
        int score = 0;
        // The current player at the moment the game ends is the winner, because
        // startTurn has not yet flipped it.
        if (!resultTitle.toLowerCase().equalsIgnoreCase("game over")) {
            // Player 0 is the user or Player 1, player 1 the computer or Player 2; score takes the
            // winner's new total for display.
            if (InarowGame.gameMode == 0) {
                if (InarowGame.currentPlayer == 0) {
                    InarowGame.youScore++;
                    score = InarowGame.youScore;
                } else if (InarowGame.currentPlayer == 1) {
                    InarowGame.cpuScore++;
                    score = InarowGame.cpuScore;
                }
            } else if (InarowGame.gameMode == 1) {
                if (InarowGame.currentPlayer == 0) {
                    InarowGame.player1Wins++;
                    score = InarowGame.player1Wins;
                } else {
                    InarowGame.player2Wins++;
                    score = InarowGame.player2Wins;
                }
            }
        }

        // Cover hidden until the slide-in ends, and hidden again as soon as a button's action
        // starts.
        Image dimImage = ActorFactory.addNamedImage(resultGroup, InarowGame.assetFolder + "transparent.png", -InarowGame.designWidth * InarowGame.zoom,
                -InarowGame.designHeight * InarowGame.zoom, InarowGame.designWidth * InarowGame.zoom * 2, InarowGame.designHeight * InarowGame.zoom * 2,
                1f, false, Touchable.disabled, null, assets);

        ActorFactory.addColoredNamedImage(resultGroup, InarowGame.assetFolder + "box.png", Color.WHITE,
                InarowGame.designWidth * 0.08f, InarowGame.designHeight * 0.375f,
                InarowGame.designWidth * 0.84f, InarowGame.designWidth * 0.55f, 1f, true, Touchable.disabled,
                null, assets);

        ActorFactory.addColoredNamedImage(resultGroup, InarowGame.assetFolder + "rib.png", Color.WHITE,
                -InarowGame.designWidth * 0.05f, InarowGame.designHeight * 0.61f,
                InarowGame.designWidth * 1.1f, InarowGame.designWidth * 0.25f, 1f, true, Touchable.disabled,
                null, assets);
        ActorFactory.addSquareLabel(resultGroup, "Time Spent ", InarowGame.smallFont,
                Color.WHITE, InarowGame.designWidth * 0.4f,
                InarowGame.designHeight * 0.65f, InarowGame.designWidth * 0.02f, 1, true, Touchable.disabled).addAction(Actions.alpha(0.5f));
        // Formats as mm:ss with leading zeros; for example 125 seconds gives "02:05".
        int seconds = elapsedSeconds;
        String timeText = (seconds / 60 < 10 ? "0" : "") + seconds / 60 + ":" + (seconds % 60 >= 10 ? "" : "0") + seconds % 60;
        ActorFactory.addSquareLabel(resultGroup, timeText, InarowGame.smallFont,
                        Color.WHITE, InarowGame.designWidth * 0.6f,
                        InarowGame.designHeight * 0.65f, InarowGame.designWidth * 0.02f, 1, true, Touchable.disabled)
                .addAction(Actions.alpha(0.5f));
        // Win layout: pulsing title, the mode's match count and the winner's new score.
        if (!resultTitle.toLowerCase().equals("game over")) {
            // Names the winner from currentPlayer, which still holds the player whose piece ended
            // the game.
            String resultText = InarowGame.gameMode == 0 ? (InarowGame.currentPlayer == 0 ? "You Win" : "Cpu Win")
                    : (InarowGame.currentPlayer == 0 ? "Player 1 Win" : "Player 2 Win");

            ActorFactory.addLabelContainer(resultGroup, resultText.toUpperCase(), InarowGame.mediumFont,
                            Color.WHITE, InarowGame.designWidth * 0.47f,
                            InarowGame.designHeight * 0.7f, InarowGame.designWidth * 0.05f, true, Touchable.disabled, false, 2, "")
                    .addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.5f), Actions.scaleTo(1f, 1f, 0.5f))));
            ActorFactory.addSquareLabel(resultGroup, "Total Match", InarowGame.mediumFont,
                    Color.WHITE, InarowGame.designWidth * 0.26f,
                    InarowGame.designHeight * 0.575f, InarowGame.designWidth * 0.05f, 1, true, Touchable.disabled);
            ActorFactory.addSquareLabel(resultGroup, resultText, InarowGame.mediumFont,
                    Color.WHITE, InarowGame.designWidth * 0.69f,
                    InarowGame.designHeight * 0.575f, InarowGame.designWidth * 0.05f, 1, true, Touchable.disabled);
            // Counter of the current mode, already raised above.
            ActorFactory.addSquareLabel(resultGroup, "" + (InarowGame.gameMode == 0 ? InarowGame.cpuMatches : InarowGame.twoPlayerMatches), InarowGame.mediumFont,
                    Color.WHITE, InarowGame.designWidth * 0.26f,
                    InarowGame.designHeight * 0.51f, InarowGame.designWidth * 0.05f, 1, true, Touchable.disabled);
            ActorFactory.addSquareLabel(resultGroup, "" + score, InarowGame.mediumFont,
                    Color.WHITE, InarowGame.designWidth * 0.69f,
                    InarowGame.designHeight * 0.51f, InarowGame.designWidth * 0.05f, 1, true, Touchable.disabled);

        } else {
            ActorFactory.addLabelContainer(resultGroup, "Match Draw".toUpperCase(), InarowGame.mediumFont,
                            Color.WHITE, InarowGame.designWidth * 0.47f,
                            InarowGame.designHeight * 0.70f, InarowGame.designWidth * 0.05f, true, Touchable.disabled, false, 2, "")
                    .addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.5f), Actions.scaleTo(1f, 1f, 0.5f))));
        }

        // Button names are the lowercased labels, so the listener sees "home", "undo" or "rate",
        // and "replay".
        String[] labels = {"Home", InarowGame.gameMode == 0 ? "Undo" : "Rate", "Replay"};

        for (byte i = 0; i < 3; i++) {
            // Three buttons 0.3 widths apart starting at 0.1 widths.
            Actor temp = ActorFactory.addNamedImage(resultGroup, InarowGame.assetFolder + "newbtn.png",
                    InarowGame.designWidth * 0.1f + i * (InarowGame.designWidth * 0.3f),
                    InarowGame.designHeight * 0.4f, InarowGame.designWidth * 0.2f, InarowGame.designWidth * 0.09f,
                    1f, true, Touchable.enabled, labels[i].toLowerCase(), assets);
            temp.setUserObject(ActorFactory.addLabelContainer(resultGroup, labels[i].toUpperCase(), InarowGame.smallFont, Color.WHITE,
                    temp.getX() + temp.getWidth() * 0.36f, temp.getY() + temp.getHeight() * 0.225f, InarowGame.designWidth * 0.05f, true, Touchable.disabled, false, 2, ""));
        }
        resultGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0) {
                    final Actor hit = resultGroup.hit(x, y, true);
                    if (hit != null && hit.getName() != null) {
                        // Disabled at once so a second tap cannot run during the press animation;
                        // re-enabled after the chosen action starts.
                        resultGroup.setTouchable(Touchable.disabled);
                        if (!InarowGame.soundMuted) InarowGame.tapSound.play();
                        final Container container = ((Container) hit.getUserObject());
                        if (container != null) {
                            container.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f)));
                        }
                        hit.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // Each branch hides the cover first.
                                dimImage.setVisible(false);
                                // Replay fades the stage and sets a fresh screen of this class on
                                // the same stage and assets.
                                if ("replay".equals(hit.getName())) {
                                    stage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            inputLocked = false;
                                            InarowGame.instance.setScreen(new ConnectFourScreen(stage, assets));
                                        }
                                    }), Actions.fadeIn(0.35f)));
                                }
                                else if ("undo".equals(hit.getName())) {
                                    // With a host present, one tap in five (nextInt(5) returning
                                    // 3) plays a random clip.
                                    if (InarowGame.instance.host != null) {
                                        if (InarowGame.random.nextInt(5) == 3) {
                                            InarowGame.instance.host.playRandomClip();
                                        }
                                    }
                                    // Undo reverses the counters the end panel raised: the
                                    // match count, and the score of a recorded winner (a draw
                                    // raised none).
                                    boolean won = !resultTitle.toLowerCase().equals("game over");
                                    if (InarowGame.gameMode == 0) {
                                        InarowGame.cpuMatches--;
                                        if (won && InarowGame.currentPlayer == 0)
                                            InarowGame.youScore--;
                                        else if (won) InarowGame.cpuScore--;
                                    } else if (InarowGame.gameMode == 1) {
                                        InarowGame.twoPlayerMatches--;
                                        if (won && InarowGame.currentPlayer == 0)
                                            InarowGame.player1Wins--;
                                        else if (won) InarowGame.player2Wins--;
                                    }
                                    // Highlights are removed and the winning cells forgotten
                                    // before the board is restored.
                                    for (byte i = 0; i < highlightImages.size(); i++) {
                                        Image hl = highlightImages.get(i);
                                        hl.remove();
                                    }
                                    highlightImages.clear();
                                    winningCells.clear();
                                    // The panel slides out to the right over 0.5 s and is removed
                                    // once the move ends.
                                    resultGroup.addAction(Actions.sequence(Actions.moveTo(InarowGame.designWidth, 0f, 0.5f,
                                            Interpolation.pow3Out), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (resultGroup != null) {
                                                resultGroup.clear();
                                                resultGroup.remove();
                                                resultGroup = null;
                                            }
                                            // Takes back the last history entry: its first-placed
                                            // piece, and the computer's reply only when the entry
                                            // holds one.
                                            if (moveHistory.size() > 0) {
                                                CellPair last = moveHistory.get(moveHistory.size() - 1);
                                                // Grid cells are emptied at once; the tiles shrink
                                                // for 0.2 s before they leave the stage.
                                                InarowGame.grid[last.secondCell.row][last.secondCell.col] = 0;
                                                if (last.firstTile != null)
                                                    InarowGame.grid[last.firstCell.row][last.firstCell.col] = 0;

                                                if (last.firstTile != null)
                                                    last.firstTile.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.2f, Interpolation.pow3Out), Actions.removeActor()));
                                                last.secondTile.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.2f, Interpolation.pow3Out), Actions.removeActor()));

                                                moveHistory.remove(last);
                                                // With no entries left, the undo button goes gray.
                                                if (moveHistory.size() == 0)
                                                    if (undoButton != null) undoButton.setColor(Color.GRAY);
                                                // showEndPanel stopped the timer; this restarts the
                                                // count from the current elapsedSeconds.
                                                startTimer();
                                                inputLocked = false;
                                                backButtonGroup.setTouchable(Touchable.childrenOnly);
                                                // If the computer moved last, currentPlayer is 1 and
                                                // true flips it to 0; if the player moved last it is
                                                // 0 and false keeps it, so the player moves next in
                                                // either case.
                                                startTurn(InarowGame.currentPlayer != 0);
                                            }
                                        }
                                    })));

                                }
                                else {
                                    // Home, and Rate in two-player mode, both fade back to the
                                    // menu screen.
                                    stage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            inputLocked = false;
                                            InarowGame.instance.setScreen(new MenuScreen(stage, assets));
                                        }
                                    }), Actions.fadeIn(0.35f)));
                                }
                                // Re-enabled after the chosen action has been started.
                                resultGroup.setTouchable(Touchable.enabled);
                            }
                        })));
                    }
                }
                return false;
            }
        });
        // Slides in over 0.51 s, after a 0.5 s delay following a win or at once after a draw.
        resultGroup.addAction(Actions.sequence(Actions.delay("game over".equals(resultTitle.toLowerCase()) ? 0 : 0.5f), Actions.moveTo(0, 0, 0.51f,
                Interpolation.pow3Out), Actions.run(new Runnable() {
            @Override
            public void run() {
                dimImage.setVisible(true);
                // The buttons become touchable only now.
                resultGroup.setTouchable(Touchable.childrenOnly);
                if (InarowGame.instance.host == null) return;
                // With a host present, half the time a random clip plays.
                if (InarowGame.random.nextInt(2) == 1) InarowGame.instance.host.playRandomClip();
            }
        })));
    }

    /**
     * Adds a repeating one-second tick to the timer label, so show must have created timerLabel.
     * Each call adds its own repeating action; showEndPanel clears the old one before the result
     * panel's undo calls this again.
     */
    public void startTimer() {
        timerLabel.addAction(Actions.forever(Actions.sequence(Actions.delay(1f), Actions.run(new Runnable() {
            @Override
            public void run() {
                // For example, 59 becomes 60 and the label shows "01:00".
                elapsedSeconds++;
                ((Label) timerLabel.getActor()).setText((elapsedSeconds / 60 < 10 ? "0" : "") + elapsedSeconds / 60 + ":"
                        + (elapsedSeconds % 60 >= 10 ? "" : "0") + elapsedSeconds % 60);
            }
        }))));
    }

    /**
     * Board tap handling: a tap on any cell drops a piece into that cell's column.
     */
    public void addCellListener() {
        boardGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0) {
                    Actor hit = boardGroup.hit(x, y, true);
                    // The instanceof test skips every actor in this group that is not a board
                    // cell, such as the win highlights.
                    if (hit != null && hit instanceof CellImage) {
                        System.out.println(" touch on " + hit);
                        dropRow = dropCol = -1;
                        // Disabled at once so a second tap cannot start another drop; startTurn
                        // enables it again on the next user turn.
                        boardGroup.setTouchable(Touchable.disabled);
                        CellImage cell = (CellImage) hit;
                        // Only the column is taken from the tapped cell; the row comes from the
                        // scan for the landing row.
                        dropCol = cell.cell.col;
                        for (byte i = (byte) (InarowGame.rows - 1); i >= 0; i--) {
                            if (InarowGame.grid[i][dropCol] == 0) {
                                dropRow = i;
                                break;
                            }
                        }
                        if (dropRow >= 0) {
                            // Starts a fresh history entry for this player piece.
                            pendingMove = null;
                            moveStep = 0;
                            System.out.println(" position filled now changing turn ");
                            dropPiece(dropRow, dropCol);
                        } else {
                            System.out.println(" column is full touch on new position ");
                            // Full column: the tap is ignored and the board is opened again.
                            boardGroup.setTouchable(Touchable.enabled);
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Clears paused so render runs stage actions again.
     */
    @Override
    public void resume() {
        paused = false;
    }

    /**
     * Sets paused so render stops running stage actions.
     */
    @Override
    public void pause() {
        paused = true;
    }

    /**
     * Builds the backdrop, HUD, board and buttons, starts the timer, runs the first turn through
     * buildBoard, and finally installs the input processors.
     */
    @Override
    public void show() {
        // Music starts only when a host is present.
        if (InarowGame.instance.host != null) InarowGame.instance.host.playMusic(false, true);
        // The backdrop goes into the overlay stage's layer, which render draws behind the main
        // stage.
        ActorFactory.addImage(backdropGroup, InarowGame.assetFolder + InarowGame.backgroundImage,
                0f, 0f, InarowGame.designWidth, InarowGame.designHeight, 1, 1, true, Touchable.disabled,
                assets);

        // Top bar across the full width, behind the player names and turn bar.
        ActorFactory.addColoredImage(hudGroup, InarowGame.assetFolder + "rect.png", InarowGame.highlightColor,
                InarowGame.designWidth * 0.0f, InarowGame.designHeight * 0.915f, InarowGame.designWidth,
                InarowGame.designWidth * 0.12f, 1f, true, Touchable.disabled,
                assets);

        // Left name belongs to player 0 and right name to player 1, matching where startTurn moves
        // the turn bar.
        ActorFactory.addLabelContainer(hudGroup, InarowGame.gameMode == 0 ? "You" : "Player 1", InarowGame.smallFont, Color.WHITE,
                InarowGame.designWidth * (InarowGame.gameMode == 0 ? 0.18f : 0.21f), InarowGame.designHeight * 0.94f, InarowGame.designWidth * 0.05f,
                true, Touchable.disabled, false, 2, "");
        ActorFactory.addLabelContainer(hudGroup, InarowGame.gameMode == 0 ? "Cpu" : "Player 2", InarowGame.smallFont,
                Color.WHITE, InarowGame.designWidth * (InarowGame.gameMode == 0 ? 0.80f : 0.83f), InarowGame.designHeight * 0.94f,
                InarowGame.designWidth * 0.05f, true, Touchable.disabled, false, 2, "");

        // Difficulty 0 reads Easy, 1 Medium, and any other value Hard.
        String mode = "Mode " + (InarowGame.difficulty == 0 ? "Easy" : (InarowGame.difficulty == 1 ? "Medium" : ("Hard")));
        ActorFactory.addLabelContainer(hudGroup, mode, InarowGame.smallFont,
                Color.WHITE, InarowGame.designWidth * 0.5f, InarowGame.designHeight * 0.89f,
                InarowGame.designWidth * 0.02f, true, Touchable.disabled, false, 2, "")
                .addAction(Actions.sequence(Actions.alpha(0.25f)));
        // Timer text starts at 00:00 and, like the mode label, is drawn at quarter opacity.
        timerLabel = ActorFactory.addLabelContainer(hudGroup, "00:00", InarowGame.smallFont,
                Color.WHITE, InarowGame.designWidth * 0.85f, InarowGame.designHeight * 0.89f,
                InarowGame.designWidth * 0.02f, true, Touchable.disabled, false, 2, "");
        timerLabel.addAction(Actions.sequence(Actions.alpha(0.25f)));
        // Reset before the first tick so a new screen counts from zero.
        elapsedSeconds = 0;
        startTimer();

        // Two light gray tracks under the player names, at the two positions the turn bar moves
        // between.
        ActorFactory.addColoredImage(hudGroup, InarowGame.assetFolder + "rect.png", Color.LIGHT_GRAY,
                InarowGame.designWidth * 0.08f, InarowGame.designHeight * 0.93f, InarowGame.designWidth * 0.2f,
                InarowGame.designWidth * 0.01f, 1f, true, Touchable.disabled,
                assets);

        ActorFactory.addColoredImage(hudGroup, InarowGame.assetFolder + "rect.png", Color.LIGHT_GRAY,
                InarowGame.designWidth * 0.7f, InarowGame.designHeight * 0.93f, InarowGame.designWidth * 0.2f,
                InarowGame.designWidth * 0.01f, 1f, true, Touchable.disabled,
                assets);

        // Created before buildBoard because buildBoard ends in startTurn, which moves and recolors
        // this bar.
        turnBar = new ClippedImage(hudGroup, ActorFactory.loadTexture(InarowGame.assetFolder + "rect.png", assets), Color.RED,
                InarowGame.designWidth * 0.7f, InarowGame.designHeight * 0.93f, InarowGame.designWidth * 0.2f, InarowGame.designWidth * 0.01f,
                1f, true, Touchable.disabled);
        // Sets the board geometry used by the piece icons below and starts the first turn.
        buildBoard();

        // Piece images of both players beside their names, sized from the cellSize that buildBoard
        // has just set.
        ActorFactory.addSimpleImage(hudGroup, InarowGame.assetFolder + InarowGame.objectImages[0],
                InarowGame.designWidth * 0.05f, InarowGame.designHeight * 0.935f, cellSize * 0.6f, cellSize * 0.6f, 1f,
                true, Touchable.disabled, assets);
        ActorFactory.addSimpleImage(hudGroup, InarowGame.assetFolder + InarowGame.objectImages[1],
                InarowGame.designWidth * 0.665f, InarowGame.designHeight * 0.935f, cellSize * 0.6f, cellSize * 0.6f, 1f,
                true, Touchable.disabled, assets);
        // Undo button only in the game against the computer, gray until moveHistory has an entry.
        // It is created after the first startTurn, whose null check on it covers that turn.
        if (InarowGame.gameMode == 0) {
            undoButton = ActorFactory.addNamedImage(hudGroup, InarowGame.assetFolder + "undobtn.png",
                    InarowGame.designWidth * 0.41f, InarowGame.designHeight * 0.915f, InarowGame.designWidth * 0.18f,
                    InarowGame.designWidth * 0.11f, 1f, true, Touchable.enabled,
                    "undo", assets);
            if (moveHistory.size() == 0) undoButton.setColor(Color.GRAY);
        }

        // Back button in its own layer, named "back", with its label container as user object.
        Actor backButton = ActorFactory.addNamedImage(backButtonGroup, InarowGame.assetFolder + "newbtn.png",
                InarowGame.designWidth * 0.01f, InarowGame.designHeight * 0.86f, InarowGame.designWidth * 0.16f,
                InarowGame.designWidth * 0.08f, 1f, true, Touchable.enabled,
                "back", assets);
        backButton.setUserObject(ActorFactory.addLabelContainer(backButtonGroup, "Back", InarowGame.smallFont, Color.WHITE,
                backButton.getX() + backButton.getWidth() * 0.35f, backButton.getY() + backButton.getHeight() * 0.25f, InarowGame.designWidth * 0.05f, true, Touchable.disabled, false, 2, ""));

        // HUD taps: only the undo button acts, and only while history has an entry.
        hudGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0) {
                    final Actor hit = hudGroup.hit(x, y, true);
                    if (hit != null && hit.getName() != null) {
                        if ("undo".equals(hit.getName()) && moveHistory.size() > 0) {
                            final Container container = ((Container) hit.getUserObject());
                            if (container != null) {
                                container.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f)));
                            }
                            if (!InarowGame.soundMuted) InarowGame.tapSound.play();
                            hit.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // Input and the HUD stay locked while the undo is applied.
                                    inputLocked = true;
                                    hudGroup.setTouchable(Touchable.disabled);
                                    if ("undo".equalsIgnoreCase(hit.getName())) {
                                        System.out.println(" touch on undo btn");
                                        // Removes both pieces of the last entry from the grid and
                                        // shrinks their tiles off the stage; currentPlayer is not
                                        // changed, so the player moves again.
                                        CellPair last = moveHistory.get(moveHistory.size() - 1);
                                        InarowGame.grid[last.secondCell.row][last.secondCell.col] = 0;
                                        InarowGame.grid[last.firstCell.row][last.firstCell.col] = 0;
                                        last.firstTile.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.2f, Interpolation.pow3Out), Actions.removeActor()));
                                        last.secondTile.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.2f, Interpolation.pow3Out), Actions.removeActor()));
                                        moveHistory.remove(last);
                                        inputLocked = false;
                                        // The HUD stays touchable only while entries remain;
                                        // otherwise the button goes gray.
                                        if (moveHistory.size() > 0)
                                            hudGroup.setTouchable(Touchable.enabled);
                                        else {
                                            hudGroup.setTouchable(Touchable.disabled);
                                            undoButton.setColor(Color.GRAY);
                                        }
                                    } else if ("back".equalsIgnoreCase(hit.getName())) {
                                        showPauseMenu();
                                    }
                                }
                            })));
                        }
                    }
                }
                return false;
            }
        });

        // Back button taps: lock input, press the button, then open the pause menu.
        backButtonGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0) {
                    final Actor hit = backButtonGroup.hit(x, y, true);
                    if (hit != null && hit.getName() != null) {
                        final Container container = ((Container) hit.getUserObject());
                        if (container != null) {
                            container.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f)));
                        }
                        if (!InarowGame.soundMuted) InarowGame.tapSound.play();
                        // Disabled at once so a second tap cannot open the menu twice; the pause
                        // menu's close path restores it.
                        backButtonGroup.setTouchable(Touchable.disabled);
                        inputLocked = true;
                        hit.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                if ("back".equalsIgnoreCase(hit.getName())) {
                                    showPauseMenu();
                                }
                            }
                        })));
                    }
                }
                return false;
            }
        });
        // This screen receives input before the stage, so keyDown sees back and escape first.
        Gdx.input.setInputProcessor(new InputMultiplexer(this, stage));
        // Catching the Android back key delivers it to keyDown instead of letting the system act
        // on it.
        Gdx.input.setCatchKey(Keys.BACK, true);
    }

    @Override
    public void resize(int width, int height) {
        // Fits the viewport to the new window size, then recenters the camera.
        stage.getViewport().update(width, height);
        // fixed virtual resolution of 360 x 640
        stage.getCamera().position.x = 360f;
        stage.getCamera().position.y = 640f;
        // The camera's matrices take the new position only after update.
        stage.getCamera().update();
    }

    /**
     * Clears and removes every layer, including the backdrop on the overlay stage and any open
     * panel; the fields keep their references.
     */
    public void dispose() {
        if (hudGroup != null) {
            hudGroup.clear();
            hudGroup.remove();
        }

        if (resultGroup != null) {
            resultGroup.clear();
            resultGroup.remove();
        }

        if (pieceGroup != null) {
            pieceGroup.clear();
            pieceGroup.remove();
        }

        if (boardGroup != null) {
            boardGroup.clear();
            boardGroup.remove();
        }
        if (backdropGroup != null) {
            backdropGroup.clear();
            backdropGroup.remove();
        }
        if (pauseGroup != null) {
            pauseGroup.clear();
            pauseGroup.remove();
        }

        if (backButtonGroup != null) {
            backButtonGroup.clear();
            backButtonGroup.remove();
        }
    }

    @Override
    public void render(float delta) {
        // Clears the frame to black before both stages draw.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // While paused no actions run, so animations, the computer's delayed move and the timer
        // all wait, but the last state is still drawn.
        if (!paused) {
            InarowGame.overlayStage.act();
            stage.act();
        }
        // Overlay stage first, so its backdrop sits behind the main stage.
        InarowGame.overlayStage.draw();
        stage.draw();
    }

    @Override
    public boolean keyDown(int keyCode) {
        // Back or escape opens the pause menu unless input is locked; the flag is set first so
        // repeated presses do nothing until the menu closes.
        if ((keyCode == Keys.BACK || keyCode == Keys.ESCAPE) && !inputLocked) {
            inputLocked = true;
            showPauseMenu();
        }
        // Returning false lets the multiplexer pass the key on to the stage.
        return false;
    }
}
