package cyrorex;

import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.LinkedList;

import javax.swing.JOptionPane;

/**
 * A domino grid stored as one flat list: rows of dominoes separated by RowEnd elements, with no
 * RowEnd after the last row. Coordinates are 1-based. In Dimension arguments, width is the column
 * and height is the row.
 */
public class Field
{
	public LinkedList<FieldElement> data;
	
	// header data
	public String name;
	public String projectName;
	public String notes;
	
	/**
	 * 		Initializes a new Field object with the given data list. Leaves the header data blank.
	 * 
	 * @param data
	 * 		Data list of this Field object.
	 */
	public Field(LinkedList<FieldElement> data)
	{
		this.data = data;
		this.name = "";
		this.projectName = "";
		this.notes = "";
	}
	
	/**
	 * 		Initializes a new Field object with the given data list and header.
	 * 
	 * @param data
	 * 		Data list of this Field object.
	 * @param name
	 * 		Name of the Field object.
	 * @param projectName
	 * 		Name of the project associated with this Field object.
	 * @param notes
	 * 		Additional notes of this Field object.
	 */
	public Field(LinkedList<FieldElement> data, String name, String projectName, String notes)
	{
		this.data = data;
		this.name = name;
		this.projectName = projectName;
		this.notes = notes;
	}
	
	/**
	 * 		Get the domino at the coordinates given by the parameters.
	 * 
	 * @param row
	 * 		Row of the requested domino value.
	 * @param column
	 * 		Column of the requested domino value.
	 * @return
	 * 		The domino at the given coordinates as a Domino object.
	 */
	public Domino getDominoAt(int row, int column)
	{
		Dimension fieldDim = getFieldDimensions();
		// Adds row - 1 to skip the RowEnd after each earlier row. Width 4, row 3, column 2: 2*4 +
		// 1 + 2 = 11.
		int index = ((row - 1) * fieldDim.width) + (column - 1) + (row - 1);
		// column must lie in 1..width. A larger value lands on a RowEnd (ClassCastException) or in
		// the following row.
		return (Domino)data.get(index);
	}
	
	/**
	 * 		Sets the color of the domino at the given coordinates.
	 * 
	 * @param row
	 * 		Row of the domino to be changed.
	 * @param column
	 * 		Column of the domino to be changed.
	 * @param col
	 * 		New color for the domino.
	 */
	public void setDominoAt(int row, int column, Color col)
	{
		// get index of requested domino
		Dimension fieldDim = getFieldDimensions();
		int index = ((row - 1) * fieldDim.width) + (column - 1) + (row - 1);
		
		// apply new color
		Domino d = (Domino)data.get(index);
		// Changes the existing Domino in place, so every holder of that Domino sees the new color.
		d.red = col.getRed();
		d.green = col.getGreen();
		d.blue = col.getBlue();
	}

	/**
	 * 		Returns data of a sub-field defined by two domino coordinates given by the Dimension parameters.
	 * 		Usage of this method requires topLeftDomino.height <= bottomRightDomino.height
	 * 														 && topLeftDomino.width <= bottomRightDomino.width
	 * 		(S.D.: Dimension.Height represents the row of a domino, Dimension.Width represents the column)
	 * 
	 * @param topLeftDomino
	 * 		First domino coordinate as Dimension type.
	 * @param bottomRightDomino
	 * 		Second domino coordinate. The sub-field is only returned above and to the left of this domino.
	 * 		(S.D.: Dimension.Height represents the row of a domino, Dimension.Width represents the column)
	 * @return
	 * 		List of the data of the sub-field.
	 */
	public LinkedList<FieldElement> getSubFieldDataAt(Dimension topLeftDomino, Dimension bottomRightDomino)
	{
		int startRow = topLeftDomino.height;
		int endRow = bottomRightDomino.height;
		int startColumn = topLeftDomino.width;
		int endColumn = bottomRightDomino.width;
		
		LinkedList<FieldElement> outputSubField = new LinkedList<FieldElement>();
		
		for (int rowIter = startRow; rowIter <= endRow; rowIter++)
		{
			for (int colIter = startColumn; colIter <= endColumn; colIter++)
			{
				outputSubField.addLast(new Domino(getDominoAt(rowIter, colIter)));
			}
			// A RowEnd follows every row and the last one is removed after the loop, matching the
			// field format. With startRow > endRow the list stays empty and that removal throws
			// NoSuchElementException.
			outputSubField.addLast(new RowEnd());
		}
		
		// remove last row end
		outputSubField.removeLast();
		
		return outputSubField;
	}
	
