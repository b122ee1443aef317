package elixir.ui;

import java.awt.event.KeyEvent;
import java.util.Vector;

/**
 *  Re-map keystrokes to achieve specific behavior.
 */
public class KeyRemapper {

    /**
     * One shared instance, so a mapping added here applies to every component that calls apply.
     */
    private static KeyRemapper instance = new KeyRemapper();
    private Vector mappings = new Vector();

    public static KeyRemapper getInstance() {
	return instance;
    }

    /**
     *  Add a mapping.
     *  A mapping matches a key pattern to a replaced pattern.
     *  The matching pattern consists of keyCode, modifiers, and keyChar.
     *  For keyCode and keyChar, if 0 (or null char), that part of the pattern matches anything.
     *  The modifiers must match exactly.
     *  The replacement pattern specifies which parts of the event should be replaced.
     *  If 0 or null char for the replacement keyCode or keyChar, those parts are left unchanged.
     *  The modifiers are always replaced.
     *  For example, <pre>
     *  addMapping(VK_D,ALT_MASK,(char)0, VK_A, NONE_MASK, (char)0);
     *  </pre>
     *  will replace ALT-D with a plain A key.  If <pre>
     *  addMapping(VK_D,ALT_MASK,(char)0, VK_A, CTRL_MASK, (char)0);
     *  </pre>
     *  was called instead, it would replace ALT-D with CTRL-A.
     */
    public void addMapping(int matchKeyCode, int matchModifiers, char matchChar,
			   int replaceKeyCode, int replaceModifiers, char replaceChar) {

	// Mappings are kept in insertion order. The first match wins, so add specific patterns before
	// wildcard ones that have the same modifiers.
	mappings.addElement(new Mapping(matchKeyCode, matchModifiers, matchChar,
					replaceKeyCode, replaceModifiers, replaceChar));
    }

    /**
     *  Many adjustments can be made to the KeyEvent.
     *  Then it should be passed to the component
     *  via super.processKeyEvent(e).
     */
    public void apply(KeyEvent e) {
	// The event is changed in place. Nothing happens when no mapping matches.
	Mapping mapping = findMapping(e);
	if (mapping == null) return;

    // If the mapping has a keyCode, apply it.
	if (mapping.replaceKeyCode != 0) {
	    e.setKeyCode(mapping.replaceKeyCode);
	}
	
    // Zero is a valid value for modifiers; no special treatment.
	e.setModifiers(mapping.replaceModifiers);
	
	// If the mapping has a keyChar, apply it.
	if (mapping.replaceChar != 0) {
	    e.setKeyChar(mapping.replaceChar);
	}
    }

    /**
     *  Find first match.
     *  keyCode and keyChar match if the mapping's value is 0 or equal to the event's;
     *  modifiers must be equal.
     */
    private Mapping findMapping(KeyEvent e) {
	int keyCode = e.getKeyCode();
	int modifiers = e.getModifiers();
	char ch = e.getKeyChar();

	// Loop thru known mappings looking for a match.
	int size = mappings.size();
	for (int i=0; i<size; i++) {
	    Mapping mapping = (Mapping) mappings.elementAt(i);

	    // A zero keyCode or keyChar in the mapping acts as a wildcard, but modifiers must be
	    // equal, so ALT_MASK alone never matches ALT plus SHIFT.
	    if ((mapping.matchKeyCode == 0 || mapping.matchKeyCode == keyCode) &&
		mapping.matchModifiers == modifiers &&
		(mapping.matchChar == 0 || mapping.matchChar == ch)) {
		return mapping;
	    }
	}

	return null;
    }

    /**
     *  Gather up info about a mapping.
     */
    public static class Mapping {

	// Key pattern to match
	public int matchKeyCode;
	public int matchModifiers;
	public char matchChar;

	// Key pattern to apply to matching key events.
	public int replaceKeyCode;
	public int replaceModifiers;
	public char replaceChar;

	/**
	 * Plain holder whose public fields KeyRemapper reads directly.
	 */
	public Mapping(int matchKeyCode, int matchModifiers, char matchChar, 
		       int replaceKeyCode, int replaceModifiers, char replaceChar) {
	    this.matchKeyCode = matchKeyCode;
	    this.matchModifiers = matchModifiers;
	    this.matchChar = matchChar;
	    this.replaceKeyCode = replaceKeyCode;
	    this.replaceModifiers = replaceModifiers;
	    this.replaceChar = replaceChar;
	}

    }
}
