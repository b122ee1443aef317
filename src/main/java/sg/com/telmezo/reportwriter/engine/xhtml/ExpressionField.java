/*
 * Renders a report field whose value comes from a script expression as an escaped div with the
 * field's CSS class. loadProperties turns the "Control Source", "Running Sum" and "Format"
 * properties into a single expression. evaluate runs that expression on the shared script engine
 * and normalises the result. write shows either a freshly evaluated value or a value captured
 * earlier and handed back through setValue.
 */
package sg.com.telmezo.reportwriter.engine.xhtml;

import sg.com.telmezo.reportwriter.script.IRiteScriptEngine;
import sg.com.telmezo.reportwriter.script.ScriptManager;
import sg.com.telmezo.reportwriter.util.StringUtil;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.ModelFactory;

public class ExpressionField extends ModelComponent implements ValueField
{
	private String value = null;
	private int rowIndex = 0;
	private String controlSource;
	private String runningSum;
	private String locale;
	private String format;
	private boolean hideDuplicates;
	private String previousValue = "";

	private IRiteScriptEngine scriptEngine = ScriptManager.getScriptEngine();
	private String expression;

    public ExpressionField(IModel model, HTMLContext context) {
        super(model, context);
    }

    public void write(StringBuffer buffer) 
    {
        // A rowIndex of 0 means no row has claimed this field, so it evaluates now. TableLayout's
        // Row sets the index to -1 and evaluates the field as it is placed, then restores that
        // captured value through setValue before write runs.
        if (rowIndex == 0)
            value = (String) evaluate(null);

        buffer.append(DIV_OPEN).append(SPACE).append(CLASS_ATTR);
        buffer.append(EQUALS).append(QUOTE).append(cssClass).append(QUOTE).append(GT);
        buffer.append(escapeText(value));
        buffer.append(DIV_CLOSE);
        buffer.append(NEWLINE);

    }

    private static String escapeText(String text)
    {
        if (text == null)
            return null;
        StringBuffer out = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    public Object evaluate(Object[] data)
    {
    	value = scriptEngine.evaluateValue(expression);
    	
    	// The raw script result is trimmed, then normalised. A result of "()" becomes empty, and a
    	// result such as "abc" in double quotes loses the outer quotes to give abc.
    	value = value.trim();
    	if (value.equals("()"))
    	{
    		value = "";
    	}
    	else if (value.startsWith("\"") && value.endsWith("\""))
    	{
    		value = value.substring(1, value.length() - 1);
    	}

    	// With "Hide Duplicates" set to "Yes", a value equal to the previous one is blanked and
    	// previousValue is left unchanged. A run such as A, A, A, B therefore shows A, blank,
    	// blank, B.
    	if (hideDuplicates && previousValue.equals(value))
    	{
        		value = "";
    	}
    	else
    		previousValue = value;

    	return value;
	}

    public void setRowIndex(int n) {
        rowIndex = n;
    }
    public int getRowIndex() {
        return rowIndex;
    }
   public void setValue(Object o)
    {
        // A null value is ignored, so the field keeps whatever value it held before.
        if (o != null)
            value = (String) o;
    }

    /**
     * ModelComponent's constructor calls this method before this class's field initializers run.
     * Fields assigned here must have no initializer, or the initializer would overwrite them
     * afterwards.
     */
    protected void loadProperties()
    {
        controlSource = model.getPropertyValue("Control Source");
        runningSum = model.getPropertyValue("Running Sum");
        locale = model.getPropertyValue("Locale");
        format = model.getPropertyValue("Format");
        hideDuplicates = model.getPropertyValue("Hide Duplicates").equals("Yes");

		// Text after a leading "=" is used as the expression, with "[" replaced by (obj " and "]"
		// replaced by "). Otherwise the field name is wrapped: with running sum "Over All", Amount
		// becomes (get-running-sum-overall "Amount").
		if (controlSource.startsWith("="))
		{
			expression = controlSource.substring(1, controlSource.length());
			expression = StringUtil.findAndReplace(expression, new String[] {"[", "]"}, new String[] {"(obj \"", "\")"});
		}
		else
		{
			if (runningSum.equals("Over Group"))
				expression = "(get-running-sum-overgroup \"" + controlSource + "\")";
			else if (runningSum.equals("Over All"))
				expression = "(get-running-sum-overall \"" + controlSource + "\")";
			else
				expression = "(obj \"" + controlSource + "\")";
		}

		// A non-blank format wraps the expression as (format-locale expr "format" "template
		// locale" "field locale").
		if (format.trim().length() > 0)
		{
			StringBuffer buffer = new StringBuffer();

			buffer.append("(format-locale ").append(expression).append(" ");
			buffer.append("\"").append(format.trim()).append("\" ");
			buffer.append("\"").append(currentLocale()).append("\" ");
			buffer.append("\"").append(locale).append("\")");

			expression = buffer.toString();
		}
        	super.loadProperties();
    }

    private String currentLocale()
    {
        return ModelFactory.getCurrentReportTemplateLocale();
    }
    
    public String getControlSource()
    {
    	return model.getPropertyValue("Control Source");
    }
    
    public String getName()
    {
    	return model.getPropertyValue("Name");
    }
}
