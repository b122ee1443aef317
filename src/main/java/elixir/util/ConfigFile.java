package elixir.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class represents a Microsoft Windows style configuration file.
 **/

public class ConfigFile {
  /**
   * Keys are whole header lines lowercased with brackets, such as "[main]"; values are that
   * section's lines in file order.
   */
  protected Hashtable entries = new Hashtable();

  public ConfigFile(Reader re) throws IOException {
   load(re);
  }

  /** Get the lines of a section.
  *  @param section name of group of lines to search
  *  @return an array containing all non blank, non comment lines in the section, or null if there is no such section
  */
  public String[] getValues(String section) {
    // Pass the section with brackets, such as "[Main]"; case is ignored. A null section throws
    // NullPointerException.
    return (String [])entries.get(section.toLowerCase());
  }

/**
  * Get a key value within a section. Lines within a section have the form Key=Value
  * @param section name of the section to search
  * @param key Key to find in form Key=Value
  * @return the value part of a match or null if nothing matches.
 */
 public String getValue(String section, String key) {
    String[] values = getValues(section);
    if (values == null) return null;
    for (int i = 0; i < values.length; i++) {
      // The first matching line wins, and the key comparison ignores case.
      String[] items = StringUtil.splitAtEquals(values[i]);
      if (items[0].equalsIgnoreCase(key)) return items[1];
    }
    return null;
  }

  protected void load(Reader re) throws IOException {
   Hashtable sections = new Hashtable();
   BufferedReader reader = new BufferedReader(re);
   // Lines before any header are stored under "[root]".
   String currentSection = "[root]";

   for (;;) {
    String aline = reader.readLine();

    if (aline == null) break;
    aline = aline.trim();
    if (aline.length() == 0) continue;
    char firstChar = aline.charAt(0);
    // Only a leading '#' marks a comment; a '#' later in a line is kept.
    if (firstChar == '#') continue; // ignore comment line
    if (firstChar == '[') {
      // The whole trimmed header line is the key, so "[ main ]" and "[main]" are different
      // sections.
      currentSection = aline.toLowerCase();
    } else {
     // A repeated header adds to the same entry. A header with no lines gets no entry, and
     // getValues returns null for it.
     Vector aSection = (Vector)sections.get(currentSection);
     if (aSection == null) {
       aSection = new Vector();
       sections.put(currentSection, aSection);
     }
     aSection.addElement(aline);
    }
  }
   for (Enumeration e = sections.keys(); e.hasMoreElements();) {
     String aKey = (String)e.nextElement();
     Vector aSection = (Vector)sections.get(aKey);
     String[] values = new String[aSection.size()];
     aSection.copyInto(values);
     entries.put(aKey, values);
   }
 }

 /**
  * Copies re to out trimmed, with blank and comment lines kept. The first matching Setting
  * rewrites a line; settings with no matching line add nothing.
  */
 public static void process(Reader re, Writer out, Setting[] sets) throws IOException {
   BufferedReader reader = new BufferedReader(re);
   PrintWriter printer = new PrintWriter(out);
   String currentSection = "[root]";

   for (;;) {
    String aline = reader.readLine();
    if (aline == null) break;
    aline = aline.trim();
    if (aline.length() == 0) { // blank line
    } else {
      char firstChar = aline.charAt(0);
      if (firstChar == '[') {
        currentSection = aline.toLowerCase();
      } else if (firstChar == '#') { // comment line
      } else {
        for (int i=0; i<sets.length; i++) {
         if (sets[i].matches(currentSection, aline)) {
           aline = sets[i].format(aline);
           break;
         }
        }
      }
    }
    printer.println(aline);
    }
 }

 /**
  * Inner, not static, so a Setting can only be created through a ConfigFile instance.
  */
 public class Setting {
   private String section;
   private String prefix;
   private String value;

   public Setting(String section, String prefix, String value) {
     this.section = section;
     // The "=" makes "port" match "PORT=8080" but not "portal=1". The section must include
     // brackets, as in "[net]".
     this.prefix = prefix + "=";
     this.value = value;
   }

   public boolean matches(String section, String candidate) {
    if (!(section.equalsIgnoreCase(this.section))) return false;
    return  candidate.regionMatches(true, 0, prefix, 0, prefix.length());
   }

   public String getSection() {return section;}

   public String getPrefix()  {return prefix;}

   public String getValue()   {return value;}

   public String format(String aline) {
     // The old line is discarded and the result uses this Setting's casing, so "PORT=8080" becomes
     // "port=80".
     return prefix + value;
   }
 }
}
