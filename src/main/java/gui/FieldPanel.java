package gui;

import cyrorex.ColorWithCount;
import cyrorex.Domino;
import cyrorex.Field;
import cyrorex.FieldElement;
import cyrorex.SizedStack;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedList;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This class allows the user to view the current color arrangement of the current field in one of three different ways,
 * selecting a concrete view should be done via the methods {@link #showSetUpView()}, {@link #showToppledView()} or 
 * {@link #showProtocolView(int)}. This is done by drawing the current field in the panel on different positions and also drawing
 * various lines. The selection in the panel and other information like header and footer are handled by the FieldPanel
 * as well.<br>
 * This class also allows the user to change the color of all selected fields via the context menu, which is created in
 * an instance of {@link FieldView}. For this colorization please consult the {@link #colorSelection(Color)} method
 * and the FieldView class.
 * <p>
 * This class also offers all functionality to alter or get any subfields specified with the current selection or with a
 * given pair of dimensions (see {@link #undoLastChange()}, {@link #copySelectionToClipboard()},
 * {@link #pasteClipboardToSelection()}, {@link #selectAll()}, {@link #getSelectionBottomRight()},
 * {@link #getSelectionTopLeft()} and {@link #colorSelection(Color)}).<br>
 * Other methods are related to the presentation of the data in the panel. So you may use methods
 * {@link #setZoomFactor(float)}, {@link #drawFieldToppled(Graphics2D, double, boolean)},
 * {@link #drawFieldSetUp(Graphics2D, double, boolean, boolean)},
 * {@link #drawFieldProtocol(Graphics2D, double, int, boolean)} or {@link #paintComponent(Graphics)} to do so.
 * </p>
 * <p>
 * All methods that are used to export a specific view of the field, should contain the word export in their name, for
 * that reason this goes for {@link #exportProtocolDescription()}, {@link #exportSetUpPicture()},
 * {@link #exportToppledPicture()} and {@link #exportProtocolPicture()} too.
 * </p>
 * <p>
 * This class also contains the controlling methods for the add/remove buttons around the field (see
 * {@link #showAddRemoveButtons()}, {@link #hideAddRemoveButtons()}, {@link #getAddRemoveButtons()}
 * and {@link #addRemoveButtonsVisible()}).
 * </p>
 * <p>
 * For the protocol view most of the methods only make sense if also a specific ruler size was given. That leads to
 * {@link #getCurrentProtocol()}, {@link #appendProtocolHighlight(int)}, {@link #removeFromProtocolHighlight(int)}
 * only making sense if there is a protocol given too.
 * </p> 
 */
public class FieldPanel extends JPanel{

	public static final int TOPPLED_VIEW = 0;
	public static final int SET_UP_VIEW = 1;
	public static final int PROTOCOL_VIEW = 2;
	
	private Field displayedField;
	/**
	 * The view constants are plain ints. Any other value draws nothing and makes
	 * transformPixelCoordinates return null.
	 */
	private int viewMode = TOPPLED_VIEW;
	private float zoomFactor;
	private final SizedStack<Field> undoStack;
	/**
	 * The overview panel and the count panel that belong to this FieldPanel.
	 */
	private final OverviewPanel overviewPanel;
	private final CountPanel countPanel;
	/**
	 * Shows if the current field has changed and got updated for example.
	 */
	public boolean fieldHasChanged;
	private int windowWidth;
	private int windowHeight;
	private Dimension selectionTopLeft = null;
	private Dimension selectionBottomRight = null;
	private Color constraintColor = null;
	private LinkedList<Rectangle2D> addRemoveButtons;
	private boolean showAddRemoveButtons = false;
	private int protocolRulerSize = 0;
	private LinkedList<Integer> protocolRulerHighlights;
	private LinkedList<ColorWithCount> currentProtocol;
	private LinkedList<FieldElement> clipboard;
	private final int strokeWidth = 5;
	private final int strokeMode = 3;
	
	private long time = 0;
	
	/**
	 * Sets <code>field</code> to be the current displayed field
	 * and stores the given overview and count panels that are used for the current field.
	 * Also creates a new concrete instance of an undo stack.
	 */
	public FieldPanel(Field field, OverviewPanel overviewPanel, CountPanel countPanel){
		super();
		displayedField = field;
		fieldHasChanged = false;
		zoomFactor = 1;
		undoStack = new SizedStack<Field>(20);
		this.overviewPanel = overviewPanel;
		this.countPanel = countPanel;
		addRemoveButtons = new LinkedList<Rectangle2D>();
		
		protocolRulerHighlights = new LinkedList<Integer>();
	}
	
	public float getZoomFactor() {
		return zoomFactor;
	}

	/**
	 * Sets the zoom factor of this FieldPanel to <code>newZoom</code>.<br>
	 * Also calls {@link #repaint()} on itself.
	 * @param newZoom the new value to set this FieldPanels zoom factor to.
	 */
	public void setZoomFactor(float newZoom) {
		this.zoomFactor = newZoom;
		repaint();
	}

	public Field getField() {
		return displayedField;
	}

	/**
	 * Sets <code>newField</code> to be the current displayed field of this instance/panel.
	 * Also updates both internal panels relative to this FieldPanel.<br>
	 * Also calls {@link #setField(Field, boolean)} with <code>true</code>.
	 * @param newField the new Field for this FieldPanel.
	 */
	public void setField(Field newField) {
		setField(newField, true);
	}

	/**
	 * Sets <code>newField</code> to be the current displayed field of this instance/panel.
	 * Also updates both internal panels and can update these depending on <code>updatePanels</code>.<br>
	 * Also calls {@link #repaint()} on itself.
	 * @param newField the new Field for this FieldPanel.
	 * @param updatePanels specifies if also the two other panels should get updated (if <b><code>true such panels get updated</code></b>).
	 */
	public void setField(Field newField, boolean updatePanels) {
		displayedField = newField;
		repaint();

		if (updatePanels) {
			updateOverview();
			updateCount();
		}
		
		JLabel statusLabel = FieldView.getStatusLabel();
		// newField is dereferenced here, so it must not be null.
		Dimension fieldDimensions =  newField.getFieldDimensions();
		
		statusLabel.setText("Field has " + fieldDimensions.height + " rows and " + fieldDimensions.width + " columns (" + (fieldDimensions.height * fieldDimensions.width) + " dominoes)");
		
		// This is set on every call, including when the same field is passed back after a paste.
		fieldHasChanged = true;
	}
	
	/**
	 * Sets the selection on this panel to the rectangle between two different dominoes, knowing their coordinates.
	 * The rectangle is drawn between the two corner points set by the arguments.<br>
	 * Also calls {@link #updateCount()} and {@link #repaint()} on itself and calls
	 * {@link OverviewPanel#setSelection(Dimension, Dimension)} on <code>overviewPanel</code>.
	 * @param topLeftDomino the corner point of the rectangle which determines the left upper position in the field.
	 * @param bottomRightDomino the corner point of the rectangle which determines the right lower position in the field.
	 */
	public void setSelection(Dimension topLeftDomino,
			Dimension bottomRightDomino) {
		overviewPanel.setSelection(topLeftDomino, bottomRightDomino);
		// Corners may come in any order and are normalized, so selectionTopLeft holds the smaller
		// column (width) and row (height). The overview panel receives the corners as given.
		selectionTopLeft = new Dimension(Math.min(topLeftDomino.width, bottomRightDomino.width), Math.min(topLeftDomino.height, bottomRightDomino.height));
		selectionBottomRight = new Dimension(Math.max(topLeftDomino.width, bottomRightDomino.width), Math.max(topLeftDomino.height, bottomRightDomino.height));
		updateCount();
		repaint();
	}
	
	/**
	 * Selects the whole field, the selection can be reset again with
	 * {@link #resetSelection()}. Does so by calling {@link #setSelection(Dimension, Dimension)}
	 * with proper arguments.
	 */
	public void selectAll() {
		// Coordinates are 1-based (column, row), so the field's own dimensions name the
		// bottom-right cell.
		setSelection(new Dimension(1, 1), displayedField.getFieldDimensions());
	}
	
	/**
	 * Resets the selection of this panel, so basically no domino in this field
	 * is seen as selected now.
	 * <p>
	 * Also also calls updateCount() and repaint() on itself and resetSelection()
	 * on <code>overviewPanel</code>.
	 * </p>
	 */
	public void resetSelection() {
		overviewPanel.resetSelection();
		selectionTopLeft = null;
		selectionBottomRight = null;
		updateCount();
		repaint();
	}
	
	/**
	 * Gets the selections corner position returned as a pair of coordinates. The position is stored as
	 * the top left corner in the field for the current selection.<br>
	 * The returned position specifies which entry in the originating field is selected at its top left corner.<br>
	 * <i>null</i> is returned if no selection is currently made.
	 * @return if a selection is made a pair of coordinates determines the selections top left domino, otherwise
	 * it is <i>null</i>.
	 */
	public Dimension getSelectionTopLeft() {
		return selectionTopLeft;
	}
	
	/**
	 * Gets the selections corner position returned as a pair of coordinates. The position is stored as
	 * the bottom right corner in the field for the current selection.<br>
	 * The returned position specifies which entry in the originating field is selected at its bottom right corner.
	 * <br>
	 * <i>null</i> is returned if no selection is currently made.
	 * @return if a selection is made a pair of coordinates determines the selections bottom right domino, otherwise
	 * it is <i>null</i>.
	 */
	public Dimension getSelectionBottomRight() {
		return selectionBottomRight;
	}
	
	/**
	 * Sets the constraint color to a concrete method given value.
	 * <p>
	 * Calls {@link #repaint()} on itself at the end.
	 * </p>
	 * @param constraintColor the new color value for the constraint color.
	 */
	public void setConstraintColor(Color constraintColor) {
		this.constraintColor = constraintColor;
		repaint();
	}
	
	/**
	 * Resets the constraint color to no constraint color, so all colors get painted.
	 * <p>
	 * Calls {@link #repaint()} on itself at the end.
	 * </p>
	 */
	public void resetConstraintColor() {
		constraintColor = null;
		repaint();
	}
	
	/**
	 * Updates the internal overview panel (for the current field).
	 */
	public void updateOverview() {
		overviewPanel.setField(displayedField);
	}
	
	public OverviewPanel getOverviewPanel() {
		return overviewPanel;
	}
	
	/**
	 * Updates the count panel with the colors counted by {@link Field#countColors(Dimension, Dimension)}
	 * for the current selection.
	 * <br>
	 * Calls {@link CountPanel#updateCountResults(LinkedList)} on <code>countPanel</code>.
	 */
	public void updateCount() {
		// With no selection, both corners are null and passed on as such.
		this.countPanel.updateCountResults(displayedField.countColors(selectionTopLeft, selectionBottomRight));
	}
	
	/**
	 * Copies the current selection of this field into memory. Does so by updating an
	 * internal buffer, which can later be pasted via {@link #pasteClipboardToSelection()}.
	 * If no selection is present, then this has no effect.<br>
	 * Also calls {@link FieldView#enablePasteItem()} after the copying process.
	 */
	public void copySelectionToClipboard(){
		if ((selectionTopLeft == null) || (selectionBottomRight == null)) {
			return;
		}
		
		clipboard = displayedField.getSubFieldDataAt(selectionTopLeft, selectionBottomRight);
		
		// The paste item is enabled only after a copy has stored data.
		FieldView.enablePasteItem();
	}
	
	/**
	 * Inserts the data that was previously copied via {@link #copySelectionToClipboard()} to the currently
	 * active selection. Does nothing if no selection is present.<br>
	 * <p>
	 * If data has already been written to the clipboard, then it is pasted (inserted) into the field as previously stored.
	 * </p>
	 * <p>
	 * Before pasting it does push the current field to the undo stack and sets the selection according to the replaced
	 * fields (additional not included). Then this method after all above calls also calls {@link #setField(Field)} with
	 * proper arguments.
	 * </p>
	 */
	public void pasteClipboardToSelection(){
		if ((selectionTopLeft == null) || (selectionBottomRight == null)) {
			return;
		}
		// The undo state is saved before pasting. The corner returned by pasteSubFieldDataAt
		// becomes the new bottom-right corner, and setField then repaints and refreshes both
		// panels.
		pushStateToUndoStack();
		setSelection(selectionTopLeft, displayedField.pasteSubFieldDataAt(selectionTopLeft, clipboard));
		setField(displayedField);
	}
	
	/**
	 * Shows the add/remove buttons on this panel so the user can additionally alter the field he
	 * works on. Use this method to access the add/remove buttons.<br>
	 * Also calls {@link #repaint()} on itself.
	 */
	public void showAddRemoveButtons() {
		FieldView.addRemoveButton.setSelected(true);
		showAddRemoveButtons = true;
		repaint();
	}
	
	/**
	 * Hides the add/remove buttons on this panel so the user can't alter the field
	 * by using these buttons.<br>
	 * Also calls {@link #repaint()} on itself.
	 */
	public void hideAddRemoveButtons() {
		FieldView.addRemoveButton.setSelected(false);
		showAddRemoveButtons = false;
		// Clearing the list stops hit tests on rectangles that are no longer drawn. Painting
		// refills the list only while the buttons are shown.
		addRemoveButtons.clear();
		repaint();
	}
	
	/**
	 * Returns if the add/remove buttons are currently visible or not.
	 * @return <code>true</code> if the add/remove buttons are visible.
	 */
	public boolean addRemoveButtonsVisible() {
		return showAddRemoveButtons;
	}
	
	/**
	 * Returns an internal list which can be used to detect which of the add/remove
	 * buttons the user has pressed.
	 * It contains rectangles top, left, bottom, right.
	 * @return a list of rectangles reflecting the current drawn add/remove buttons.
	 */
	public LinkedList<Rectangle2D> getAddRemoveButtons(){
		return addRemoveButtons;
	}
	
	/**
	 * Updates the current field view to the toppled view mode and also calls {@link #repaint()} on itself.
	 */
	public void showToppledView() {
		viewMode = TOPPLED_VIEW;
		overviewPanel.showToppledView();
		repaint();
	}
	
	/**
	 * Updates the current field view to the set up view mode and also calls {@link #repaint()} on itself.
	 */
	public void showSetUpView() {
		viewMode = SET_UP_VIEW;
		overviewPanel.showSetUpView();
		repaint();		
	}
	
	/**
	 * Updates the current field view to the protocol view mode and also calls {@link #repaint()} on itself.
	 */
	public void showProtocolView(int rulerSize) {
		viewMode = PROTOCOL_VIEW;
		protocolRulerSize = rulerSize;
		overviewPanel.showProtocolView(rulerSize);
		repaint();
	}
	
	/**
	 * Returns the current view mode of this panel. Can either return
	 * <ul> <li>TOPPLED_VIEW,</li> <li>SET_UP_VIEW</li> or <li>PROTOCOL_VIEW.</li></ul>
	 * @return a value according to the current field view
	 */
	public int getViewMode() {
		return viewMode;
	}
	
	/**
	 * Appends a specified ruler index to the currently highlighted rulers for the protocol view.
	 * @param rulerIndex the index to append to the rulers to highlight.
	 */
	public void appendProtocolHighlight(int rulerIndex) {
		// Duplicates are allowed, and nothing repaints here.
		protocolRulerHighlights.addLast(rulerIndex);
	}
	
	/**
	 * Removes a ruler index from the highlighted ruler indices for the protocol view.
	 * @param rulerIndex the index to remove from the protocol ruler highlighting.
	 */
	public void removeFromProtocolHighlight(int rulerIndex) {
		// rulerIndex is boxed, so this removes by value, not by position. An index appended twice
		// needs two calls to disappear.
		protocolRulerHighlights.removeFirstOccurrence(rulerIndex);
	}
	
	/**
	 * Returns the cached protocol, that was computed to show it in the protocol view
	 * associated with this FieldPanel.<br>
	 * Initially it is <i>null</i> if no protocol view was shown but it is set after
	 * one is calculated for the usual way. That way you can always access the most recent
	 * protocol for this field via this method.<br>
	 * If not null then returned is a LinkedList of {@link ColorWithCount} elements
	 * which correspond to the field view for this field.
	 * @return a protocol represented by ColorWithCounts when it is not null.
	 */
	public LinkedList<ColorWithCount> getCurrentProtocol() {
		return currentProtocol;
	}

	/**
	 *	Sets every domino of the current selection to the given color.
	 *	Does nothing if no selection is made. Otherwise pushes the current state to the undo stack,
	 *	calls field.setDominoAt for every selected domino and then repaints itself and
	 *	updates the overview and count panels.
	 *  
	 *  @param colorToBeSet this argument specifies which color should be set for all fields of the selection.
	 */
	public void colorSelection (Color colorToBeSet) {
		
		// setSelection and resetSelection always set or clear both corners together, so testing
		// one is enough.
		if (selectionTopLeft == null) {
			return;
		}

		// The state is saved before any domino changes, so one undo restores the whole recoloring.
		pushStateToUndoStack();
		
		// The outer loop walks rows (height) and the inner loop walks columns (width); setDominoAt
		// takes the row first.
		for (int i = selectionTopLeft.height; i <= selectionBottomRight.height; i++)
			for (int j = selectionTopLeft.width; j <= selectionBottomRight.width; j++) {
				displayedField.setDominoAt(i, j, colorToBeSet);
				fieldHasChanged = true;
			}
		
		repaint();
		updateOverview();
		updateCount();
	}
	
	/**
	 * Pushes the current field state clone to the undo stack.
	 */
	public void pushStateToUndoStack() {
		undoStack.push(displayedField.clone());
	}
	
	/**
	 * Sets the top state from the undo stack to the active field and pops the top element of the undo
	 * stack if possible.
	 * In the current implementation this is done with the help of {@link #setField(Field)}.
	 */
	public void undoLastChange() {
		if (undoStack.empty()) {
			JOptionPane.showMessageDialog(null, "No more steps to undo.", "Undo", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		// The current field is not saved anywhere, so an undone step cannot be redone.
		Field lastState = undoStack.pop();
		
		setField(lastState);
	}
	
	@Override
	public void paintComponent (Graphics g) {
		
		super.paintComponent(g);
		
		this.setBackground(new Color(200, 200, 200));

		
		Graphics2D g2d = (Graphics2D) g;
		
		// Screen painting uses the panel's own zoom with markers and highlights on. Exports call
		// the same methods with scale 1 and these turned off.
		if(viewMode == TOPPLED_VIEW){drawFieldToppled(g2d, zoomFactor, true);}
		else if(viewMode == SET_UP_VIEW){drawFieldSetUp(g2d, zoomFactor, true, true);}
		else if(viewMode == PROTOCOL_VIEW){drawFieldProtocol(g2d, zoomFactor, protocolRulerSize, true);}

	}
	
	public void drawFieldToppled(Graphics2D g2d, double scale, boolean drawMarker)
	{
		// Drawing works in unscaled units: each domino is 13 wide and 21 high after a 10 unit
		// margin. The stroke is divided by the scale so outlines stay one pixel wide.
		g2d.scale(scale, scale);
		g2d.setStroke(new BasicStroke((float) (1 / scale)));
		
		int currentXOffset = 10;
		int currentYOffset = 10;
		
		int currentRow = 1;
		int currentColumn = 1;
		
		for (FieldElement fieldElement : displayedField.data)
		{
			if (fieldElement.isRowEnd()) {
				currentYOffset += 21;
				currentXOffset = 10;
				
				currentRow++;
				currentColumn = 1;
			}
			else {
				Domino d = (Domino) fieldElement;
				// Inside a selection, or everywhere when nothing is selected, only dominoes
				// matching the constraint color are drawn. Dominoes outside the selection are
				// always drawn.
				if ( ((selectionTopLeft != null)) && (currentRow >= selectionTopLeft.height) && (currentRow <= selectionBottomRight.height) && (currentColumn >= selectionTopLeft.width) && (currentColumn <= selectionBottomRight.width) ||
						selectionTopLeft == null) {	
					if (((constraintColor != null) && (d.red == constraintColor.getRed()) && (d.green == constraintColor.getGreen()) && (d.blue == constraintColor.getBlue())) || (constraintColor == null)) {
						g2d.setColor(new Color(d.red, d.green, d.blue));
						g2d.fillRect(currentXOffset, currentYOffset, 13, 21);
						g2d.setColor(new Color(100, 100, 100));
						g2d.drawRect(currentXOffset, currentYOffset, 13, 21);
					}
				}
				else {
					g2d.setColor(new Color(d.red, d.green, d.blue));
					g2d.fillRect(currentXOffset, currentYOffset, 13, 21);
					g2d.setColor(new Color(100, 100, 100));
					g2d.drawRect(currentXOffset, currentYOffset, 13, 21);
				}
			
				currentXOffset += 13;
				
				currentColumn++;
			}
		}
		
		if ((selectionTopLeft != null) && (selectionBottomRight != null) && drawMarker) {
			// The marker sits 2 units outside the selected cells. Example: columns 3 to 5 give
			// startX = 2 * 13 + 8 = 34 and width = 3 * 13 + 5 = 44.
			int startX = (selectionTopLeft.width - 1) * 13 + 10 - 2;
			int startY = (selectionTopLeft.height - 1) * 21 + 10 - 2;
			int width = (selectionBottomRight.width - selectionTopLeft.width + 1) * 13 + 5;
			int height = (selectionBottomRight.height - selectionTopLeft.height + 1) * 21 + 5;
			
			drawMarkerRectangle(g2d, startX, startY, width, height);
		}
		
		Dimension fieldDimensions = displayedField.getFieldDimensions();
		
		// Uses zoomFactor rather than scale, so an export drawn at scale 1 leaves the preferred
		// size at screen zoom. Example: 10 columns at zoom 2 give 10 * 2 * 13 + 2 * 20 = 300. The
		// viewport update lets the scroll pane pick up the new preferred size.
		windowWidth = (int) (fieldDimensions.width * zoomFactor * 13 + zoomFactor * 20);
		windowHeight = (int) (fieldDimensions.height * zoomFactor * 21 + zoomFactor * 20);
		FieldView.getScrollPane().getViewport().updateUI();
		
		if (showAddRemoveButtons) {
			// The rectangles are rebuilt on every paint in the order top, left, bottom, right.
			// They are in unscaled units, so hit tests need mouse positions divided by the zoom
			// factor.
			addRemoveButtons.clear();
			
			g2d.setStroke(new BasicStroke());
			
			int buttonHeight = 15;
			int width = fieldDimensions.width * 13 + 20;
			int height = fieldDimensions.height * 21 + 20;
			
			// Each bar lies along one field edge, starting at the 10 unit margin. Each bar leaves
			// a buttonHeight square free at both ends, so the four bars never overlap.
			Rectangle2D topRect = new Rectangle2D.Double(10 + buttonHeight, 10, width - 20 - 2 * buttonHeight, buttonHeight);
			Rectangle2D leftRect = new Rectangle2D.Double(10, 10 + buttonHeight, buttonHeight, height - 20 - 2 * buttonHeight);
			Rectangle2D bottomRect = new Rectangle2D.Double(10 + buttonHeight, height - 10 - buttonHeight, width - 20 - 2 * buttonHeight, buttonHeight);
			Rectangle2D rightRect =  new Rectangle2D.Double(10 + width - 20 - buttonHeight, 10 + buttonHeight, buttonHeight, height - 20 - 2 * buttonHeight);
			
			g2d.setColor(new Color(255, 255, 000, 200));
			g2d.fill(topRect);
			g2d.fill(leftRect);
			g2d.fill(bottomRect);
			g2d.fill(rightRect);
			
			g2d.setColor(Color.BLACK);
			g2d.draw(topRect);
			g2d.draw(leftRect);
			g2d.draw(bottomRect);
			g2d.draw(rightRect);
			
			addRemoveButtons.addLast(topRect);
			addRemoveButtons.addLast(leftRect);
			addRemoveButtons.addLast(bottomRect);
			addRemoveButtons.addLast(rightRect);
		}

	}

	public void drawFieldSetUp(Graphics2D g2d, double scale, boolean drawDominoBorders, boolean drawMarker) {
		// Dominoes are 10 wide and 31 high, placed every 20 units across and every 36 down, which
		// leaves gaps of 10 and 5.
		g2d.scale(scale, scale);
		
		int currentXOffset = 10;
		int currentYOffset = 10;
		
		int currentRow = 1;
		int currentColumn = 1;
		
		for (FieldElement fieldElement : displayedField.data)
		{
			if (fieldElement.isRowEnd()) {
				currentYOffset += 36;
				currentXOffset = 10;
				
				currentRow++;
				currentColumn = 1;
			}
			else {
				Domino d = (Domino) fieldElement;
				if ( ((selectionTopLeft != null)) && (currentRow >= selectionTopLeft.height) && (currentRow <= selectionBottomRight.height) && (currentColumn >= selectionTopLeft.width) && (currentColumn <= selectionBottomRight.width) ||
						selectionTopLeft == null) {	
					if (((constraintColor != null) && (d.red == constraintColor.getRed()) && (d.green == constraintColor.getGreen()) && (d.blue == constraintColor.getBlue())) || (constraintColor == null)) {
						g2d.setColor(new Color(d.red, d.green, d.blue));
						g2d.fillRect(currentXOffset, currentYOffset, 10, 31);
						g2d.setColor(Color.BLACK);
						if(drawDominoBorders){g2d.drawRect(currentXOffset, currentYOffset, 10, 31);}
					}
				}
				else {
					g2d.setColor(new Color(d.red, d.green, d.blue));
					g2d.fillRect(currentXOffset, currentYOffset, 10, 31);
					g2d.setColor(Color.BLACK);
					if(drawDominoBorders){g2d.drawRect(currentXOffset, currentYOffset, 10, 31);}
				}
			
				currentXOffset += 10 + 10;
				
				currentColumn++;
			}
		}
		
		if ((selectionTopLeft != null) && (selectionBottomRight != null) && drawMarker){
			int startX = (selectionTopLeft.width - 1) * 20 + 10 - 2;
			int startY = (selectionTopLeft.height - 1) * 36 + 10  - 2;
			// Example: columns 2 to 3 give startX = 20 + 8 = 28 and width = 2 * 20 - 5 = 35. The
			// marker ends at 63, 3 units past the right edge of the third domino at 60.
			int width = (selectionBottomRight.width - selectionTopLeft.width + 1) * 20 + 5 - 10;
			int height = (selectionBottomRight.height - selectionTopLeft.height + 1) * 36 + 5 - 5;
			
			drawMarkerRectangle(g2d, startX, startY, width, height);
		}
		
		Dimension fieldDimensions = displayedField.getFieldDimensions();
		
		windowWidth = (int) (zoomFactor * (fieldDimensions.width * 2 * 10 + 20));
		// No gap follows the last row, hence (height - 1) * 5. Example: 3 rows at zoom 1 give 93 +
		// 10 + 20 = 123.
		windowHeight = (int) (zoomFactor * (fieldDimensions.height * 31 + (fieldDimensions.height - 1) * 5 + 20));
		FieldView.getScrollPane().getViewport().updateUI();
		
		if (showAddRemoveButtons) {
			addRemoveButtons.clear();
			
			g2d.setStroke(new BasicStroke());
			
			int baseRectWidth = fieldDimensions.width * 2 * 10 + 20;
			int baseRectHeight = fieldDimensions.height * 31 + (fieldDimensions.height - 1) * 5 + 20;
			
			int buttonHeight = 23;
			
			Rectangle2D topRect = new Rectangle2D.Double(10 + buttonHeight, 10, baseRectWidth - 20 - 2 * buttonHeight, buttonHeight);
			Rectangle2D leftRect = new Rectangle2D.Double(10, 10 + buttonHeight, buttonHeight, baseRectHeight - 20 - 2 * buttonHeight);
			Rectangle2D bottomRect = new Rectangle2D.Double(10 + buttonHeight, baseRectHeight - 10 - buttonHeight, baseRectWidth - 20 - 2 * buttonHeight, buttonHeight);
			Rectangle2D rightRect =  new Rectangle2D.Double(10 + baseRectWidth - 20 - buttonHeight, 10 + buttonHeight, buttonHeight, baseRectHeight - 20 - 2 * buttonHeight);
			
			g2d.setColor(new Color(255, 255, 000, 200));
			g2d.fill(topRect);
			g2d.fill(leftRect);
			g2d.fill(bottomRect);
			g2d.fill(rightRect);
			
			g2d.setColor(Color.BLACK);
			g2d.draw(topRect);
			g2d.draw(leftRect);
			g2d.draw(bottomRect);
			g2d.draw(rightRect);
			
			addRemoveButtons.addLast(topRect);
			addRemoveButtons.addLast(leftRect);
			addRemoveButtons.addLast(bottomRect);
			addRemoveButtons.addLast(rightRect);
		}
			
	}

	//Draws the protocol. Should be called if you want to print the protocol on the screen
	public void drawFieldProtocol(Graphics2D g2d, double scale, int rulerSize, boolean drawRulerHighlights)
	{
		// The protocol is recomputed on every paint and cached, so getCurrentProtocol, click
		// mapping and the text export all read what was last drawn. It stays null until the first
		// protocol paint.
		currentProtocol = displayedField.computeProtocol(rulerSize);
		
		Color foreground = Color.BLACK;
		int xOffset = 10;
		int yOffset = 10;
		int boxWidth = 40;
		int boxHeight = 20;
		
		g2d.scale(scale, scale);
		
		
		int localXOffset = xOffset;
		int localYOffset = yOffset;
		int maxXOffset = 0;
		int row = 1;
		int rulerIndex=0;
		
		//draw "row 1:"
		g2d.setColor(foreground);
		g2d.drawString("Row " + row, localXOffset + 10, localYOffset + 15);
		// After the label, the first box starts at 10 + 40 + 30 = 80 units.
		localXOffset=localXOffset+boxWidth+30;
		
		//draw left bracket for ruler
		if(rulerSize!=0){
			if(protocolRulerHighlights.contains(rulerIndex) && drawRulerHighlights) {
				g2d.setColor(Color.RED);
				g2d.setStroke(new BasicStroke(10.0f));
			} else {
				g2d.setColor(Color.BLACK);
				g2d.setStroke(new BasicStroke(3.0f));
			}
			g2d.drawLine(localXOffset-3, localYOffset-3, localXOffset-3, localYOffset+boxHeight+3);
			g2d.drawLine(localXOffset-3, localYOffset-3, localXOffset+1, localYOffset-3);
			g2d.drawLine(localXOffset-3,localYOffset+boxHeight+3, localXOffset+1 , localYOffset+boxHeight+3);
			g2d.setStroke(new BasicStroke(1));
		}
		
		for(ColorWithCount c : currentProtocol)
		{
			// Every ruler boundary and every row end advances rulerIndex, so one index names the
			// stretch between two brackets.
			if (c.red == -2) // ruler start
			{
				localXOffset++;
				if(protocolRulerHighlights.contains(rulerIndex) && drawRulerHighlights) {
					g2d.setColor(Color.RED);
					g2d.setStroke(new BasicStroke(10.0f));
				} else {
					g2d.setColor(Color.BLACK);
					g2d.setStroke(new BasicStroke(3.0f));
				}
				g2d.drawLine(localXOffset-2, localYOffset-3, localXOffset-2, localYOffset+boxHeight+3);
				g2d.drawLine(localXOffset-2, localYOffset-3, localXOffset-6, localYOffset-3);
				g2d.drawLine(localXOffset-2,localYOffset+boxHeight+3, localXOffset-6 , localYOffset+boxHeight+3);
				
				rulerIndex++;
				
				if(protocolRulerHighlights.contains(rulerIndex) && drawRulerHighlights) {
					g2d.setColor(Color.RED);
					g2d.setStroke(new BasicStroke(10.0f));
				} else {
					g2d.setColor(Color.BLACK);
					g2d.setStroke(new BasicStroke(3.0f));
				}
				g2d.drawLine(localXOffset+2, localYOffset-3, localXOffset+2, localYOffset+boxHeight+3);
				g2d.drawLine(localXOffset+2, localYOffset-3, localXOffset+6, localYOffset-3);
				g2d.drawLine(localXOffset+2,localYOffset+boxHeight+3, localXOffset+6, localYOffset+boxHeight+3);
				
				g2d.setStroke(new BasicStroke(1));
				g2d.setColor(Color.BLACK);
				
				// A ruler boundary takes 1 + 5 = 6 units in total, and
				// transformPixelCoordinatesProtocol adds the same 6.
				localXOffset = localXOffset +5; 
			}
			else if (c.red != -1) // not an end of row marker
			{
				if (((constraintColor != null) && (c.red == constraintColor.getRed()) && (c.green == constraintColor.getGreen()) && (c.blue == constraintColor.getBlue())) || (constraintColor == null)) 
				{
					g2d.setColor(new Color(c.red, c.green, c.blue));
					g2d.fillRect(localXOffset, localYOffset, boxWidth, boxHeight);
					g2d.setColor(Color.BLACK);
					g2d.drawRect(localXOffset, localYOffset, boxWidth, boxHeight);
					// A channel sum above 384 (roughly half of 765) counts as a light box and gets
					// black text; darker boxes get white text.
					if (c.red+c.green+c.blue > 384){
						g2d.setColor(Color.BLACK);
					}
					else{
						g2d.setColor(Color.WHITE);
					}
					g2d.drawString(""+c.count,localXOffset + 5, localYOffset + 15);
				}

				// The offset advances even when the constraint color hides a box, so the remaining
				// boxes keep their positions and click mapping stays aligned.
				localXOffset = localXOffset + boxWidth + 5;
			}
			else //end of row marker
			{
				g2d.setColor(foreground);
				g2d.drawString("End of row " + row, localXOffset + 5,localYOffset + 15);
				
				if(rulerSize!=0){
					if(protocolRulerHighlights.contains(rulerIndex) && drawRulerHighlights) {
						g2d.setColor(Color.RED);
						g2d.setStroke(new BasicStroke(10.0f));
					} else {
						g2d.setColor(Color.BLACK);
						g2d.setStroke(new BasicStroke(3.0f));
					}
					g2d.drawLine(localXOffset-2, localYOffset-3, localXOffset-2, localYOffset+boxHeight+3);
					g2d.drawLine(localXOffset-2, localYOffset-3, localXOffset-6, localYOffset-3);
					g2d.drawLine(localXOffset-2,localYOffset+boxHeight+3, localXOffset-6 , localYOffset+boxHeight+3);
					g2d.setColor(Color.BLACK);
					g2d.setStroke(new BasicStroke(1));
				}
				
				rulerIndex++;
				
				// xOffset = x Offset (constant);
				// localXOffset = mutable x Offset
				// localYOffset = mutable y Offset
				// boxWidth = fixed box width
				// boxHeight = fixed box height
				localXOffset = localXOffset + 2 * boxWidth;
				
				if (localXOffset > maxXOffset) {
					maxXOffset = localXOffset;
				}
				
				localXOffset = xOffset;
				// The next row lies 40 units lower, the same pitch that
				// transformPixelCoordinatesProtocol divides by.
				localYOffset = localYOffset + boxHeight + 20;
				row++;
				
				g2d.drawString("Row " + row, localXOffset + 10, localYOffset + 15);
				localXOffset=localXOffset+boxWidth+30;
				
				if(rulerSize!=0){
					if(protocolRulerHighlights.contains(rulerIndex) && drawRulerHighlights) {
						g2d.setColor(Color.RED);
						g2d.setStroke(new BasicStroke(10.0f));
					} else {
						g2d.setColor(Color.BLACK);
						g2d.setStroke(new BasicStroke(3.0f));
					}
					g2d.drawLine(localXOffset-3, localYOffset-3, localXOffset-3, localYOffset+boxHeight+3);
					g2d.drawLine(localXOffset-3, localYOffset-3, localXOffset+1, localYOffset-3);
					g2d.drawLine(localXOffset-3,localYOffset+boxHeight+3, localXOffset+1 , localYOffset+boxHeight+3);
					g2d.setColor(Color.BLACK);
					g2d.setStroke(new BasicStroke(1));
				}
				
			}
		}//for(ColorWithCount : protocol)
		// The loop closes a row only on a -1 marker and then opens the next one, so the row still
		// open when the loop ends is closed here.
		g2d.setColor(foreground);
		g2d.drawString("End of row " + row, localXOffset + 5,localYOffset + 15);
		
		// Braket drawing at the last row
		if(rulerSize!=0){
			if(protocolRulerHighlights.contains(rulerIndex) && drawRulerHighlights) {
				g2d.setColor(Color.RED);
				g2d.setStroke(new BasicStroke(10.0f));
			} else {
				g2d.setColor(Color.BLACK);
				g2d.setStroke(new BasicStroke(3.0f));
			}
			g2d.drawLine(localXOffset-2, localYOffset-3, localXOffset-2, localYOffset+boxHeight+3);
			g2d.drawLine(localXOffset-2, localYOffset-3, localXOffset-6, localYOffset-3);
			g2d.drawLine(localXOffset-2,localYOffset+boxHeight+3, localXOffset-6 , localYOffset+boxHeight+3);
			g2d.setColor(Color.BLACK);
			g2d.setStroke(new BasicStroke(1));
		}
		// Braket drawing at the last row end
		
		localXOffset = localXOffset + 2 * boxWidth;
		
		if (localXOffset > maxXOffset) {
			maxXOffset = localXOffset;
		}
		
		// Write ruler size
		if(rulerSize!=0){
			localXOffset = xOffset;
			localYOffset = localYOffset + boxHeight + 5;
			
			g2d.drawString("Ruler size: " + rulerSize, localXOffset + 10, localYOffset + 15);
		}
		
		// The size comes from the widest row and the last y offset, scaled by the panel's
		// zoomFactor rather than by the scale argument.
		windowWidth = (int) (zoomFactor * (maxXOffset + boxWidth + 20));
		windowHeight = (int) (zoomFactor * (localYOffset + boxHeight + 20));
		FieldView.getScrollPane().getViewport().updateUI();
	}
	
	// Draws a dashed rectangle at the specified place with the specified dimensions.
	// Stroke width and dashes are divided by the instance zoomFactor so they keep their size on a scaled g2d.
	public void drawMarkerRectangle(Graphics2D g2d, int startX, int startY, int width, int height) {
        // The dash pattern switches every 300 ms, so the marker appears to move on successive
        // paints. It changes only when something repaints.
        time = System.currentTimeMillis() % 600;
		
		float[] dash_array = null;
		
		if (time < 300) {
			dash_array = new float[4];
			dash_array[0] = (1 / zoomFactor) * 10.0f;
			dash_array[1] = (1 / zoomFactor) * 10.0f;
		} else {
			dash_array = new float[4];
			// This pattern starts with a gap of 10 instead of a dash, so dashes and gaps trade
			// places against the first pattern.
			dash_array[0] = (1 / zoomFactor) * 0.0f;
			dash_array[1] = (1 / zoomFactor) * 10.0f;
			dash_array[2] = (1 / zoomFactor) * 10.0f;
		}
		
		g2d.setColor(Color.RED);
		g2d.setStroke(new BasicStroke((1 / zoomFactor) * strokeWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 1.0f, dash_array, 0 ));
		
		g2d.drawRect(startX, startY, width, height);
		
	}
	
	/**
	 * Maps the given pixel coordinates <code>x</code> (horizontal) and <code>y</code>(vertical) on this panel
	 * to the corresponding dominoes/cells and returns the coordinates of this position as a {@link Dimension}
	 * object. The Dimension provided (<code>fieldDimensions</code>) must be of the current field (even handling with
	 * the same field for different calls is recommended), otherwise the results might not be as expected.
	 * @param x the horizontal pixel coordinate which gets transformed.
	 * @param y the vertical pixel coordinate which gets transformed.
	 * @param fieldDimensions the field dimensions as a {@link Dimension} object.
	 * @param returnInvalidSelections governs if the method should return <b><i>(-1,-1)</i> for special cases</b>. This is implemented in the method {@link #handleSpecialCases(int, int, int, int, Dimension, boolean)}.
	 * @return the (column, row) coordinates of the given pixel coordinates if they match the current field (<arguments> box).
	 */
	public Dimension transformPixelCoordinates(int x, int y, Dimension fieldDimensions, boolean returnInvalidSelections) {
		
		// Any view mode other than the three constants returns null. The protocol view ignores
		// returnInvalidSelections and always reports misses as (-1, -1).
		if (viewMode == TOPPLED_VIEW) {
			return transformPixelCoordinatesToppled(x, y, fieldDimensions, returnInvalidSelections);

		} else if (viewMode == SET_UP_VIEW) {
			return transformPixelCoordinatesSetUp(x, y, fieldDimensions, returnInvalidSelections);

		} else if (viewMode == PROTOCOL_VIEW) {
			return transformPixelCoordinatesProtocol(x, y, fieldDimensions);							
		}
		
		return null;
		
	}

	// Method used for Toppled View
	public Dimension transformPixelCoordinatesToppled(int x, int y, Dimension fieldDimensions,
			boolean returnInvalidSelections) {
		double scaledMouseX =  x / zoomFactor;
		double scaledMouseY =  y / zoomFactor;
				
		// This inverts the toppled layout. Example at zoom 1: y = 40 gives 30 / 21 + 1, which is
		// row 2. The int cast truncates toward zero, so part of the margin still yields row 1, and
		// handleSpecialCases decides those points by the raw pixel position.
		int row = (int) ((scaledMouseY - 10) / 21) + 1;
		
		int column =  (int) ((scaledMouseX - 10) / 13) + 1;
		
		return handleSpecialCases(x, y, row, column, fieldDimensions, returnInvalidSelections);
	}

	// Method used for Set up view
	public Dimension transformPixelCoordinatesSetUp(int x, int y, Dimension fieldDimensions,
			boolean returnInvalidSelections) {
		// Adding 2.5 and 5 screen pixels before ceil splits each gap between the two neighbouring
		// dominoes. Example at zoom 1: x = 25 maps to column 1 and x = 26 to column 2, the middle
		// of the gap from 20 to 30.
		double rowComponent = (((y + 2.5) / zoomFactor - 10) / (36));
		
		int row = (int) Math.ceil(rowComponent);
		
		double columnComponent = (((x + 5)/ zoomFactor - 10f) / 20.0);
		
		int column = (int) Math.ceil(columnComponent);

		return handleSpecialCases(x, y, row, column, fieldDimensions, returnInvalidSelections);
	}

	// Method used for Protocol View
	public Dimension transformPixelCoordinatesProtocol(int x, int y, Dimension fieldDimensions) {
		
		double rowComponent = ((y / zoomFactor - 10f) / 40.0);
		
		int row;
		
		// clicks in the gap between two rows hit no row
		if ((rowComponent - Math.floor(rowComponent)) < 0.5) {
			row = (int) (Math.ceil(rowComponent));
		} else {
			row = -1;
		}

		if (row == -1) {
			return new Dimension(-1, -1);
		}
		
		double columnComponent = x / zoomFactor;
		
		// The first 80 units hold the "Row n" label (10 margin, 40 box width, 30 spacing), which
		// is the same offset drawFieldProtocol uses before the first box.
		if (columnComponent < 80f) {
			return new Dimension(-1, -1);
		}

		
		int iterateRow = 1;
		int iterateWidth = 80;
		int iterateRulerCount = 1;
		int iterateIndex = 0;
		
		boolean follow;
		
		if (row == 1) {
			follow = true;	
		} else {
			follow = false;
		}

		
		// Walks the protocol cached by the last drawFieldProtocol call. Until the clicked row is
		// reached, only ruler starts and row ends are counted. Inside that row the walk adds the
		// drawn widths (6 per ruler start, 45 per box) until it passes the click. A row end there
		// means the click lay right of the row.
		for(ColorWithCount c : currentProtocol)
		{
			
			iterateIndex++;
			
			if (follow) {
				if (c.red == -2) {
					iterateRulerCount++;
					iterateWidth += 6;
					if (iterateWidth > x / zoomFactor) {
						break;
					}
				} else if (c.red == -1) {
					iterateRulerCount = -1;
					break;
				} else {
					iterateWidth += 45;
					if (iterateWidth > x / zoomFactor) {
						break;
					}
				}
			} else {
				if (c.red == -1) {
					iterateRow++;
					iterateRulerCount++;
					
					if (iterateRow == row) {
						follow = true;
					}
				}
				
				if (c.red == -2) {
					iterateRulerCount++;
				}
			}
			
			// Reaching the last element without a break means the click was past every drawn box.
			if (iterateIndex == currentProtocol.size()) {
				iterateRulerCount = -1;
			}
		}
		
		if (iterateRulerCount == -1) {

			return new Dimension(-1, -1);
		}
		
		// The result is not (column, row) as in the other two views. Width holds the protocol row
		// and height holds the ruler number. Ruler numbers start at 1 and count every ruler start
		// and row end before the click, so they are one more than the rulerIndex that
		// drawFieldProtocol uses for highlights.
		return new Dimension(row, iterateRulerCount);
	}
	
	public Dimension getEmptySpaceAtBeginning() {
		// This is the 10 unit margin in screen pixels, truncated to int.
		return new Dimension((int) (10 * zoomFactor), (int) (10 * zoomFactor));
	}
	
	public Dimension handleSpecialCases(int x, int y, int row, int column,
			Dimension fieldDimensions, boolean returnInvalidSelections) {
		// The margin is compared in screen pixels, while row and column are already cell numbers.
		// Corners are tested before borders, so a point outside on two sides maps to the corner
		// cell. With returnInvalidSelections, every point outside the field gives (-1, -1);
		// otherwise it is clamped onto the nearest edge cell.
		Dimension emptySpace = getEmptySpaceAtBeginning();
		
		//TOP LEFT CORNER
		if ( (x < emptySpace.width) && (y < emptySpace.height) ) {
			if (returnInvalidSelections) {					
				return new Dimension(-1, -1);
			} else {					
				return new Dimension(1, 1);
			}
		}
	
		//TOP RIGHT CORNER
		if ( (column > fieldDimensions.width) && (y < emptySpace.height) ) {
			if (returnInvalidSelections) {					
				return new Dimension(-1, -1);
			} else {					
				return new Dimension(fieldDimensions.width, 1);
			}		
		}
		
		//BOTTOM RIGHT CORNER
		if ( (row > fieldDimensions.height) && (column > fieldDimensions.width) ) {
			//empty corner
			if (returnInvalidSelections) {
				return new Dimension(-1, -1);
			} else {
				return new Dimension(fieldDimensions.width, fieldDimensions.height);
			}
		}
		
		//BOTTOM LEFT CORNER
		if ( (row > fieldDimensions.height) && (x < emptySpace.width) ) {
			//empty corner
			if (returnInvalidSelections) {
				return new Dimension(-1, -1);
			} else {
				return new Dimension(1, fieldDimensions.height);
			}
		}
		
		//LEFT BORDER
		if (x < emptySpace.width) {
			if (returnInvalidSelections) {
				return new Dimension(-1, -1);
			} else {
				return new Dimension(1, row);
			}		
		}
		
		//UPPER BORDER
		if (y < emptySpace.height) {
			if (returnInvalidSelections) {
				return new Dimension(-1, -1);
			} else {
				return new Dimension(column, 1);
			}	
		}
				
		//BOTTOM BORDER
		if (row > fieldDimensions.height) {
			if (returnInvalidSelections) {
				return new Dimension(-1, -1);
			} else {
				return new Dimension(column, fieldDimensions.height);
			}			
		}
		
		//RIGHT BORDER
		if (column > fieldDimensions.width) {
			if (returnInvalidSelections) {
				return new Dimension(-1, -1);
			} else {
				return new Dimension(fieldDimensions.width, row);
			}			
		}
		
		// The result is (column, row), 1-based, matching the selection corners.
		return new Dimension(column, row);
	}
	
	public void exportToppledPicture() {
		// Switches the panel to the matching view first, so the screen shows what is exported.
		this.showToppledView();
		
		// Spaces in the field name become underscores in the suggested file name.
		String savePath = FileChooser.chooseSaveFile("./", displayedField.name.replace(" ", "_") + "_toppled.png", 2);
		
		if  (savePath == null) {
			return;
		}
		
		// The preferred size is in screen pixels at zoomFactor. Dividing by it gives the unscaled
		// size, which matches drawing at scale 1.
		BufferedImage output = new BufferedImage((int)((1 / zoomFactor) * getPreferredSize().getWidth()),(int)( (1 / zoomFactor) * getPreferredSize().getHeight()), BufferedImage.TYPE_INT_ARGB);
		
		for (int i = 0; i < output.getHeight(); i++) {
			for (int j = 0; j < output.getWidth(); j++) {
				// Every pixel starts fully transparent (alpha 0).
				output.setRGB(j, i, new Color(254, 254, 254, 000).getRGB());
			}
		}
			
		Graphics2D g2d = (Graphics2D) output.getGraphics();
		
		drawFieldToppled(g2d, 1, false);
		
		try{
			File outputfile = new File(savePath);
			ImageIO.write(output, "png", outputfile);
			JOptionPane.showMessageDialog(null, "The field has been successfully exported.", "Export", JOptionPane.INFORMATION_MESSAGE);
		} catch (IOException ioe) {
			JOptionPane.showMessageDialog(null, "I/O Error while exporting the field. " + ioe.getMessage(), "Export", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public void exportSetUpPicture() {
		this.showSetUpView();
		
		String savePath = FileChooser.chooseSaveFile("./", displayedField.name.replace(" ", "_") + "_setup.png", 2);
		
		if  (savePath == null) {
			return;
		}
		
		BufferedImage output = new BufferedImage((int)(getPreferredSize().getWidth() / zoomFactor), (int) (getPreferredSize().getHeight() / zoomFactor), BufferedImage.TYPE_INT_ARGB);

		for (int i = 0; i < output.getHeight(); i++) {
			for (int j = 0; j < output.getWidth(); j++) {
				output.setRGB(j, i, new Color(254, 254, 254, 000).getRGB());
			}
		}
		
		
		Graphics2D g2d = (Graphics2D) output.getGraphics();
		
		drawFieldSetUp(g2d, 1, false, false);

		try{
			File outputfile = new File(savePath);
			ImageIO.write(output, "png", outputfile);
			JOptionPane.showMessageDialog(null, "The field has been successfully exported.", "Export", JOptionPane.INFORMATION_MESSAGE);
		} catch (IOException ioe) {
			JOptionPane.showMessageDialog(null, "I/O Error while exporting the field. " + ioe.getMessage(), "Export", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void exportProtocolPicture() {
		this.showProtocolView(protocolRulerSize);
		
		String savePath = FileChooser.chooseSaveFile("./", displayedField.name.replace(" ", "_") + "_protocol.png", 2);

		if  (savePath == null) {
			return;
		}
		
		BufferedImage output = new BufferedImage((int)(getPreferredSize().getWidth() / zoomFactor), (int) (getPreferredSize().getHeight() / zoomFactor), BufferedImage.TYPE_INT_ARGB);
		
		for (int i = 0; i < output.getHeight(); i++) {
			for (int j = 0; j < output.getWidth(); j++) {
				output.setRGB(j, i, new Color(254, 254, 254, 000).getRGB());
			}
		}
		
		Graphics2D g2d = (Graphics2D) output.getGraphics();
		
		drawFieldProtocol(g2d, 1, protocolRulerSize, false);

		try{
			File outputfile = new File(savePath);
			ImageIO.write(output, "png", outputfile);
			JOptionPane.showMessageDialog(null, "The field has been successfully exported.", "Export", JOptionPane.INFORMATION_MESSAGE);
		} catch (IOException ioe) {
			JOptionPane.showMessageDialog(null, "I/O Error while exporting the field. " + ioe.getMessage(), "Export", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void exportProtocolDescription() {
		this.showProtocolView(protocolRulerSize);
		
		String savePath = FileChooser.chooseSaveFile("./", displayedField.name.replace(" ", "_") + "_protocol.txt", 2);

		if  (savePath == null) {
			return;
		}
		
		try {
			PrintWriter out = new PrintWriter(savePath);
			
			for(ColorWithCount c : currentProtocol) {
				// Ruler boundaries are left out of the text. Each row end becomes a line break and
				// each box becomes a (red,green,blue,count) tuple.
				if (c.red == -2) continue;
				
				if (c.red == -1) {
					out.print("\n");
				} else {
					out.print("(" + c.red + "," + c.green + "," + c.blue + "," + c.count  + ")");
				}
			}
			
			out.close();
			// PrintWriter does not throw on write failures; checkError reports them, so a failed
			// write still ends in the error dialog.
			if (out.checkError()) throw new IOException("The file could not be written.");
			
			JOptionPane.showMessageDialog(null, "The field has been successfully exported.", "Export", JOptionPane.INFORMATION_MESSAGE);
		} catch (IOException ioe) {	
			JOptionPane.showMessageDialog(null, "I/O Error while exporting the field. " + ioe.getMessage(), "Export", JOptionPane.ERROR_MESSAGE);

		}
	}
	
	@Override
	public Dimension getPreferredSize() {
		// Both values are set by the last drawField call and stay 0 until the first paint.
		return new Dimension(windowWidth, windowHeight);
	}
	
}
