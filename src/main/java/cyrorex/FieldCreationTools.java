package cyrorex;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;

import javax.imageio.ImageIO;

public class FieldCreationTools
{
	/**
	 *		Returns a field of size (rows * columns) with all domino colors set to white (255;255;255). 
	 * 
	 * @param rows
	 * 		Number of rows the created field should have.
	 * @param columns
	 * 		Number of columns the created field should have.
	 * @return
	 * 		Returns a field of size (rows * columns) with all domino colors set to white (255;255;255).
	 */
	public static Field createEmptyField(int rows, int columns)
	{
		LinkedList<FieldElement> output = new LinkedList<FieldElement>();
		for (int i = 0; i < rows; i++)
		{
			for (int j = 0; j < columns; j++)
			{
				output.addLast(new Domino(255, 255, 255));
			}
			// No RowEnd after the last row, as getFieldDimensions expects. With rows 0 the list is
			// empty.
			if (i != rows - 1)
			{
				output.addLast(new RowEnd());
			}
		}
		return new Field(output); 
	}
	
	/**
	 *		Create a field consistig of once color designs of letters given by the argument in the font given by fontName.
	 * 
	 * @param text
	 * 		The output text of the constructed field as String object. 
	 * @param fontName
	 * 		Name of the folder which contains the .jfp files with the font letters in the according sub-folders. Note that the path has to start at the font sub-folder of the current directory.
	 * @return
	 * 		Returns the constructed field as Field type.
	 * @throws IOException
	 * 		Thrown in case of a problem with file-IO operations, e.g. a missing letter file.
	 */
	public static Field createFieldfromText(String text, String fontName) throws IOException
	{
		LinkedList<FieldElement> output = new LinkedList<>();
		Field outputField = new Field(output);
		
		Field spaceField = loadFieldFromJFP("font/" + fontName + "/SPACE.jfp"); 
		// Every letter file must have this many rows for appendToData to line the letters up.
		int numberOfRowsInFont = spaceField.getFieldDimensions().height;
		
		// add empty column at front
		for (int i = 0; i < numberOfRowsInFont; i++)
		{
			// Starts the text with one white column. Each cell is followed by a RowEnd, so the
			// data ends in a RowEnd.
			outputField.data.addLast(new Domino(255, 255, 255));
			outputField.data.addLast(new RowEnd());
		}
		
		// iterating given string
		for (char c : text.toCharArray())
		{
			// appendToData removes one trailing RowEnd. This extra one keeps a RowEnd after every
			// row, so each letter row is inserted before one; the trailing RowEnds are stripped
			// after the loop.
			outputField.data.addLast(new RowEnd());
			Field currentLetter;
			// append letter to output field
			if (c == ' ')
			{
				currentLetter = loadFieldFromJFP("font/" + fontName + "/SPACE.jfp");
			}
			else if ((c >= 'a' && c <= 'z') || c == '\u00e4' || c == '\u00f6' || c == '\u00fc')
			{
				// Lowercase a-z and the three escaped characters come from small/. Every other
				// character, digits included, comes from capital/. Files are named after the
				// character itself, and a missing file raises IOException.
				currentLetter = loadFieldFromJFP("font/" + fontName + "/small/" + c + ".jfp");
			}
			else
			{
				currentLetter = loadFieldFromJFP("font/" + fontName + "/capital/" + c + ".jfp");
			}
			outputField.appendToData(currentLetter.data);
		}
		// output is the same list as outputField.data.
		while (output.getLast().isRowEnd())
		{
			output.removeLast();
		}
		// Trailing white column to match the one added at the front.
		outputField.addEmptyColumns(1, false);
		return outputField;
	}
	
