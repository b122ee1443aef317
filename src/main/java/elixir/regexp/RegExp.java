/*
 * Abstract factory for pattern engines: registry maps a type name to an implementation class, and
 * create builds an instance by reflection and compiles the pattern. It returns null for an unknown
 * type, a failed instantiation or a pattern that does not compile.
 */
package elixir.regexp;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class RegExp
{
	public static String defaultType = "ORO";

	public static RegExp createDefault(String regexp)
	{
		// Registers ORORegExp under the default type when nothing has done so yet, so the default
		// works even before that class has been loaded.
		if(registry.get(defaultType) == null)
			registry.put(defaultType, ororegExpClass == null ? (ororegExpClass = classForName("elixir.regexp.ORORegExp")) : ororegExpClass);

		return create(defaultType, regexp);
	}

	public static RegExp create(String type, String regexp)
	{
		Class regexpClass = (Class) registry.get(type);

		if (regexpClass == null)
			return null;

		RegExp re;

		try
		{
			re = (RegExp) regexpClass.newInstance();

			if (!re.compile(regexp))
				return null;
		}
		catch (Exception e)
		{
			return null;
		}

		return re;
	}

	abstract public boolean compile(String pattern);
	abstract public Enumeration findAll(String target);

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

	protected static Hashtable registry = new Hashtable();
	static Class ororegExpClass;
}
