/*
 * Drives field windows through their own Swing components and checks field data, status text,
 * selection, count labels and painted pixels. Helpers find components by type, buttons by text or
 * icon description and menu items by text, then dispatch mouse events or run key-bound actions
 * directly. Each test opens a field through FieldView and reads back the static
 * FieldView.getFieldPanel() and instanceFrame, so it always sees the window opened last.
 * closeWindows disposes every window after each test, so no window carries over into the next one.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cyrorex.Field;
import cyrorex.FieldCreationTools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opens field windows on a display (Xvfb) and drives them as the menus, the tool bar, the keys and the mouse do.
 * No test opens a modal dialog: where a dialog hands on an answer, the test hands on that answer itself.
 */
class FieldViewTest {

	/**
	 * The tool bar's green is (0, 162, 0), not Color.GREEN, so this constant matches what the tool
	 * bar and picture import produce.
	 */
	private static final Color RED = new Color(255, 0, 0);
	private static final Color GREEN = new Color(0, 162, 0);
	private static final Color BLUE = new Color(0, 0, 255);

	/**
	 * Unlike Runnable, this may throw checked exceptions, which the test then reports.
	 */
	private interface Task {
		void run() throws Exception;
	}

	// runs the task on the event dispatch thread, where the windows' own events run
	private static void onEdt(Task task) throws Exception {
		// Wrapped as a Callable that returns null, so that exceptions travel the same path as in
		// fromEdt.
		fromEdt(() -> {
			task.run();
			return null;
		});
	}

	private static <T> T fromEdt(Callable<T> task) throws Exception {
		// The FutureTask catches what the task throws on the event thread; future.get() then
		// rethrows it, wrapped in an ExecutionException, on the test thread.
		FutureTask<T> future = new FutureTask<T>(task);
		SwingUtilities.invokeAndWait(future);
		return future.get();
	}

	@AfterEach
	void closeWindows() throws Exception {
		onEdt(() -> {
			// Includes the start window and any preview frames, not only the field window.
			for (Window window : Window.getWindows()) {
				window.dispose();
			}
		});
	}

	private static FieldPanel open(Field field) throws Exception {
		// The panel is read after invokeAndWait has returned, so the view is fully built by then.
		onEdt(() -> FieldView.createFieldView(field));
		return FieldView.getFieldPanel();
	}

	private static String data() {
		return FieldView.getFieldPanel().getField().data.toString();
	}

