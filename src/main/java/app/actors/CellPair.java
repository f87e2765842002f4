/*
 * Plain holder pairing two board cells with their tile images.
 */
package app.actors;

public class CellPair {
    public BoardCell firstCell;
    public BoardCell secondCell;
    public CellImage firstTile;
    public CellImage secondTile;
}
