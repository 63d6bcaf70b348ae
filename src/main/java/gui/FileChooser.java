package gui;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Dialogs to choose the files that fields are saved to, exported to or opened from.
 */
public class FileChooser {

	/**
	 * Opens a dialog to choose the file to save to.
	 * @param directory the directory the dialog opens in.
	 * @param suggestedName the file name filled in.
	 * @param type 1 for a field file (*.jfp), 2 for an export (a picture or a text file).
	 * @return the path of the chosen file, or <i>null</i> if the dialog was cancelled.
	 */
	public static String chooseSaveFile(String directory, String suggestedName, int type) {
		JFileChooser chooser = new JFileChooser(directory);
		if (type == 1) {
			chooser.setDialogTitle("Save field");
			chooser.setFileFilter(new FileNameExtensionFilter("Fields (*.jfp)", "jfp"));
		} else {
			String extension = suggestedName.substring(suggestedName.lastIndexOf('.') + 1);
			chooser.setDialogTitle("Export");
			chooser.setFileFilter(new FileNameExtensionFilter("Exports (*." + extension + ")", extension));
		}
		chooser.setSelectedFile(new File(directory, suggestedName));
		if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		return chooser.getSelectedFile().getPath();
	}

	/**
	 * Opens a dialog to choose the file to open.
	 * @param directory the directory the dialog opens in.
	 * @param filter the filter of the files offered.
	 * @return the path of the chosen file, or <i>null</i> if the dialog was cancelled.
	 */
	public static String chooseOpenFile(String directory, FileFilter filter) {
		JFileChooser chooser = new JFileChooser(directory);
		chooser.setFileFilter(filter);
		if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		return chooser.getSelectedFile().getPath();
	}
}
