package gui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Class/interface which implements listening to updates in the OverviewPanel's viewport rectangle and the corresponding
 * JScrollPane. This class updates the OverviewPanel's viewport rectangle on its own when the JScrollPane updates a scroll bar
 * and allows to directly modify (drag and drop) the viewport rectangle to change the scroll bar controlling the other paneled parts.
 * 
 */
public class OverviewMarkerUpdater implements AdjustmentListener, ChangeListener, MouseListener, MouseMotionListener {
    
    /**
     * Reference to the overview panel
     */
    private OverviewPanel overviewPanel;
    
    /**
     * Reference to the scroll pane
     */
    private JScrollPane scrollPane;
    
    /**
     * Used by the MouseMotionListener mouseDragged(...) event when the user
     * clicks on the marker and wants to drag it around. Without this Dimension
     * object, the rectangle's corner would jump to the mouse clicking place.
     */
    private Dimension draggingOffset = null;
            
    /**
     * Creates a new OverviewMarkerUpdater for the given overview panel and scroll pane.
     * @param overviewPanel Reference to the overview panel.
     * @param scrollPane Reference to the scroll pane.
     */
    public OverviewMarkerUpdater(OverviewPanel overviewPanel, JScrollPane scrollPane) {
        this.overviewPanel = overviewPanel;
        this.scrollPane = scrollPane;
    }
    
    /**
     * Utility method to calculate the updated rectangle from the FieldPanel's current
     * zoom level and JScrollPane's displayed view rectangle.
     */
    public void updateOverviewViewportRectangle() {
        // get the viewport's properties
        JViewport viewport = scrollPane.getViewport();
        // The marker is kept in unzoomed field coordinates, so the view position and extent are
        // divided by the zoom factor. Example: zoom 2.0, view at (400, 200), extent 800x600 gives
        // a marker of (200, 100, 400, 300).
        Point viewpoint = viewport.getViewPosition();
        Dimension extent = viewport.getExtentSize();
        
        // compute the inverse of the drawing panel's zoom factor
        double inverseZoomFactor = 1.0f / FieldView.getFieldPanel().getZoomFactor();
        
        // set the new marker rectangle for the overview panel with width and height scaled accordingly (and then repaint it)
        overviewPanel.updateViewportRectangle((int) (inverseZoomFactor*viewpoint.x), (int) (inverseZoomFactor*viewpoint.y), (int) (inverseZoomFactor*extent.width), (int) (inverseZoomFactor*extent.height));
        overviewPanel.repaint();
    }
    
    @Override
    public void adjustmentValueChanged(AdjustmentEvent ae) {
        /**
         * The JScrollPane's displayed view moved, change the overview panel's viewport
         * rectangle accordingly.
         */
        updateOverviewViewportRectangle();
    }

    @Override
    public void stateChanged(ChangeEvent ce) {
        FieldPanel fieldPanel = FieldView.getFieldPanel();
        
        JSlider sliderSource = (JSlider) (ce.getSource());
        
        // determine the new slider value and obtain a correct zoom factor for it
        int sliderValue = sliderSource.getValue();
        // The slider maps linearly to zoom: 0 gives 0.1, 10 gives 0.9, 25 gives 2.1.
        float zoomFactor =  0.08f * sliderValue + 0.1f;
        
        // keep the marker's upper left corner at its position in the new zoom level, shifted back into the
        // panel's bounds as far as required
        Rectangle2D markerRectangle = overviewPanel.getViewportRectangle();
        // The marker is read before updateOverviewViewportRectangle replaces it. Because it is
        // stored unzoomed, multiplying by the new zoom gives the view position at the new zoom
        // level.
        int viewportX = (int) (markerRectangle.getX() * zoomFactor);
        int viewportY = (int) (markerRectangle.getY() * zoomFactor);
        
        // The new zoom is applied only after the target position has been taken from the marker.
        fieldPanel.setZoomFactor(zoomFactor);
        
        JViewport viewport = scrollPane.getViewport();
        int viewportWidth = viewport.getWidth();
        int viewportHeight = viewport.getHeight();
        
        int maxX = fieldPanel.getWidth();
        int maxY = fieldPanel.getHeight();
        
        // the new x-point is too far right -> adjust it (maxXPosition - this.width)
        if (viewportX + viewportWidth > maxX)
            viewportX = maxX - viewportWidth;
        // the new x-point is too far left -> adjust it to the left edge
        if (viewportX < 0)
            viewportX = 0;
        
        // the new y-point is too far down -> adjust it (maxYPosition - this.height)
        if (viewportY + viewportHeight > maxY)
            viewportY = maxY - viewportHeight;
        // the new y-point is too far up -> adjust it to the upper edge
        if (viewportY < 0)
            viewportY = 0;
        
        // actually adjust the field panel viewposition and trigger the view to be updated
        scrollPane.getViewport().setViewPosition(new Point(viewportX, viewportY));
        scrollPane.getViewport().updateUI();
        
        /**
         * The field panel's zoom factor has changed, so the overview panel marker has to change
         * its width and height.
         */
        updateOverviewViewportRectangle();
    }

