package gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This class represents actions to navigate a RulerPreviewPanel. If a neighbouring ruler
 * exists in the direction specified upon creating the action, that ruler is displayed. If
 * no neighbouring ruler exists, nothing happens.
 *
 */
public class RulerPreviewAction extends AbstractAction
{
	/**
	 * A direction constant to shift to the ruler above the current ruler.
	 */
	public static final int UP = 0;
	
	/**
	 * A direction constant to shift to the ruler to the right of the current ruler.
	 */
	public static final int RIGHT = 1;
	
	/**
	 * A direction constant to shift to the ruler below the current ruler.
	 */
	public static final int DOWN = 2;
	
	/**
	 * A direction constant to shift to the ruler to the left of the current ruler.
	 */
	public static final int LEFT = 3;
	
	private RulerPreviewPanel rulerPreviewPanel;
	private int direction;
	
	/**
	 * Constructor
	 * 
	 * @param name A descriptive name of the action
	 * @param rpp The RulerPreviewPanel that is to be modified
	 * @param direction The direction (from the set UP, RIGHT, DOWN, LEFT) in
	 * which to move
	 */
	public RulerPreviewAction(String name, RulerPreviewPanel rpp, int direction) {
        super(name);
        rulerPreviewPanel = rpp;
        this.direction = direction;
    }

	/**
	 * Moves to the neighbouring ruler in the configured direction, if it exists
	 * 
	 * @param ae The ActionEvent that has caused the action
	 */
    @Override
    public void actionPerformed(ActionEvent ae) {
    	// Indices are row-major, with index = row * rulersPerRow + column. An unknown direction
    	// does nothing.
    	int currentIndex = rulerPreviewPanel.getIndex();
    	int rulersPerRow = rulerPreviewPanel.getRulersPerRow();
		if (direction == UP)
		{
			// UP and DOWN move a whole row. With 4 per row, index 6 goes up to 2, or down to 10
			// only if getIndexCount() exceeds 10.
			if (currentIndex - rulersPerRow >= 0)
			{
				rulerPreviewPanel.setIndex(currentIndex - rulersPerRow);
				rulerPreviewPanel.repaint();
			}
		} else if (direction == RIGHT)
		{
			// RIGHT and LEFT are bounded only by the total count, not by the row. With 4 per row,
			// right from index 3 goes to 4 at the start of the next row.
			if (currentIndex + 1 < rulerPreviewPanel.getIndexCount())
			{
				rulerPreviewPanel.setIndex(currentIndex + 1);
				rulerPreviewPanel.repaint();
			}
		} else if (direction == DOWN)
		{
			if (currentIndex + rulersPerRow < rulerPreviewPanel.getIndexCount())
			{
				rulerPreviewPanel.setIndex(currentIndex + rulersPerRow);
				rulerPreviewPanel.repaint();
			}
		} else if (direction == LEFT)
		{
			if (currentIndex - 1 >= 0)
			{
				rulerPreviewPanel.setIndex(currentIndex - 1);
				rulerPreviewPanel.repaint();
			}
		}
	}
}
