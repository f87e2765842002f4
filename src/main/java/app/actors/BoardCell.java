package app.actors;

/**
 * A board position: row numbers grow downward from the top row, columns to the right.
 */
public class BoardCell {
	public byte row;
	public byte col;

	public BoardCell(byte row, byte col) {
		this.row = row;
		this.col = col;
	}

	@Override
	public String toString() {
		// Tests compare lists of cells against this "(row,col)" text.
		return "(" + row + "," + col + ")";
	}
}
