package gui;

import cyrorex.ColorWithCount;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows every color of the selection or of the whole field with the number of its dominoes.
 * Moving the mouse over a color shows only the dominoes of this color in the {@link FieldPanel},
 * until the mouse is back on the field (see {@link #resetInfoText()}).
 */
public class CountPanel extends JPanel {

	private static final String DEFAULT_INFO_TEXT = "Move the mouse over a color to show only its dominoes.";

	private final JLabel infoLabel;
	private final JPanel resultsPanel;

	/**
	 * Creates a new CountPanel showing the given colors with their count.
	 * @param colorsFound the colors and their count, as {@link cyrorex.Field#countColors} returns them.
	 */
	public CountPanel(LinkedList<ColorWithCount> colorsFound) {
		super(new BorderLayout());
		infoLabel = new JLabel(DEFAULT_INFO_TEXT);
		add(infoLabel, BorderLayout.PAGE_START);

		JPanel resultsContainer = new JPanel(new BorderLayout());
		resultsPanel = new JPanel(new GridLayout(0, 1));
		resultsContainer.add(resultsPanel, BorderLayout.PAGE_START);
		add(new JScrollPane(resultsContainer), BorderLayout.CENTER);

		updateCountResults(colorsFound);
	}

	/**
	 * Replaces the shown colors by the given ones.
	 * @param colorsFound the colors and their count, as {@link cyrorex.Field#countColors} returns them.
	 */
	public void updateCountResults(LinkedList<ColorWithCount> colorsFound) {
		resultsPanel.removeAll();
		for (ColorWithCount c : colorsFound) {
			Color color = new Color(c.red, c.green, c.blue);

			BufferedImage swatch = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
			Graphics g = swatch.getGraphics();
			g.setColor(color);
			g.fillRect(0, 0, 16, 16);
			g.setColor(Color.BLACK);
			g.drawRect(0, 0, 15, 15);

			JLabel entry = new JLabel(c.count + " x (" + c.red + ", " + c.green + ", " + c.blue + ")", new ImageIcon(swatch), JLabel.LEFT);
			entry.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseEntered(MouseEvent me) {
					FieldView.getFieldPanel().setConstraintColor(color);
					infoLabel.setText("Only dominoes of color (" + c.red + ", " + c.green + ", " + c.blue + ") are shown.");
				}
			});
			resultsPanel.add(entry);
		}
		resultsPanel.revalidate();
		resultsPanel.repaint();
	}

	/**
	 * Puts the info text back, once all colors are shown again.
	 */
	public void resetInfoText() {
		infoLabel.setText(DEFAULT_INFO_TEXT);
	}
}
