/*
 * Expands $name placeholders in a script using the caller's Hashtable, whose keys are the full
 * "$name" text. The constructor scans the script for names, and if any name lacks a value it shows
 * a modal dialog. Only OK writes the missing values into that same table and performs the
 * substitution. expand wraps all of this, and its result stays null if the dialog is cancelled.
 */
package elixir.ui;

import elixir.project.FrameManager;
import elixir.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;

public class ScriptParameters
{
	protected ScriptParameters(String script, Hashtable values)
	{
		this.script = script; 
		position = 0;
		this.values = values;
		names = parseNames();
		int missing = 0;

		for (int i = 0; i < names.length; i++)
			if (this.values.get(names[i]) == null)
				missing++;

		// The modal dialog blocks here until OK or Cancel disposes it, so the result is settled
		// when the constructor returns.
		if (missing > 0)
			showDialog();
		else
			substituteAll();
	}

	protected String getResult()
	{
		return result;
	}

	/**
	 * A backslash skips itself and the next character, so an escaped $ is not taken as a name. A
	 * name is $ followed by letters and digits. For "cd $dir\$x $y" the names are "$dir" and "$y",
	 * and a repeated name is listed once for each occurrence.
	 */
	protected String[] parseNames()
	{
		Vector v = new Vector();

		while (true)
		{
			char ch = peekChar();

			if (ch == '\0')
				break;
			else if (ch == '\\')
			{
				advance();
				advance();
			}
			else if (ch == '$')
			{
				int start = position;
				advance();

				while (Character.isLetterOrDigit(peekChar()))
					advance();

				int stop = position;
				v.addElement(script.substring(start, stop));
			}
			else
				advance();
		}

		String[] names = new String[v.size()];
		v.copyInto(names);
		return names;
	}

	/**
	  * Show dialog to collect user input values.
	  */
	protected void showDialog()
	{
		dialog = new JDialog(FrameManager.current().getFrame(), "Script Parameters", true);

		Container content = dialog.getContentPane();
		content.setLayout(new BorderLayout());

		ScriptOkListener scriptListener = new ScriptOkListener();

		JPanel fields = new JPanel(new TwoColumnLayout());
		valueFields = new JTextField[names.length];

		for (int i = 0; i < names.length; i++)
		{
			String name = names[i];
			String value = (String) values.get(name);

			fields.add(new JLabel(name.substring(1) + ": "));
			valueFields[i] = new JTextField(36);

			// Known values are shown read-only, and pressing Enter in a field for a missing value
			// acts like OK.
			if (value != null)
			{
				valueFields[i].setText(value);
				valueFields[i].setEditable(false);
			}
			else
				valueFields[i].addActionListener(scriptListener);

			fields.add(valueFields[i]);
		}

		content.add(fields, BorderLayout.CENTER);

		JPanel buttonsPane = new JPanel();

		okButton = new JButton("OK");
		okButton.addActionListener(scriptListener);
		buttonsPane.add(okButton);

		cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ScriptCancelListener());
		buttonsPane.add(cancelButton);

		content.add(buttonsPane, BorderLayout.SOUTH);

		JRootPane root = dialog.getRootPane();
		root.setDefaultButton(okButton);

		dialog.pack();
		FrameManager.current().centerDialog(dialog);
		// At least one name is missing whenever this runs, so the array is never empty here.
		valueFields[0].grabFocus();
		dialog.setVisible(true);
	}

	/**
	  * Substitute input values from collected for all occurences of the respective
	  * parameter names in the script.
	  */
	protected void substituteAll()
	{
		// Replaces every key in the table, not only names found in the script, longest name first.
		result = script;
		Enumeration e = values.keys();
		String[] keys = new String[values.size()];

		for (int i = 0; e.hasMoreElements(); i++)
			keys[i] = (String) e.nextElement();

		// Longest keys go first, so that "$dir" is replaced before "$d" can take its prefix and
		// leave "ir" behind.
		Arrays.sort(keys, new Comparator()
		{
			public int compare(Object a, Object b)
			{
				return ((String) b).length() - ((String) a).length();
			}
		});

		for (int i = 0; i < keys.length; i++)
		{
			String name = keys[i];
			String value = (String) values.get(name);

			result = StringUtil.replaceAll(result, name, value);
		}
	}

	private char peekChar()
	{
		// The end of the script reads as '\0', so a literal NUL character in the script also ends
		// the scan.
		if (position >= script.length())
			return '\0';
		else
			return script.charAt(position);
	}

	private void advance()
	{
		position++;
	}

	public class ScriptOkListener implements ActionListener
	{
		public void actionPerformed(ActionEvent evt)
		{
			for (int i = 0; i < names.length; i++)
			{
				String name = names[i];
				String value = (String) values.get(name);

				// For a repeated name the first field's text is used, because later occurrences
				// already find a value.
				if (value == null)
					values.put(name, valueFields[i].getText());
			}

			substituteAll();
			dialog.dispose();
		}
	}

	public class ScriptCancelListener implements ActionListener
	{
		public void actionPerformed(ActionEvent evt)
		{
			dialog.dispose();
		}
	}

	public static String expand(String script, Hashtable values)
	{
		return new ScriptParameters(script, values).getResult();
	}

	String script;
	int position;
	Hashtable values;
	String[] names;
	JDialog dialog;
	JTextField[] valueFields;
	JButton okButton;
	JButton cancelButton;
	String result;
}
