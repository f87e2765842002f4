/*
 * An actor that draws one texture at a fixed base point, showing a left-hand slice of it that
 * widens as setXOffset moves the actor right of its base x. On each act it caches rotation and
 * scale and recomputes the slice through updateFrame. Draw then uses those cached values together
 * with the base coordinates, so moving the actor changes how much of the texture is shown but not
 * where it is drawn.
 */
package app.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class TiledActor extends Actor
{
	Texture texture;
	/**
	 * This class leaves srcX and srcY at 0, so the source region starts at the texture's top-left
	 * corner.
	 */
	int srcX;
	int srcY;
	/**
	 * Width, in texture pixels, of the source slice; totalFrames holds the texture's full height
	 * in pixels.
	 */
	int visibleFrames;
	int totalFrames;
	public float posX;
	public float posY;
	public float baseX;
	public float baseY;
	public float drawWidth;
	public float drawHeight;
	public float frameWidth;
	public float frameHeight;
	float fraction;
	public float cachedScaleX;
	public float cachedScaleY;
	public float cachedRotation;

	public TiledActor(Group group, Texture texture, float x, float y, float width, float height)
	{
		this.texture = texture;
		posX = x;
		posY = y;
		frameWidth = width;
		frameHeight = height;
		baseX = x;
		baseY = y;
		Texture.TextureFilter filter = Texture.TextureFilter.Linear;
		texture.setFilter(filter, filter);
		group.addActor(this);
		setScale(1.0F);
		setRotation(0.0F);
		setSize(frameWidth, frameHeight);
		setOrigin(getWidth() / 2, getHeight() / 2);
		visibleFrames = 0;
		// Because posX equals baseX at this point, updateFrame computes a fraction of 0 and
		// nothing is visible until the actor is offset.
		totalFrames = texture.getHeight();
		drawWidth = 0.0F;
		drawHeight = height;
		updateFrame();
		setPosition(x, y);
		setSize(frameWidth, frameHeight);
	}
	// Reveals the texture in proportion to how far the actor has moved from its base x.
	private void updateFrame()
	{
		// Example: a texture 256 pixels wide, a frameWidth of 200 and an offset of 50 give a
		// fraction of 0.25, a 64-pixel source slice and a drawWidth of 50. An offset of 200 or
		// more is clamped to the full texture.
		fraction = (posX - baseX) / frameWidth;
		float frac = fraction;
		if(frac >= 1.0F) {
			visibleFrames = texture.getWidth();
			fraction = 1.0F;
		} else {
			visibleFrames = (int) (texture.getWidth() * frac);
		}

		drawWidth = fraction * frameWidth;
		Texture.TextureFilter filter = Texture.TextureFilter.Linear;
		texture.setFilter(filter, filter);
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);
		// These values are cached after super.act so that actions run this frame show up in the
		// next draw.
		cachedRotation = getRotation();
		cachedScaleX = getScaleX();
		cachedScaleY = getScaleY();
		updateFrame();
	}

	/**
	 * Moves the actor to baseX + offset at the given y; the visible slice only catches up on the
	 * next act.
	 */
	public void setXOffset(float offset, float y)
	{

		posX = baseX + offset;
		setPosition(posX, y);
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		// The origin stays at the center of the full frame even when drawWidth is smaller, so
		// rotation and scale pivot on the full frame. Neither parentAlpha nor the actor's color is
		// applied.
		float originX = frameWidth / 2;
		float originY = frameHeight / 2;
		batch.draw(texture, baseX, baseY, originX, originY, drawWidth, drawHeight, cachedScaleX, cachedScaleY, cachedRotation, srcX, srcY, visibleFrames, totalFrames, false, false);
	}

}
