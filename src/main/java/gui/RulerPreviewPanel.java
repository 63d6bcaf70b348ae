/*
 * Cuts the field panel's color protocol into rulers of rulerSize slots and paints the selected
 * ruler as 3D dominoes. fillRulerList runs once in the constructor and turns the ColorWithCount
 * runs into Color arrays. paintComponent then draws the array at index in one of two ways, either
 * as small dominoes standing between ruler pieces or as larger, spaced dominoes, and both go
 * through paintDominoPolygon. Letter keys flip the lines, shadow and ruler flags and repaint,
 * while arrow keys go to RulerPreviewAction. setIndex moves the highlight on the field and
 * overview panels, and the geometry fields are scratch state rewritten on every paint.
 */
package gui;

import cyrorex.ColorWithCount;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * The RulerPreview is a {@code JPanel} that is able to display all the rulers a {@code Field}.
 *
 */
public class RulerPreviewPanel extends JPanel {

    /**
     * Supplies the protocol, the field width used for row and domino numbers, and the overview
     * panel whose highlight setIndex updates.
     */
    private final FieldPanel fieldPanel;
    /**
     * Read only by fillRulerList; an entry with any negative color component acts as a break
     * between rulers rather than as a domino.
     */
    private final LinkedList<ColorWithCount> results;
    private final Color background;
    /**
     * Slots per ruler; fillRulerList replaces 0 with the field width, so after construction this
     * is either the field width or the value passed in.
     */
    private int rulerSize = 0;
    /**
     * The width of the {@code RulerPreviewPanel}
     */
    private int windowWidth = 0;
    /**
     * The height of the {@code RulerPreviewPanel}
     */
    private int windowHeight = 0;
    /**
     * The index of the current ruler
     */
    private int index = 0;
    /**
     * The amount of rulers, after they are split. (Max. index of {@code int index}
     */
    private int indexCount = 0;
    /**
     * One Color array per ruler, each exactly rulerSize long; slots are filled from 0 upward, so
     * any null slots sit at the end of an array.
     */
    private ArrayList<Color[]> rulerList = new ArrayList<Color[]>();
    /**
     * Toggled by L; when set, paintDominoPolygon and drawShadow outline each face in black.
     */
    private boolean drawLines = false;
    /**
     * Toggled by R; chooses between the small view with ruler pieces and the large view with
     * dominoes only.
     */
    private boolean drawRuler = true;
    /**
     * Toggled by S; adds a triangular shade to ruler pieces in the small view.
     */
    private boolean rulerShadow = false;
    /**
     * The color of the ruler
     */
    Color rulerColor = new Color(209, 162, 117);
    /**
     * Geometry is shared between the steps of one paintComponent call and is recomputed from the
     * current panel size on each paint.
     */
    double dominoWidth = 0, dominoHeight = 0, dominoDiagonalX = 0, dominoDiagonalY = 0, startPositionX = 0, startPositionY = 0,
            distanceX = 0, rulerWidth = 0, rulerHeight = 0, rulerDiagonalX = 0, rulerDiagonalY = 0;
    /**
     * Per-paint state for the small view: isRuler alternates between ruler and domino slots, and
     * colorIndex walks the current array from its last slot down to 0.
     */
    boolean isRuler = true;
    int colorIndex = 0;

    /**
     * Constructor of the {@code RulerPreviewPanel}.
     *
     * @param fieldPanel The {@code FieldPanel} for which ruler should be displayed
     * @param background The background color
     * @param rulerSize  The size of a single ruler
     */
    public RulerPreviewPanel(FieldPanel fieldPanel, Color background, int rulerSize) {
        this.fieldPanel = fieldPanel;
        // The protocol and rulerSize must be set before fillRulerList, which reads both; in this
        // class the ruler list is built only here.
        this.results = fieldPanel.getCurrentProtocol();
        this.background = background;
        this.rulerSize = rulerSize;
        this.index = 0;
        fillRulerList();

        // Each arrow key gets a RulerPreviewAction holding this panel and a direction constant;
        // WHEN_IN_FOCUSED_WINDOW makes the key fire while any component in the window has focus.
        Action upAction = new RulerPreviewAction("RowUpOnUp", this, RulerPreviewAction.UP);
        KeyStroke upKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
        getActionMap().put("RowUpOnUp", upAction);
        getInputMap(WHEN_IN_FOCUSED_WINDOW).put(upKeyStroke, "RowUpOnUp");

        Action nextAction = new RulerPreviewAction("NextOnRight", this, RulerPreviewAction.RIGHT);
        KeyStroke nextKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0);
        getActionMap().put("NextOnRight", nextAction);
        getInputMap(WHEN_IN_FOCUSED_WINDOW).put(nextKeyStroke, "NextOnRight");

