package com.alvator.report.customplugin;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Opens a plug-in's modal property editor the way a designer does, and while it blocks, edits the
 * dialog on the event thread; the edit ends by pressing a button that closes it.
 */
public final class EditorDriver
{
  public static void edit(final Runnable open, final Consumer<Dialog> edit) throws Exception
  {
    final Throwable[] failure = new Throwable[1];
    final Thread watcher = new Thread(() -> {
      try
      {
        Dialog dialog = null;
        for (long end = System.currentTimeMillis() + 20000; dialog == null && System.currentTimeMillis() < end; Thread.sleep(50))
          for (Window w : Window.getWindows())
            if (w instanceof Dialog && w.isShowing() && ((Dialog)w).isModal())
              dialog = (Dialog)w;
        final Dialog shown = dialog;
        SwingUtilities.invokeAndWait(() -> {
          try
          {
            edit.accept(shown);
          }
          finally
          {
            if (shown.isShowing())
              shown.dispose();
          }
        });
      }
      catch (Throwable t)
      {
        failure[0] = t;
      }
    });
    watcher.setDaemon(true);
    watcher.start();
    open.run();
    watcher.join(30000);
    if (failure[0] instanceof Exception)
      throw (Exception)failure[0];
    if (failure[0] != null)
      throw new AssertionError(failure[0]);
  }

  /** The components of a type inside c, in tree order. */
  public static <T> List<T> all(final Container c, final Class<T> type)
  {
    final List<T> found = new ArrayList<T>();
    for (Component child : c.getComponents())
    {
      if (type.isInstance(child))
        found.add(type.cast(child));
      if (child instanceof Container)
        found.addAll(all((Container)child, type));
    }
    return found;
  }

  /** The plug-in painted on white into an image of the size. */
  public static BufferedImage paint(IPluginComponent plugin, int width, int height)
  {
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.createGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, width, height);
    plugin.paint(g);
    g.dispose();
    return image;
  }

  /** Presses the button whose action command is command. */
  public static void press(final Container c, final String command)
  {
    for (AbstractButton b : all(c, AbstractButton.class))
      if (command.equals(b.getActionCommand()))
      {
        b.doClick();
        return;
      }
    throw new AssertionError("no button " + command);
  }
}
