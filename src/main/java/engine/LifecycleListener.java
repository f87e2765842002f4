package engine;

/**
 * What a screen does when it is left.
 */
public interface LifecycleListener {
	/**
	 * Called from BaseScreen.hide, so it runs whenever another screen replaces this one.
	 */
	void onBack();
}