	/**
	 * 		Pastes the list of field elements given by parameter starting at the given domino coordinates.
	 * 
	 * @param topLeftDomino
	 * 		The starting coordinate the elements are to be pasted as a Dimension type.
	 * 		(S.D.: Dimension.Height represents the row of a domino, Dimension.Width represents the column)
	 * @param subFieldData
	 * 		List of the field elements to be pasted.
	 * @return
	 * 		Returns the bottom-right domino coordinate of the pasted sub-field as a Dimension type.
	 * 		(S.D.: Dimension.Height represents the row of a domino, Dimension.Width represents the column)
	 */
	public Dimension pasteSubFieldDataAt(Dimension topLeftDomino, LinkedList<FieldElement> subFieldData)
	{
		int startRow = topLeftDomino.height;
		int startColumn = topLeftDomino.width;
		Field subField = new Field(subFieldData);
		Dimension originalFieldDimensions = this.getFieldDimensions();
		Dimension subFieldDimensions = subField.getFieldDimensions();
		
		int subRowIter = 1; // goes through rows of sub-field
		int subColIter = 1; // goes through columns of sub-field
		// Both loops stop at the field edge. The +1 turns the 1-based inclusive bound into an
		// exclusive one, so sub-field parts hanging over the edge are dropped.
		for (int rowIter = startRow;
			 rowIter < Math.min(startRow + subFieldDimensions.height, originalFieldDimensions.height+1);
			 rowIter++)
		{
			for (int colIter = startColumn;
				 colIter < Math.min(startColumn + subFieldDimensions.width, originalFieldDimensions.width+1);
				 colIter++)
			{
				Domino toCopy = subField.getDominoAt(subRowIter, subColIter);
				this.setDominoAt(rowIter, colIter, new Color(toCopy.red, toCopy.green, toCopy.blue));
				subColIter++;
			}
			subRowIter++;
			subColIter = 1;
		}
		// Reports the last cell actually pasted after clipping. A 10x10 field with start row 8,
		// column 9 and a 5x3 sub-field returns width 10, height 10.
		return new Dimension(Math.min(startColumn + subFieldDimensions.width - 1, originalFieldDimensions.width),
							 Math.min(startRow + subFieldDimensions.height - 1, originalFieldDimensions.height));
	}
	
	/**
	 * 		Returns a clone of this.
	 * 
	 * @return
	 * 		A clone of this as Field type.
	 */
	@Override
	public Field clone()
	{
		LinkedList<FieldElement> clonedData = new LinkedList<FieldElement>();
		for (FieldElement fieldElement : data)
		{
			// Elements are cloned one by one, while the header strings are shared references.
			clonedData.addLast(fieldElement.clone());
		}
		return new Field(clonedData, name, projectName, notes);
	}
	
	/**
	 * 		Return the dimension of the field as Dimension type.
	 * 		(S.D.: Dimension.Height represents number of rows, Dimension.Width represents number of columns)
	 * 
	 * @return
	 * 		Returns the dimension of the represented field as Dimension type.
	 * 		(S.D.: Dimension.Height represents number of rows, Dimension.Width represents number of columns)
	 */
	public Dimension getFieldDimensions()
	{
		// Rows = number of RowEnds + 1, and the width is the length of the last row only. All rows
		// must therefore be equally long. A trailing RowEnd would report width 0 and one extra
		// row, and an empty list gives width 0, height 1.
		int currentRow = 1;
		int currentColumn = 0;
		
		for (FieldElement fieldElement : data)
		{
			if (fieldElement.isRowEnd())
			{
				currentRow++;
				currentColumn = 0;
			}
			else
			{
				currentColumn++;
			}
		}
		
		return new Dimension(currentColumn, currentRow);
	}
	
