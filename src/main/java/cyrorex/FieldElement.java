/*
 * Fields store flat lists of these; row-end entries split domino rows.
 */
package cyrorex;

public abstract class FieldElement
{
	public abstract boolean isRowEnd();
	
	@Override
	public abstract FieldElement clone();
	
	/**
	 * Saving writes this text as one JFP file line.
	 */
	@Override
	public abstract String toString();
}
