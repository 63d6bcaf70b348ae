package gui;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.LinkedList;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Opens up a dialog that lets the user choose one choice from a list of supported field sizes (i.e. the more domino pixel per
 * real-world pixels, the more dominoes, hence the more work for the solvers).
 */
public class FieldSizeSelector {

    /**
     * The width and height in pixel of the provided real-world image, which form the basis for coming up with reasonable field sizes
     * for the dialog.
     */
    private int imageWidth, imageHeight;

    /**
     * Reference to the parent frame for the dialog to be displayed
     */
    private JFrame parent;

    /**
     * Reference to the option pane which is shown to give the user the choice from a list of possible field sizes
     */
    private JOptionPane optionPane;

    /**
     * Set when the user closes the dialog via the X window-button, in which case no size is returned.
     */
    private static boolean cancelledByUser;
    
    /**
     * Creates a new FieldSizeSelection using the given picture width and height for coming up with an approximated field dimension
     * selection for the dialog. The parent frame will be reference to the frame used for displaying the dialog (and centering it on
     * this reference).
     * @param parent The frame that the dialog should be shown on (and centered on).
     * @param imageWidth The width of the provided real-world image in pixel
     * @param imageHeight The height of the provided real-world image in pixel
     */
    public FieldSizeSelector(JFrame parent, int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.parent = parent;
        
        this.optionPane = new JOptionPane();
        // The flag is static and shared by all instances, so each new selector clears it;
        // otherwise a cancel from an earlier dialog would make this one return null.
        FieldSizeSelector.cancelledByUser = false;
    }
    
    /**
     * Displays a dialog on the parent frame that lets to user choose a size from a range of numbers calculated from the width/height of
     * the real-world image representation to be processed.
     * @return The chosen domino pixel size (width, height), or null if the dialog was closed via the window-close button or Escape.
     */
    public Dimension grabInput() {
        
        /**
         * To come up with a decent list of possible field dimension to choose from, we provide ceil(imageWidth / w) columns
         * and ceil(imageHeight / h) rows, where the domino pixel width w runs through 3, 6, 9, ... and the domino pixel
         * height h runs through 5, 10, 15, ...
         */
        LinkedList<String> comboBoxEntries = new LinkedList<String>();
        LinkedList<Integer> heightValues = new LinkedList<Integer>();
        LinkedList<Integer> widthValues = new LinkedList<Integer>();
        
        int rows = 0;
        int columns = 0;
        int currentWidthModulus = 3;
        int currentHeightModulus = 5;
        
        // A do-while guarantees at least one entry. The size that fails the condition is still
        // added, so the last entry is the first one with at most 10 rows or columns. Example: a
        // 100x60 image gives 12 rows, 34 columns (w=3, h=5), then 6 rows, 17 columns (w=6, h=10),
        // and stops.
        do {
            // compute the current column number given the image width and the current domino pixel width
            if (imageWidth % currentWidthModulus != 0) {
                // Rounds up, so a partly covered strip of pixels still gets its own column: 100 /
                // 3 gives 34.
                columns = imageWidth / currentWidthModulus + 1;
            } else {
                columns = imageWidth / currentWidthModulus;
            }
            
            // compute the current row number given the image height and the current domino pixel height
            if (imageHeight % currentHeightModulus != 0) {
                rows = imageHeight / currentHeightModulus + 1;
            } else {
                rows = imageHeight / currentHeightModulus;
            }
            
            // wrap up this possible field size as one element that we want to appear in the combo box and remember the
            // domino pixel size it belongs to
            comboBoxEntries.addLast(rows + " rows, " + columns + " columns (" + (rows*columns) + " dominoes)");
            // These lists run parallel to comboBoxEntries; the same index maps a combo entry back
            // to its domino pixel size.
            heightValues.addLast(currentHeightModulus);
            widthValues.addLast(currentWidthModulus);
            
            
            // increase the domino pixel size
            currentWidthModulus += 3;
            currentHeightModulus += 5;  
        } while (rows > 10 && columns > 10); // stop once the field would become too small
        
        // get a JComboBox containing all the possible field sizes for a preview iamge
        final JComboBox comboBox = new JComboBox(comboBoxEntries.toArray());
        this.optionPane.setMessage(new Object[]{"Select the domino pixel size with which the picture will be processed.", comboBox });
        this.optionPane.setMessageType(JOptionPane.QUESTION_MESSAGE);
        this.optionPane.setOptionType(JOptionPane.DEFAULT_OPTION);
        
        // create the dialog along with its title and the parent to center it on
        JDialog dialog = optionPane.createDialog(parent, "Select domino pixel size");
        dialog.addWindowListener(new WindowAdapter() { // remember closing via X window-close button as cancellation
            @Override
            public void windowClosing(final WindowEvent e) {
                FieldSizeSelector.cancelledByUser = true;
            }
        });
        
        // actually display the dialog (this method is interrupted until the dialog was closed/declined)
        dialog.setVisible(true);
        // The option pane's value is checked as well, so any close without pressing OK yields
        // null. Calling equals on Integer.valueOf also covers a null value.
        if (FieldSizeSelector.cancelledByUser || !Integer.valueOf(JOptionPane.OK_OPTION).equals(optionPane.getValue())) {
            return null;
        } else {
            // determine the domino pixel size for the chosen field size and return this Dimension
            int index = comboBox.getSelectedIndex();
            int selectedHeight = heightValues.get(index);
            int selectedWidth = widthValues.get(index);

            // Width comes first in the Dimension, although the loop advances height and width as a
            // pair.
            return new Dimension(selectedWidth, selectedHeight);
        }
    }
}
