/*
 * Entry points for running a report model: sessions bound to an AWT container, preview sessions
 * with a callback, frames, printing, conversion to a JGFModel, PDF graphics and writing to
 * streams. All but one take a model name or an IModel, and some add a Properties context.
 */
package sg.com.telmezo.reportwriter.engine;

import com.alvator.pdf.PDFGraphics;
import com.alvator.report.jgf.JGFModel;

import java.awt.Container;
import java.awt.Frame;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Properties;

import sg.com.telmezo.reportwriter.rt.ISession;
import sg.com.telmezo.reportwriter.xml.IModel;

public interface ReportEngine {

  /**
   * Unlike createSession with an IModel, this declares only ExceedPaperHeightException.
   */
  public ISession createSession2(IModel model, Container container) throws ExceedPaperHeightException;

  public ISession createSession(String modelName, Container container) throws ExceedPaperHeightException;

  public ISession createSession(IModel model, Container container) throws ExceedPaperHeightException, NoValidDataProviderException;

  public ISession createPreviewSession(IModel model, Container container, PreviewPanel.PreviewCallback callback)
      throws ExceedPaperHeightException, NoValidDataProviderException;

  /**
   * The name-based createSession2 declares both checked exceptions, while the name-based
   * createSession declares only the paper-height one.
   */
  public ISession createSession2(String modelName, Container container) throws ExceedPaperHeightException, NoValidDataProviderException;

  public void print(IModel model) throws ExceedPaperHeightException, NoValidDataProviderException;

  public void runReport(String modelName) throws ExceedPaperHeightException, NoValidDataProviderException;

  /**
   * The createFrame overloads declare no checked exceptions.
   */
  public Frame createFrame(String modelName);

  public Frame createFrame(IModel model);

  public JGFModel toJGFModel(IModel model) throws ExceedPaperHeightException, NoValidDataProviderException;

  public Frame createFrame(IModel model, Properties properties);

  public void printReport(IModel model, Properties properties) throws ExceedPaperHeightException, NoValidDataProviderException;

  /**
   * Works from an already built JGFModel and declares no checked exceptions; the IModel overloads
   * declare both.
   */
  public PDFGraphics createPdfGraphics(JGFModel model);

  public PDFGraphics createPdfGraphics(IModel model) throws ExceedPaperHeightException, NoValidDataProviderException;

  public PDFGraphics createPdfGraphics(IModel model, Properties context) throws ExceedPaperHeightException, NoValidDataProviderException;

  public ISession createSession(IModel model, Container container, Properties context) throws ExceedPaperHeightException, NoValidDataProviderException;

  public JGFModel toJGFModel(IModel model, Properties context) throws ExceedPaperHeightException, NoValidDataProviderException;

  /**
   * printTo and printTo2 declare only NoValidDataProviderException; writeTo declares Exception.
   */
  public void printTo2(PrintStream ps, IModel model,Properties context) throws NoValidDataProviderException;

  public void printTo(PrintStream ps, IModel model,Properties context) throws NoValidDataProviderException;

  public void writeTo(OutputStream out, IModel model,Properties context) throws Exception;

}
