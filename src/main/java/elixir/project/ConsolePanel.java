/*
 * A scrolling text tab for command output, used either as the main console or as a separate
 * "Output" tab. execute and monitorProcess start one StreamPumper per stream. Each pumper posts
 * every line to the event thread as a ConsoleLineTask, which calls appendLine with the pumper's
 * prefix. runCommandAsync and monitorProcess work on a new thread: they find or create the
 * "Output" tab in the bottom site, clear it, and finish with a queued banner.
 */
package elixir.project;

import com.alvator.report.util.I18N;

import elixir.ui.MenuAction;
import elixir.util.ProcessRunner;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

public class ConsolePanel extends SitePanel
{
  /**
   * Set by buildUi, which the SitePanel constructor runs before these constructors; an initializer
   * here would reset it to null.
   */
  private JTextArea textArea;
  private String name, prompt, subPrompt;
  /**
   * Last console made by the no-argument constructor.
   */
  static ConsolePanel instance;

  public static ConsolePanel getInstance()
  {
    return instance;
  }

  public ConsolePanel()
  {
    instance = this;
    name = "Console";
    prompt = ">: ";
    subPrompt = ">>: ";
    textArea.setText(I18N.getMessage("elixir.fx.resources.elixirfx", "Console") +
                   ": " + new Date() + "\n");
  }

  public ConsolePanel(String s)
  {
    name = s;
    prompt = "";
    subPrompt = "";
  }

  public void clear()
  {
    textArea.setText("");
  }

  /**
   * Blocks until both streams end; stdout lines carry prompt and stderr lines carry subPrompt. Any
   * exception while starting or waiting is shown as an "Exception:" line.
   */
  public void execute(String command, String[] environ)
  {
    appendLine(command);

    try
    {
      ProcessRunner pr = new ProcessRunner(command, environ);
      InputStream stdout = pr.getStdout();
      InputStream stderr = pr.getStderr();
      StreamPumper p1 = new StreamPumper(this, prompt, stdout);
      StreamPumper p2 = new StreamPumper(this, subPrompt, stderr);
      // After both joins every line has been queued, though most are appended later on the event
      // thread.
      p1.join();
      p2.join();
    }
    catch (Exception e)
    {
      appendLine("Exception: " + e);
    }
  }

  public void runCommandAsync(final String command,
                              final String[] environ)
  {
    new Thread(new Runnable()
    {
      public void run()
      {
        // Found by getName, so the tab created below as "Output" is reused on later runs.
        final PanelSite p = FrameManager.current().getBottomPanelSite();
        ConsolePanel outputTab = (ConsolePanel) p.findPanel("Output");

        if (outputTab == null)
        {
          outputTab = new ConsolePanel("Output");
          p.addPanel(outputTab);
        }

        FrameManager.current().showPanel("Output");
        outputTab.clear();
        outputTab.appendLine(new Date().toString());
        outputTab.appendLine("------------------");

        outputTab.execute(command, environ);

        appendEndLater(outputTab);
      }
    }).start();

    Thread.currentThread().yield();
  }

  /** The end banner goes through the event queue, after every line the pumpers queued. */
  private static void appendEndLater(final ConsolePanel tab)
  {
    final String ended = "Program Terminated " + new Date();
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        tab.appendLine("------------------");
        tab.appendLine(ended);
      }
    });
  }

  /**
   * Like runCommandAsync, but for a process that is already running, and with no line prefixes. An
   * interrupt while waiting prints an interrupt banner instead of the end banner.
   */
  public void monitorProcess(final Process p, final String message)
  {
    new Thread(new Runnable()
    {
      public void run()
      {
        final PanelSite panel = FrameManager.current().getBottomPanelSite();
        ConsolePanel outputTab = (ConsolePanel) panel.findPanel("Output");

        if (outputTab == null)
        {
          outputTab = new ConsolePanel("Output");
          panel.addPanel(outputTab);
        }

        FrameManager.current().showPanel("Output");
        outputTab.clear();
        outputTab.appendLine(new Date().toString());
        outputTab.appendLine(message);

        try
        {
          InputStream stdout = p.getInputStream();
          InputStream stderr = p.getErrorStream();
          StreamPumper p1 = new StreamPumper(outputTab, "", stdout);
          StreamPumper p2 = new StreamPumper(outputTab, "", stderr);
          p1.join();
          p2.join();

          appendEndLater(outputTab);
        }
        catch (InterruptedException ie)
        {
          outputTab.appendLine("------------------");
          outputTab.appendLine("Program Interrupted " + new Date());
        }
      }
    }).start();

    Thread.currentThread().yield();
  }

  /**
   * Adds no newline and never trims old text.
   */
  public void appendAndScroll(String s)
  {
    textArea.append(s);
    scrollToEnd();
    repaintArea();
  }

  public void appendLine(String s)
  {
    textArea.append(s);
    textArea.append("\n");

    int n = textArea.getLineCount();

    // drop the oldest lines once the text grows past 100 lines
    if (n > 100)
    {
      try
      {
        int endOffset = textArea.getLineEndOffset(n-25);
        textArea.getDocument().remove(0, endOffset);
      }
      catch (BadLocationException ble)
      {
      }
    }

    scrollToEnd();
    repaintArea();
  }

  public String getName()
  {
    return name;
  }

  public MenuAction[] getActions()
  {
    return new MenuAction[0];
  }

  public void buildUi()
  {
    textArea = new JTextArea();
    textArea.setFont(FrameManager.current().getFont("Console"));

    JScrollPane jsp = new JScrollPane(textArea);
    add(jsp, BorderLayout.CENTER);
  }

  /**
   * Puts the caret at the start of the last line and scrolls that line into view; any exception is
   * ignored.
   */
  private void scrollToEnd()
  {
    try
    {
      int nLines = textArea.getLineCount();
      int lastLineStartOffset = textArea.getLineStartOffset(nLines - 1);
      textArea.setCaretPosition(lastLineStartOffset);
      Rectangle r = textArea.modelToView(lastLineStartOffset);
      textArea.scrollRectToVisible(r);
    }
    catch (Exception e)
    {
    }
  }

  private void repaintArea()
  {
    textArea.repaint(0l);
    Thread.currentThread().yield();
  }

  /**
   * Starts itself in its constructor; callers join it to wait for end of stream. ConsoleLineTask
   * reads its console and prefix.
   */
  public static class StreamPumper extends Thread
  {
    String prefix;
    BufferedReader br;
    final ConsolePanel console;

    public StreamPumper(ConsolePanel console, String prefix, InputStream s)
    {
      this.console = console;
      this.prefix = prefix;
      br = new BufferedReader(new InputStreamReader(s));
      start();
    }

    public void run()
    {
      try
      {
        String line;

        while ((line = br.readLine()) != null)
        {
          // invokeLater runs tasks in the order posted, so lines keep their order.
          SwingUtilities.invokeLater(new ConsoleLineTask(this, line));
          Thread.currentThread().yield();
        }
      }
      catch (Exception e)
      {
        // Appended straight from this thread, not through the event queue.
        console.appendLine("Exception: " + e);
      }
      finally
      {
        try
        {
          br.close();
        }
        catch (Exception e)
        {
        }
      }
    }
  }
}
