/*
 * Builds and shows the main editing window for one domino field and wires every menu item, toolbar
 * button and shortcut to the shared FieldPanel. A field comes in either as a path (a .png preview
 * or a .jfp file) or as a Field object; the path variant loads a Field and then delegates to the
 * Field variant. That variant creates the frame, menus, toolbar, left sidebar tabs, scrollable
 * drawing area and footer, and stores the key components in static fields. Other classes reach
 * those components through the static getters, which return null until createFieldView has run.
 * Each call replaces the previous references, so only the most recently created window is
 * reachable here.
 */
package gui;

import cyrorex.ColorWithCount;
import cyrorex.Field;
import cyrorex.FieldCreationTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Static holder for the single active field window; it has no instances, and all state lives in
 * the static fields below.
 */
public class FieldView {

	/**
	 * The panel that owns the field being edited; nearly every menu and toolbar action goes
	 * through it, so it must be set before any listener fires.
	 */
	private static FieldPanel drawingPanel;
	/**
	 * Scroll pane wrapping drawingPanel; kept so the row and column actions can refresh its
	 * viewport after the field is resized.
	 */
	private static JScrollPane scrollpane;
	private static OverviewPanel overviewPanel;
	/**
	 * Keeps the overview marker in step with the scroll position and zoom; it listens to the
	 * overview panel's mouse events, both scroll bars and the zoom slider.
	 */
	public static OverviewMarkerUpdater overviewMarkerUpdater;
	private static CountPanel countPanel;
	/**
	 * Sidebar tab showing name, project name and notes; the meta information menu items update it
	 * together with the Field so both show the same text.
	 */
	private static MetaInformationPanel metaPanel;
	private static JLabel statusLabel;
	/**
	 * Ruler size used by the protocol view; read through getRulerSizeSpinnerValue whenever that
	 * view is shown.
	 */
	private static JSpinner rulerSizeSpinner;
	public static JToggleButton addRemoveButton;
	/**
	 * Shared reference to the Paste menu item so other code can enable or disable it through the
	 * two methods below; it starts disabled.
	 */
	private static JMenuItem pasteItem;
	/**
	 * The current window; the New/Open and Quit actions act on it, so it is assigned right after
	 * the frame is created.
	 */
	public static JFrame instanceFrame;

	public static FieldPanel getFieldPanel() {
		return drawingPanel;
	}

	/**
	 * The spinner uses a SpinnerNumberModel with int bounds, so its value is an Integer and the
	 * cast holds; it throws if called before createFieldView.
	 */
	public static int getRulerSizeSpinnerValue() {
		return (Integer) rulerSizeSpinner.getValue();
	}

	public static CountPanel getCountPanel() {
		return countPanel;
	}

	public static JLabel getStatusLabel() {
		return statusLabel;
	}

	public static JScrollPane getScrollPane() {
		return scrollpane;
	}

	/**
	 * Both toggles assume createFieldView has already assigned pasteItem; before that the field is
	 * null.
	 */
	public static void enablePasteItem() {
		pasteItem.setEnabled(true);
	}

	public static void disablePasteItem() {
		pasteItem.setEnabled(false);
	}

	/**
	 * Loads a Field from disk and opens a window for it; I/O errors from reading the file are
	 * passed on to the caller.
	 */
	public static void createFieldView(String filePath) throws IOException {
		Field field;
		// The extension test is case-sensitive, so only names ending exactly in lower-case .png
		// take the image branch; every other path is handed to the JFP loader.
		if (filePath.endsWith(".png")) {
			BufferedImage img = ImageIO.read(new File(filePath));
			// The colour of the top-left pixel is read from the image and passed to the preview
			// loader as a ColorWithCount built from its red, green and blue parts.
			Color col = new Color(img.getRGB(0, 0));
			field = FieldCreationTools.loadFieldFromPreview(filePath, new ColorWithCount(col.getRed(), col.getGreen(),
					col.getBlue()));
		} else {
			field = FieldCreationTools.loadFieldFromJFP(filePath);
		}
		createFieldView(field);
	}

