package gui;

import cyrorex.ColorWithCount;
import cyrorex.Domino;
import cyrorex.Field;
import cyrorex.FieldElement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;

import javax.swing.JPanel;

/**
 * A panel that displays a preview of the whole active field
 * The panel can show the field toppled over or upright
 *
 */
public class OverviewPanel extends JPanel
{

	/**
	 * Constant for the view mode toppled over, ie field dominos shifted
	 * horizontally
	 */
	public static final int VIEWMODE_TOPPLED = 0;

	/**
	 * Constant for the view mode set up, ie field dominos shifted vertically
	 */
	public static final int VIEWMODE_SETUP = 1;

	/**
	 * Constant for the view mode protocol
	 */
	public static final int VIEWMODE_PROTOCOL = 2;

	/**
	 * Holds one of the VIEWMODE_ constants. paintComponent draws nothing for any other value, and
	 * computeZoomFactor then returns protocolScale.
	 */
	private int viewMode = VIEWMODE_TOPPLED;

	/**
	 * The field data to be drawn
	 */
	private Field fieldToDraw;

	/**
	 * The rectangle of the viewport whose location should be displayed
	 */
	private Rectangle2D viewportRectangle;

	/**
	 * The selected (marked) area that should be displayed
	 */
	private Dimension selectionTopLeft = null;
	/**
	 * Both corners are set together by setSelection and cleared together by resetSelection. The
	 * drawing code treats width as a 1-based column and height as a 1-based row, since it
	 * subtracts 1 before scaling to pixels.
	 */
	private Dimension selectionBottomRight = null;

	/**
	 * Stores the scaling factor used in the protocol view. The value is set in
	 * the drawFieldProtocol() method and returned by computeZoomFactor() while
	 * the protocol view is active.
	 */
	private double protocolScale;

	/**
	 * Stores the indices of the ruler highlights as Integer objects. They are
	 * displayed in red.
	 */
	private LinkedList<Integer> protocolRulerHighlights;

	/**
	 * Constructor
	 * 
	 * @param field The field to be displayed
	 */
	public OverviewPanel(Field field)
	{
		this.fieldToDraw = field;
		// Stays a zero-size rectangle until updateViewportRectangle is called.
		// getViewportRectangle hands out this same instance, so holders of it see later updates.
		viewportRectangle = new Rectangle2D.Double(0, 0, 0, 0);
		// Stays 0 until the first protocol paint, so computeZoomFactor returns 0 in protocol mode
		// before then.
		protocolScale = 0;
		protocolRulerHighlights = new LinkedList<Integer>();
	}

	/**
	 * Sets the red box that marks a selected area
	 * 
	 * @param topLeftDomino The domino at the top left of the marked rectangular
	 *            area
	 * @param bottomRightDomino The domino at the bottom right of the marked
	 *            rectangular area
	 */
	public void setSelection(Dimension topLeftDomino, Dimension bottomRightDomino)
	{
		// Normalises the corners so the two dominos may be passed in any order. For example, (5,2)
		// and (3,7) become top left (3,2) and bottom right (5,7).
		selectionTopLeft = new Dimension(Math.min(topLeftDomino.width, bottomRightDomino.width), Math.min(
				topLeftDomino.height, bottomRightDomino.height));
		selectionBottomRight = new Dimension(Math.max(topLeftDomino.width, bottomRightDomino.width), Math.max(
				topLeftDomino.height, bottomRightDomino.height));
		repaint();
	}

	/**
	 * Removes the red box marking a selection
	 */
	public void resetSelection()
	{
		selectionTopLeft = null;
		selectionBottomRight = null;
		repaint();
	}

	/**
	 * Sets the view mode to toppled
	 */
	public void showToppledView()
	{
		viewMode = VIEWMODE_TOPPLED;
		repaint();
	}

	/**
	 * Sets the view mode to set up
	 */
	public void showSetUpView()
	{
		viewMode = VIEWMODE_SETUP;
		repaint();
	}

	/**
	 * Sets the view mode to protocol
	 */
	public void showProtocolView(int rulerSize)
	{
		viewMode = VIEWMODE_PROTOCOL;
		// A ruler size of 0 suppresses the ruler brackets at row starts and row ends, and the
		// "Ruler size" line, in drawFieldProtocol.
		protocolRulerSize = rulerSize;
		repaint();
	}

