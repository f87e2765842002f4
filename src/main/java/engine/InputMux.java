package engine;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;

public class InputMux extends InputMultiplexer {
	public InputMux(InputProcessor... processors) {
		super(processors);
	}
}
