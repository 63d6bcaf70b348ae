package cyrorex;

public class RowEnd extends FieldElement
{
	// use this element to mark the end of a row
	
	@Override
	public boolean isRowEnd()
	{
		return true;
	}
	
	@Override
	public FieldElement clone()
	{
		return new RowEnd();
	}
	
	@Override
	public String toString()
	{
		// saveToJFP writes this text, and loadFieldFromJFP reads it back as a row end.
		return "ROW-END";
	}
}