	/**
	 *		Load a field from a file exported using the Preview app.
	 * 		Can cause problems with the PNG transparency (some parts are not loaded filled with colors instead of the background color).
	 * 		An economic design of the field with all used colors nearly completely filled will work best.
	 * 
	 * @param filePath
	 * 		Path of the file which should be loaded relative to the current working directory.
	 * @param background
	 * 		Color which is replaced by blank parts of the field. Should be the background color of the set.
	 * @return
	 * 		The loaded field as Field type.
	 * @throws IOException
	 * 		Thrown in case of a problem with file-IO operations.
	 */
	public static Field loadFieldFromPreview(String filePath, ColorWithCount background) throws IOException
	{
		LinkedList<FieldElement> output = new LinkedList<>();
		
		BufferedImage img = ImageIO.read(new File(filePath));
		
		// compute number of pixel
		int height = img.getHeight();
		int width = img.getWidth();
		
		// create field to eliminated called pixels
		boolean[][] pixelBlockArray = new boolean[width][height];
		
		// currentHeight starts at 0, so a block starting on pixel row 0 opens no RowEnd. A new
		// field row begins whenever a kept block starts on a different pixel row, so the blocks of
		// one domino row must share their top pixel row.
		int currentHeight = 0;
		for (int i = 0; i < height; i++)
		{
			for (int j = 0; j < width; j++)
			{
				// new Color(int) ignores alpha, so transparent pixels compare by their stored RGB,
				// which may differ from the background.
				Color currentColor = new Color(img.getRGB(j, i));
				if (background.compareWith(currentColor) == false && // ignore pixels with background color
					pixelBlockArray[j][i] == false) // ignore already called pixels
				{
					// go to right
					int pixelcount = 0;
					int helpRight;
					for (helpRight = j + 1; helpRight < width && (background.compareWith(new Color(img.getRGB(helpRight, i))) == false); helpRight++)
					{
						// pixelBlockArray is indexed [x][y]. Marked pixels are skipped when the
						// outer scan reaches them.
						pixelBlockArray[helpRight][i] = true;
						pixelcount++;
						if (helpRight == width - 1)
						{
							break;
						}
					}
					
					// go down
					for (int helpDown = i + 1; helpDown < height && background.compareWith(new Color(img.getRGB(j,helpDown))) == false; helpDown++)
					{
						for (int k = j; k <= Math.min(helpRight, width - 1); k++)
						{
							pixelBlockArray[k][helpDown] = true;
							pixelcount++;
						}
						if (helpDown == height - 1)
						{
							break;
						}
					}
					
					// Blocks covering 10 or fewer further pixels are ignored. The domino takes the
					// color of the block's top-left pixel.
					if (pixelcount > 10)
					{
						if (i != currentHeight)
						{
							output.addLast(new RowEnd());
							currentHeight = i;
						}
						output.addLast(new Domino(currentColor.getRed(), currentColor.getGreen(), currentColor.getBlue()));
					}
				}
			}
		}
		// Needed when the first kept block starts below pixel row 0.
		if (!output.isEmpty() && output.getFirst().isRowEnd())
		{
			output.removeFirst();
		}
		return new Field(output);
	}
	
	/**
	 *		Creates a field from a picture given by the parameters described below.
	 * 
	 * @param filePath
	 * 		String representation of the picture which should used for the construction. Path should be relative to current active directory.
	 * @param dominoWidth
	 * 		Number of values used in the picture for each domino's width.
	 * @param dominoHeight
	 * 		Number of values used in the picture for each domino's height.
	 * @param allowedColorsRGB
	 * 		List of all allowed colors in the created field as colors of type Color.
	 * @return
	 * 		Returns the constructed Field object.
	 * @throws IOException
	 * 		Thrown in case of a problem with file-IO operations.
	 */
	public static Field createFieldFromPicture(String filePath, int dominoWidth, int dominoHeight, LinkedList<Color> allowedColorsRGB) throws IOException
	{
		LinkedList<FieldElement> output = new LinkedList<>();
		LinkedList<LABColor> allowedColorsLAB = new LinkedList<>();
		// compute LAB values for allowed colors
		for (Color color : allowedColorsRGB)
		{
			allowedColorsLAB.addLast(ColorOperations.RGBtoLAB(color));
		}

		// read pixels
		BufferedImage img = ImageIO.read(new File(filePath));
		int height = img.getHeight();
		int width = img.getWidth();
		
		// Each dominoHeight x dominoWidth block becomes one domino, so both must be positive. A
		// 100x64 image with 8x8 blocks gives 13 columns and 8 rows.
		for (int i = 0; i < height; i += dominoHeight)
		{
			for (int j = 0; j < width; j += dominoWidth)
			{
				// generate list of found colors in domino size
				LinkedList<Color> colors = new LinkedList<>();
				for (int k = 0; k < dominoHeight; k++)
				{
					for (int l = 0; l < dominoWidth; l++)
					{
						try
						{
							// getRGB throws outside the image, so blocks at the right and bottom
							// edges average only their in-image pixels. The block's first pixel is
							// always inside, so colors is never empty.
							colors.addLast(new Color(img.getRGB(j + l, i + k)));
						}
						catch (Exception e)
						{
							// pixels outside the picture are skipped
						}
					}
				}
				
				// compute rgb mean of found colors values
				int meanR = 0;
				int meanG = 0;
				int meanB = 0;
				for (Color c : colors)
				{
					meanR += c.getRed();
					meanG += c.getGreen();
					meanB += c.getBlue();
				}
				// Integer division truncates: red values 10 and 13 average to 11.
				meanR /= colors.size();
				meanG /= colors.size();
				meanB /= colors.size();
				Color meanColor = new Color(meanR, meanG, meanB);
				
				// find best matching allowed color (smallest Euclidian distance)
				double smallestDistance = Double.MAX_VALUE;
				Color closestColor = null;
				// allowedColorsLAB is parallel to allowedColorsRGB by index. The strict < keeps
				// the earliest of equally close colors, and an empty allowed list leaves
				// closestColor null.
				for (LABColor lc : allowedColorsLAB)
				{
					double distance = ColorOperations.colorDistance(lc, ColorOperations.RGBtoLAB(meanColor));
					if (distance < smallestDistance)
					{
						smallestDistance = distance;
						int index = allowedColorsLAB.indexOf(lc);
						closestColor = allowedColorsRGB.get(index);
					}
				}

				// add color to output field
				output.addLast(new Domino(closestColor.getRed(), closestColor.getGreen(), closestColor.getBlue()));
			}
			// Every row gets a RowEnd, and the last one is removed after the loop.
			output.addLast(new RowEnd());
		}
		
		// remove last row end
		output.removeLast();
		
		return new Field(output);
	}
	
