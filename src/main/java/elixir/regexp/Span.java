/*
 * Stores a match's start and end offsets as an immutable pair.
 */
package elixir.regexp;

public class Span 
{
	public Span(int start, int end)
	{
		this.start = start;
		this.end = end;
	}

	public final int getStart()
	{
		return start;
	}

	public final int getEnd()
	{
		return end;
	}

	private int start;
	private int end;
}