	/**
	 * 		Appends the given number of empty rows at the bottom or at the top of the field.
	 * 
	 * @param numberOfRows
	 * 		The number of rows to be added.
	 * @param atTop
	 * 		Used to specify the position where the rows are to be added. Set to true if the rows are to be added at top, false if they are to be added at bottom.
	 */
	public void addEmptyRows(int numberOfRows, boolean atTop)
	{
		// Width is read before any change, from the last row.
		Dimension dimensions = getFieldDimensions();
		if (!atTop)
		{	
			// add rows at bottom
			data.addLast(new RowEnd());
			// The RowEnd just added separates the old last row from the new ones. Each new row
			// gets a trailing RowEnd, and the final one is removed after the loop, so numberOfRows
			// 0 leaves the data unchanged.
			for (int i = 0; i < numberOfRows; i++)
			{
				for (int j = 0; j < dimensions.width; j++)
				{
					data.addLast(new Domino(255, 255, 255));
				}
				data.addLast(new RowEnd());
			}
			data.removeLast();
		}
		else
		{
			// add rows at top
			data.addFirst(new RowEnd());
			// Mirror of the bottom case, built backwards with addFirst. The order inside a row
			// does not matter because every new domino is white.
			for (int i = 0; i < numberOfRows; i++)
			{
				for (int j = 0; j < dimensions.width; j++)
				{
					data.addFirst(new Domino(255, 255, 255));
				}
				data.addFirst(new RowEnd());
			}
			data.removeFirst();
		}
	}
	
