/*
 * Implements RegExp on the Apache ORO Perl5 engine and registers itself under "ORO" when the class
 * initialises. A successful compile stores the pattern and one matcher, which matches, findAll and
 * getMatchStart all share, so getMatchStart reports whichever of them matched last.
 */
package elixir.regexp;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

import elixir.project.ConsolePanel;

import java.util.Enumeration;

public class ORORegExp extends RegExp
{
	static
	{
		registry.put("ORO", ORORegExp.ororegExpClass == null ? (ORORegExp.ororegExpClass = classForName("elixir.regexp.ORORegExp")) : ORORegExp.ororegExpClass);
	}

	public boolean compile(String pattern)
	{
		PatternCompiler compiler = new Perl5Compiler();

		try
		{
			this.pattern = compiler.compile(pattern);
		}
		catch (MalformedPatternException e)
		{
			ConsolePanel.getInstance().appendLine("Bad pattern: " + e);
			return false;
		}

		matcher = new Perl5Matcher();
		return true;
	}

	public Enumeration findAll(String target)
	{
		return new MatchEnumerator(target);
	}

	public boolean matches(String target)
	{
		// The matcher stays null until a compile succeeds, so an uncompiled instance matches
		// nothing.
		if (matcher == null)
			return false;

		PatternMatcherInput input = new PatternMatcherInput(target);
		return matcher.contains(input, pattern);
	}

	public boolean hasOption(String option, int type)
	{
		return false;
	}

	public int getMatchStart()
	{
		return matcher.getMatch().beginOffset(0);
	}

	/**
	 * Stays one match ahead. PatternMatcherInput keeps the offset where the last match ended, so
	 * each contains call resumes there. For a+ on "baab aa" it yields spans 1-3 and 5-7, each end
	 * being just past the match.
	 */
	class MatchEnumerator implements Enumeration
	{
		PatternMatcherInput input;
		Span current;

		public MatchEnumerator(String target)
		{
			input = new PatternMatcherInput(target);
			advance();
		}

		public boolean hasMoreElements()
		{
			return current != null;
		}

		public Object nextElement()
		{
			// Past the last match this returns null rather than throwing.
			Span answer = current;
			advance();
			return answer;
		}

		private void advance()
		{
			if (matcher != null && matcher.contains(input, pattern))
			{
				MatchResult result = matcher.getMatch();
				int start = result.beginOffset(0);
				int stop = result.endOffset(0);
				current = new Span(start, stop);
			}
			else
				current = null;
		}
	}

	public static void main(String args[])
	{
	}

	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	private Pattern pattern;
	private Perl5Matcher matcher;
	static Class ororegExpClass;
}
