package gui;

import cyrorex.Field;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Class to handle the mouse listening events for the FieldPanel.
 * 
 */
public class FieldPanelMouseListener implements MouseListener, MouseMotionListener {

    /**
     * Reference to the actual drawing panel
     */
    private final FieldPanel drawingPanel;

    /**
     * Temporarily set if the mouse button is held down on a domino
     */
    private Dimension startDrag;

    /**
     * Stores the previous contents of the status label for restoring it after a change in a drag event
     */
    private String statusLabelTextBeforeChange;

    /**
     * Creates a new FieldPanelMouseListener listening to the provided FieldPanel.
     * @param drawingPanel The FieldPanel whose mouse events are handled
     */
    public FieldPanelMouseListener(FieldPanel drawingPanel) {
        this.drawingPanel = drawingPanel;
        this.startDrag = null;
        this.statusLabelTextBeforeChange = null;
    }

    
    /**
     * Utility method that opens up a frame containing a ruler preview for the provided index.
     * @param index The index of the ruler to be shown
     */
    public void showRulerPreview(int index) {
        // Opens a separate frame for the ruler at the given index; each call creates a new frame
        // and panel, so repeated presses open several previews.
        JFrame rulerPreviewFrame = new JFrame("Ruler preview");

        // let the preview frame cover half the screen width and position it at the screen's center
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Width is half the screen width and height is fixed at 400 px; the centering below reads
        // this size back, so it must be set first. Example: a 1920x1080 screen gives a 960x400
        // frame placed at (480, 340).
        rulerPreviewFrame.setSize(new Dimension((int) (.5 * screenSize.width), 400));
        rulerPreviewFrame.setLocation((screenSize.width / 2) - (rulerPreviewFrame.getSize().width / 2), (screenSize.height / 2) - (rulerPreviewFrame.getSize().height / 2));

        RulerPreviewPanel rulerPreviewPanel = new RulerPreviewPanel(drawingPanel, Color.WHITE, FieldView.getRulerSizeSpinnerValue());
        rulerPreviewPanel.setIndex(index);
        rulerPreviewFrame.add(rulerPreviewPanel);

        // register a window listener to the frame that handles the preview's window events
        rulerPreviewFrame.addWindowListener(new RulerPreviewWindowListener(drawingPanel, rulerPreviewPanel));

        rulerPreviewFrame.setVisible(true);
    }

    @Override
    public void mouseClicked(MouseEvent me) {
        // give the panel the focus
        drawingPanel.requestFocus();

        // in the protocol view a press opens the ruler preview (see mousePressed(...)), so the selection is disabled in this case
        if (drawingPanel.getViewMode() == FieldPanel.PROTOCOL_VIEW) {
            return;
        }

        /**
         * If the add/remove buttons are visible, we do not have to check if the
         * mouse press was on a domino (because then, the user wanted to click a
         * button instead), @see mousePressed(...)
         */
        if (drawingPanel.addRemoveButtonsVisible()) {
            return;
        }
        
        // The last argument is true here and in mousePressed, but false in the drag and release
        // handlers. A height of -1 means the point hit no domino, which clears the selection.
        Dimension dp = drawingPanel.transformPixelCoordinates(me.getX(), me.getY(), drawingPanel.getField().getFieldDimensions(), true);
        if (dp.height != -1) {
            drawingPanel.setSelection(dp, dp);
        } else {
            drawingPanel.resetSelection();
        }
    }