    @Override
    public void mouseClicked(MouseEvent me) { }
    
    @Override
    public void mousePressed(MouseEvent me) {
        
        OverviewPanel source = (OverviewPanel) me.getSource();
        Rectangle2D markerRectangle = source.getViewportRectangle();
        
        // get the mouse's position on the overview panel
        double xPos = (1.0 / source.computeZoomFactor()) * me.getX();
        double yPos = (1.0 / source.computeZoomFactor()) * me.getY();
        
        // Only a press inside the marker starts a drag. The offset keeps the grabbed point under
        // the cursor; a press elsewhere leaves it null, so drags are ignored.
        if (markerRectangle.contains(xPos, yPos)) {
            double deltaX = xPos - markerRectangle.getX();
            double deltaY = yPos - markerRectangle.getY();
            // The offset is truncated to whole field units.
            this.draggingOffset = new Dimension((int)deltaX, (int)deltaY);
        }
    }
    
    @Override
    public void mouseReleased(MouseEvent me) {
        // no more marker rectangle dragging with mouse --> reset draggingOffset to null
        this.draggingOffset = null;
    }
    
    @Override
    public void mouseEntered(MouseEvent e) { }

    @Override
    public void mouseExited(MouseEvent e) { }

    @Override
    public void mouseDragged(MouseEvent me) {
        // the mouse was clicked inside the viewport rectangle (otherwise the draggingOffset is null) -> scroll the field
        if (this.draggingOffset != null) {
            OverviewPanel source = (OverviewPanel) me.getSource();
            FieldPanel fieldPanel = FieldView.getFieldPanel();
            
            double overviewZoomFactor = source.computeZoomFactor();
            double zoomFactor = fieldPanel.getZoomFactor();
            
            // mouse position relative to the whole overview field (at zoom factor 1)
            int xPos = (int) ((1/overviewZoomFactor) * me.getX());
            int yPos = (int) ((1/overviewZoomFactor) * me.getY());
            
            // x/y coordinate for the viewport rectangle (relative to the upper left corner), scaled to the field panel's zoom factor
            int viewportX = (int) ((xPos - draggingOffset.width) * zoomFactor);
            int viewportY = (int) ((yPos - draggingOffset.height) * zoomFactor);
            
            // obtain the viewport's width and height
            JViewport viewport = scrollPane.getViewport();
            int viewportWidth = viewport.getWidth();
            int viewportHeight = viewport.getHeight();
            
            int maxX = fieldPanel.getWidth();
            int maxY = fieldPanel.getHeight();
            
            // the new x-point is too far right -> adjust it (maxXPosition - this.width)
            if (viewportX + viewportWidth > maxX)
                viewportX = maxX - viewportWidth;
            // the new x-point is too far left -> adjust it to the left edge
            if (viewportX < 0)
                viewportX = 0;
            
            // the new y-point is too far down -> adjust it (maxYPosition - this.height)
            if (viewportY + viewportHeight > maxY)
                viewportY = maxY - viewportHeight;
            // the new y-point is too far up -> adjust it to the upper edge
            if (viewportY < 0)
                viewportY = 0;
            
            // actually adjust the field panel viewposition
            scrollPane.getViewport().setViewPosition(new Point(viewportX, viewportY));
        }
    }

    @Override
    public void mouseMoved(MouseEvent me) { }
}
