/*
 * Checks that a field built from text is the font's letter fields placed side by side after one
 * white column, with the height of the font's SPACE letter.
 */
package cyrorex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class FieldCreationToolsTest
{
	@Test
	void fieldFromTextSpellsTheTextInTheShippedFont() throws IOException
	{
		String text = "Hello 42";
		Field field = FieldCreationTools.createFieldfromText(text, "plain");
		
		Dimension dimensions = field.getFieldDimensions();
		// The row loop below reads every letter at each row up to this height.
		assertEquals(FieldCreationTools.loadFieldFromJFP("font/plain/SPACE.jfp").getFieldDimensions().height, dimensions.height);
		
		// one white column in front, then each letter as the font draws it
		int column = 2;
		for (String file : new String[] {"capital/H", "small/e", "small/l", "small/l", "small/o", "SPACE", "capital/4", "capital/2"})
		{
			Field letter = FieldCreationTools.loadFieldFromJFP("font/plain/" + file + ".jfp");
			Dimension letterDimensions = letter.getFieldDimensions();
			for (int row = 1; row <= dimensions.height; row++)
			{
				assertEquals("255;255;255", field.getDominoAt(row, 1).toString());
				for (int i = 1; i <= letterDimensions.width; i++)
				{
					assertEquals(letter.getDominoAt(row, i).toString(), field.getDominoAt(row, column + i - 1).toString(), file);
				}
			}
			column += letterDimensions.width;
		}
		// Column now points one past the last letter; since it equals the width, exactly one
		// column follows the letters.
		assertEquals(column, dimensions.width);
		// Capital H begins in column 2, and its top domino is expected to be black.
		assertEquals("0;0;0", field.getDominoAt(1, 2).toString());
	}
}
