package app.inarow;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import host.ConsoleHost;

/**
 * Starts the game in a desktop window of half the 720 x 1280 design size.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Connect Four");
		config.setWindowedMode(360, 640);
		// ConsoleHost only prints each host call, so this window plays no host music or clips.
		new Lwjgl3Application(new InarowGame(new ConsoleHost()), config);
	}
}
