/*
 * Builds a row of first, previous, next and last buttons around a page-number field and a "/
 * total" label, all driving an INavigation. Each action calls the navigation object, rewrites the
 * page field from getCurrentPage and re-runs setStatus. setStatus disables everything when there
 * are no pages. Otherwise it enables the backward buttons after page 1 and the forward buttons
 * before the last page. Because the total label is set only during layout and in refresh, the
 * owner must call refresh after the model changes.
 */
package com.alvator.report.jgf.awtviewer;

import com.alvator.report.jgf.INavigation;
import com.alvator.report.jgf.JGFConstant;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class NavigationPanel extends Panel implements JGFConstant {
  private INavigation navigation;
  private Button firstButton;
  private Button previousButton;
  private Button nextButton;
  private Button lastButton;
  private TextField pageField;
  private Label totalLabel;

  public NavigationPanel(INavigation navigation) {
    this(navigation, 0);
  }

  /**
   * setupLayout has to run before setStatus, because setStatus enables and disables the components
   * it creates.
   */
  public NavigationPanel(INavigation navigation, int alignment) {
    this.navigation = navigation;
    setupLayout(alignment);
    setStatus();
  }
  
  private Button createButton(String caption, String actionCommand, ActionListener al)
  {
	  Button b = new Button(caption);
	  b.setSize(new Dimension(20, 20));
	  b.setActionCommand(actionCommand);
	  b.addActionListener(al);
	  return b;
  }

  private void goToFirstPage() {
    navigation.first();
    pageField.setText(String.valueOf(navigation.getCurrentPage()));
    setStatus();
  }

  private void goToPreviousPage() {
    // When previous returns false, the page is already the first, so the field and the button
    // states are left as they are.
    if (navigation.previous()) {
      pageField.setText(String.valueOf(navigation.getCurrentPage()));
      setStatus();
    }
  }

  private void goToNextPage() {
    if (navigation.next()) {
      pageField.setText(String.valueOf(navigation.getCurrentPage()));
      setStatus();
    }
  }

  private void goToLastPage() {
    navigation.last();
    pageField.setText(String.valueOf(navigation.getCurrentPage()));
    setStatus();
  }

  /**
   * Typing 7 with 5 pages makes gopage return false, and "abc" throws NumberFormatException. In
   * both cases the final setText puts the current page number back in the field.
   */
  private void goToEnteredPage() {
    try {
      int pageNum = Integer.valueOf(pageField.getText()).intValue();

      if (navigation.gopage(pageNum)) {
        pageField.setText(String.valueOf(navigation.getCurrentPage()));
        setStatus();
      }
    } catch (NumberFormatException e) { }

    pageField.setText(String.valueOf(navigation.getCurrentPage()));
  }

  private void setupLayout(int alignment) {
    FlowLayout f = new FlowLayout(alignment);
    f.setHgap(1);
    setLayout(f);
    ActionListener al = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String str = e.getActionCommand();
        // The identity comparison works because setActionCommand got these same literal strings,
        // which Java interns. The text field's events carry other string instances and so fall to
        // the last branch.
        if (str == "FirstPage") goToFirstPage();
        else if (str == "PreviousPage") goToPreviousPage();
        else if (str == "NextPage") goToNextPage();
        else if (str == "LastPage") goToLastPage();
        else goToEnteredPage();
      }
    };
    firstButton = createButton("<<", "FirstPage", al);
    add(firstButton);
    previousButton = createButton("<", "PreviousPage", al);
    add(previousButton);
    pageField = new TextField(String.valueOf(navigation.getCurrentPage()), 3);
    pageField.addActionListener(al);
    add(pageField);
    totalLabel =
      new Label("/ " + navigation.getTotalPage());
    add(totalLabel);
    nextButton = createButton(">", "NextPage", al);
    add(nextButton);
    lastButton = createButton(">>", "LastPage", al);
    add(lastButton);
  }

  /**
   * Refresh updates only the text; the caller decides when to run setStatus.
   */
  public void refresh() {
    pageField.setText(String.valueOf(navigation.getCurrentPage()));
    totalLabel.setText("/ " + navigation.getTotalPage());
  }

  public void setStatus() {
    int currentPage = navigation.getCurrentPage();
    int totalPage = navigation.getTotalPage();

    // Zero pages and page 0 means no model, so every control is disabled.
    if (currentPage == 0 && totalPage == 0) {
      firstButton.setEnabled(false);
      previousButton.setEnabled(false);
      pageField.setEnabled(false);
      nextButton.setEnabled(false);
      lastButton.setEnabled(false);
      return;
    }

    // With page 1 of 1, every control is disabled; with page 2 of 5, all are enabled. The field
    // stays editable only when there is more than one page to choose from.
    firstButton.setEnabled(currentPage > 1);
    previousButton.setEnabled(currentPage > 1);
    pageField.setEnabled(totalPage > 1);
    nextButton.setEnabled(currentPage < totalPage);
    lastButton.setEnabled(currentPage < totalPage);
  }
}
