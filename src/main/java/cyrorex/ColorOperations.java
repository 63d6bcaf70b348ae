package cyrorex;

import java.awt.Color;

public class ColorOperations
{
	/**
	 * 		Computes the difference between the two given colors as a simple sum of the differences of all three RGB components.
	 * 
	 * @param lhs
	 * 		One of the two colors to be compared.
	 * @param rhs
	 * 		The other one of the two colors to be compared.
	 * @return
	 * 		The computed color difference as a float value in the range [0;9]. A difference of 0 means the two colors are equal.
	 */
	public static float colorDifference(Color lhs, Color rhs)
	{
		// Each channel differs by at most 255, so the raw sum lies in 0..765.
		float diff = Math.abs(lhs.getRed() - rhs.getRed()) + Math.abs(lhs.getGreen() - rhs.getGreen()) + Math.abs(lhs.getBlue() - rhs.getBlue());
		// Rescales 0..765 to 0..9. Black against white gives 765 / 255 * 3 = 9.
		diff = (diff / 255.0f) * 3.0f;
		return diff;
	}
	
	/**
	 * 		Computes the Euclidian distance between two LAB values
	 * 
	 * @param labLhs
	 * 		LAB color values
	 * @param labRhs
	 * 		LAB color values
	 * @return
	 * 		Euclidian distance
	 */
	public static double colorDistance(LABColor labLhs, LABColor labRhs)
	{
		// RGBtoLAB scales L to 0..255 but leaves a and b unscaled, so L differences weigh 2.55
		// times more than in plain CIELAB.
		return Math.sqrt(Math.pow(labLhs.l-labRhs.l, 2.0)+Math.pow(labLhs.a-labRhs.a, 2.0)+Math.pow(labLhs.b-labRhs.b, 2.0));
	}

    /**
     * 		Converts an RGB color to the LAB color space.
     * 
     * @param color
     * 		Color in RGB values
     * @return
     * 		Coordinates in LAB color space
     */
    public static LABColor RGBtoLAB(java.awt.Color color)
    {
    	return RGBtoLAB(color.getRed(), color.getGreen(), color.getBlue());
    }
	
    /**
     * 		Converts RGB coordinates to the LAB color space.
     * 
     * @param red, green, blue
     * 		Coordinates in RGB color space
     * @return
     * 		Coordinates in LAB color space
     */
    public static LABColor RGBtoLAB(int red, int green, int blue)
    {
            // CIE constants for the linear segment of the LAB transfer function near black.
            float eps = 216.0f/24389.0f;
            float k = 24389.0f/27.0f;

            float Xr = 0.964221f;  // reference white D50
            float Yr = 1.0f;
            float Zr = 0.825211f;

            // RGB to XYZ

            float r = red/255.0f; //R 0..1
            float g = green/255.0f; //G 0..1
            float b = blue/255.0f; //B 0..1

            // assuming sRGB (D65)
            if (r <= 0.04045)
                    r = r/12.92f;
            else
                    r = (float) Math.pow((r+0.055)/1.055,2.4);

            if (g <= 0.04045)
                    g = g/12.92f;
            else
                    g = (float) Math.pow((g+0.055)/1.055,2.4);

            if (b <= 0.04045)
                    b = b/12.92f;
            else
                    b = (float) Math.pow((b+0.055)/1.055,2.4);


            // sRGB-to-XYZ matrix adapted to the D50 white above. Each row sums to that white's
            // component, so RGB (1,1,1) gives X 0.964, Y 1.0, Z 0.825.
            float X =  0.436052025f*r  + 0.385081593f*g + 0.143087414f *b;
            float Y =  0.222491598f*r  + 0.71688606f *g + 0.060621486f *b;
            float Z =  0.013929122f*r  + 0.097097002f*g + 0.71418547f  *b;

            // XYZ to LAB
            float xr = X/Xr;
            float yr = Y/Yr;
            float zr = Z/Zr;

            float fx, fy, fz;
            // Cube root above eps and the linear segment below it, avoiding the steep cube-root
            // slope near zero.
            if (xr > eps)
                    fx = (float) Math.pow(xr,1/3.0);
            else
                    fx = (float) ((k*xr + 16.0) / 116.0);

            if (yr > eps)
                    fy = (float) Math.pow(yr,1/3.0);
            else
                    fy = (float) ((k*yr + 16.0) / 116.0);

            if (zr > eps)
                    fz = (float) Math.pow(zr,1/3.0);
            else
                    fz = (float) ((k*zr+16.0) / 116.0);

            float Ls = ( 116 * fy ) - 16;
            float as = 500*(fx-fy);
            float bs = 200*(fy-fz);

            // L in 0..100 is stretched to 0..255 and rounded half-up by the +0.5 before the int
            // cast: white gives 255, black 0. The a and b values are only rounded.
            LABColor lab = new LABColor((int) ( 2.55*Ls + 0.5 ), Math.round(as), Math.round(bs));
            return lab;
    }
}
