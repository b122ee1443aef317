/*
 * Provides a page-navigation strip for a report viewer: first, previous, next and last icon
 * buttons plus a page-number field, all passing user actions to an INavigation object. One shared
 * listener dispatches on the action command, and each handler then copies the navigator's current
 * page back into the field and recomputes which controls are enabled. The constructor must build
 * the components before calling setStatus, because setStatus dereferences every button and the
 * field. refresh rewrites only the texts, so enabled state changes only through setStatus.
 */
package com.alvator.report.jgf.swingviewer;

import com.alvator.report.jgf.INavigation;
import com.alvator.report.jgf.JGFConstant;
import com.alvator.report.jgf.ReportResources;
import com.alvator.ui.ImageUtil;
import com.alvator.report.util.ComponentFactory;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JNavigationPanel extends JPanel implements JGFConstant
{
	private INavigation navigation;
	private JButton firstButton, previousButton, nextButton, lastButton;
	private JTextField pageField;
	private JLabel totalPageLabel;

	public JNavigationPanel(INavigation navigation)
	{
		// FlowLayout.LEFT is the default alignment; the two-argument constructor lets a caller
		// choose another.
		this(navigation, FlowLayout.LEFT);
	}

	public JNavigationPanel(INavigation navigation, int alignment)
	{
		this.navigation = navigation;
		buildLayout(alignment);
		setStatus();
	}

	private void first()
	{
		navigation.first();
		pageField.setText(String.valueOf(navigation.getCurrentPage()));
		setStatus();
	}

	private void previous()
	{
		// The field and button states change only when the navigator reports that it actually
		// moved.
		if (navigation.previous())
		{
			pageField.setText(String.valueOf(navigation.getCurrentPage()));
			setStatus();
		}
	}

	private void next()
	{
		if (navigation.next())
		{
			pageField.setText(String.valueOf(navigation.getCurrentPage()));
			setStatus();
		}
	}

	private void last()
	{
		navigation.last();
		pageField.setText(String.valueOf(navigation.getCurrentPage()));
		setStatus();
	}

	/**
	 * Handles Enter in the page field; a failed parse is swallowed and the final line always
	 * restores the real page. For example, typing "abc" while on page 3 puts "3" back in the
	 * field.
	 */
	private void gotoPage()
	{
		try
		{
			int newPage = ((Integer.valueOf(pageField.getText()))).intValue();
			if (navigation.gopage(newPage))
			{
				pageField.setText(String.valueOf(navigation.getCurrentPage()));
				setStatus();
			}
		}
		catch (NumberFormatException nfe) {}

		pageField.setText(String.valueOf(navigation.getCurrentPage()));
	}

	private void buildLayout(int alignment)
	{
		ComponentFactory factory = ReportResources.getResources();

		FlowLayout panelLayout = new FlowLayout(alignment);
		panelLayout.setHgap(1);
		setLayout(panelLayout);

		setBorder(BorderFactory.createEtchedBorder());

		// The page field has no explicit action command, so its event carries no button's command
		// and falls through to gotoPage.
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				String command = event.getActionCommand();
				if (command == "FirstPage")
					first();
				else if (command == "PreviousPage")
					previous();
				else if (command == "NextPage")
					next();
				else if (command == "LastPage")
					last();
				else
					gotoPage();
			}
		};

		Dimension preferredSize = new Dimension(20, 20);

		// The listener dispatches on these same command strings, so a change here must be mirrored
		// in its comparisons.
		firstButton = factory.createButton(ImageUtil.loadIcon("com/alvator/report/images/firstpg.gif"), "FirstPage", "FirstPage", preferredSize, listener);
		previousButton = factory.createButton(ImageUtil.loadIcon("com/alvator/report/images/prevpg.gif"), "PreviousPage", "PreviousPage", preferredSize, listener);
		nextButton = factory.createButton(ImageUtil.loadIcon("com/alvator/report/images/nextpg.gif"), "NextPage", "NextPage", preferredSize, listener);
		lastButton = factory.createButton(ImageUtil.loadIcon("com/alvator/report/images/lastpg.gif"), "LastPage", "LastPage", preferredSize, listener);

		// The add order gives the visual order: first, previous, the page field, "/ total", next,
		// last.
		add(firstButton);
		add(previousButton);

		pageField = new JTextField(String.valueOf(navigation.getCurrentPage()) ,3);
		pageField.setToolTipText(factory.getMessage("GotoPage"));
		pageField.addActionListener(listener);
		add(pageField);

		totalPageLabel = new JLabel("/ " + navigation.getTotalPage());
		add(totalPageLabel);

		add(nextButton);
		add(lastButton);
	}

	public void refresh()
	{
		pageField.setText(String.valueOf(navigation.getCurrentPage()));
		totalPageLabel.setText("/ " + navigation.getTotalPage());
	}

	public void setStatus()
	{
        int currentPage = navigation.getCurrentPage();
        int totalPage = navigation.getTotalPage();
        // A 0/0 pair means there are no pages, so every control is disabled.
        if (currentPage == 0 && totalPage == 0)
        {
            firstButton.setEnabled(false);
            previousButton.setEnabled(false);
			pageField.setEnabled(false);
            nextButton.setEnabled(false);
            lastButton.setEnabled(false);
        }
        else
        {
            // On page 1 of 5, first and previous are off while the field, next and last are on;
            // with 1 of 1, even the field is disabled because there is nowhere to go.
            firstButton.setEnabled(currentPage > 1);
            previousButton.setEnabled(currentPage > 1);
			pageField.setEnabled(totalPage > 1);
            nextButton.setEnabled(currentPage < totalPage);
            lastButton.setEnabled(currentPage < totalPage);
        }
	}
}