    @Override
    public void mousePressed(MouseEvent me) {
        // give the panel the focus
        drawingPanel.requestFocus();

        // handle mouse presses in the protocol view separately, since all other mouse modes effecting input to the field have to be deactivated
        if (drawingPanel.getViewMode() == FieldPanel.PROTOCOL_VIEW) {
            // Both coordinates must be valid before a preview opens. The height coordinate minus
            // one is the ruler index, so a press with height 1 opens ruler 0.
            Dimension dp = drawingPanel.transformPixelCoordinates(me.getX(), me.getY(), drawingPanel.getField().getFieldDimensions(), true);
            if (dp.width != -1 && dp.height != -1) {
                showRulerPreview(dp.height - 1);
            }
            return;
        }
        
        /**
         * Check in the beginning if the add/remove column/row buttons are
         * visible. If they are and we clicked one of them, disable the
         * selection of dominos for this mouse click.
         */
        if (drawingPanel.addRemoveButtonsVisible()) {
            LinkedList<Rectangle2D> addRemoveButtons;
            // Loops over a copy of the panel's button list, so changes the panel makes to its own
            // list while the field is altered cannot disturb this iteration; indexOf is taken on
            // the same copy.
            addRemoveButtons = (LinkedList<Rectangle2D>) drawingPanel.getAddRemoveButtons().clone();
            for (Rectangle2D button : addRemoveButtons) {

                /**
                 * Translate the pixel position of the mouse click into
                 * unzoomed panel coordinates to compare it with the button.
                 */
                int x = (int) (me.getX() / drawingPanel.getZoomFactor());
                int y = (int) (me.getY() / drawingPanel.getZoomFactor());

                if (button.contains(x, y)) {
                    // The button's position in the list selects the action: 0 and 2 change rows, 1
                    // and 3 change columns. Buttons 0 and 1 pass true to the Field methods,
                    // buttons 2 and 3 pass false.
                    int index = addRemoveButtons.indexOf(button);

                    // the field on which all the changes should be performed
                    Field alteredField = drawingPanel.getField();

                    int newNum; // the new number of rows/columns to add (if negativ: rows/columns to remove)
                    // buttons 1 and 3 change the columns, buttons 0 and 2 change the rows
                    if (index != 0 && index != 2) {
                        try {
                            // Cancelling the dialog returns null, which makes Integer.parseInt
                            // throw a NumberFormatException, so cancelling shows the same error as
                            // bad input and leaves the field and undo stack untouched.
                            newNum = Integer.parseInt(JOptionPane.showInputDialog(null, "Please enter the number of columns to be added. "
                                    + "A negative number will remove this number of rows from the end.", "Add/Remove rows", JOptionPane.QUESTION_MESSAGE));
                        } catch (Exception ex) {
                            JOptionPane.showMessageDialog(null, "The entered number is invalid.", "Add/remove columns", JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        // The undo state is pushed only after a valid number is read and before
                        // the field changes, so undo returns to the pre-change field. An entry of
                        // 0 still pushes a state.
                        drawingPanel.pushStateToUndoStack();
                        if (newNum < 0) {
                            if (index == 1) {
                                // Negating the entry gives the count to remove; for
                                // Integer.MIN_VALUE the negation overflows and stays negative.
                                alteredField.removeColumns(-newNum, true);
                            } else {
                                alteredField.removeColumns(-newNum, false);
                            }
                        } else {
                            if (index == 1) {
                                alteredField.addEmptyColumns(newNum, true);
                            } else {
                                alteredField.addEmptyColumns(newNum, false);
                            }
                        }
                        drawingPanel.hideAddRemoveButtons();
                    } else {
                        try {
                            newNum = Integer.parseInt(JOptionPane.showInputDialog(null, "Please enter the number of rows to be added. "
                                    + "A negative number will remove this number of rows from the end.", "Add/Remove rows", JOptionPane.QUESTION_MESSAGE));
                        } catch (Exception ex) {
                            JOptionPane.showMessageDialog(null, "The entered number is invalid.", "Add/remove rows", JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        drawingPanel.pushStateToUndoStack();
                        if (newNum < 0) {
                            if (index == 0) {
                                alteredField.removeRows(-newNum, true);
                            } else {
                                alteredField.removeRows(-newNum, false);
                            }
                        } else {
                            if (index == 0) {
                                alteredField.addEmptyRows(newNum, true);
                            } else {
                                alteredField.addEmptyRows(newNum, false);
                            }
                        }
                        drawingPanel.hideAddRemoveButtons();
                    }
                    // The old selection is dropped because it was made against the field's
                    // previous dimensions.
                    drawingPanel.resetSelection();

                    // finally, save the changed field
                    drawingPanel.setField(alteredField);
                    // A press on a button is consumed here, so no drag start is recorded and the
                    // press never becomes a selection.
                    return;
                }
            }
        }
        
        // if the mouse press was _not_ on one of the add/remove colum/row buttons, but rather on a domino, remember this position
        // for the mouseDragged(...) method (it will result in a selection)
        Dimension dp = drawingPanel.transformPixelCoordinates(me.getX(), me.getY(), drawingPanel.getField().getFieldDimensions(), true);
        if (dp.height != -1) {
            // Saves the status text so mouseReleased can restore it after mouseDragged has
            // overwritten it with the selection size.
            this.startDrag = dp;
            this.statusLabelTextBeforeChange = FieldView.getStatusLabel().getText();
        } else {
            // With no start point, mouseDragged and mouseReleased do nothing until the next press
            // on a domino.
            this.startDrag = null;
            drawingPanel.resetSelection();
        }
    }

    @Override
    public void mouseReleased(MouseEvent me) {
        // ignore mouse releases in the protocol view
        if (drawingPanel.getViewMode() == FieldPanel.PROTOCOL_VIEW) {
            return;
        }
        
        if (this.startDrag != null) {
            Dimension endDrag = drawingPanel.transformPixelCoordinates(me.getX(), me.getY(), drawingPanel.getField().getFieldDimensions(), false);

            if (startDrag.height == endDrag.height && startDrag.width == endDrag.width) { // User clicked release mousebuttons over same domino
                drawingPanel.setSelection(startDrag, endDrag);
            } else {
                drawingPanel.setSelection(startDrag, endDrag);
            }

            // Restores the text saved at press time; this also runs when no drag happened, leaving
            // the label unchanged.
            FieldView.getStatusLabel().setText(statusLabelTextBeforeChange);
            this.statusLabelTextBeforeChange = null;
            this.startDrag = null;
        }
    }

    @Override
    public void mouseDragged(MouseEvent me) {
        // ignore mouse drags in the protocol view
        if (drawingPanel.getViewMode() == FieldPanel.PROTOCOL_VIEW) {
            return;
        }
        
        // if the mouse press was not on a domino, the startDrag Dimension object is null, so we have to abord
        if (this.startDrag != null) {
            Dimension currentDragPos = drawingPanel.transformPixelCoordinates(me.getX(), me.getY(), drawingPanel.getField().getFieldDimensions(), false);
            // Both sizes are inclusive and independent of drag direction. Example: start (width 3,
            // height 2) and current (width 1, height 5) shows "Selection: 4x3 (12 dominoes)".
            int dragHeight = Math.abs(currentDragPos.height - startDrag.height) + 1;
            int dragWidth = Math.abs(currentDragPos.width - startDrag.width) + 1;
            FieldView.getStatusLabel().setText("Selection: " + dragHeight + "x" + dragWidth + " (" + (dragHeight * dragWidth) + " dominoes)");
            drawingPanel.setSelection(startDrag, currentDragPos);
        }
    }

    @Override
    public void mouseMoved(MouseEvent me) {

    }

    @Override
    public void mouseEntered(MouseEvent me) {
        // Entering the panel resets the field panel's constraint color and the count panel's info
        // text.
        FieldView.getFieldPanel().resetConstraintColor();
        FieldView.getCountPanel().resetInfoText();
    }

    @Override
    public void mouseExited(MouseEvent me) {

    }
}
