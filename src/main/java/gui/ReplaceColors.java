package gui;

import cyrorex.ColorWithCount;
import cyrorex.Field;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.LinkedList;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * A frame allowing the user to choose colors for color replacement. The color to replace is
 * chosen by a set of toggle boxes that are generated when the frame is opened, based on the
 * colors currently marked in the field.
 * 
 *
 */
public class ReplaceColors extends JFrame {
	/**
	 * The field panel whose field is edited. The colors offered for replacement are read from
	 * its current selection.
	 */
	private final FieldPanel fieldPanel;
	
	/**
	 * The panel that will display the toggle buttons.
	 */
	private final JPanel colorPanel;
	
	/**
	 * A ButtonGroup to bind the toggle buttons together, so that only one can be toggled at the
	 * same time.
	 */
	private ButtonGroup colorButtonGroup;
	
	/**
	 * Recomputed from the field panel's current selection on every rebuild.
	 */
	private LinkedList<ColorWithCount> colorsFound;
	
	/**
	 * The constructor manages setup of the frame
	 */
	public ReplaceColors(FieldPanel fieldPanel) {
		this.fieldPanel = fieldPanel;
		
		//Initialize color panel
		colorPanel = new JPanel();
		colorButtonGroup = new ButtonGroup();
		
		//Initialize frame
		setTitle("Replace Colors");
		setMinimumSize(new Dimension(300,100));
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(dim.width / 2 - getSize().width / 2, dim.height / 2 - getSize().height / 2);
		
		//Add panel holding all the labels and buttons for color selection
		JPanel labelsAndButtons = new JPanel(new GridLayout(2,2));
		add(labelsAndButtons, BorderLayout.CENTER);
		
		JLabel fromLabel = new JLabel("Replace this color:");
		labelsAndButtons.add(fromLabel);
		
		Field field = fieldPanel.getField();
		Dimension selectionStart = fieldPanel.getSelectionTopLeft();
		Dimension selectionEnd = fieldPanel.getSelectionBottomRight();
		colorsFound = field.countColors(selectionStart, selectionEnd);
		labelsAndButtons.add(colorPanel);
		updateFromColorPanel();
		
		JLabel toLabel = new JLabel("By this color:");
		labelsAndButtons.add(toLabel);
		
		JButton toColorButton = new JButton("Choose");
		labelsAndButtons.add(toColorButton);
		toColorButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The button's background holds the chosen target color, and Go reads it back from
                // there.
                toColorButton.setBackground(ColorChooser.chooseColor(toColorButton.getBackground()));
            }
		});
		
		JButton goButton = new JButton("Go");
		add(goButton, BorderLayout.PAGE_END);
		goButton.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
            	// fromColor stays null if no button is selected. The ButtonGroup allows at most
            	// one selected button.
            	Color fromColor = null, toColor = toColorButton.getBackground();
            	Enumeration<AbstractButton> buttons = colorButtonGroup.getElements();
            	while (buttons.hasMoreElements()) {
            		AbstractButton button = buttons.nextElement();
            		if (button.isSelected()) fromColor = button.getBackground();
            	}
            	// Pushed before the replacement so that it can be undone.
            	fieldPanel.pushStateToUndoStack();
            	Field field = fieldPanel.getField();
				Dimension selectionStart = fieldPanel.getSelectionTopLeft();
				Dimension selectionEnd = fieldPanel.getSelectionBottomRight();
				field.replaceColors(fromColor, toColor, selectionStart, selectionEnd);
            	fieldPanel.setField(field);
            	// Rebuilds the buttons, since the replaced color may no longer occur in the
            	// selection.
            	updateFromColorPanel();
            }
		});
		
		//Pack frame so that its dimensions can be completed
		pack();
		
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setVisible(true);
	}
	
	/**
	 * Rebuilds the toggle buttons from the colors in the current selection of the field panel
	 * and selects the first one.
	 */
	public void updateFromColorPanel() {
		colorPanel.removeAll();
		// A fresh group, so that buttons removed from the panel cannot stay selected
		colorButtonGroup = new ButtonGroup();
		colorsFound = fieldPanel.getField().countColors(fieldPanel.getSelectionTopLeft(), fieldPanel.getSelectionBottomRight());
		// The button set is rebuilt on each call; earlier buttons were removed from the panel
		// above.
		colorPanel.setLayout(new GridLayout(1, colorsFound.size()));
		for (ColorWithCount c : colorsFound) {
			JToggleButton button = new JToggleButton();
			button.setBackground(new Color(c.red, c.green, c.blue));
			// Integer average. For example, (100, 100, 200) averages 133 and gets black text.
			int averageValue = (c.red + c.green + c.blue) / 3;
            if (averageValue < 128) {
                button.setForeground(Color.WHITE);
            } else {
                button.setForeground(Color.BLACK);
            }
			button.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                	JToggleButton source = (JToggleButton) e.getSource();
                	// Fires on deselection too, so the X moves with the group's selection.
                	if (source.isSelected()) source.setText("X");
                	else source.setText("");
                }
		    });
			colorButtonGroup.add(button);
			colorPanel.add(button);
		}
		Enumeration<AbstractButton> buttons = colorButtonGroup.getElements();
    	// Requires the selection to contain at least one color. With none, nextElement throws
    	// NoSuchElementException.
    	AbstractButton firstButton = buttons.nextElement();
    	firstButton.setSelected(true);
    	firstButton.setText("X");
		// Lays out the new buttons after removeAll.
		colorPanel.revalidate();
	}
}
