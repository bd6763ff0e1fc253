/*
 * Declares the single callback through which menu selections reach their handler.
 */
package util;

/**
 * Receives MenuCanvas picks: the index of the chosen item and its text, or -1 and null when the
 * menu is left.
 */
public interface GameListener {

	public void onMenuAction(int action, String param);
}
