package sg.com.telmezo.reportwriter.ui;

import com.alvator.report.util.I18N;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the parameters that the settings of a data source name as ${name} or
 * ${name=default} before the source runs, and puts the answers in their place.
 */
public final class DataSourceDialog
{
	static final String BUNDLE = "sg.com.telmezo.reportwriter.ui.resources.datasourcedialog";

	private static boolean cancelled;

	private DataSourceDialog()
	{
	}

	/**
	 * The parameters named in values, each with its default ("" when none), in order of first use.
	 */
	static Map findParameters(String[] values)
	{
		Map parameters = new LinkedHashMap();
		for (int i = 0; i < values.length; i++)
		{
			String value = values[i];
			if (value == null) continue;
			for (int start = value.indexOf("${"); start > -1; start = value.indexOf("${", start + 2))
			{
				int end = value.indexOf('}', start);
				if (end < 0) break;
				String variable = value.substring(start + 2, end);
				int eq = variable.indexOf('=');
				String name = eq < 0 ? variable : variable.substring(0, eq);
				if (!parameters.containsKey(name))
					parameters.put(name, eq < 0 ? "" : variable.substring(eq + 1));
			}
		}
		return parameters;
	}

	static String[] replace(String[] values, Map answers)
	{
		String[] result = new String[values.length];
		for (int i = 0; i < values.length; i++)
		{
			String value = values[i];
			if (value == null) continue;
			StringBuffer buffer = new StringBuffer();
			int from = 0;
			for (int start = value.indexOf("${"); start > -1; start = value.indexOf("${", from))
			{
				int end = value.indexOf('}', start);
				if (end < 0) break;
				String variable = value.substring(start + 2, end);
				int eq = variable.indexOf('=');
				buffer.append(value.substring(from, start)).append(answers.get(eq < 0 ? variable : variable.substring(0, eq)));
				from = end + 1;
			}
			result[i] = buffer.append(value.substring(from)).toString();
		}
		return result;
	}

	/**
	 * Values without parameters come back as they are; otherwise the user is asked (with no
	 * screen the defaults are taken). A cancel gives the values back unchanged and isCancelled
	 * true.
	 */
	public static synchronized String[] showDialog(String[] values)
	{
		cancelled = false;
		Map parameters = findParameters(values);
		if (parameters.isEmpty())
			return values;
		if (!GraphicsEnvironment.isHeadless())
		{
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(new JLabel(I18N.getMessage(BUNDLE, "Message")), BorderLayout.NORTH);
			JPanel fields = new JPanel(new GridLayout(parameters.size(), 2, 4, 4));
			JTextField[] texts = new JTextField[parameters.size()];
			int i = 0;
			for (java.util.Iterator it = parameters.entrySet().iterator(); it.hasNext(); i++)
			{
				Map.Entry entry = (Map.Entry) it.next();
				fields.add(new JLabel(entry.getKey().toString()));
				fields.add(texts[i] = new JTextField(entry.getValue().toString(), 20));
			}
			panel.add(fields, BorderLayout.CENTER);
			int answer = JOptionPane.showConfirmDialog(WindowManager.getInstance().getMainFrame(),
				panel, I18N.getMessage(BUNDLE, "Title"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
			if (answer != JOptionPane.OK_OPTION)
			{
				cancelled = true;
				return values;
			}
			i = 0;
			for (java.util.Iterator it = parameters.keySet().iterator(); it.hasNext(); i++)
				parameters.put(it.next(), texts[i].getText());
		}
		return replace(values, parameters);
	}

	public static boolean isCancelled()
	{
		return cancelled;
	}
}
