/*
 * An Image that also records the board cell it stands for and a byte value. At construction it
 * sets its own placement, scaling about its center, and adds itself to the given group.
 */
package app.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class CellImage extends Image
{
	public BoardCell cell;
	public byte value;

	public CellImage(Group group, Texture texture, byte cellX, byte cellY, byte value, float x, float y, float width, float height, float scale, boolean visible, Touchable touchable)
	{
		super(texture);
		cell = new BoardCell(cellX, cellY);
		this.value = value;
		setPosition(x, y);
		setSize(width, height);
		setOrigin(getWidth() / 2, getHeight() / 2);
		setScale(scale);
		setVisible(visible);
		setTouchable(touchable);
		group.addActor(this);
	}

	@Override
	public String toString()
	{
		// Formats as [cell=value], with the value printed as a decimal number.
		BoardCell currentCell = cell;
		byte currentValue = value;
		return "[" + currentCell + "=" + (int)currentValue + "]";
	}
}