	/**
	 * Adds a red ruler highlight to the protocol view
	 */
	public void appendProtocolHighlight(int rulerIndex)
	{
		// Does not repaint, so the highlight shows on the next paint. Duplicates are kept, and an
		// index added twice stays red until it is removed twice. Indices follow the ruler
		// numbering of drawFieldProtocol.
		protocolRulerHighlights.addLast(rulerIndex);
	}

	/**
	 * Removes a red ruler highlight from the protocol view
	 */
	public void removeFromProtocolHighlight(int rulerIndex)
	{
		// Removes the index by value, not the element at that position
		protocolRulerHighlights.removeFirstOccurrence(rulerIndex);
	}

	/**
	 * Changes the field that gets displayed
	 * 
	 * @param newField The field to be displayed
	 */
	public void setField(Field newField)
	{
		this.fieldToDraw = newField;
		repaint();
	}

	/**
	 * Provides access to the current viewport rectangle. The returned
	 * rectangle's data should not be changed, use updateViewportRectangle()
	 * instead.
	 *
	 * @return the viewportRectangle
	 */
	public Rectangle2D getViewportRectangle()
	{
		return viewportRectangle;
	}

	/**
	 * Updates the current viewport rectangle
	 * 
	 * @param x x coordinate of upper left corner
	 * @param y y coordinate of upper left corner
	 * @param width Width of the rectangle
	 * @param height Height of the rectangle
	 */
	public void updateViewportRectangle(int x, int y, int width, int height)
	{
		// Changes the shared rectangle in place without repainting. The draw methods apply it
		// after scaling, so it is in unscaled field units.
		viewportRectangle.setRect(x, y, width, height);
	}

	/**
	 * Returns the current zoom (scaling) factor for the field. This depends on
	 * the current view mode and the size of the panel.
	 * 
	 * @return The zoom factor
	 */
	public double computeZoomFactor()
	{
		int widthFactor, heightFactor;

		if (viewMode == VIEWMODE_TOPPLED)
		{
			// Per-domino pitch in unscaled units. These must match the advances in
			// drawFieldToppled (13 by 21) and drawFieldSetUp (20 by 36).
			widthFactor = 13;
			heightFactor = 21;
		} else if (viewMode == VIEWMODE_SETUP)
		{
			widthFactor = 20;
			heightFactor = 36;
		} else
		{
			// Only meaningful after drawFieldProtocol has run at least once.
			return protocolScale;
		}

		// Determine the optimal scaling factor to fill the panel while
		// maintaining aspect ratio
		Dimension fieldDim = fieldToDraw.getFieldDimensions();
		// The 0.95 and 0.98 factors leave a margin. For example, a 500 wide panel showing 20
		// toppled columns gives 475 / 254.8, about 1.86. A field dimension of 0 yields infinity on
		// that axis, so the other axis or the cap decides.
		double zoomFactorX = this.getWidth() * 0.95 / (widthFactor * 0.98 * fieldDim.width);
		double zoomFactorY = this.getHeight() * 0.95 / (heightFactor * 0.98 * fieldDim.height);
		// Capped at 1, so the toppled and set up previews are shrunk but never enlarged.
		return Math.min(Math.min(zoomFactorX, zoomFactorY), 1);
	}

	/**
	 * Stores the ruler size for the protocol view.
	 */
	private int protocolRulerSize = 0;

	/**
	 * Paints the content of the panel.
	 * 
	 * @param g The graphics context
	 */
	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		setBackground(new Color(200, 200, 200));
		Graphics2D g2d = (Graphics2D)g;