        Action downAction = new RulerPreviewAction("RowDownOnDown", this, RulerPreviewAction.DOWN);
        KeyStroke downKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
        getActionMap().put("RowDownOnDown", downAction);
        getInputMap(WHEN_IN_FOCUSED_WINDOW).put(downKeyStroke, "RowDownOnDown");

        Action previousAction = new RulerPreviewAction("PreviousOnLeft", this, RulerPreviewAction.LEFT);
        KeyStroke previousKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0);
        getActionMap().put("PreviousOnLeft", previousAction);
        getInputMap(WHEN_IN_FOCUSED_WINDOW).put(previousKeyStroke, "PreviousOnLeft");

        // The toggles only flip a flag, so each action repaints to make the change visible.
        Action linesAction = new AbstractAction("SwitchLinesOnL") {
            @Override
            public void actionPerformed(ActionEvent ae) {
                switchLines();
                repaint();
            }
        };
        KeyStroke linesKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_L, 0);
        getActionMap().put("SwitchLinesOnL", linesAction);
        getInputMap(WHEN_IN_FOCUSED_WINDOW).put(linesKeyStroke, "SwitchLinesOnL");

        Action shadowsAction = new AbstractAction("SwitchShadowsOnS") {
            @Override
            public void actionPerformed(ActionEvent ae) {
                switchShadows();
                repaint();
            }
        };
        KeyStroke shadowsKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_S, 0);
        getActionMap().put("SwitchShadowsOnS", shadowsAction);
        getInputMap(WHEN_IN_FOCUSED_WINDOW).put(shadowsKeyStroke, "SwitchShadowsOnS");

        Action rulerAction = new AbstractAction("SwitchRulerOnR") {
            @Override
            public void actionPerformed(ActionEvent ae) {
                switchRuler();
                repaint();
            }
        };
        KeyStroke rulerKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_R, 0);
        getActionMap().put("SwitchRulerOnR", rulerAction);
        getInputMap(WHEN_IN_FOCUSED_WINDOW).put(rulerKeyStroke, "SwitchRulerOnR");

    }

    @Override
    public void paintComponent(Graphics g) {

        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;

        // Shows a 1-based ruler number out of the number of arrays that fillRulerList built.
        g2d.drawString("Ruler " + (index + 1) + " of " + getIndexCount(), 10, 20);
        Dimension fieldDimensions = fieldPanel.getField().getFieldDimensions();
        // Maps the flat index to a field row and a ruler within it. With 3 rulers per row and
        // rulerSize 10, index 4 gives row 2, ruler 2 and dominoes 11 to 20. Math.min clamps the
        // last ruler, so on a 25-wide field ruler 3 shows 21 to 25.
        int rulersPerRow = getRulersPerRow();
        int row = index / rulersPerRow + 1;
        int ruler = (index % rulersPerRow) + 1;
        g2d.drawString("Row " + row + " - Dominoes " + ((ruler - 1) * rulerSize + 1)
                + " to " + Math.min(ruler * rulerSize, fieldDimensions.width), 10, 40);

        g2d.drawString("Use arrow keys to navigate.", 10, this.getHeight() - 20);

        // The size is cached so that getPreferredSize reports the size of the last paint.
        windowWidth = getWidth();
        windowHeight = getHeight();

        // Kleine Ansicht der Dominosteine
        if (drawRuler && rulerSize != 0) {
            // Small view: the 2*rulerSize+1 slots plus a margin share 80% of the width, and the
            // height is four widths, capped at 60% of the panel height with the width rederived.
            // For example, 800x600 with rulerSize 10 gives a width of 640/22 ≈ 29.1 and a height
            // of ≈ 116.4, under the 360 cap.
            dominoWidth = ((windowWidth * 0.8) / (2 * rulerSize + 2));
            dominoHeight = dominoWidth * 4;
            if (dominoHeight > windowHeight * 0.6) {
                dominoHeight = windowHeight * 0.6;
                dominoWidth = (dominoHeight) / 4;
            }
            // The depth offset is half a domino width on both axes, so the slanted faces run at 45
            // degrees.
            dominoDiagonalX = dominoWidth / 2;
            dominoDiagonalY = dominoDiagonalX * (1);
            // With the example numbers the left margin is (800 - 29.1 * 23) / 2.6 ≈ 50.3.
            startPositionX = (windowWidth - dominoWidth * (rulerSize * 2 + 3)) / 2.6;
            startPositionY = (windowHeight - dominoHeight - dominoDiagonalY) / 2.2;
            distanceX = dominoWidth;
            rulerWidth = dominoWidth;
            // Ruler pieces share the domino width and depth but are only 1/3.5 of the domino
            // height, sitting at the domino's base.
            rulerHeight = dominoHeight / 3.5;
            rulerDiagonalX = dominoDiagonalX;
            rulerDiagonalY = dominoDiagonalY;

            // Ungefüllte Punkte!
            Point2D.Double[] dominoPoints = new Point2D.Double[7];
            for (int j = 0; j < dominoPoints.length; j++) {
                dominoPoints[j] = new Point2D.Double();
            }
            // Slots are painted from right to left, so each shape drawn later covers part of its
            // right neighbour. Odd slots from 2*rulerSize+1 down to 1 are ruler pieces and even
            // slots are dominoes, which gives rulerSize+1 ruler pieces around rulerSize dominoes.
            isRuler = true;
            // colorIndex starts at the last array slot because the rightmost domino slot is
            // 2*rulerSize; array slot 0 ends up in slot 2, the leftmost domino.
            colorIndex = rulerSize - 1;
            for (int i = rulerSize * 2 + 1; i > 0; i--) {
                if (isRuler) {
                    // Ruler piece points follow paintDominoPolygon's order and always use
                    // rulerColor; the top edge lies at dominoHeight - rulerHeight instead of at
                    // startPositionY.
                    dominoPoints[0].setLocation(i * distanceX + startPositionX, startPositionY + dominoHeight);
                    dominoPoints[1].setLocation(i * distanceX + startPositionX + rulerDiagonalX, startPositionY + dominoHeight + rulerDiagonalY);
                    dominoPoints[2].setLocation(i * distanceX + startPositionX + rulerDiagonalX + rulerWidth, startPositionY + dominoHeight + rulerDiagonalY);
                    dominoPoints[3].setLocation(i * distanceX + startPositionX + rulerDiagonalX, startPositionY + rulerDiagonalY + (dominoHeight - rulerHeight));
                    dominoPoints[4].setLocation((i * distanceX) + startPositionX + rulerDiagonalX + rulerWidth, (startPositionY) + rulerDiagonalY + (dominoHeight - rulerHeight));
                    dominoPoints[5].setLocation((i * distanceX) + startPositionX, (startPositionY + (dominoHeight - rulerHeight)));
                    dominoPoints[6].setLocation(i * distanceX + startPositionX + rulerWidth, startPositionY + (dominoHeight - rulerHeight));

                    paintDominoPolygon(g2d, dominoPoints[0], dominoPoints[1], dominoPoints[2], dominoPoints[3], dominoPoints[4], dominoPoints[5], dominoPoints[6], rulerColor);
                    isRuler = false;
                    // The shade is skipped on the rightmost ruler piece. On the others it is a
                    // triangle from the back top-right corner to the middle and the right end of
                    // the front top edge.
                    if (rulerShadow && i != rulerSize * 2 + 1) {
                        dominoPoints[4].setLocation((i * distanceX) + startPositionX + rulerDiagonalX + rulerWidth, (startPositionY) + rulerDiagonalY + (dominoHeight - rulerHeight));
                        dominoPoints[5].setLocation((i * distanceX) + startPositionX + rulerWidth / 2, (startPositionY + (dominoHeight - rulerHeight)));
                        dominoPoints[6].setLocation((i * distanceX) + startPositionX + rulerWidth, (startPositionY + (dominoHeight - rulerHeight)));

                        drawShadow(g2d, dominoPoints[4], dominoPoints[5], dominoPoints[6], rulerColor);
                    }
                } else {
                    // A null slot leaves its position empty but still decrements colorIndex and
                    // switches back to a ruler slot, so the remaining colors keep their positions.
                    if (rulerList.get(index)[colorIndex] != null) {
                        dominoPoints[0].setLocation((i * distanceX) + startPositionX, startPositionY + dominoHeight);
                        dominoPoints[1].setLocation((i * distanceX) + startPositionX + dominoDiagonalX, startPositionY + dominoHeight + dominoDiagonalY);
                        dominoPoints[2].setLocation((i * distanceX) + startPositionX + dominoDiagonalX + dominoWidth, startPositionY + dominoHeight + dominoDiagonalY);
                        dominoPoints[3].setLocation((i * distanceX) + startPositionX + dominoDiagonalX, startPositionY + dominoDiagonalY);
                        dominoPoints[4].setLocation((i * distanceX) + startPositionX + dominoDiagonalX + dominoWidth, startPositionY + dominoDiagonalY);
                        dominoPoints[5].setLocation((i * distanceX) + startPositionX, startPositionY);
                        dominoPoints[6].setLocation((i * distanceX) + startPositionX + dominoWidth, startPositionY);

                        paintDominoPolygon(g2d, dominoPoints[0], dominoPoints[1], dominoPoints[2], dominoPoints[3], dominoPoints[4], dominoPoints[5], dominoPoints[6], rulerList.get(index)[colorIndex]);
                        colorIndex--;
                        isRuler = true;
                    } else {
                        colorIndex--;
                        isRuler = true;
                    }
                }
            }
            // A second pass draws a ruler piece in every slot, domino slots included, shifted by
            // one more depth offset on both axes. Because it is drawn last, it covers the lower
            // part of every domino.
            for (int i = rulerSize * 2 + 1; i > 0; i--) {
                dominoPoints[0].setLocation(i * distanceX + startPositionX + rulerDiagonalX, startPositionY + dominoHeight + rulerDiagonalY);
                dominoPoints[1].setLocation(i * distanceX + startPositionX + 2 * rulerDiagonalX, startPositionY + dominoHeight + 2 * rulerDiagonalY);
                dominoPoints[2].setLocation(i * distanceX + startPositionX + 2 * rulerDiagonalX + rulerWidth, startPositionY + dominoHeight + 2 * rulerDiagonalY);
                dominoPoints[3].setLocation(i * distanceX + startPositionX + 2 * rulerDiagonalX, startPositionY + 2 * rulerDiagonalY + (dominoHeight - rulerHeight));
                dominoPoints[4].setLocation((i * distanceX) + startPositionX + 2 * rulerDiagonalX + rulerWidth, (startPositionY) + 2 * rulerDiagonalY + (dominoHeight - rulerHeight));
                dominoPoints[5].setLocation(i * distanceX + startPositionX + rulerDiagonalX, (startPositionY + (dominoHeight - rulerHeight)) + rulerDiagonalY);
                dominoPoints[6].setLocation(i * distanceX + startPositionX + rulerWidth + rulerDiagonalX, (startPositionY + (dominoHeight - rulerHeight)) + rulerDiagonalY);

                paintDominoPolygon(g2d, dominoPoints[0], dominoPoints[1], dominoPoints[2], dominoPoints[3], dominoPoints[4], dominoPoints[5], dominoPoints[6], rulerColor);
            }

            //Große Ansicht der Dominosteine

        } else {

            // Large view, also used whenever drawRuler is off: dominoes without ruler pieces,
            // placed two widths apart. They are sized from 90% of the width for rulerSize dominoes
            // and capped at 70% of the panel height.
            dominoWidth = ((windowWidth * 0.9) / (2 * rulerSize));
            dominoHeight = dominoWidth * 4;
            if (dominoHeight > windowHeight * 0.7) {
                dominoHeight = windowHeight * 0.7;
                dominoWidth = (dominoHeight) / 4;
            }
            // Counts the filled slots. Because fillRulerList fills from slot 0 without gaps, these
            // are slots 0 to dominoAnzahl-1, which the loop below relies on.
            int dominoAnzahl = 0;
            for (int i = 0; i < rulerSize; i++) {
                if (rulerList.get(index)[i] != null) {
                    dominoAnzahl++;
                }
            }
            dominoDiagonalX = dominoWidth / 2;
            dominoDiagonalY = dominoDiagonalX * (1);
            // Centres only the filled dominoes: 4 dominoes of width 40 on an 800-wide panel start
            // at (800 - 320) / 2 = 240.
            startPositionX = (windowWidth - (dominoWidth * dominoAnzahl * 2)) / 2;
            startPositionY = (windowHeight - dominoHeight - dominoDiagonalY) / 2;
            distanceX = dominoWidth * 2;

            // Ungefüllte Punkte!
            Point2D.Double[] dominoPoints = new Point2D.Double[7];
            for (int j = 0; j < dominoPoints.length; j++) {
                dominoPoints[j] = new Point2D.Double();
            }

            // The start expression reduces to dominoAnzahl - 1; painting right to left again lets
            // each domino overlap its right neighbour.
            for (int i = rulerSize - (rulerSize - dominoAnzahl) - 1; i >= 0; i--) {
                if (rulerList.get(index)[i] != null) {
                    dominoPoints[0].setLocation((i * distanceX) + startPositionX, startPositionY + dominoHeight);
                    dominoPoints[1].setLocation((i * distanceX) + startPositionX + dominoDiagonalX, startPositionY + dominoHeight + dominoDiagonalY);
                    dominoPoints[2].setLocation((i * distanceX) + startPositionX + dominoDiagonalX + dominoWidth, startPositionY + dominoHeight + dominoDiagonalY);
                    dominoPoints[3].setLocation((i * distanceX) + startPositionX + dominoDiagonalX, startPositionY + dominoDiagonalY);
                    dominoPoints[4].setLocation((i * distanceX) + startPositionX + dominoDiagonalX + dominoWidth, startPositionY + dominoDiagonalY);
                    dominoPoints[5].setLocation((i * distanceX) + startPositionX, startPositionY);
                    dominoPoints[6].setLocation((i * distanceX) + startPositionX + dominoWidth, startPositionY);

                    paintDominoPolygon(g2d, dominoPoints[0], dominoPoints[1], dominoPoints[2], dominoPoints[3], dominoPoints[4], dominoPoints[5], dominoPoints[6], rulerList.get(index)[i]);
                }
            }
        }
    }


    /**
     * Paints one domino or ruler piece as three filled quadrilaterals, A-B-C-D1, B-B2-C2-C and the
     * top face C-C2-D2-D1, each tinted differently from color; coordinates are truncated to int
     * for Polygon.
     */
    private void paintDominoPolygon(Graphics2D g2d, Point2D A, Point2D B, Point2D B2, Point2D C, Point2D C2, Point2D D1, Point2D D2, Color color) {
        Color darkColor, darkerColor;

        // Near-black colors, with every component below 30, are brightened rather than darkened,
        // by +0.05 and +0.1 HSB brightness. The +0.1 color and the original then swap roles, so
        // face A-B-C-D1 keeps the original color and the top gets the brightest one. Brightness
        // stays below about 0.22, so it never passes 1.
        if (color.getRed() < 30 && color.getGreen() < 30 && color.getBlue() < 30) {   //falls der Stein Schwarz ist
            float[] hsbColor = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
            darkColor = new Color(Color.HSBtoRGB(hsbColor[0], hsbColor[1], hsbColor[2] + 0.05f)); //etwas heller
            darkerColor = new Color(Color.HSBtoRGB(hsbColor[0], hsbColor[1], hsbColor[2] + 0.1f));
            Color tempColor = new Color(color.getRGB());
            color = new Color(darkerColor.getRGB());
            darkerColor = new Color(tempColor.getRGB());
        } else {
            float[] hsbColor = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
            // Other colors are scaled in brightness: 0.5 becomes 0.4 for face B-B2-C2-C and 0.35
            // for face A-B-C-D1, while the top keeps the original color.
            darkColor = new Color(Color.HSBtoRGB(hsbColor[0], hsbColor[1], hsbColor[2] * 0.8f));
            darkerColor = new Color(Color.HSBtoRGB(hsbColor[0], hsbColor[1], hsbColor[2] * 0.7f));
        }
        //Vorne
        double[] xFormA = {A.getX(), B.getX(), C.getX(), D1.getX()};
        double[] yFormA = {A.getY(), B.getY(), C.getY(), D1.getY()};

        //Rechts
        double[] xFormB = {B.getX(), B2.getX(), C2.getX(), C.getX()};
        double[] yFormB = {B.getY(), B2.getY(), C2.getY(), C.getY()};

        //Oben
        double[] xFormC = {C.getX(), C2.getX(), D2.getX(), D1.getX()};
        double[] yFormC = {C.getY(), C2.getY(), D2.getY(), D1.getY()};

        //Vorne
        Polygon formA = new Polygon();
        for (int i = 0; i < xFormA.length; i++) {
            formA.addPoint((int) xFormA[i], (int) yFormA[i]);
        }
        g2d.setColor(darkerColor);
        g2d.fillPolygon(formA);
        // With drawLines set, the outline is drawn in black; the next face's setColor replaces
        // that paint before filling.
        if (drawLines) {
            g2d.setStroke(new BasicStroke());
            g2d.setPaint(Color.black);
            g2d.drawPolygon(formA);
        }

        //Rechts
        Polygon formB = new Polygon();
        for (int i = 0; i < xFormB.length; i++) {
            formB.addPoint((int) xFormB[i], (int) yFormB[i]);
        }
        g2d.setColor(darkColor);
        g2d.fillPolygon(formB);

        if (drawLines) {
            g2d.setStroke(new BasicStroke());
            g2d.setPaint(Color.black);
            g2d.drawPolygon(formB);

        }

        //Oben
        Polygon formC = new Polygon();
        for (int i = 0; i < xFormC.length; i++) {
            formC.addPoint((int) xFormC[i], (int) yFormC[i]);
        }
        g2d.setColor(color);
        g2d.fillPolygon(formC);
        if (drawLines) {
            g2d.setStroke(new BasicStroke());
            g2d.setPaint(Color.black);
            g2d.drawPolygon(formC);

        }
    }

    /**
     * Fills triangle A-B-C at 70% of the color's brightness, the same shade as the darkest domino
     * face, and outlines it in black when drawLines is set.
     */
    private void drawShadow(Graphics2D g2d, Point2D A, Point2D B, Point2D C, Color color) {

        float[] hsbColor = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
        Color darkColor = new Color(Color.HSBtoRGB(hsbColor[0], hsbColor[1], hsbColor[2] * 0.8f));
        Color darkerColor = new Color(Color.HSBtoRGB(hsbColor[0], hsbColor[1], hsbColor[2] * 0.7f));

        //Vorne
        double[] xFormA = {A.getX(), B.getX(), C.getX()};
        double[] yFormA = {A.getY(), B.getY(), C.getY()};

        //Vorne
        Polygon formA = new Polygon();
        for (int i = 0; i < xFormA.length; i++) {
            formA.addPoint((int) xFormA[i], (int) yFormA[i]);
        }
        g2d.setColor(darkerColor);
        g2d.fillPolygon(formA);

        if (drawLines) {
            g2d.setStroke(new BasicStroke());
            g2d.setPaint(Color.black);
            g2d.drawPolygon(formA);
        }
    }

    private void paintDominoPath(Graphics2D g2d, Point2D A, Point2D B, Point2D C, Point2D D1, Point2D B2, Point2D C2, Point2D D2, Color color) {

        float[] hsbColor = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
        Color darkColor = new Color(Color.HSBtoRGB(hsbColor[0], hsbColor[1], hsbColor[2] * 0.9f));
        Color darkerColor = new Color(Color.HSBtoRGB(hsbColor[0], hsbColor[1], hsbColor[2] * 0.8f));
        //Vorne
        double[] xFormA = {A.getX(), B.getX(), C.getX(), D1.getX()};
        double[] yFormA = {A.getY(), B.getY(), C.getY(), D1.getY()};

        //Rechts
        double[] xFormB = {B.getX(), B2.getX(), C2.getX(), C.getX()};
        double[] yFormB = {B.getY(), B2.getY(), C2.getY(), C.getY()};

        //Oben
        double[] xFormC = {C.getX(), C2.getX(), D2.getX(), D1.getX()};
        double[] yFormC = {C.getY(), C2.getY(), D2.getY(), D1.getY()};

        //Vorne
        GeneralPath formA = new GeneralPath(GeneralPath.WIND_EVEN_ODD, xFormA.length);
        formA.moveTo(xFormA[0], yFormA[0]);
        for (int i = 1; index < xFormA.length; index++) {
            formA.lineTo(xFormA[i], yFormA[i]);
        }
        formA.closePath();
        g2d.setPaint(darkColor);
        g2d.fill(formA);
        g2d.draw(formA);

        //Rechts
        GeneralPath formB = new GeneralPath(GeneralPath.WIND_EVEN_ODD, xFormB.length);
        formA.moveTo(xFormB[0], yFormB[0]);
        for (int i = 1; index < xFormB.length; index++) {
            formB.lineTo(xFormB[i], yFormB[i]);
        }
        formB.closePath();
        g2d.setColor(darkColor);
        g2d.fill(formB);
        g2d.draw(formB);

        //Oben
        GeneralPath formC = new GeneralPath(GeneralPath.WIND_EVEN_ODD, xFormC.length);
        formA.moveTo(xFormC[0], yFormC[0]);
        for (int i = 1; index < xFormC.length; index++) {
            formA.lineTo(xFormC[i], yFormC[i]);
        }
        formC.closePath();
        g2d.setColor(darkColor);
        g2d.fill(formC);
        g2d.draw(formC);

    }

    /**
     * Processes each protocol entry count times. A color with all components at least 0 goes into
     * the next free slot, or, if the array is full, the array is stored and the color starts a new
     * one. A color with any negative component stores the current array, filled or not, and starts
     * an empty one.
     */
    private void fillRulerList() {
        if (rulerSize == 0) {
            rulerSize = fieldPanel.getField().getFieldDimensions().width;
        }
        // Example with rulerSize 3 and entries red x4, a negative entry x1 and blue x2: [r,r,r] is
        // stored on the fourth red, [r,null,null] at the negative entry and [b,b,null] after the
        // last entry, giving indexCount 3.
        int rulerFilled = 0;
        boolean lastColor = false;
        Color colors[] = new Color[rulerSize];
        for (int element = 0; element < results.size(); element++) {
            // lastColor marks the final entry so that the partly filled array is still stored
            // after its inner loop; with an empty protocol nothing is stored and indexCount stays
            // 0.
            if (element == results.size() - 1) {
                lastColor = true;
            }
            for (int i = 0; i < results.get(element).count; i++) {
                if (results.get(element).red >= 0 && results.get(element).blue >= 0 && results.get(element).green >= 0) {
                    if (rulerFilled < rulerSize) {
                        colors[rulerFilled] = new Color(results.get(element).red, results.get(element).green, results.get(element).blue);
                        rulerFilled++;
                    } else if (rulerFilled == rulerSize){
                        rulerList.add(colors);
                        rulerFilled = 1;
                        colors = new Color[rulerSize];
                        colors[0] = new Color(results.get(element).red, results.get(element).green, results.get(element).blue);
                    } else {
                        System.out.println("Something went wrong");
                    }
                } else {
                    rulerList.add(colors);
                    rulerFilled = 0;
                    colors = new Color[rulerSize];
                }
            }
            if (lastColor) {
                rulerList.add(colors);
                lastColor = false;
            }
        }
        // indexCount is set once here, equal to the number of stored arrays.
        indexCount = rulerList.size();
    }

    /**
     * @return The amount of rulers in a row
     */
    public int getRulersPerRow() {
        // Rounds the number of rulers per field row up: width 20 with rulerSize 10 gives exactly
        // 2, while width 25 gives 2 + 1 = 3. The integer division happens before Math.ceil, so the
        // + 1 supplies the rounding.
        Dimension fieldDimensions = fieldPanel.getField().getFieldDimensions();
        if (fieldDimensions.width % rulerSize == 0) {
            return fieldDimensions.width / rulerSize;
        }
        return (int) Math.ceil(fieldDimensions.width / rulerSize) + 1;
    }

    /**
     * Moves the highlight on the field and overview panels from the old index to i. The remove
     * calls must run before index changes because they use the old value, and this panel itself is
     * not repainted here.
     */
    public void setIndex(int i) {
        OverviewPanel overviewPanel = fieldPanel.getOverviewPanel();
        fieldPanel.removeFromProtocolHighlight(index);
        overviewPanel.removeFromProtocolHighlight(index);
        index = i;
        fieldPanel.appendProtocolHighlight(index);
        overviewPanel.appendProtocolHighlight(index);
        fieldPanel.repaint();
        overviewPanel.repaint();
    }

    public int getIndex() {
        return index;
    }

    public int getIndexCount() {
        return indexCount;
    }

    /**
     * Each switch method only flips its flag; the key actions repaint afterwards.
     */
    public void switchLines() {
        drawLines = !drawLines;
    }

    public void switchShadows() {
        rulerShadow = !rulerShadow;
    }

    public void switchRuler() {
        drawRuler = !drawRuler;
    }

    @Override
    public Dimension getPreferredSize() {
        // Reports the size cached during the last paint, so it is 0x0 before the first paint.
        return new Dimension(windowWidth, windowHeight);
    }
}