	// all components of the given type below the container
	private static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Depth first, in component order; tests rely on this order when they take get(0) or
		// get(1).
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				// A matching component that is also a container is searched as well.
				found.addAll(find((Container) component, type));
			}
		}
		return found;
	}

	private static AbstractButton button(Container container, String text) {
		for (AbstractButton button : find(container, AbstractButton.class)) {
			// Tool bar buttons have no text, so they are matched by their icon's description, such
			// as "icons/red.gif".
			if (text.equals(button.getText()) || (button.getIcon() instanceof ImageIcon && text.equals(((ImageIcon) button.getIcon()).getDescription()))) {
				return button;
			}
		}
		// Fails the test and names the missing button.
		throw new AssertionError("no button " + text);
	}

	private static JMenuItem menuItem(String text) {
		// Only the direct items of each top-level menu are searched; items inside a submenu are
		// not reached.
		JMenuBar menuBar = FieldView.instanceFrame.getJMenuBar();
		for (int i = 0; i < menuBar.getMenuCount(); i++) {
			for (Component item : menuBar.getMenu(i).getMenuComponents()) {
				if (item instanceof JMenuItem && text.equals(((JMenuItem) item).getText())) {
					return (JMenuItem) item;
				}
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	// performs the action that the component binds to the key stroke, as a key press reaches it
	private static void pressKey(JComponent component, KeyStroke keyStroke) {
		// Reads the WHEN_IN_FOCUSED_WINDOW binding, so the component needs no keyboard focus. If
		// nothing is bound, the call fails with an exception instead of doing nothing.
		Object name = component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(keyStroke);
		component.getActionMap().get(name).actionPerformed(new ActionEvent(component, ActionEvent.ACTION_PERFORMED, null));
	}

	private static void mouse(Component component, int id, int x, int y) {
		// Button 1 with click count 1 and no modifiers; dispatchEvent delivers the event at once,
		// so its effects can be checked right after.
		component.dispatchEvent(new MouseEvent(component, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	// the pixel in the middle of a domino in the toppled view at zoom 1
	private static int toppledX(int column) {
		// For example, column 3 gives 10 + 26 + 6 = 42.
		return 10 + (column - 1) * 13 + 6;
	}

	private static int toppledY(int row) {
		// For example, row 2 gives 10 + 21 + 10 = 41.
		return 10 + (row - 1) * 21 + 10;
	}

	private static BufferedImage paint(Task drawing, BufferedImage image) throws Exception {
		// The drawing runs on the event thread; the image is returned once it has finished.
		onEdt(drawing);
		return image;
	}

	// the toppled view drawn at zoom 1 without the selection marker, as File > Export Toppled View draws it
	private static BufferedImage drawToppled(FieldPanel panel) throws Exception {
		BufferedImage image = new BufferedImage(400, 200, BufferedImage.TYPE_INT_ARGB);
		// ARGB starts transparent, so pixels that no domino covers read as 0.
		return paint(() -> panel.drawFieldToppled((Graphics2D) image.getGraphics(), 1, false), image);
	}

	private static int redPixels(JComponent component) throws Exception {
		// At least 800x400, so the image still has pixels when the component has not been laid
		// out.
		BufferedImage image = new BufferedImage(Math.max(component.getWidth(), 800), Math.max(component.getHeight(), 400), BufferedImage.TYPE_INT_RGB);
		paint(() -> component.paint(image.getGraphics()), image);
		int count = 0;
		// Counts only exact (255, 0, 0) pixels; the ruler test has no red dominoes, so there any
		// red comes from the mark.
		for (int rgb : image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth())) {
			if (rgb == Color.RED.getRGB()) {
				count++;
			}
		}
		return count;
	}

	private static File writePicture(BufferedImage image, Path directory, String name) throws Exception {
		File file = directory.resolve(name).toFile();
		// PNG is lossless, so the colors read back exactly as drawn.
		ImageIO.write(image, "png", file);
		return file;
	}

	@Test
	void newEmptyFieldOpensAllWhite() throws Exception {
		open(FieldCreationTools.createEmptyField(2, 3));

		assertEquals("[255;255;255, 255;255;255, 255;255;255, ROW-END, 255;255;255, 255;255;255, 255;255;255]", data());
		// 2 x 3 gives the 6 dominoes in the text.
		assertEquals("Field has 2 rows and 3 columns (6 dominoes)", FieldView.getStatusLabel().getText());
	}

	@Test
	void opensSavedFieldWithItsMetaInformation(@TempDir Path directory) throws Exception {
		Path file = directory.resolve("saved.jfp");
		// Meta lines with NAME#, PROJECT# and NOTES# come first, then one domino per line, with
		// ROW-END between rows.
		Files.write(file, Arrays.asList("NAME#Wall", "PROJECT#Castle", "NOTES#first try", "255;0;0", "0;0;255", "ROW-END", "0;0;0", "255;255;255"));

		onEdt(() -> FieldView.createFieldView(file.toString()));

		Field field = FieldView.getFieldPanel().getField();
		assertEquals("[255;0;0, 0;0;255, ROW-END, 0;0;0, 255;255;255]", data());
		assertEquals(Arrays.asList("Wall", "Castle", "first try"), Arrays.asList(field.name, field.projectName, field.notes));
	}

	@Test
	void opensPictureExportedByThePreviewApp(@TempDir Path directory) throws Exception {
		// the background is the top-left pixel; two rows of three dominoes of 8x16 pixels with gaps of 4 pixels
		Color[][] colors = {{RED, BLUE, Color.YELLOW}, {GREEN, Color.WHITE, Color.BLACK}};
		// Columns start at x = 4, 16 and 28, and rows at y = 4 and 26, leaving 4-pixel gaps on a
		// dark (40, 40, 40) background.
		BufferedImage image = new BufferedImage(48, 50, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(new Color(40, 40, 40));
		g.fillRect(0, 0, 48, 50);
		for (int row = 0; row < 2; row++) {
			for (int column = 0; column < 3; column++) {
				g.setColor(colors[row][column]);
				g.fillRect(4 + column * 12, 4 + row * 22, 8, 16);
			}
		}
		// specks in the last column and the last row are no dominoes
		g.setColor(RED);
		// The specks touch the last column and the last row; the expected data is still 2 x 3.
		g.fillRect(47, 30, 1, 2);
		g.fillRect(30, 49, 2, 1);
		File file = writePicture(image, directory, "preview.png");

		onEdt(() -> FieldView.createFieldView(file.getPath()));

		// Each color comes back exactly, including the tool bar green.
		assertEquals("[255;0;0, 0;0;255, 255;255;0, ROW-END, 0;162;0, 255;255;255, 0;0;0]", data());
	}

	@Test
	void fieldFromPictureTakesTheNearestToolBarColors(@TempDir Path directory) throws Exception {
		// dominoes of 3x5 pixels: left nearly red, right nearly blue, in the lower row mixed black and white
		BufferedImage image = new BufferedImage(6, 10, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		// (240, 20, 10) lies nearest the tool bar red and (10, 10, 230) nearest its blue.
		g.setColor(new Color(240, 20, 10));
		g.fillRect(0, 0, 3, 5);
		g.setColor(new Color(10, 10, 230));
		g.fillRect(3, 0, 3, 5);
		g.setColor(Color.WHITE);
		// The lower row gets 3 white lines over 2 lines left black from TYPE_INT_RGB's zero
		// pixels: 9 white and 6 black pixels per domino, which the test expects to become gray
		// (188, 188, 188).
		g.fillRect(0, 5, 6, 3);
		File file = writePicture(image, directory, "picture.png");

		// Blocks of 3 x 5 pixels turn the 6x10 picture into 2 rows of 2 dominoes.
		open(FieldCreationTools.createFieldFromPicture(file.getPath(), 3, 5, new LinkedList<Color>(Arrays.asList(CreateOpenGUI.TOOL_BAR_COLORS))));

		assertEquals("[255;0;0, 0;0;255, ROW-END, 188;188;188, 188;188;188]", data());
	}

	@Test
	void exportedPicturesShowEachDominoInItsColor() throws Exception {
		Field field = FieldCreationTools.createEmptyField(2, 3);
		field.setDominoAt(2, 3, RED);
		FieldPanel panel = open(field);

		BufferedImage toppled = drawToppled(panel);
		// The red domino is at row 2, column 3, pixel (42, 41); the top-left domino stays white.
		assertEquals(RED.getRGB(), toppled.getRGB(toppledX(3), toppledY(2)));
		assertEquals(Color.WHITE.getRGB(), toppled.getRGB(toppledX(1), toppledY(1)));

		BufferedImage setUp = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
		paint(() -> panel.drawFieldSetUp((Graphics2D) setUp.getGraphics(), 1, false, false), setUp);
		// In the set-up view, (55, 61) lies on the third domino of row 2, while (65, 61) beside it
		// stays unpainted.
		assertEquals(RED.getRGB(), setUp.getRGB(10 + 2 * 20 + 5, 10 + 36 + 15));
		assertEquals(0, setUp.getRGB(10 + 2 * 20 + 15, 10 + 36 + 15));
	}

	@Test
	void selectsByDraggingAllByCtrlAAndNoneByEscape() throws Exception {
		FieldPanel panel = open(FieldCreationTools.createEmptyField(4, 5));
		String status = FieldView.getStatusLabel().getText();

		onEdt(() -> {
			// Press on column 2, row 1 and drag to column 4, row 3: 3 x 3 = 9 dominoes while
			// dragging.
			mouse(panel, MouseEvent.MOUSE_PRESSED, toppledX(2), toppledY(1));
			mouse(panel, MouseEvent.MOUSE_DRAGGED, toppledX(4), toppledY(3));
		});
		assertEquals("Selection: 3x3 (9 dominoes)", FieldView.getStatusLabel().getText());
		// After release, the status line shows the field text again.
		onEdt(() -> mouse(panel, MouseEvent.MOUSE_RELEASED, toppledX(4), toppledY(3)));
		assertEquals(status, FieldView.getStatusLabel().getText());
		// Dimension holds (column, row): the selection runs from column 2, row 1 to column 4, row
		// 3.
		assertEquals(Arrays.asList(new Dimension(2, 1), new Dimension(4, 3)), Arrays.asList(panel.getSelectionTopLeft(), panel.getSelectionBottomRight()));

		JMenuBar menuBar = FieldView.instanceFrame.getJMenuBar();
		// Ctrl+A is bound on the menu bar and selects the whole 5-column, 4-row field.
		onEdt(() -> pressKey(menuBar, KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK)));
		assertEquals(Arrays.asList(new Dimension(1, 1), new Dimension(5, 4)), Arrays.asList(panel.getSelectionTopLeft(), panel.getSelectionBottomRight()));
		onEdt(() -> pressKey(menuBar, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)));
		// Escape clears the selection, so its corners become null.
		assertEquals(null, panel.getSelectionTopLeft());
	}

	@Test
	void colorsTheSelectionFromTheToolBarAndDeleteClearsIt() throws Exception {
		FieldPanel panel = open(FieldCreationTools.createEmptyField(2, 2));
		// The red tool bar button, found by its icon's description.
		AbstractButton redButton = button(FieldView.instanceFrame.getContentPane(), "icons/red.gif");

		onEdt(() -> {
			panel.setSelection(new Dimension(1, 1), new Dimension(2, 1));
			// Colors the selected columns 1 and 2 of row 1.
			redButton.doClick();
		});
		assertEquals("[255;0;0, 255;0;0, ROW-END, 255;255;255, 255;255;255]", data());
		// The change must mark the field as changed.
		assertTrue(panel.fieldHasChanged);

		onEdt(() -> {
			panel.setSelection(new Dimension(2, 1), new Dimension(2, 2));
			// The selection is column 2 of both rows, so (1, 2) goes back to white and the rest
			// stays.
			menuItem("Delete selection").doClick();
		});
		assertEquals("[255;0;0, 255;255;255, ROW-END, 255;255;255, 255;255;255]", data());
	}

	@Test
	void undoGoesBackStepByStep() throws Exception {
		FieldPanel panel = open(FieldCreationTools.createEmptyField(1, 1));

		onEdt(() -> {
			panel.selectAll();
			for (int i = 1; i <= 25; i++) {
				// After 25 colorings, each with its own shade, the domino is (25, 0, 0).
				panel.colorSelection(new Color(i, 0, 0));
			}
			for (int i = 0; i < 20; i++) {
				// Each undo steps back one coloring, so 20 undos lead to (5, 0, 0).
				menuItem("Undo").doClick();
			}
		});

		assertEquals("[5;0;0]", data());
	}

	@Test
	void cutCopyAndPasteAtTheSelection() throws Exception {
		Field field = FieldCreationTools.createEmptyField(3, 3);
		field.setDominoAt(1, 1, RED);
		field.setDominoAt(1, 2, BLUE);
		FieldPanel panel = open(field);

		onEdt(() -> {
			panel.setSelection(new Dimension(1, 1), new Dimension(2, 1));
			// Cuts red and blue from row 1, leaving it white.
			menuItem("Cut").doClick();
			// pasted at the last column, the second domino is cut off at the edge of the field
			panel.setSelection(new Dimension(3, 2), new Dimension(3, 3));
			menuItem("Paste").doClick();
		});
		// Paste stays enabled after a paste, so the same content can be pasted again.
		assertTrue(menuItem("Paste").isEnabled());
		// Only the domino that fit, at column 3, row 2, stays selected.
		assertEquals(Arrays.asList(new Dimension(3, 2), new Dimension(3, 2)), Arrays.asList(panel.getSelectionTopLeft(), panel.getSelectionBottomRight()));

		onEdt(() -> {
			// Copies that single red domino and pastes it at column 1, row 3.
			menuItem("Copy").doClick();
			panel.setSelection(new Dimension(1, 3), new Dimension(1, 3));
			menuItem("Paste").doClick();
		});
		assertEquals("[255;255;255, 255;255;255, 255;255;255, ROW-END, 255;255;255, 255;255;255, 255;0;0, ROW-END, "
				+ "255;0;0, 255;255;255, 255;255;255]", data());
	}

	@Test
	void changedRowsShowInStatusLineAndCountAndAddRemoveBarsShow() throws Exception {
		FieldPanel panel = open(FieldCreationTools.createEmptyField(2, 3));

		onEdt(() -> {
			// as Edit > Add/Remove rows and the yellow bars change the field
			panel.pushStateToUndoStack();
			Field alteredField = panel.getField();
			alteredField.addEmptyRows(2, true);
			// Handing the field back refreshes the status line and the count tab.
			panel.setField(alteredField);
		});
		assertEquals("Field has 4 rows and 3 columns (12 dominoes)", FieldView.getStatusLabel().getText());
		// Index 0 is the count panel's info label, added first, so index 1 is the first color
		// entry.
		assertEquals("12 x (255, 255, 255)", find(FieldView.getCountPanel(), JLabel.class).get(1).getText());
		assertTrue(panel.fieldHasChanged);

		int bars = fromEdt(() -> {
			FieldView.addRemoveButton.doClick();
			// The tool bar button is toggled and the field drawn once on a throwaway image before
			// the bars are counted.
			panel.drawFieldToppled((Graphics2D) new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics(), 1, false);
			return panel.getAddRemoveButtons().size();
		});
		// For this 4-row, 3-column field the test expects 4 bars.
		assertEquals(4, bars);
	}

	@Test
	void replacesAColorOfTheSelection() throws Exception {
		Field field = FieldCreationTools.createEmptyField(1, 3);
		field.setDominoAt(1, 1, RED);
		field.setDominoAt(1, 3, RED);
		FieldPanel panel = open(field);

		onEdt(() -> {
			// Only columns 1 and 2 are selected, so the red in column 3 is left alone.
			panel.setSelection(new Dimension(1, 1), new Dimension(2, 1));
			ReplaceColors replaceColors = new ReplaceColors(panel);
			for (JToggleButton fromButton : find(replaceColors.getContentPane(), JToggleButton.class)) {
				// Selects only the "from" toggle whose background is red.
				fromButton.setSelected(fromButton.getBackground().equals(RED));
			}
			// the color that ColorChooser hands back to the "Choose" button
			button(replaceColors.getContentPane(), "Choose").setBackground(BLUE);
			// Replaces red by blue in the selection: blue, white, red.
			button(replaceColors.getContentPane(), "Go").doClick();
		});

		assertEquals("[0;0;255, 255;255;255, 255;0;0]", data());
	}

	@Test
	void switchesViewsZoomsAndScrollsByTheOverviewMarker() throws Exception {
		FieldPanel panel = open(FieldCreationTools.createEmptyField(80, 80));
		Container content = FieldView.instanceFrame.getContentPane();

		// A ruler size of 4 switches to the protocol view.
		onEdt(() -> find(content, JSpinner.class).get(0).setValue(4));
		assertEquals(FieldPanel.PROTOCOL_VIEW, panel.getViewMode());
		// The test expects a slider value of 30 to give a zoom of 2.5.
		onEdt(() -> find(content, JSlider.class).get(0).setValue(30));
		assertEquals(2.5f, panel.getZoomFactor(), 0.001f);

		onEdt(() -> {
			// Back to the top view at zoom 1; drawing and validating lay out the scroll pane
			// before the marker is recomputed.
			button(content, "icons/button_top.png").doClick();
			panel.setZoomFactor(1.0f);
			panel.drawFieldToppled((Graphics2D) new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics(), 1, false);
			FieldView.getScrollPane().validate();
			FieldView.overviewMarkerUpdater.updateOverviewViewportRectangle();
		});
		OverviewPanel overview = panel.getOverviewPanel();
		onEdt(() -> {
			// drag the marker down in the overview
			Rectangle2D marker = overview.getViewportRectangle();
			// The marker is in field units; multiplying by the overview's zoom gives the pixel
			// under its center.
			double zoom = overview.computeZoomFactor();
			int x = (int) (marker.getCenterX() * zoom);
			int y = (int) (marker.getCenterY() * zoom);
			mouse(overview, MouseEvent.MOUSE_PRESSED, x, y);
			// Dragging 40 pixels down should scroll the main view down.
			mouse(overview, MouseEvent.MOUSE_DRAGGED, x, y + 40);
			mouse(overview, MouseEvent.MOUSE_RELEASED, x, y + 40);
		});
		// A positive y means the viewport has moved away from the top.
		assertTrue(FieldView.getScrollPane().getViewport().getViewPosition().y > 0);
	}

	@Test
	void protocolWithoutRulersIsAsWideAsWithRulersThatSplitNothing() throws Exception {
		// one row of twelve dominoes: rulers of 20 split nothing and only add the ruler size line below
		Field field = FieldCreationTools.createEmptyField(1, 12);
		// Alternate red and white, so no two neighbors merge into one entry.
		for (int column = 1; column <= 12; column += 2) {
			field.setDominoAt(1, column, RED);
		}
		FieldPanel panel = open(field);
		OverviewPanel overview = panel.getOverviewPanel();
		JSpinner spinner = find(FieldView.instanceFrame.getContentPane(), JSpinner.class).get(0);
		Graphics2D g2d = (Graphics2D) new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics();

		List<Double> sizes = fromEdt(() -> {
			List<Double> measured = new ArrayList<Double>();
			for (int rulerSize : new int[] {20, 0}) {
				spinner.setValue(rulerSize);
				// Each draw gets its own copy of the graphics, so state left by one draw does not
				// reach the next.
				panel.drawFieldProtocol((Graphics2D) g2d.create(), 1, rulerSize, true);
				overview.drawFieldProtocol((Graphics2D) g2d.create(), rulerSize);
				measured.add(panel.getPreferredSize().getWidth());
				measured.add(overview.computeZoomFactor());
			}
			return measured;
		});
		// The width and overview zoom measured for size 20 must equal those for size 0.
		assertEquals(sizes.subList(0, 2), sizes.subList(2, 4));
	}

	@Test
	void countTabShowsColorsAndTheMouseOverOneShowsOnlyItsDominoes() throws Exception {
		Field field = FieldCreationTools.createEmptyField(1, 3);
		field.setDominoAt(1, 1, RED);
		FieldPanel panel = open(field);
		CountPanel countPanel = FieldView.getCountPanel();
		List<JLabel> labels = find(countPanel, JLabel.class);
		String infoText = labels.get(0).getText();
		// White comes first with 2 dominoes, then red with 1.
		assertEquals(Arrays.asList("2 x (255, 255, 255)", "1 x (255, 0, 0)"), Arrays.asList(labels.get(1).getText(), labels.get(2).getText()));

		// in one task, so that no pointer event of the display comes between
		BufferedImage onlyRed = new BufferedImage(400, 200, BufferedImage.TYPE_INT_ARGB);
		String hoverText = fromEdt(() -> {
			// Entering the red label restricts the field panel to red dominoes and changes the
			// info text.
			mouse(labels.get(2), MouseEvent.MOUSE_ENTERED, 1, 1);
			panel.drawFieldToppled((Graphics2D) onlyRed.getGraphics(), 1, false);
			return labels.get(0).getText();
		});
		assertEquals(RED.getRGB(), onlyRed.getRGB(toppledX(1), toppledY(1)));
		// The white domino at column 2 is not drawn, so its pixel stays transparent.
		assertEquals(0, onlyRed.getRGB(toppledX(2), toppledY(1)));
		assertNotEquals(infoText, hoverText);

		// back on the field all colors show again
		onEdt(() -> mouse(panel, MouseEvent.MOUSE_ENTERED, 1, 1));
		assertEquals(Color.WHITE.getRGB(), drawToppled(panel).getRGB(toppledX(2), toppledY(1)));
		assertEquals(infoText, labels.get(0).getText());

		// Columns 2 and 3 are both white, so the tab shows only the info label and one entry.
		onEdt(() -> panel.setSelection(new Dimension(2, 1), new Dimension(3, 1)));
		List<JLabel> selectionLabels = find(countPanel, JLabel.class);
		assertEquals(2, selectionLabels.size());
		assertEquals("2 x (255, 255, 255)", selectionLabels.get(1).getText());
	}

	@Test
	void rulerPreviewShowsTheClickedRulerAndMarksItUntilClosed() throws Exception {
		Field field = FieldCreationTools.createEmptyField(2, 4);
		field.setDominoAt(1, 1, BLUE);
		field.setDominoAt(1, 2, GREEN);
		field.setDominoAt(1, 3, BLUE);
		FieldPanel panel = open(field);

		onEdt(() -> {
			// With rulers of 2, row 1 (blue, green, blue, white) splits into two rulers of two.
			find(FieldView.instanceFrame.getContentPane(), JSpinner.class).get(0).setValue(2);
			// The protocol is drawn once so the panel is laid out before the click.
			panel.drawFieldProtocol((Graphics2D) new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics(), 1, 2, true);
			// in row 1 the row label takes 80 pixels, a domino box 45 and a ruler's end 6: this hits the second ruler
			mouse(panel, MouseEvent.MOUSE_PRESSED, 80 + 45 + 45 + 6 + 10, 20);
		});
		JFrame preview = null;
		// The preview is found by its title; if several are visible, the last one wins.
		for (Window window : Window.getWindows()) {
			if (window instanceof JFrame && "Ruler preview".equals(((JFrame) window).getTitle()) && window.isVisible()) {
				preview = (JFrame) window;
			}
		}
		RulerPreviewPanel previewPanel = find(preview.getContentPane(), RulerPreviewPanel.class).get(0);
		// The second ruler has index 1, so indexes count from 0.
		assertEquals(1, previewPanel.getIndex());
		// Both the field panel and the overview show a red mark while the preview is open.
		assertTrue(redPixels(panel) > 0);
		assertTrue(redPixels(panel.getOverviewPanel()) > 0);

		// The right arrow moves the preview to the next ruler.
		onEdt(() -> pressKey(previewPanel, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0)));
		assertEquals(2, previewPanel.getIndex());

		BufferedImage before = new BufferedImage(previewPanel.getWidth(), previewPanel.getHeight(), BufferedImage.TYPE_INT_RGB);
		BufferedImage after = new BufferedImage(previewPanel.getWidth(), previewPanel.getHeight(), BufferedImage.TYPE_INT_RGB);
		paint(() -> previewPanel.paint(before.getGraphics()), before);
		// The test only checks that pressing L changes the painted pixels.
		onEdt(() -> pressKey(previewPanel, KeyStroke.getKeyStroke(KeyEvent.VK_L, 0)));
		paint(() -> previewPanel.paint(after.getGraphics()), after);
		assertFalse(Arrays.equals(before.getRGB(0, 0, before.getWidth(), before.getHeight(), null, 0, before.getWidth()),
				after.getRGB(0, 0, after.getWidth(), after.getHeight(), null, 0, after.getWidth())));

		// preview is reassigned in the loop, so the lambda needs this effectively final copy.
		JFrame previewFrame = preview;
		onEdt(() -> previewFrame.dispatchEvent(new WindowEvent(previewFrame, WindowEvent.WINDOW_CLOSING)));
		// After the closing event, no red mark remains in either panel.
		assertEquals(0, redPixels(panel));
		assertEquals(0, redPixels(panel.getOverviewPanel()));
	}

	@Test
	void newOpenGoesBackToTheStartWindow() throws Exception {
		open(FieldCreationTools.createEmptyField(2, 2));
		JFrame fieldFrame = FieldView.instanceFrame;

		// The field window must be disposed and a visible start window shown instead.
		onEdt(() -> menuItem("New / Open").doClick());

		assertFalse(fieldFrame.isDisplayable());
		assertTrue(Arrays.stream(Window.getWindows()).anyMatch(window -> window instanceof CreateOpenGUI && window.isVisible()));
	}
}