		// Call appropriate subroutine
		if (viewMode == VIEWMODE_TOPPLED)
		{
			drawFieldToppled(g2d);
		} else if (viewMode == VIEWMODE_SETUP)
		{
			drawFieldSetUp(g2d);
		} else if (viewMode == VIEWMODE_PROTOCOL)
		{
			drawFieldProtocol(g2d, protocolRulerSize);
		}
	}

	/**
	 * Draws a preview of the field in toppled view
	 * 
	 * @param g2d The graphics object to draw on
	 */
	public void drawFieldToppled(Graphics2D g2d)
	{
		// Draw field
		double zoomFactor = computeZoomFactor();
		// Scales the graphics context in place, so all coordinates below, including the viewport
		// rectangle, are unscaled field units.
		g2d.scale(zoomFactor, zoomFactor);
		// The 10 unit margin here must match the +10 in the selection box formulas below.
		int currentXOffset = 10, currentYOffset = 10;
		// Elements form one flat sequence split by row-end markers. Every other element is cast to
		// Domino.
		for (FieldElement fieldElement : fieldToDraw.data)
		{
			// If a row end is reached, reset pixel position
			if (fieldElement.isRowEnd())
			{
				currentYOffset += 21;
				currentXOffset = 10;
				continue;
			}

			// Draw domino
			Domino d = (Domino)fieldElement;
			g2d.setColor(new Color(d.red, d.green, d.blue));
			g2d.fillRect(currentXOffset, currentYOffset, 13, 21);
			currentXOffset += 13;
		}
		int strokeWidth = 2;

		if (selectionTopLeft != null && selectionBottomRight != null)
		{
			// Draw rectangle around selection
			int startX = (selectionTopLeft.width - 1) * 13 + 10 - strokeWidth / 2;
			int startY = (selectionTopLeft.height - 1) * 21 + 10 - strokeWidth / 2;
			int width = (selectionBottomRight.width - selectionTopLeft.width + 1) * 13 + strokeWidth;
			int height = (selectionBottomRight.height - selectionTopLeft.height + 1) * 21 + strokeWidth;
			g2d.setColor(Color.RED);
			g2d.setStroke(new BasicStroke(strokeWidth));
			g2d.drawRect(startX, startY, width, height);
		}

		// Draw rectangle for viewport
		g2d.setColor(Color.CYAN);
		g2d.draw(viewportRectangle);
	}

	/**
	 * Draws a preview of the field in set up view
	 * 
	 * @param g2d The graphics object to draw on
	 */
	public void drawFieldSetUp(Graphics2D g2d)
	{
		// Draw field
		double zoomFactor = computeZoomFactor();
		g2d.scale(zoomFactor, zoomFactor);
		int currentXOffset = 10, currentYOffset = 10;
		for (FieldElement fieldElement : fieldToDraw.data)
		{
			// If a row end is reached, reset pixel position
			if (fieldElement.isRowEnd())
			{
				currentYOffset += 36;
				currentXOffset = 10;
				continue;
			}

			// Draw domino
			Domino d = (Domino)fieldElement;
			g2d.setColor(new Color(d.red, d.green, d.blue));
			// A 10 by 31 domino on a 20 by 36 pitch leaves gaps between dominos.
			g2d.fillRect(currentXOffset, currentYOffset, 10, 31);

			currentXOffset += 20;
		}
		int strokeWidth = 5;

		if (selectionTopLeft != null && selectionBottomRight != null)
		{
			// Draw rectangle around selection
			int startX = (selectionTopLeft.width - 1) * 20 + 10 - strokeWidth / 2;
			int startY = (selectionTopLeft.height - 1) * 36 + 10 - strokeWidth / 2;
			// The -10 and -5 trim the trailing gap. For columns 1 to 2: startX = 10 - 2 = 8 and
			// width = 40 + 5 - 10 = 35, so the box spans 8 to 43 around dominos at 10 to 20 and 30
			// to 40.
			int width = (selectionBottomRight.width - selectionTopLeft.width + 1) * 20 + strokeWidth - 10;
			int height = (selectionBottomRight.height - selectionTopLeft.height + 1) * 36 + strokeWidth - 5;
			g2d.setColor(Color.RED);
			g2d.setStroke(new BasicStroke(strokeWidth));
			g2d.drawRect(startX, startY, width, height);
		}

		// Draw rectangle for viewport
		g2d.setColor(Color.CYAN);
		g2d.draw(viewportRectangle);
	}

	/**
	 * Draws a preview of the field in protocol view
	 * 
	 * @param g2d The graphics object to draw on
	 */
	public void drawFieldProtocol(Graphics2D g2d, int rulerSize)
	{
		// Compute protocol
		LinkedList<ColorWithCount> protocolResults = fieldToDraw.computeProtocol(rulerSize);

		// Text color for the row labels
		Color foreground = Color.BLACK;

		// Determine minimum size for the finished image
		int xOffset = 10, yOffset = 10;
		int boxWidth = 40, boxHeight = 20;
		int localXOffset = xOffset, localYOffset = yOffset;
		// This first pass only measures the widest row and total height, so the scale can be fixed
		// before anything is drawn. Entries with red -2 are ruler markers, red -1 ends a row, and
		// any other entry is a color box.
		int maxXOffset = 0;
		localXOffset += boxWidth + 30;
		for (ColorWithCount c : protocolResults)
		{
			if (c.red == -2)
			{
				localXOffset += 7;
			} else if (c.red != -1)
			{
				localXOffset += boxWidth + 5;
			} else
			{
				// Reserves 80 units for the "End of row" label. A row with three colors and no
				// markers ends at 10 + 70 + 135 + 80 = 295.
				localXOffset += 2 * boxWidth;
				if (localXOffset > maxXOffset)
					maxXOffset = localXOffset;
				localXOffset = xOffset;
				localYOffset += boxHeight + 20;
				localXOffset += boxWidth + 30;
			}
		}
		// Closes the row still open after the last entry.
		localXOffset += 2 * boxWidth;
		if (localXOffset > maxXOffset)
			maxXOffset = localXOffset;
		if (rulerSize != 0)
		{
			localXOffset = xOffset;
			localYOffset += boxHeight + 5;
		}
		// Adds a box width plus a 20 unit margin. The single row above gives width 355 and height
		// 10 + 20 + 20 = 50.
		int protocolWidth = maxXOffset + boxWidth + 20, protocolHeight = localYOffset + boxHeight + 20;

		// Determine optimal zoom factor
		double zoomFactorX = this.getWidth() * 0.98 / protocolWidth;
		double zoomFactorY = this.getHeight() * 0.98 / protocolHeight;
		// Stored so that computeZoomFactor reports the scale actually used.
		protocolScale = Math.min(zoomFactorX, zoomFactorY);
		g2d.scale(protocolScale, protocolScale);

		// Plot colors into image
		localXOffset = xOffset;
		localYOffset = yOffset;
		maxXOffset = 0;
		// rulerIndex numbers the rulers in drawing order. The bracket at a row start opens the
		// current ruler. A -2 marker closes it and opens the next one. A row end closes it and
		// advances. Highlighted rulers are drawn red with stroke 10, others black with stroke 3.
		int row = 1, rulerIndex = 0;
		g2d.setColor(foreground);
		g2d.drawString("Row " + row, localXOffset + 10, localYOffset + 15);
		localXOffset += boxWidth + 30;
		if (rulerSize != 0)
		{
			if (protocolRulerHighlights.contains(rulerIndex))
			{
				g2d.setColor(Color.RED);
				g2d.setStroke(new BasicStroke(10));
			} else
			{
				g2d.setColor(Color.BLACK);
				g2d.setStroke(new BasicStroke(3));
			}
			// An opening bracket: a vertical bar just left of the first box with short arms
			// pointing right.
			g2d.drawLine(localXOffset - 3, localYOffset - 3, localXOffset - 3, localYOffset + boxHeight + 3);
			g2d.drawLine(localXOffset - 3, localYOffset - 3, localXOffset + 1, localYOffset - 3);
			g2d.drawLine(localXOffset - 3, localYOffset + boxHeight + 3, localXOffset + 1, localYOffset + boxHeight + 3);
			g2d.setStroke(new BasicStroke(1));
		}
		for (ColorWithCount c : protocolResults)
		{
			if (c.red == -2)
			{
				localXOffset += 1;
				if (protocolRulerHighlights.contains(rulerIndex))
				{
					g2d.setColor(Color.RED);
					g2d.setStroke(new BasicStroke(10));
				} else
				{
					g2d.setColor(Color.BLACK);
					g2d.setStroke(new BasicStroke(3));
				}
				// Closes ruler rulerIndex, then opens rulerIndex + 1 four units to the right.
				g2d.drawLine(localXOffset - 2, localYOffset - 3, localXOffset - 2, localYOffset + boxHeight + 3);
				g2d.drawLine(localXOffset - 2, localYOffset - 3, localXOffset - 6, localYOffset - 3);
				g2d.drawLine(localXOffset - 2, localYOffset + boxHeight + 3, localXOffset - 6, localYOffset + boxHeight
						+ 3);
				rulerIndex++;
				if (protocolRulerHighlights.contains(rulerIndex))
				{
					g2d.setColor(Color.RED);
					g2d.setStroke(new BasicStroke(10));
				} else
				{
					g2d.setColor(Color.BLACK);
					g2d.setStroke(new BasicStroke(3));
				}
				g2d.drawLine(localXOffset + 2, localYOffset - 3, localXOffset + 2, localYOffset + boxHeight + 3);
				g2d.drawLine(localXOffset + 2, localYOffset - 3, localXOffset + 6, localYOffset - 3);
				g2d.drawLine(localXOffset + 2, localYOffset + boxHeight + 3, localXOffset + 6, localYOffset + boxHeight
						+ 3);
				g2d.setStroke(new BasicStroke(1));
				g2d.setColor(Color.BLACK);
				localXOffset += 5;
			} else if (c.red != -1)
			{
				g2d.setColor(new Color(c.red, c.green, c.blue));
				g2d.fillRect(localXOffset, localYOffset, boxWidth, boxHeight);
				g2d.setColor(Color.BLACK);
				g2d.drawRect(localXOffset, localYOffset, boxWidth, boxHeight);
				// A channel sum above 384 means an average above 128, so the count is drawn in
				// black on light colors and in white on dark ones.
				if (c.red + c.green + c.blue > 384)
				{
					g2d.setColor(Color.BLACK);
				} else
				{
					g2d.setColor(Color.WHITE);
				}
				g2d.drawString("" + c.count, localXOffset + 5, localYOffset + 15);
				localXOffset += boxWidth + 5;
			} else
			{
				g2d.setColor(foreground);
				g2d.drawString("End of row " + row, localXOffset + 5, localYOffset + 15);
				if (rulerSize != 0)
				{
					if (protocolRulerHighlights.contains(rulerIndex))
					{
						g2d.setColor(Color.RED);
						g2d.setStroke(new BasicStroke(10));
					} else
					{
						g2d.setColor(Color.BLACK);
						g2d.setStroke(new BasicStroke(3));
					}
					g2d.drawLine(localXOffset - 2, localYOffset - 3, localXOffset - 2, localYOffset + boxHeight + 3);
					g2d.drawLine(localXOffset - 2, localYOffset - 3, localXOffset - 6, localYOffset - 3);
					g2d.drawLine(localXOffset - 2, localYOffset + boxHeight + 3, localXOffset - 6, localYOffset
							+ boxHeight + 3);
					g2d.setColor(Color.BLACK);
					g2d.setStroke(new BasicStroke(1));
				}
				rulerIndex++;
				localXOffset += 2 * boxWidth;
				if (localXOffset > maxXOffset)
					maxXOffset = localXOffset;
				localXOffset = xOffset;
				localYOffset += boxHeight + 20;
				row++;
				g2d.drawString("Row " + row, localXOffset + 10, localYOffset + 15);
				localXOffset += boxWidth + 30;
				if (rulerSize != 0)
				{
					if (protocolRulerHighlights.contains(rulerIndex))
					{
						g2d.setColor(Color.RED);
						g2d.setStroke(new BasicStroke(10));
					} else
					{
						g2d.setColor(Color.BLACK);
						g2d.setStroke(new BasicStroke(3));
					}
					g2d.drawLine(localXOffset - 3, localYOffset - 3, localXOffset - 3, localYOffset + boxHeight + 3);
					g2d.drawLine(localXOffset - 3, localYOffset - 3, localXOffset + 1, localYOffset - 3);
					g2d.drawLine(localXOffset - 3, localYOffset + boxHeight + 3, localXOffset + 1, localYOffset
							+ boxHeight + 3);
					g2d.setColor(Color.BLACK);
					g2d.setStroke(new BasicStroke(1));
				}
			}
		}
		// Closes the final row, which the loop leaves open.
		g2d.setColor(foreground);
		g2d.drawString("End of row " + row, localXOffset + 5, localYOffset + 15);
		if (rulerSize != 0)
		{
			if (protocolRulerHighlights.contains(rulerIndex))
			{
				g2d.setColor(Color.RED);
				g2d.setStroke(new BasicStroke(10));
			} else
			{
				g2d.setColor(Color.BLACK);
				g2d.setStroke(new BasicStroke(3));
			}
			g2d.drawLine(localXOffset - 2, localYOffset - 3, localXOffset - 2, localYOffset + boxHeight + 3);
			g2d.drawLine(localXOffset - 2, localYOffset - 3, localXOffset - 6, localYOffset - 3);
			g2d.drawLine(localXOffset - 2, localYOffset + boxHeight + 3, localXOffset - 6, localYOffset + boxHeight + 3);
			g2d.setColor(Color.BLACK);
			g2d.setStroke(new BasicStroke(1));
		}
		if (rulerSize != 0)
		{
			localXOffset += 2 * boxWidth;
			if (localXOffset > maxXOffset)
				maxXOffset = localXOffset;
			localXOffset = xOffset;
			localYOffset += boxHeight + 5;
			g2d.drawString("Ruler size: " + rulerSize, localXOffset + 10, localYOffset + 15);
		}

		// Drawn in protocol scale units.
		g2d.setColor(Color.CYAN);
		g2d.draw(viewportRectangle);
	}
}
