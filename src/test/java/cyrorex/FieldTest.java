/*
 * Unit tests of Field's row and column editing, joining another field's rows, protocol counting
 * and the .jfp round trip. Expectations compare data.toString(), the dominoes in row order with a
 * ROW-END between rows and none after the last row.
 */
package cyrorex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FieldTest
{
	// a field of 2 rows and 3 columns: row 1 red, green, blue; row 2 black, white, black
	private static Field sampleField()
	{
		// An empty field starts all white, so (2, 2) stays 255;255;255.
		Field field = FieldCreationTools.createEmptyField(2, 3);
		field.setDominoAt(1, 1, Color.RED);
		field.setDominoAt(1, 2, Color.GREEN);
		field.setDominoAt(1, 3, Color.BLUE);
		field.setDominoAt(2, 1, Color.BLACK);
		field.setDominoAt(2, 3, Color.BLACK);
		return field;
	}
	
	@Test
	void addsAndRemovesRowsAtTopAndBottom()
	{
		Field field = sampleField();
		// True adds rows at the top and false at the bottom: two white rows above the sample, one
		// below.
		field.addEmptyRows(2, true);
		field.addEmptyRows(1, false);
		assertEquals("[255;255;255, 255;255;255, 255;255;255, ROW-END, 255;255;255, 255;255;255, 255;255;255, ROW-END, "
				+ "255;0;0, 0;255;0, 0;0;255, ROW-END, 0;0;0, 255;255;255, 0;0;0, ROW-END, 255;255;255, 255;255;255, 255;255;255]",
				field.data.toString());
		
		// Of the five rows, three go from the top and one from the bottom, leaving only black,
		// white, black.
		field.removeRows(3, true);
		field.removeRows(1, false);
		assertEquals("[0;0;0, 255;255;255, 0;0;0]", field.data.toString());
	}
	
	@Test
	void addsAndRemovesColumnsAtFrontAndBack()
	{
		Field field = sampleField();
		field.addEmptyColumns(1, true);
		field.addEmptyColumns(2, false);
		assertEquals("[255;255;255, 255;0;0, 0;255;0, 0;0;255, 255;255;255, 255;255;255, ROW-END, "
				+ "255;255;255, 0;0;0, 255;255;255, 0;0;0, 255;255;255, 255;255;255]", field.data.toString());
		
		// Rows are now W R G B W W and W K W K W W; removing two at the front and three at the
		// back leaves only the sample's middle column.
		field.removeColumns(2, true);
		field.removeColumns(3, false);
		assertEquals("[0;255;0, ROW-END, 255;255;255]", field.data.toString());
	}
	
	@Test
	void appendsTheRowsOfAnotherFieldToTheRightOfEachRow()
	{
		Field field = sampleField();
		// Each row of the other list is added to the right of the matching row, so both rows gain
		// one white domino.
		field.appendToData(FieldCreationTools.createEmptyField(2, 1).data);
		assertEquals("[255;0;0, 0;255;0, 0;0;255, 255;255;255, ROW-END, 0;0;0, 255;255;255, 0;0;0, 255;255;255]", field.data.toString());
		
		// a list that ends with a row end
		LinkedList<FieldElement> right = FieldCreationTools.createEmptyField(2, 1).data;
		// A trailing ROW-END must not open an extra row; each row still gains exactly one white
		// domino.
		right.addLast(new RowEnd());
		field.appendToData(right);
		assertEquals("[255;0;0, 0;255;0, 0;0;255, 255;255;255, 255;255;255, ROW-END, 0;0;0, 255;255;255, 0;0;0, 255;255;255, 255;255;255]",
				field.data.toString());
	}
	
	@Test
	void protocolMergesEqualNeighboursAndSplitsRowsIntoRulers()
	{
		Field field = FieldCreationTools.createEmptyField(2, 4);
		field.setDominoAt(1, 1, Color.RED);
		field.setDominoAt(1, 2, Color.RED);
		field.setDominoAt(1, 3, Color.RED);
		
		// With ruler size 0, runs of one color merge: red x3 and white x1, then a -1;-1;-1 entry
		// closes row 1, then white x4.
		assertEquals("255;0;0x3 255;255;255x1 -1;-1;-1x1 255;255;255x4", describe(field.computeProtocol(0)));
		// With size 2, a -2;-2;-2 entry follows every two dominoes in a row, splitting the red run
		// into 2 and 1 and row 2 into 2 and 2.
		assertEquals("255;0;0x2 -2;-2;-2x1 255;0;0x1 255;255;255x1 -1;-1;-1x1 255;255;255x2 -2;-2;-2x1 255;255;255x2",
				describe(field.computeProtocol(2)));
	}
	
	@Test
	void savedFieldLoadsAgainWithItsMetaInformation(@TempDir Path directory) throws IOException
	{
		Field field = sampleField();
		field.name = "Wall";
		field.projectName = "Castle";
		field.notes = "first try";
		String path = directory.resolve("wall.jfp").toString();
		
		// The data and the name, project and notes must all survive the save and load.
		field.saveToJFP(path);
		Field loaded = FieldCreationTools.loadFieldFromJFP(path);
		
		assertEquals(field.data.toString(), loaded.data.toString());
		assertEquals("Wall", loaded.name);
		assertEquals("Castle", loaded.projectName);
		assertEquals("first try", loaded.notes);
	}
	
	/**
	 * Formats each entry as red;green;blue x count, separated by spaces.
	 */
	private static String describe(LinkedList<ColorWithCount> protocol)
	{
		StringBuilder text = new StringBuilder();
		for (ColorWithCount c : protocol)
		{
			text.append(text.length() == 0 ? "" : " ").append(c.red + ";" + c.green + ";" + c.blue + "x" + c.count);
		}
		return text.toString();
	}
}