	/**
	 * Creates the whole window for an already loaded field. The order matters: the sidebar panels
	 * are built before the FieldPanel that receives them, and the frame is packed and shown before
	 * the window listener and key bindings are added.
	 */
	public static void createFieldView(Field field) throws IOException {
		Dimension fieldDimensions = field.getFieldDimensions();

		JFrame frame = new JFrame("Acme Java Cyrorex");
		// Stored at once because the menu and window listeners below reach the frame through this
		// static field, not through the local variable.
		instanceFrame = frame;
		frame.setMinimumSize(new Dimension(800, 600));

		List<Image> icons = new ArrayList<Image>();
		icons.add(Toolkit.getDefaultToolkit().getImage("icons/favicon.png"));
		frame.setIconImages(icons);

		JMenuBar menuBar = new JMenuBar();
		frame.setJMenuBar(menuBar);

		//
		// File Menu
		//
		JMenu fileMenu = new JMenu("File");
		menuBar.add(fileMenu);

		JMenuItem newItem = new JMenuItem("New / Open");
		newItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
		newItem.setToolTipText("Closes the current field in order to create or load a new field.");
		fileMenu.add(newItem);
		// Starting a new field disposes this window and opens the create/open dialog; if the field
		// has unsaved changes the user must confirm first.
		newItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// fieldHasChanged is the dirty flag kept by FieldPanel; the Save action clears it
				// after a successful write.
				if (FieldView.drawingPanel.fieldHasChanged) {
					Object[] options = {"Yes", "No"};
					int answer = JOptionPane.showOptionDialog(null,
							"Your field has not been saved. Would you really like to close the field?",
							"Acme Java Cyrorex", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
							null, options, options[1]);
					// The result is the index into options, so 0 means "Yes"; "No" (1) and closing
					// the dialog (-1) leave the window open.
					if (answer == 0) {
						FieldView.instanceFrame.dispose();
						CreateOpenGUI mainMenu = new CreateOpenGUI();
						mainMenu.setVisible(true);
					}
				} else {
					FieldView.instanceFrame.dispose();
					CreateOpenGUI mainMenu = new CreateOpenGUI();
					mainMenu.setVisible(true);
				}
			}
		});

		JMenuItem saveItem = new JMenuItem("Save field", null);
		saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
		saveItem.setToolTipText("Saves the current field as a *.jfp file to the hard disk.");
		fileMenu.add(saveItem); 
		saveItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) { 
				// A null result means the user cancelled the chooser, so nothing is saved.
				String pathToSave = FileChooser.chooseSaveFile("./", "field.jfp", 1);
				if (pathToSave == null) return; 
				Field fieldToSave = FieldView.drawingPanel.getField();
				// The .jfp extension is appended only when missing, so "plan" becomes "plan.jfp"
				// while "plan.jfp" stays unchanged.
				if (!pathToSave.endsWith(".jfp")) pathToSave = pathToSave + ".jfp";
				// saveToJFP reports success as a boolean; on failure the dirty flag is left set,
				// so the close prompts still warn about unsaved changes.
				if (!fieldToSave.saveToJFP(pathToSave)) {
					JOptionPane.showMessageDialog(null, "The field could not be saved.", "Save field", JOptionPane.ERROR_MESSAGE);
					return;
				}
				JOptionPane.showMessageDialog(null, "The field has been successfully saved.", "Save field", JOptionPane.INFORMATION_MESSAGE);
				// Cleared only after a successful save, so closing or starting a new field no
				// longer asks for confirmation.
				FieldView.drawingPanel.fieldHasChanged = false;
			}
		});
		
		JMenuItem exportToppledItem = new JMenuItem("Export Toppled View", null);
		exportToppledItem.setToolTipText("Exports the view when the dominoes toppled to an image file.");
		fileMenu.add(exportToppledItem);
		exportToppledItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				FieldView.drawingPanel.exportToppledPicture();
			}
		});

		JMenuItem exportSetUpItem = new JMenuItem("Export Set Up View", null);
		exportSetUpItem.setToolTipText("Exports the view when the dominoes are set up to an image file.");
		fileMenu.add(exportSetUpItem);
		exportSetUpItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				FieldView.drawingPanel.exportSetUpPicture();
			}
		});

		JMenuItem exportProtocolItem = new JMenuItem("Export Protocol View", null);
		exportProtocolItem.setToolTipText("Exports the protocol view to an image file.");
		fileMenu.add(exportProtocolItem);
		exportProtocolItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				FieldView.drawingPanel.exportProtocolPicture();
			}
		});

		JMenuItem exportProtocolDescriptionItem = new JMenuItem("Export Protocol Description", null);
		exportProtocolDescriptionItem.setToolTipText("Exports the protocol description to a text file.");
		fileMenu.add(exportProtocolDescriptionItem);
		exportProtocolDescriptionItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				FieldView.drawingPanel.exportProtocolDescription();
			}
		});

		JMenuItem quitItem = new JMenuItem("Quit", null);
		quitItem.setToolTipText("Closes the application.");
		fileMenu.add(quitItem); 
		quitItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae){
				// Quit does not exit directly; it posts a WINDOW_CLOSING event so the window
				// listener's unsaved-changes check runs the same way as when the window's close
				// button is used.
				FieldView.instanceFrame.dispatchEvent(new WindowEvent(FieldView.instanceFrame, WindowEvent.WINDOW_CLOSING));
			}
		});
		
		//
		// Edit Menu
		//
		JMenu editMenu = new JMenu("Edit");
		menuBar.add(editMenu);

		JMenuItem undoItem = new JMenuItem("Undo", null);
		undoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK));
		undoItem.setToolTipText("Undoes the last change made to the field.");
		editMenu.add(undoItem);
		undoItem.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent ae) {
				FieldView.drawingPanel.undoLastChange();
			}
		});

		JMenuItem copyItem = new JMenuItem("Copy", null);
		copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
		copyItem.setToolTipText("Copies the current selection to the clipboard.");
		editMenu.add(copyItem);
		copyItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				FieldView.drawingPanel.copySelectionToClipboard();
			}
		});
		
		JMenuItem cutItem = new JMenuItem("Cut", null);
		cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
		cutItem.setToolTipText("Stores the current selection to the clipboard and deletes it on its origin.");
		editMenu.add(cutItem);
		// Cut is copy followed by delete, where delete means painting the selection white; the
		// copy must run first or the clipboard would receive the white dominoes.
		cutItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				FieldView.drawingPanel.copySelectionToClipboard();
				FieldView.drawingPanel.colorSelection(Color.WHITE);
			}
		});

		// This local variable shadows the static field, so it is copied into FieldView.pasteItem
		// before disablePasteItem, which works through the static field.
		JMenuItem pasteItem = new JMenuItem("Paste", null);
		FieldView.pasteItem = pasteItem;
		disablePasteItem();
		pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
		pasteItem.setToolTipText("Copies the current selection to the clipboard.");
		editMenu.add(pasteItem);
		pasteItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				FieldView.drawingPanel.pasteClipboardToSelection();
			}
		});

		// Delete has no modifier key, and like Cut it paints the selection white rather than
		// removing dominoes.
		JMenuItem deleteItem = new JMenuItem("Delete selection", null);
		deleteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		deleteItem.setToolTipText("Cleares the current selection with white dominoes.");
		editMenu.add(deleteItem);
		deleteItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				FieldView.drawingPanel.colorSelection(Color.WHITE);
			}
		});

		JMenu metaInfoSubMenu = new JMenu("Meta information");
		editMenu.add(metaInfoSubMenu);

		JMenuItem nameMenuItem = new JMenuItem("Name", null);
		nameMenuItem.setToolTipText("Sets the name of the current field.");
		metaInfoSubMenu.add(nameMenuItem);
		nameMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae){
				// showInputDialog returns null when cancelled, so the field keeps its name; an
				// empty string is accepted and stored. The current name is offered as the initial
				// value.
				String newName = (String) JOptionPane.showInputDialog(null,
																	"Please enter the name of the current field.",
																	"Name",
																	JOptionPane.INFORMATION_MESSAGE,
																	null,
																	null,
																	FieldView.drawingPanel.getField().name);
				if (newName != null) {
					// The Field and the meta panel are updated together so the sidebar shows the
					// stored value.
					FieldView.drawingPanel.getField().name = newName;
					metaPanel.updateName(newName);
				}
			}
		});

		JMenuItem projectMenuItem = new JMenuItem("Project name", null);
		projectMenuItem.setToolTipText("Sets the project name of the current field.");
		metaInfoSubMenu.add(projectMenuItem);
		projectMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae){
				String newProjectName = (String) JOptionPane.showInputDialog(null,
																			"Please enter the project name of the current field.",
																			"Project name",
																			JOptionPane.INFORMATION_MESSAGE,
																			null,
																			null,
																			FieldView.drawingPanel.getField().projectName);
				if (newProjectName != null) {
					FieldView.drawingPanel.getField().projectName = newProjectName;
					metaPanel.updateProjectName(newProjectName);
				}
			}
		});

		JMenuItem notesMenuItem = new JMenuItem("Notes", null);
		notesMenuItem.setToolTipText("Sets the notes of the current field.");
		metaInfoSubMenu.add(notesMenuItem);
		notesMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				String newNotes = (String) JOptionPane.showInputDialog(null,
																	"Please enter the notes for the current field.",
																	"Notes",
																	JOptionPane.INFORMATION_MESSAGE,
																	null,
																	null,
																	FieldView.drawingPanel.getField().notes);
				if (newNotes != null) {
					FieldView.drawingPanel.getField().notes = newNotes;
					metaPanel.updateNotes(newNotes);
				}
			}
		});

		// Adds or removes rows at the top or bottom; an undo snapshot is taken only after both
		// dialogs have produced valid input.
		JMenuItem modRowsItem = new JMenuItem("Add/Remove rows", null);
		modRowsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.SHIFT_MASK | ActionEvent.CTRL_MASK));
		modRowsItem.setToolTipText("Appends empty rows to or removes rows from the field.");
		editMenu.add(modRowsItem);
		modRowsItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				int newRows = 0;
				int atTop = 0;
				try {
					Object[] options = {"At the bottom", "At the top"};
					// The result is an index into options: 0 means bottom and 1 means top; -1
					// means the dialog was closed, which cancels the action.
					atTop = JOptionPane.showOptionDialog(null,
														"Where should the rows be added or removed?",
														"Add/remove rows",
														JOptionPane.DEFAULT_OPTION,
														JOptionPane.QUESTION_MESSAGE,
														null,
														options,
														options[1]);
					if (atTop == -1) return;
					// Cancelling this input dialog passes null to parseInt, which throws, so
					// cancelling shows the same "invalid" message as text that is not a number.
					newRows = Integer.parseInt(JOptionPane.showInputDialog(null,
							"Please enter the number of rows to be added. A negative number will remove this number of rows from the end.",
							"Add/Remove rows", JOptionPane.QUESTION_MESSAGE));
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(null, "The entered number of rows is invalid.", "Add/remove rows", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// The state is saved before the Field is changed in place, so Undo can bring back
				// the old size.
				FieldView.drawingPanel.pushStateToUndoStack();
				Field alteredField = FieldView.drawingPanel.getField();
				// The sign picks add or remove and atTop picks the side: entering -3 with "At the
				// top" calls removeRows(3, true), while 5 with "At the bottom" calls
				// addEmptyRows(5, false). Zero takes the add branch with a count of 0.
				if (newRows < 0) {
					if (atTop == 0) {
						alteredField.removeRows(-newRows, false);
					} else {
						alteredField.removeRows(-newRows, true);
					}
				} else {
					if (atTop == 0) {
						alteredField.addEmptyRows(newRows, false);
					} else {
						alteredField.addEmptyRows(newRows, true);
					}
				}
				// The Field object is changed in place, so the viewport is refreshed and the same
				// object is handed back to setField so the panel picks up the new size.
				scrollpane.getViewport().updateUI();
				FieldView.drawingPanel.setField(alteredField);
			}
		});

		// The int argument is the menu item's mnemonic key; the same key is used for Replace
		// colors below.
		JMenuItem modColumnsItem = new JMenuItem("Add/Remove columns", KeyEvent.VK_T);
		modColumnsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.SHIFT_MASK | ActionEvent.CTRL_MASK));
		modColumnsItem.setToolTipText("Appends empty columns to or removes columns from the field.");
		editMenu.add(modColumnsItem);
		modColumnsItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				int newColumns = 0;
				int atFront = 0;
				try {
					Object[] options = {"At the back", "At the front"};
					// Same scheme as rows: index 0 is the back, 1 is the front and -1 cancels.
					atFront = JOptionPane.showOptionDialog(null,
							"Where should the colums be added or removed?",
							"Add/remove columns",
							JOptionPane.DEFAULT_OPTION,
							JOptionPane.QUESTION_MESSAGE,
							null,
							options,
							options[1]);
					if (atFront == -1) return;
					newColumns = Integer.parseInt(JOptionPane.showInputDialog(null,
							"Please enter the number of columns to be added. A negative number will remove this number of columns from the end.",
							"Add/Remove columns", JOptionPane.QUESTION_MESSAGE));
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(null, "The entered number of columns is invalid.", "Add/remove columns", JOptionPane.ERROR_MESSAGE);
					return;
				}
				FieldView.drawingPanel.pushStateToUndoStack();
				Field alteredField = FieldView.drawingPanel.getField();
				// For example, -2 with "At the front" calls removeColumns(2, true), and 4 with "At
				// the back" calls addEmptyColumns(4, false).
				if (newColumns < 0) {
					if (atFront == 0) {
						alteredField.removeColumns(-newColumns, false);
					} else {
						alteredField.removeColumns(-newColumns, true);
					}
				} else {
					if (atFront == 0) {
						alteredField.addEmptyColumns(newColumns, false);
					} else {
						alteredField.addEmptyColumns(newColumns, true);
					}
				}				
				scrollpane.getViewport().updateUI();
				FieldView.drawingPanel.setField(alteredField);
			}
		});

		JMenuItem replaceColorsItem = new JMenuItem("Replace colors", KeyEvent.VK_T);
		replaceColorsItem.setToolTipText("Replaces specific colors by other ones.");
		editMenu.add(replaceColorsItem);
		replaceColorsItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// The replace dialog is given the drawing panel so it can work on the current
				// field directly.
				new ReplaceColors(drawingPanel);
			}
		});
		
		//
		// Tool bar
		//
		JToolBar toolBar = new JToolBar("Tools");
		frame.add(toolBar, BorderLayout.PAGE_START);

		JLabel toolsLabel = new JLabel(new ImageIcon("icons/icon_brush.png"));
		toolBar.add(toolsLabel);

		// Each colour button paints the current selection with one fixed RGB colour through
		// colorSelection; the button's icon only shows that colour.
		JButton blackItem = new JButton(new ImageIcon("icons/black.gif"));
		// Toolbar buttons are not focusable, so a click does not pull keyboard focus into the
		// toolbar.
		blackItem.setFocusable(false);
		toolBar.add(blackItem);
		blackItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				FieldView.drawingPanel.colorSelection(new Color(0,0,0));
			}
		});

		JButton whiteItem = new JButton(new ImageIcon("icons/white.gif"));
		whiteItem.setFocusable(false);
		toolBar.add(whiteItem);
		whiteItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Painting white has the same effect as Delete selection.
				FieldView.drawingPanel.colorSelection(new Color(255,255,255));
			}
		});

		JButton greyItem = new JButton(new ImageIcon("icons/grey.gif"));
		greyItem.setFocusable(false);
		toolBar.add(greyItem);
		greyItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				FieldView.drawingPanel.colorSelection(new Color(188,188,188));
			}
		});

		JButton redItem = new JButton(new ImageIcon("icons/red.gif"));
		redItem.setFocusable(false);
		toolBar.add(redItem);
		redItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				FieldView.drawingPanel.colorSelection(new Color(255,0,0));
			}
		});

		JButton goldItem = new JButton(new ImageIcon("icons/gold.gif"));
		goldItem.setFocusable(false);
		toolBar.add(goldItem);
		goldItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				FieldView.drawingPanel.colorSelection(new Color(192,142,0));
			}
		});

		JButton orangeItem = new JButton(new ImageIcon("icons/orange.gif"));
		orangeItem.setFocusable(false);
		toolBar.add(orangeItem);
		orangeItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				FieldView.drawingPanel.colorSelection(new Color(255,131,47));
			}
		});

		JButton lightGreenItem = new JButton(new ImageIcon("icons/lightgreen.gif"));
		lightGreenItem.setFocusable(false);
		toolBar.add(lightGreenItem);
		lightGreenItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				FieldView.drawingPanel.colorSelection(new Color(109,255,63));
			}
		});

		JButton yellowItem = new JButton(new ImageIcon("icons/yellow.gif"));
		yellowItem.setFocusable(false);
		toolBar.add(yellowItem);
		yellowItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				FieldView.drawingPanel.colorSelection(new Color(255,255,0));
			}
		});

		JButton greenItem = new JButton(new ImageIcon("icons/green.gif"));
		greenItem.setFocusable(false);
		toolBar.add(greenItem);
		greenItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				FieldView.drawingPanel.colorSelection(new Color(0,162,0));
			}
		});

		JButton turquoiseItem = new JButton(new ImageIcon("icons/turquoise.gif"));
		turquoiseItem.setFocusable(false);
		toolBar.add(turquoiseItem);
		turquoiseItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				FieldView.drawingPanel.colorSelection(new Color(10,236,182));
			}
		});

		JButton lightBlueItem = new JButton(new ImageIcon("icons/lightblue.gif"));
		lightBlueItem.setFocusable(false);
		toolBar.add(lightBlueItem);
		lightBlueItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				FieldView.drawingPanel.colorSelection(new Color(79,184,255));
			}
		});

		JButton blueItem = new JButton(new ImageIcon("icons/blue.gif"));
		blueItem.setFocusable(false);
		toolBar.add(blueItem);
		blueItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				FieldView.drawingPanel.colorSelection(new Color(0,0,255));
			}
		});

		JButton violetItem = new JButton(new ImageIcon("icons/violet.gif"));
		violetItem.setFocusable(false);
		toolBar.add(violetItem);
		violetItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				FieldView.drawingPanel.colorSelection(new Color(134,0,134));
			}
		});

		JButton pinkItem = new JButton(new ImageIcon("icons/pink.gif"));
		pinkItem.setFocusable(false);
		toolBar.add(pinkItem);
		pinkItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				FieldView.drawingPanel.colorSelection(new Color(255,55,255));
			}
		});

		JButton brownItem = new JButton(new ImageIcon("icons/brown.gif"));
		brownItem.setFocusable(false);
		toolBar.add(brownItem);
		brownItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				FieldView.drawingPanel.colorSelection(new Color(170,35,0));
			}
		});

		JButton purpleItem = new JButton(new ImageIcon("icons/purple.gif"));
		purpleItem.setFocusable(false);
		toolBar.add(purpleItem);
		purpleItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				FieldView.drawingPanel.colorSelection(new Color(205,35,255));
			}
		});

		toolBar.add(new JSeparator(JSeparator.VERTICAL));

		// Toggles the FieldPanel's add/remove controls: selected shows them, deselected hides
		// them.
		addRemoveButton = new JToggleButton(
				new ImageIcon("icons/button_add.png"));
		addRemoveButton.setFocusable(false);
		toolBar.add(addRemoveButton);

		toolBar.add(new JSeparator(JSeparator.VERTICAL));

		addRemoveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JToggleButton source = (JToggleButton) e.getSource();
				if (source.isSelected()) {
					drawingPanel.showAddRemoveButtons();
				} else {
					drawingPanel.hideAddRemoveButtons();
				}
			}
		});

		// The three view buttons act as one exclusive group by hand: each listener selects its own
		// button and deselects the other two. The toppled view starts selected.
		JToggleButton toppleViewButton = new JToggleButton(
				new ImageIcon("icons/button_top.png"));
		toppleViewButton.setToolTipText("Toppled View");
		toppleViewButton.setFocusable(false);
		toppleViewButton.setSelected(true);
		toolBar.add(toppleViewButton);

		JToggleButton setUpViewButton = new JToggleButton(
				new ImageIcon("icons/button_setup.png"));
		setUpViewButton.setToolTipText("Set Up View");
		setUpViewButton.setFocusable(false);
		toolBar.add(setUpViewButton);

		JToggleButton protocolViewButton = new JToggleButton(
				new ImageIcon("icons/button_proto.png"));
		protocolViewButton.setToolTipText("Protocol View");
		protocolViewButton.setFocusable(false);
		toolBar.add(protocolViewButton);

		rulerSizeSpinner = new JSpinner();
		rulerSizeSpinner.setToolTipText("Ruler size");
		// Ruler size runs from 0 to 200 in steps of 1 and starts at 0.
		rulerSizeSpinner.setModel(new SpinnerNumberModel(0, 0, 200, 1));
		rulerSizeSpinner.setFocusable(false);
		toolBar.add(rulerSizeSpinner);

		JLabel rulerIconLabel = new JLabel(new ImageIcon("icons/icon_ruler.png"));
		toolBar.add(rulerIconLabel);

		// Changing the ruler size also switches to the protocol view with the new size and updates
		// the view buttons to match.
		rulerSizeSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				FieldView.drawingPanel.showProtocolView(getRulerSizeSpinnerValue());
				toppleViewButton.setSelected(false);
				setUpViewButton.setSelected(false);
				protocolViewButton.setSelected(true);
			}
		});

		toppleViewButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				FieldView.drawingPanel.showToppledView();
				toppleViewButton.setSelected(true);
				setUpViewButton.setSelected(false);
				protocolViewButton.setSelected(false);
			}
		});

		setUpViewButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				FieldView.drawingPanel.showSetUpView();
				toppleViewButton.setSelected(false);
				setUpViewButton.setSelected(true);
				protocolViewButton.setSelected(false);
			}
		});

		// The protocol view always reads the current spinner value, so it is drawn with the ruler
		// size chosen last.
		protocolViewButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				FieldView.drawingPanel.showProtocolView(getRulerSizeSpinnerValue());
				toppleViewButton.setSelected(false);
				setUpViewButton.setSelected(false);
				protocolViewButton.setSelected(true);
			}
		});

		//
		// Content panel
		//
		JPanel center = new JPanel(new GridLayout(1, 1));
		frame.add(center, BorderLayout.CENTER);
		
		//
		// Left sidebar
		//
		overviewPanel = new OverviewPanel(field);
		countPanel = new CountPanel(field.countColors(null, null));

		drawingPanel = new FieldPanel(field, overviewPanel, countPanel);
		JScrollPane jsp = new JScrollPane(drawingPanel);
		// One scroll step moves the view by 20 pixels.
		jsp.getVerticalScrollBar().setUnitIncrement(20);
		jsp.setPreferredSize(new Dimension(3, Integer.MAX_VALUE));
		// One updater instance listens to overview clicks and drags and to both scroll bars, so
		// moving either side keeps the overview marker and the visible area in step.
		overviewMarkerUpdater = new OverviewMarkerUpdater(overviewPanel, jsp);
		overviewPanel.addMouseListener(overviewMarkerUpdater);
		overviewPanel.addMouseMotionListener(overviewMarkerUpdater);
		jsp.getHorizontalScrollBar().addAdjustmentListener(overviewMarkerUpdater);
		jsp.getVerticalScrollBar().addAdjustmentListener(overviewMarkerUpdater);
		scrollpane = jsp;
		
		JTabbedPane tabbedPane = new JTabbedPane();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The sidebar asks for one fifth of the screen width; the divider is moved to the middle
		// later.
		tabbedPane.setPreferredSize(new Dimension(screenSize.width/5, Integer.MAX_VALUE));
		tabbedPane.addTab("Overview", null, overviewPanel, "Shows the overview of the domino field.");
		tabbedPane.addTab("Count", null, countPanel, "Shows the number of dominoes of each color.");
		metaPanel = new MetaInformationPanel(field.name, field.projectName, field.notes);
		tabbedPane.addTab("Meta information", null, metaPanel, "Shows meta information about the field.");
		
		// split pane holding on left side the tabbed pane and on right side the domino field
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tabbedPane, jsp);
		center.add(splitPane);

		//
		// Bottom panel/footer
		//
		JPanel footer = new JPanel(new GridLayout(1, 1));
		frame.add(footer, BorderLayout.PAGE_END);

		//
		// Status information in footer
		//
		JPanel statusInformation = new JPanel(new GridLayout(1, 3));

		// status label
		statusLabel = new JLabel("Field has "
				+ fieldDimensions.height + " rows and "
				+ fieldDimensions.width + " columns ("
				+ fieldDimensions.height * fieldDimensions.width
				+ " dominoes)");
		statusInformation.add(statusLabel);
		footer.add(statusInformation);

		// zoom slider
		final JSlider zoomSlider = new JSlider();
		zoomSlider.setValue(11);
		zoomSlider.addChangeListener(overviewMarkerUpdater);
		statusInformation.add(zoomSlider);

		// complex mouse adapter for the drawing panel
		FieldPanelMouseListener fieldPanelMouseListener = new FieldPanelMouseListener(drawingPanel);
		drawingPanel.addMouseListener(fieldPanelMouseListener);
		drawingPanel.addMouseMotionListener(fieldPanelMouseListener);

		// A proportional divider position only takes effect once the split pane has a size, so it
		// is set later on the event thread, after pack and setVisible.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				splitPane.setDividerLocation(0.5);
			}
		});

		frame.pack();
		// The window ignores its close button by default; the windowClosing handler below decides
		// whether the application exits.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.setExtendedState(frame.getExtendedState() | JFrame.MAXIMIZED_BOTH);
		frame.setVisible(true);
		
		frame.addWindowListener(new WindowListener() {
			// Once the window is open and sized, the zoom is reset to 1.0 and the overview
			// rectangle is recomputed for the real viewport.
			@Override public void windowOpened(WindowEvent we) {
				FieldView.drawingPanel.setZoomFactor(1.0f);
				overviewMarkerUpdater.updateOverviewViewportRectangle();
			}
			
			// System.exit ends the whole application, not just this window; answering "No" or
			// closing the dialog keeps the window open.
			@Override public void windowClosing(WindowEvent we) {
				if (FieldView.drawingPanel.fieldHasChanged) {
					Object[] options = {"Yes", "No"};
					int answer = JOptionPane.showOptionDialog(null,
							"Your field has not been saved. Would you really like to quit?",
							"Acme Java Cyrorex", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
							null, options, options[1]);
					if (answer == 0) {
						System.exit(0);
					}
				} else {
					System.exit(0);
				}
			}
			
			@Override public void windowIconified(WindowEvent we) {}
			@Override public void windowDeiconified(WindowEvent we) {}
			@Override public void windowActivated(WindowEvent we) {}
			@Override public void windowDeactivated(WindowEvent we) {}
			@Override public void windowClosed(WindowEvent we) {}
		});

		Action resetAction = new AbstractAction("ResetOnESC") {
			@Override
			public void actionPerformed(ActionEvent e) {
				drawingPanel.resetSelection();
			}
		};
		KeyStroke resetKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
     	// The bindings sit on the menu bar with WHEN_IN_FOCUSED_WINDOW, so Escape clears the
     	// selection whichever component in the frame has focus.
     	menuBar.getActionMap().put("ResetOnESC", resetAction);
     	menuBar.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(resetKeyStroke, "ResetOnESC");

		Action selectAllAction = new AbstractAction("SelectAllOnCTRLA") {
			@Override
			public void actionPerformed(ActionEvent e) {
				drawingPanel.selectAll();
			}
		};
		KeyStroke selectAllKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK);
     	// Ctrl+A is bound the same way and selects the whole field; it is not on the Edit menu.
     	menuBar.getActionMap().put("SelectAllOnCTRLA", selectAllAction);
     	menuBar.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(selectAllKeyStroke, "SelectAllOnCTRLA");
	}

}
