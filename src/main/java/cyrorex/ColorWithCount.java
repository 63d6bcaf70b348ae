package cyrorex;

import java.awt.Color;
import java.util.Comparator;

/**
 * An RGB triple with an occurrence count. It also serves as the Comparator that sorts by count,
 * highest first.
 */
public class ColorWithCount implements Comparator<ColorWithCount>
{
	public int red;
	public int green;
	public int blue;
	public int count;
	
	/**
	 * Zero count; countColors uses an instance of this only as the comparator.
	 */
	public ColorWithCount()
	{
		this.red = 0;
		this.green = 0;
		this.blue = 0;
		this.count = 0;
	}
	
	/**
	 * 		Initializes a new object using the specified color.
	 * 
	 * @param red
	 * 		The red component of the color to be saved.
	 * @param green
	 * 		The green component of the color to be saved.
	 * @param blue
	 * 		The blue component of the color to be saved.
	 */
	public ColorWithCount(int red, int green, int blue)
	{
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.count = 1;
	}
	
	/**
	 * 		Initializes a new object using the given color.
	 * 
	 * @param color
	 * 		The color to be saved.
	 */
	public ColorWithCount(Color color)
	{
		this.red = color.getRed();
		this.green = color.getGreen();
		this.blue = color.getBlue();
		this.count = 1;
	}
	
	/**
	 * 		Creates a new object with the color of the given object and a count of 1.
	 * 
	 * @param copy
	 * 		The object whose color is to be saved.
	 */
	public ColorWithCount(ColorWithCount copy)
	{
		// The count is reset to 1, not copied, so computeProtocol starts a fresh run after a
		// separator.
		this.red = copy.red;
		this.green = copy.green;
		this.blue = copy.blue;
		this.count = 1;
	}
	
	public boolean compareWith(ColorWithCount rhs)
	{
		// java.awt.Color rejects components outside 0..255, so rhs must not be a -1 or -2 marker
		// entry.
		return this.compareWith(new Color(rhs.red, rhs.green, rhs.blue));
	}
	
	/**
	 * 		Compares the current saved color and the given color.
	 * 
	 * @param rhs
	 * 		The color to be compared.
	 * @return
	 * 		true if the two colors are equal.
	 * 		false if the two colors are not equal.
	 */
	public boolean compareWith(Color rhs)
	{
		int redDifference = Math.abs(this.red-rhs.getRed());
		int greenDifference = Math.abs(this.green-rhs.getGreen());
		int blueDifference = Math.abs(this.blue-rhs.getBlue());
		// Exact match only: any nonzero channel difference counts as a different color.
		if (redDifference + greenDifference + blueDifference == 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public void incrementCount()
	{
		this.count++;
	}

	@Override
	public int compare(ColorWithCount lhs, ColorWithCount rhs)
	{
		// Reversed order so that larger counts come first.
		if (lhs.count > rhs.count)
		{
			return -1;
		}
		else if (lhs.count < rhs.count)
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}
}
