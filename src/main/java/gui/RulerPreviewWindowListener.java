package gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The window listener of a ruler preview frame. When the preview window closes, the mark of the shown ruler
 * is removed from the field panel and the overview panel.
 */
public class RulerPreviewWindowListener extends WindowAdapter {

	private final FieldPanel fieldPanel;
	private final RulerPreviewPanel rulerPreviewPanel;

	/**
	 * Creates a new RulerPreviewWindowListener.
	 * @param fieldPanel the field panel whose ruler is shown.
	 * @param rulerPreviewPanel the panel showing the ruler.
	 */
	public RulerPreviewWindowListener(FieldPanel fieldPanel, RulerPreviewPanel rulerPreviewPanel) {
		this.fieldPanel = fieldPanel;
		this.rulerPreviewPanel = rulerPreviewPanel;
	}

	@Override
	public void windowClosing(WindowEvent we) {
		OverviewPanel overviewPanel = fieldPanel.getOverviewPanel();
		fieldPanel.removeFromProtocolHighlight(rulerPreviewPanel.getIndex());
		overviewPanel.removeFromProtocolHighlight(rulerPreviewPanel.getIndex());
		fieldPanel.repaint();
		overviewPanel.repaint();
	}
}
