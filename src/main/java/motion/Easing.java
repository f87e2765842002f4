package motion;

import com.badlogic.gdx.math.Interpolation;

public final class Easing {
	/** Panels sliding in and out, and pieces shrinking away. */
	public static final Interpolation slide = Interpolation.pow3Out;
	/** A piece falling into its cell. */
	public static final Interpolation drop = Interpolation.bounceOut;

	private Easing() {
	}
}
