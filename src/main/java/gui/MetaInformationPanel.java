package gui;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * GUI element for displaying meta information connected to a field to the user: This includes the field's name, the
 * project name and any notes made about this field.
 * 
 */
public class MetaInformationPanel extends JPanel {
    
    /**
     * Stores the field's name, project name and notes made
     */
    private String name, projectName, notes;
    
    /**
     * Creates a new JPanel which is capable of printing the provided
     * field name, project name and notes on itself via an override of the
     * paintComponent method.
     * 
     * @param name Field's name
     * @param projectName Current project's name
     * @param notes Notes for this project
     */
    public MetaInformationPanel(String name, String projectName, String notes) {
        super();
        this.name = name;
        this.projectName = projectName;
        this.notes = notes;
    }
    
    /**
     * This method will replace the old name and
     * display the new given one on the panel while repainting.
     * 
     * @param name New name
     */
    public void updateName(String name) {
        this.name = name;
        this.repaint();
    }
    
    /**
     * This method will replace the old projectName and
     * display the new given one on the panel while repainting.
     * 
     * @param projectName New projectName
     */
    public void updateProjectName(String projectName) {
        this.projectName = projectName;
        this.repaint();
    }
    
    /**
     * This method will replace the old notes and
     * display the new given ones on the panel while repainting.
     * 
     * @param notes New notes
     */
    public void updateNotes(String notes) {
        this.notes = notes;
        this.repaint();
    }
    
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        
        // display the head line in an enlarged version of the default font
        Font defaultFont = UIManager.getDefaults().getFont("TabbedPane.font");
        // The headline uses the same base font as the text lines below, enlarged to 20 pt, with
        // its baseline at y = 30.
        Font headlineFont = defaultFont.deriveFont(20.0f);
        g2d.setFont(headlineFont);
        g2d.drawString("Meta Information", 5, 30);
        
        // set some x/y offset values so that the information does not start in the upper left corner
        int xOffset = 5, yOffset = 60;
        // The three lines have baselines at y = 60, 80 and 100.
        int yIncrement = 20;
        
        // map empty strings to a placeholder text
        String tempName, tempProjectName, tempNotes;
        // "".equals(...) also accepts a null value without an exception; a null value is shown as
        // the text "null", and only an empty string gets the placeholder.
        if ("".equals(name))
            tempName = "<no value specified>";
        else
            tempName = name;


        if ("".equals(projectName))
            tempProjectName = "<no value specified>";
        else
            tempProjectName = projectName;


        if ("".equals(notes))
            tempNotes = "<no value specified>";
        else
            tempNotes = notes;
        
        // display the information in the default font one after another from top to bottom
        g2d.setFont(defaultFont);
        g2d.drawString("Name: " + tempName, xOffset, yOffset);
        g2d.drawString("Project: " + tempProjectName, xOffset, yOffset + yIncrement);
        g2d.drawString("Notes: " + tempNotes, xOffset, yOffset + 2 * yIncrement);
    }
}
