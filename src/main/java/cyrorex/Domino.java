package cyrorex;

public class Domino extends FieldElement
{
	public int red;
	public int green;
	public int blue;
	
	/**
	 * 		Initializes a new domino with the specified color.
	 * 
	 * @param red
	 * 		The red component of the domino's color.
	 * @param green
	 * 		The green component of the domino's color.
	 * @param blue
	 * 		The blue component of the domino's color.
	 */
	public Domino(int red, int green, int blue)
	{
		this.red = red;
		this.green = green;
		this.blue = blue;
	}
	
	/**
	 * 		Initializes a new domino with the color of the given domino.
	 * 
	 * @param copy
	 * 		The domino whose color is to be copied.
	 */
	public Domino(Domino copy)
	{
		this.red = copy.red;
		this.green = copy.green;
		this.blue = copy.blue;
	}
	
	@Override
	public boolean isRowEnd()
	{
		return false;
	}
	
	@Override
	public FieldElement clone()
	{
		return new Domino(this);
	}
	
	@Override
	public String toString()
	{
		return red + ";" + green + ";" + blue;
	}
}
