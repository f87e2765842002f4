/*
 * A tinted image that adds itself to a group when constructed. It skips drawing while its x
 * position lies inside the middle band of the design width.
 */
package app.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.inarow.InarowGame;

public class ClippedImage extends Image
{
	public ClippedImage(Group group, Texture texture, Color color, float x, float y, float width, float height, float scale, boolean visible, Touchable touchable)
	{
		super(texture);
		setPosition(x, y);
		setSize(width, height);
		setOrigin(getWidth() / 2, getHeight() / 2);
		setScale(scale);
		setVisible(visible);
		setTouchable(touchable);
		setColor(color);
		group.addActor(this);
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		// Only drawn while outside the central band of the screen.
		if(!(getX() >= 0.3f * InarowGame.designWidth - getWidth() / 2) || !(getX() < 0.7f * InarowGame.designWidth - getWidth() / 2)) {
			super.draw(batch, parentAlpha);
		}
	}

}
