/*
 * Base Swing panel for chart wizard pages: it keeps the page name, title and description given to
 * the constructor, and the ChartContext through which every page reaches the shared XML Document.
 */
package com.alvator.chart.ui;

import com.alvator.chart.util.ChartContext;

import javax.swing.JPanel;

import org.w3c.dom.Document;

public abstract class AbstractWizardPage
extends JPanel
implements WizardPageInfo, WizardPage {
  
  protected String name;
  protected String title;
  protected String description;
  
  /**
   * The context shared by the wizard pages; getDocument reads through it, so it must be non-null
   * before that call.
   */
  protected ChartContext wizard;
  
  /**
   * The constructor takes its arguments in the order name, description, title, which differs from
   * the field order, so subclasses passing plain strings must follow this parameter order.
   */
  public AbstractWizardPage(final String pname, final String description, final String title, final ChartContext wizard) {
    this.name = pname;
    this.title = title;
    this.description = description;
    this.wizard = wizard;
  }
  
  /**
   * Gets the <CODE>ChartContext</CODE> of this page
   */
  public ChartContext getWizard() {
    return this.wizard;
  }
  
  /**
   * Gets <CODE>Document</CODE> by calling <CODE>ChartContext.getDocument()</CODE>
   */
  public Document getDocument() {
    return this.wizard.getDocument();
  }

  /**
   * Interface implementations.
   * The description accessors use the title field and vice versa.
   */
  public final void setDescription(String description) {
    this.title = description;
  }

  public final String getDescription() {
    return this.title;
  }

  public final String getTitle() {
    return this.description;
  }

  public final void setTitle(String title) {
    this.description = title;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final String getName() {
    return this.name;
  }
}
