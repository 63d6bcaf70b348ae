package gui;

import cyrorex.FieldCreationTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The start window of the program. It offers to create a new field or to open one, which is then
 * edited in a {@link FieldView}.
 */
public class CreateOpenGUI extends JFrame implements ActionListener {

	/**
	 * The colors of the tool bar in {@link FieldView}, the colors allowed in a field created from a picture.
	 */
	static final Color[] TOOL_BAR_COLORS = {
			new Color(0, 0, 0), new Color(255, 255, 255), new Color(188, 188, 188), new Color(255, 0, 0),
			new Color(192, 142, 0), new Color(255, 131, 47), new Color(109, 255, 63), new Color(255, 255, 0),
			new Color(0, 162, 0), new Color(10, 236, 182), new Color(79, 184, 255), new Color(0, 0, 255),
			new Color(134, 0, 134), new Color(255, 55, 255), new Color(170, 35, 0), new Color(205, 35, 255)};

	private final JButton newButton = new JButton("New empty field");
	private final JButton openButton = new JButton("Open field");
	private final JButton pictureButton = new JButton("Field from picture");
	private final JButton textButton = new JButton("Field from text");

	/**
	 * Creates the start window. It still has to be shown with {@link #setVisible(boolean)}.
	 */
	public CreateOpenGUI() {
		super("Acme Java Cyrorex");
		setIconImage(Toolkit.getDefaultToolkit().getImage("icons/favicon.png"));
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		JPanel buttons = new JPanel(new GridLayout(4, 1, 10, 10));
		buttons.setBorder(BorderFactory.createEmptyBorder(20, 40, 20, 40));
		for (JButton button : new JButton[] {newButton, openButton, pictureButton, textButton}) {
			button.addActionListener(this);
			buttons.add(button);
		}
		add(buttons);

		pack();
		setLocationRelativeTo(null);
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		try {
			if (ae.getSource() == newButton) {
				createEmptyField();
			} else if (ae.getSource() == openButton) {
				openField();
			} else if (ae.getSource() == pictureButton) {
				createFieldFromPicture();
			} else {
				createFieldFromText();
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "The field could not be created. " + e, "Acme Java Cyrorex", JOptionPane.ERROR_MESSAGE);
		}
	}

	// Asks for the number of rows and columns and opens an empty field of that size.
	private void createEmptyField() throws Exception {
		JTextField rowsField = new JTextField("20");
		JTextField columnsField = new JTextField("20");
		int answer = JOptionPane.showConfirmDialog(this, new Object[] {"Rows:", rowsField, "Columns:", columnsField},
				"New empty field", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (answer != JOptionPane.OK_OPTION) return;
		int rows, columns;
		try {
			rows = Integer.parseInt(rowsField.getText().trim());
			columns = Integer.parseInt(columnsField.getText().trim());
		} catch (NumberFormatException nfe) {
			JOptionPane.showMessageDialog(this, "The entered number of rows or columns is invalid.", "New empty field", JOptionPane.ERROR_MESSAGE);
			return;
		}
		FieldView.createFieldView(FieldCreationTools.createEmptyField(rows, columns));
		dispose();
	}

	// Opens a saved field (*.jfp) or a picture exported by the Preview app (*.png).
	private void openField() throws Exception {
		String path = FileChooser.chooseOpenFile("./", new FileNameExtensionFilter("Fields (*.jfp, *.png)", "jfp", "png"));
		if (path == null) return;
		FieldView.createFieldView(path);
		dispose();
	}

	// Creates a field from a picture in the colors of the tool bar.
	private void createFieldFromPicture() throws Exception {
		String path = FileChooser.chooseOpenFile("./", new FileNameExtensionFilter("Pictures", ImageIO.getReaderFileSuffixes()));
		if (path == null) return;
		BufferedImage img = ImageIO.read(new File(path));
		Dimension size = new FieldSizeSelector(this, img.getWidth(), img.getHeight()).grabInput();
		if (size == null) return;
		FieldView.createFieldView(FieldCreationTools.createFieldFromPicture(path, size.width, size.height,
				new LinkedList<Color>(Arrays.asList(TOOL_BAR_COLORS))));
		dispose();
	}

	// Creates a field that spells a text in one of the fonts under font/.
	private void createFieldFromText() throws Exception {
		JTextField textField = new JTextField();
		JComboBox<String> fontBox = new JComboBox<String>(new File("font").list());
		int answer = JOptionPane.showConfirmDialog(this, new Object[] {"Text:", textField, "Font:", fontBox},
				"Field from text", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (answer != JOptionPane.OK_OPTION) return;
		FieldView.createFieldView(FieldCreationTools.createFieldfromText(textField.getText(), (String) fontBox.getSelectedItem()));
		dispose();
	}

	public static void main(String[] args) {
		CreateOpenGUI mainMenu = new CreateOpenGUI();
		mainMenu.setVisible(true);
	}
}
