package cyrorex;

public class LABColor
{
	public int l;
	public int a;
	public int b;
	
	/**
	 * 		Initializes a new color with the given coordinates in the LAB color space.
	 * 
	 * @param l
	 * 		The lightness of the color.
	 * @param a
	 * 		The position of the color between green and red.
	 * @param b
	 * 		The position of the color between blue and yellow.
	 */
	public LABColor(int l, int a, int b)
	{
		this.l = l;
		this.a = a;
		this.b = b;
	}
}
