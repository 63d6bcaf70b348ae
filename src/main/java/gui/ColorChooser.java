package gui;

import java.awt.Color;

import javax.swing.JColorChooser;

/**
 * A dialog to choose a color.
 */
public class ColorChooser {

	/**
	 * Opens a dialog to choose a color.
	 * @param current the color selected when the dialog opens.
	 * @return the chosen color, or <code>current</code> if the dialog was cancelled.
	 */
	public static Color chooseColor(Color current) {
		Color chosen = JColorChooser.showDialog(null, "Choose color", current);
		if (chosen == null) {
			return current;
		}
		return chosen;
	}
}