	/**
	 * 		Loads a field from JFP file and returns the field as Field type. File must be in an correct format for this method to work.
	 * 		Correct format is the standard JFP format exported by saveToJFP in the Field class.
	 * 
	 * @param filePath
	 * 		String representation of the file which should be loaded. Path should be relative to current active directory.
	 * @return
	 * 		The loaded field as Field type.
	 * @throws IOException
	 * 		Thrown in case of a problem with file-IO operations or a line in an incorrect format.
	 */
	public static Field loadFieldFromJFP(String filePath) throws IOException
	{
		LinkedList<FieldElement> data = new LinkedList<>(); 
		String name = "";
		String projectName = "";
		String notes = "";
		
		// try-with-resources closes the reader on both normal and exceptional exit.
		try (BufferedReader br = new BufferedReader(new FileReader(filePath)))
		{
			String currentLine;
			while((currentLine = br.readLine()) != null)
			{
				// Header lines are recognized by prefix. The value is the text between the first
				// and second '#', and a missing value keeps the empty default.
				if (currentLine.startsWith("NAME"))
				{
					String splittedString[] = currentLine.split("#");
					if (splittedString.length > 1)
					{
						name = splittedString[1];
					}
				}
				else if (currentLine.startsWith("PROJECT"))
				{
					String splittedString[] = currentLine.split("#");
					if (splittedString.length > 1)
					{
						projectName = splittedString[1];
					}
				}
				else if (currentLine.startsWith("NOTES"))
				{
					String splittedString[] = currentLine.split("#");
					if (splittedString.length > 1)
					{
						notes = splittedString[1];
					}
				}
				else if (currentLine.startsWith("ROW-END") || currentLine.startsWith("-1;-1;-1"))
				{
					// Both spellings are accepted as a row separator.
					data.addLast(new RowEnd());
				}
				else
				{
					// regular data line
					String splittedString[] = currentLine.split(";");
					// Fields after the third are ignored. Fewer fields, blank lines or non-numbers
					// throw and end up as the IOException below.
					int red = Integer.parseInt(splittedString[0]);
					int green = Integer.parseInt(splittedString[1]);
					int blue = Integer.parseInt(splittedString[2]);
					data.addLast(new Domino(red, green, blue));
				}
			}
		}
		catch (Exception e)
		{
			// Every failure, including a missing file, is rethrown as IOException with the
			// original cause attached.
			throw new IOException("Error loading field. " + e.getMessage(), e);
		}
		Field outputField = new Field(data, name, projectName, notes);
		return outputField;
	}
}