	/**
	 * 		Removes the given number of rows from the bottom or from the top of the field.
	 * 
	 * @param numberOfRows
	 * 		The number of rows to be removed.
	 * @param atTop
	 * 		Used to specify the position where the rows are to be removed. Set to true if the rows are to be removed at top, false if they are to be removed at bottom.
	 */
	public void removeRows(int numberOfRows, boolean atTop)
	{
		Dimension dimensions = getFieldDimensions();
		// Refuses to remove every row, so at least one row always remains.
		if (dimensions.height <= numberOfRows)
		{
			JOptionPane.showMessageDialog(null, "The number of rows to be removed is too large.", "Remove rows",
										  JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			if (!atTop)
			{
				// remove rows at bottom
				int currentLine = 1;
				for (FieldElement fieldElement : data)
				{
					if (fieldElement.isRowEnd())
					{
						currentLine++;
					}
					// currentLine is already incremented at the RowEnd that closes row height -
					// numberOfRows, so this fires on that RowEnd. Height 5, remove 2: fires at the
					// third RowEnd, and rows 4 and 5 go.
					if (currentLine == dimensions.height - numberOfRows + 1)
					{
						// Compares by identity to stop at this exact RowEnd, which is then removed
						// as well.
						while (data.getLast() != fieldElement)
						{
							data.removeLast();
						}
						data.removeLast();
						// The list was modified inside the for-each, so iteration must end here to
						// avoid a ConcurrentModificationException.
						break;
					}
				}
			}
			else
			{
				// remove from top
				int currentLine = 1;
				// Removes elements up to and including the RowEnd that closes row numberOfRows.
				while (currentLine <= numberOfRows)
				{
					if (data.getFirst().isRowEnd())
					{
						currentLine++;
					}
					data.removeFirst();
				}
			}
		}
	}
	
	/**
	 * 		Appends the given number of empty columns at the front or at the back of the field.
	 * 
	 * @param numberOfColumns
	 * 		The number of columns to be added.
	 * @param atFront
	 * 		Used to specify the column position where the columns are to be added. Set to true if the columns are to be added at front, false if they are to be added at back.
	 */
	public void addEmptyColumns(int numberOfColumns, boolean atFront)
	{
		if (!atFront)
		{
			// add at the back
			for (int index = 0; index < data.size(); index++)
			{
				if (data.get(index).isRowEnd())
				{
					for (int i = 0; i < numberOfColumns; i++)
					{
						// Inserting at index pushes the RowEnd right. The index++ keeps index on
						// that RowEnd, so the loop's own increment steps past it rather than onto
						// the new dominoes.
						data.add(index, new Domino(255, 255, 255));
						index++;
					}
				}
			}
			// The last row has no RowEnd, so its new columns are appended at the end.
			for (int i = 0; i < numberOfColumns; i++)
			{
				data.addLast(new Domino(255, 255, 255));
			}
		}
		else
		{
			// add to the front
			for (int i = 0; i < numberOfColumns; i++)
			{
				// The first row has no leading RowEnd, so it is widened here.
				data.addFirst(new Domino(255, 255, 255));
			}
			for (int index = 0; index < data.size(); index++)
			{
				if (data.get(index).isRowEnd())
				{
					for (int i = 0; i < numberOfColumns; i++)
					{
						// New dominoes go right after each RowEnd, and index++ skips over them.
						data.add(index + 1, new Domino(255, 255, 255));
						index++;
					}
				}
			}
		}
	}
	
	/**
	 * 		Removes the given number of columns from the front or from the back of the field.
	 * 
	 * @param numberOfColumns
	 * 		The number of columns to be removed.
	 * @param atFront
	 * 		Used to specify the column position where the columns are to be removed. Set to true if the columns are to be removed at front, false if they are to be removed at back.
	 */
	public void removeColumns(int numberOfColumns, boolean atFront)
	{
		Dimension dimensions = getFieldDimensions();
		// At least one column must remain.
		if (dimensions.width <= numberOfColumns)
		{
			JOptionPane.showMessageDialog(null, "The number of columns to be removed is too large.", "Remove columns",
										  JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			if (!atFront)
			{
				// remove at the back
				for (int index = 0; index < data.size(); index++)
				{
					if (data.get(index).isRowEnd())
					{
						FieldElement currentElement = data.get(index);
						for (int i = 0; i < numberOfColumns; i++)
						{
							// Removes index-1 first. The RowEnd then shifts left, so index-1-i
							// always hits the next domino further to the left.
							data.remove(index - 1 - i);
						}
						// RowEnd does not override equals, so indexOf finds this exact RowEnd
						// again after the shifts.
						index = data.indexOf(currentElement);
					}
				}
				// The last row has no RowEnd and is trimmed from the end.
				for (int i = 0; i < numberOfColumns; i++)
				{
					data.removeLast();
				}
				
			}
			else
			{
				// remove at the front
				for (int i = 0; i < numberOfColumns; i++)
				{
					// The first row has no leading RowEnd and is trimmed from the start.
					data.removeFirst();
				}
				for (int index = 0; index < data.size(); index++)
				{
					if (data.get(index).isRowEnd())
					{
						for (int i = 0; i < numberOfColumns; i++)
						{
							// Each removal shifts the next domino down to index + 1.
							data.remove(index + 1);
						}
					}
				}
			}
		}
	}
	
	/**
	 * 		Replaces each domino with the color equal to fromColor to the saved color toColor.
	 * 
	 * @param fromColor
	 * 		The color to be replaced.
	 * @param toColor
	 * 		The new color which is applied replacing every domino with the saved color fromColor.
	 * @param topLeftDomino
	 * 		The first domino coordinate where the colors should be replaced.
	 * 		The method affects only parts below and to the right of this domino.
	 * @param bottomRightDomino
	 * 		The second domino coordinate where the colors should be replaced.
	 * 		The method affects only parts above and to the left of this domino.
	 */
	public void replaceColors(Color fromColor, Color toColor, Dimension topLeftDomino, Dimension bottomRightDomino)
	{
		int currentRow = 1;
		int currentColumn = 1;
		for (FieldElement fieldElement : data)
		{
			if (fieldElement.isRowEnd())
			{
				currentRow++;
				currentColumn = 1;
			}
			else
			{
				// A null topLeftDomino selects the whole field, and bottomRightDomino is then not
				// read. Otherwise the bounds are inclusive.
				if ((topLeftDomino != null && currentRow >= topLeftDomino.height && currentRow <= bottomRightDomino.height && currentColumn >= topLeftDomino.width && currentColumn <= bottomRightDomino.width) || (topLeftDomino == null))
				{
					Domino d = (Domino)fieldElement;
					// Only exact RGB matches are replaced.
					if (d.red == fromColor.getRed() && d.green == fromColor.getGreen() && d.blue == fromColor.getBlue())
					{
						d.red = toColor.getRed();
						d.green = toColor.getGreen();
						d.blue = toColor.getBlue();
					}
				}
				currentColumn++;
			}
		}
	}
	
	/**
	 * 		Appends the given data to the right side of this field. Keep in mind that the height of all rows cannot be guaranteed to be equal.
	 * 
	 * @param rhs
	 * 		The data list which is to be appended to the right side of the left field, as a simple list of field elements.
	 * 		The list with the elements represents a field, each row of the field ends with a RowEnd element.
	 */
	public void appendToData(LinkedList<FieldElement> rhs)
	{
		// remove last row end for easier computation
		if (data.getLast().isRowEnd())
		{
			data.removeLast();
		}
		// rhs is consumed: its elements are moved into data, leaving it emptied or shortened.
		if (rhs.getLast().isRowEnd())
		{
			rhs.removeLast();
		}
		// The width of rhs comes from its last row, measured after its trailing RowEnd is gone.
		Dimension dimensionsRight = (new Field(rhs)).getFieldDimensions();
		
		// the row elements are inserted before each row end and, for the last row, at the end of the data
		for (int index = 0; index <= data.size(); index++)
		{
			// Once rhs is exhausted, no further rows are widened. Rows of rhs beyond the rows of
			// data are never inserted.
			if (!rhs.isEmpty() && (index == data.size() || data.get(index).isRowEnd()))
			{
				for (int i = 0; i < dimensionsRight.width; i++)
				{
					// A RowEnd at the head of rhs closes the previous rhs row and is dropped.
					if (rhs.getFirst().isRowEnd())
					{
						rhs.removeFirst();
					}
					data.add(index, rhs.getFirst());
					rhs.removeFirst();
					// Keeps index on the original RowEnd so the outer increment moves past it.
					index++;
				}
			}
		}
		
		// remove leading row end
		if (data.getFirst().isRowEnd())
		{
			data.removeFirst();
		}
	}
	
	/**
	 * 		Counts each color's appearance and returns the found colors with their count.
	 * 
	 * @param topLeftDomino
	 * 		The first domino coordinate where the colors should be counted.
	 * 		The method affects only parts below and to the right of this domino.
	 * @param bottomRightDomino
	 * 		The second domino coordinate where the colors should be counted.
	 * 		The method affects only parts above and to the left of this domino.
	 * @return
	 * 		Returns a list with each found color and its count.
	 */
	public LinkedList<ColorWithCount> countColors(Dimension topLeftDomino, Dimension bottomRightDomino)
	{
		LinkedList<ColorWithCount> colorsFound = new LinkedList<>();
		int currentRow = 1;
		int currentColumn = 1;
		
		for (FieldElement fieldElement : data)
		{
			if (fieldElement.isRowEnd())
			{
				currentRow++;
				currentColumn = 1;
			}
			else
			{
				// Same region rule as replaceColors.
				if ((topLeftDomino != null && currentRow >= topLeftDomino.height && currentRow <= bottomRightDomino.height && currentColumn >= topLeftDomino.width && currentColumn <= bottomRightDomino.width) || (topLeftDomino == null))
				{
					Domino d = (Domino)fieldElement;
					Color currentColor = new Color(d.red, d.green, d.blue);
					// add color to list of found colors or increment existing
					boolean colorAlreadyFound = false;
					// Linear search over the colors found so far, using exact RGB match.
					for (ColorWithCount c : colorsFound)
					{
						if (c.compareWith(currentColor))
						{
							c.incrementCount();
							colorAlreadyFound = true;
							break;
						}
					}
					if (!colorAlreadyFound)
					{
						colorsFound.addLast(new ColorWithCount(currentColor));
					}
				}
				currentColumn++;
			}
		}
		// Sorts by count, highest first. Collections.sort is stable, so equal counts keep
		// first-seen order.
		Collections.sort(colorsFound, new ColorWithCount());
		
		return colorsFound;
	}
	
	/**
	 * 		Computes the protocol of this field. Neighbouring dominoes of the same color are merged into one element with the joined count.
	 * 		After every rulerSize dominoes within a row, a separator element with the color (-2;-2;-2) is added and counting continues
	 * 		in a new element.
	 * 
	 * @param rulerSize
	 * 		The number of dominoes after which a separator element is added. 0 means no separators.
	 * @return
	 * 		Returns the protocol of this field in the format (color R;G;B, count).
	 * 		For rows the color is (-1; -1; -1).
	 * 		For separators the color is (-2; -2; -2); the following element may continue the color of the element before the separator.
	 */
	public LinkedList<ColorWithCount> computeProtocol(int rulerSize)
	{
		// set maximum integer counter if rulerSize is set to infinity
		if (rulerSize == 0)
		{
			rulerSize = Integer.MAX_VALUE;
		}
		
		// create protocol
		LinkedList<ColorWithCount> protocol = new LinkedList<>();
		int rulerCount = 0; // counts dominoes since the last row end or separator
		for (FieldElement fieldElement : data)
		{
			if (fieldElement.isRowEnd())
			{
				// Row markers use -1 components. No real color has negative components, so the
				// next domino never merges into a marker.
				protocol.addLast(new ColorWithCount(-1, -1, -1));
				rulerCount = 0;
			}
			else
			{
				ColorWithCount lastColor = new ColorWithCount(-1, -1, -1);
				Domino d = (Domino)fieldElement;
				Color currentColor = new Color(d.red, d.green, d.blue);
				
				// set last color to current color
				if (protocol.isEmpty())
				{
					// An empty protocol starts from a marker, so the first domino always opens a
					// new entry.
					lastColor = new ColorWithCount(-1, -1, -1);
				}
				else
				{
					lastColor = protocol.getLast();
				}
				
				if (lastColor.compareWith(currentColor))
				{
					if (rulerCount < rulerSize)
					{
						lastColor.incrementCount();
						rulerCount++;
					}
					else
					{
						// A full segment gets a -2 separator, and the run restarts with count 1.
						// With rulerSize 3, five red dominoes in a row give red 3, separator, red
						// 2.
						protocol.addLast(new ColorWithCount(-2, -2, -2));
						protocol.addLast(new ColorWithCount(lastColor));
						rulerCount = 1;
					}
				}
				else
				{
					if (rulerCount < rulerSize)
					{
						protocol.addLast(new ColorWithCount(currentColor));
						rulerCount++;
					}
					else
					{
						protocol.addLast(new ColorWithCount(-2, -2, -2));
						protocol.addLast(new ColorWithCount(currentColor));
						rulerCount = 1;
					}
				}
			}
		}
		return protocol;
	}
	
	/**
	 * 		Save the field to a JFP file.
	 * 
	 * @param fileName
	 * 		Represents the name of the file to be saved to.
	 * @return
	 * 		Returns true if the field has been saved, false if the file could not be opened or written.
	 */
	public boolean saveToJFP(String fileName)
	{
		try
		{
			// A file that cannot be opened throws FileNotFoundException, an IOException.
			// PrintWriter does not throw on write errors; checkError after close reports them.
			PrintWriter out = new PrintWriter(fileName);
			
			// Header values must not contain '#' or line breaks, because loadFieldFromJFP splits
			// on '#' and reads line by line.
			out.write("NAME#" + name + "\n");
			out.write("PROJECT#" + projectName + "\n");
			out.write("NOTES#" + notes + "\n");
			for (FieldElement fieldElement : data)
			{
				// RowEnd is written as ROW-END. The loader parses every other line as three
				// ';'-separated integers.
				out.write(fieldElement.toString() + "\n");
			}
			out.close();
			return !out.checkError();
		}
		catch (IOException ioe)
		{
			System.err.println("Error saving field. " + ioe.getMessage());
			return false;
		}
	}
}
