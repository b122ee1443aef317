/*
 * Resolves "${...}" placeholders in a template string: findVariables collects each distinct name,
 * evaluateVariables turns each into a value through ScriptManager or as a literal, and
 * substituteVariables writes the values back in place of the placeholders. The map passed between
 * these steps uses names as keys and is filled in place, so the three steps must run in that
 * order, as resolve does.
 */
package com.alvator.enterprise.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import sg.com.telmezo.reportwriter.script.ScriptManager;
import sg.com.telmezo.reportwriter.util.StringUtil;

public class TemplateString
{
  String template = null;

  public TemplateString( String str )
  {
    template = str;
  }

  public String resolve()
  {
    Map variables = findVariables( template );
    Set entries = evaluateVariables( variables );

    return substituteVariables( entries , template );
  }

  public String getTemplate()
  {
    return template;
  }

  public static boolean hasVariables( String template )
  {
    // True only when some "${" has a later "}"; "cost ${x" has none.
    return findVariables( template ).size() > 0;
  }

  public static Map findVariables( String str )
  {
    Map variables = new HashMap();

    String openPattern = "${";
    String closePattern = "}";

    variables.putAll( findDelimited( str , openPattern , closePattern ) );
    return variables;

  }

  public static Map findDelimited( String str ,
                                   String openStr ,
                                   String closeStr )
  {
    int newCursor = 0;
    int openLength = openStr.length();

    Map variables = new HashMap();

    String varName;
    while ( true )
    {
      // Example: "a ${x} and ${y}" finds "${" at 2 and "}" at 5, giving name x, then resumes at 5
      // and finds y; a repeated name collapses into one key, and "${a${b}}" yields "a${b" because
      // the first "}" closes it.
      int openCursor = str.indexOf( openStr , newCursor );
      if ( openCursor == -1 )
      {
        break;
      }
      int closeCursor = str.indexOf( closeStr , openCursor );
      if ( closeCursor < 0 )
      {
        // An unclosed "${" stops the scan, so it and anything after it stay unresolved.
        break;
      }

      varName = str.substring( openCursor + openLength , closeCursor );
      variables.put( varName , "" );

      newCursor = closeCursor;
    }
    return variables;
  }

  public static Set evaluateVariables( Map variables )
  {
    // Values are written into the map's own entries, so the returned set and the caller's map both
    // hold the results.
    Set set = variables.entrySet();
    Iterator itor_variables = set.iterator();
    while ( itor_variables.hasNext() )
    {
      Map.Entry objectEntry = (Map.Entry)itor_variables.next();
      String varName = (String)objectEntry.getKey();

      String scriptValueString = "";
      String attributeValueString = "";

      //the variable contains a hash sign
      if ( varName.indexOf( "#" ) >= 0 )
      {
        //extract the last morsel
        int hashPosition = varName.lastIndexOf( "#" );
        // The text after the last '#' is used literally, with no script evaluation: "a#b#c"
        // resolves to "c".
        attributeValueString = varName.substring( hashPosition + 1 );
        scriptValueString = attributeValueString;
      }
      else
      {
        String scriptString = "";

        //a leading "=" marks a script expression whose [name] parts become object lookups
        if ( varName.startsWith( "=" ) )
        {
          scriptString = varName.substring( 1 , varName.length() );
          String oldPatterns[] = new String[]
              { "[" , "]" };
          String newPatterns[] = new String[]
              { "(obj \"" , "\")" };
          scriptString = StringUtil.findAndReplace( scriptString ,
              oldPatterns , newPatterns );
        }
        else
        {
          // A plain name becomes a script object lookup, so total becomes (obj "total").
          scriptString = "(obj \"" + varName + "\")";
        }

        scriptValueString = ScriptManager.getInstance().evaluateValue(scriptString).trim();
        // After trimming, a result of "()" becomes empty, and a result wrapped in double quotes
        // loses them, so "abc" in quotes becomes abc.
        if ( scriptValueString.equals( "()" ) )
        {
          scriptValueString = "";
        }
               //strip the quotation marks if string detected
        else
        if ( scriptValueString.startsWith( "\"" ) &&
            scriptValueString.endsWith( "\"" ) )
        {
          scriptValueString = scriptValueString.substring( 1 ,
              scriptValueString.
              length() - 1 );
        }
      }

      objectEntry.setValue( scriptValueString );
    }
    return set;
  }

  public static String substituteVariables( Set variables , String str )
  {
    String accumulatedStr = new String( str );
    if ( variables.size() > 0 )
    {
      Iterator itor_vars = variables.iterator();
      while ( itor_vars.hasNext() )
      {
        Map.Entry objectEntry = (Map.Entry)itor_vars.next();
        String varName = (String)objectEntry.getKey();
        // The placeholder is rebuilt from the key with the same delimiters findVariables uses, so
        // the text replaced matches the text found.
        varName = "${" + varName + "}";
        String substStr = (String)objectEntry.getValue();
        accumulatedStr = elixir.util.StringUtil.replaceAll( accumulatedStr , varName , substStr );
      }
      return accumulatedStr;
    }
    return accumulatedStr;
  }
}
