/*
 * Static helpers that build scene2d actors from textures and fonts and attach each one to a parent
 * group in a single call. Every image helper gets its texture through loadTexture, which reads it
 * from an AssetManager, so the file must already be loaded there. Each helper then sets the
 * position, size, a centered origin, scale, visibility and touchability, adds the actor to the
 * parent, and returns it so the caller can change it further. Fonts come from loadFont instead,
 * which reads the font file directly and does not go through the manager.
 */
package app.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class ActorFactory
{
	/**
	 * Fetches an already loaded texture from the manager, and AssetManager.get throws if the file
	 * is not loaded. It then switches the texture to linear filtering for both shrinking and
	 * enlarging, so scaled images draw smoothly. The filter is set on the shared texture, so it
	 * affects every actor that uses that texture.
	 */
	public static Texture loadTexture(String file, AssetManager assets)
	{
		Texture asset = assets.get(file, Texture.class);
		Texture.TextureFilter filter = Texture.TextureFilter.Linear;
		asset.setFilter(filter, filter);
		return asset;
	}
	/**
	 * Creates a new BitmapFont on every call and scales its glyphs uniformly by size, so the
	 * caller owns the returned font. The linear filter goes on its first page texture so that
	 * scaled text stays smooth; a size of 1.152, for example, draws glyphs about 15 percent larger
	 * than authored.
	 */
	public static BitmapFont loadFont(String file, float size)
	{
		BitmapFont font = new BitmapFont(Gdx.files.internal(file));
		font.getData().setScale(size, size);
		Texture texture = font.getRegion().getTexture();
		Texture.TextureFilter filter = Texture.TextureFilter.Linear;
		texture.setFilter(filter, filter);
		return font;
	}
	/**
	 * Scale is given per axis here. The origin is set after the size, so it lies at the center of
	 * w by h, and scaling grows or shrinks the image about its middle while the layout position
	 * stays at x, y.
	 */
	public static Image addImage(Group parent, String file, float x, float y, float w, float h, float scaleX, float scaleY, boolean visible, Touchable touchable, AssetManager assets)
	{
		Texture texture = loadTexture(file, assets);
		Image image = new Image(texture);
		image.setPosition(x, y);
		image.setSize(w, h);
		image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
		image.setScale(scaleX, scaleY);
		image.setVisible(visible);
		image.setTouchable(touchable);
		parent.addActor(image);
		return image;
	}

	/**
	 * Applies one scale to both axes and also names the image, so it can later be found by name
	 * through its parent group.
	 */
	public static Image addNamedImage(Group parent, String file, float x, float y, float w, float h, float scale, boolean visible, Touchable touchable, String name, AssetManager assets)
	{
		Texture texture = loadTexture(file, assets);
		Image image = new Image(texture);
		image.setPosition(x, y);
		image.setSize(w, h);
		image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
		image.setScale(scale, scale);
		image.setVisible(visible);
		image.setTouchable(touchable);
		image.setName(name);
		parent.addActor(image);
		return image;
	}

	/**
	 * Matches addImage, except that a single scale value is used for both axes.
	 */
	public static Image addSimpleImage(Group parent, String file, float x, float y, float w, float h, float scale, boolean visible, Touchable touchable, AssetManager assets)
	{
		Texture texture = loadTexture(file, assets);
		Image image = new Image(texture);
		image.setPosition(x, y);
		image.setSize(w, h);
		image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
		image.setScale(scale, scale);
		image.setVisible(visible);
		image.setTouchable(touchable);
		parent.addActor(image);
		return image;
	}

	/**
	 * The color tints the image by multiplying the texture's pixels, and the image is also named.
	 */
	public static Image addColoredNamedImage(Group parent, String file, Color color, float x, float y, float w, float h, float scale, boolean visible, Touchable touchable, String name, AssetManager assets)
	{
		Image image = new Image(loadTexture(file, assets));
		image.setPosition(x, y);
		image.setSize(w, h);
		image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
		image.setScale(scale, scale);
		image.setVisible(visible);
		image.setTouchable(touchable);
		image.setColor(color);
		image.setName(name);
		parent.addActor(image);
		return image;
	}

	/**
	 * Matches the named colored variant but sets no name.
	 */
	public static Image addColoredImage(Group parent, String file, Color color, float x, float y, float w, float h, float scale, boolean visible, Touchable touchable, AssetManager assets)
	{
		Image image = new Image(loadTexture(file, assets));
		image.setPosition(x, y);
		image.setSize(w, h);
		image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
		image.setScale(scale, scale);
		image.setVisible(visible);
		image.setTouchable(touchable);
		image.setColor(color);
		parent.addActor(image);
		return image;
	}
	/**
	 * Builds a label with a fresh style from font and color. The wrap and align settings control
	 * how the text is laid out inside the width by height box, whose center becomes the origin.
	 */
	public static Label addLabel(Group parent, String text, BitmapFont font, Color color, float x, float y, float width, float height, boolean visible, Touchable touchable, boolean wrap, int align)
	{
		Label label = new Label(text, new Label.LabelStyle(font, color));
		label.setPosition(x, y);
		label.setSize(width, height);
		label.setOrigin(label.getWidth() / 2, label.getHeight() / 2);
		label.setVisible(visible);
		label.setTouchable(touchable);
		label.setWrap(wrap);
		label.setAlignment(align);
		parent.addActor(label);
		return label;
	}

	/**
	 * This square variant uses size for both width and height and leaves wrapping at the label's
	 * default.
	 */
	public static Label addSquareLabel(Group parent, String text, BitmapFont font, Color color, float x, float y, float size, int align, boolean visible, Touchable touchable)
	{
		Label label = new Label(text, new Label.LabelStyle(font, color));
		label.setPosition(x, y);
		label.setSize(size, size);
		label.setOrigin(label.getWidth() / 2, label.getHeight() / 2);
		label.setVisible(visible);
		label.setTouchable(touchable);
		label.setAlignment(align);
		parent.addActor(label);
		return label;
	}

	/**
	 * Wraps the label in a Container with transform enabled, so scaling or rotating the container
	 * about its center also scales and rotates the label. The name goes on the inner label, not on
	 * the container that is returned and added to the parent.
	 */
	public static Container<Label> addLabelContainer(Group parent, String text, BitmapFont font, Color color, float x, float y, float size, boolean visible, Touchable touchable, boolean wrap, int align, String name)
	{
		Label label = new Label(text, new Label.LabelStyle(font, color));
		Container<Label> container = new Container(label);
		container.setTransform(true);
		container.setPosition(x, y);
		container.setSize(size, size);
		container.setOrigin(container.getWidth() / 2, container.getHeight() / 2);
		container.setVisible(visible);
		container.setTouchable(touchable);
		label.setWrap(wrap);
		label.setAlignment(align);
		label.setName(name);
		parent.addActor(container);
		return container;
	}
}
