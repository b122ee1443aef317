package sg.com.telmezo.reportwriter.wizard;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Test helper: runs a wizard call that opens a modal WizardDialog, then lets the test fill the
 * dialog's pages on the event thread and press its buttons.
 */
public class WizardDriver
{
	private final FutureTask call;
	WizardDialog dialog;

	public WizardDriver(Callable wizardCall) throws Exception
	{
		call = new FutureTask(wizardCall);
		new Thread(call).start();
		for (int i = 0; i < 1200 && dialog == null; i++)
		{
			Window[] windows = Window.getWindows();
			for (int w = 0; w < windows.length; w++)
				if (windows[w] instanceof WizardDialog && windows[w].isShowing())
					dialog = (WizardDialog) windows[w];
			Thread.sleep(50);
		}
		if (dialog == null)
			throw new IllegalStateException("no wizard dialog");
	}

	public JPanel page(int index)
	{
		return (JPanel) dialog.pages.elementAt(index);
	}

	/** A field of a page (or of any object) by its name. */
	public static Object field(Object owner, String name) throws Exception
	{
		for (Class c = owner.getClass(); c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			}
			catch (NoSuchFieldException e)
			{
			}
		}
		throw new NoSuchFieldException(name);
	}

	public void onEventThread(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	/** A step on the event thread that may throw; what it throws fails the test. */
	public interface Step
	{
		void run() throws Exception;
	}

	public void onEventThread(final Step step) throws Exception
	{
		onEventThread(new Runnable()
		{
			public void run()
			{
				try
				{
					step.run();
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		});
	}

	/** Presses the first button of the container whose action command is command. */
	public static boolean press(Container container, String command)
	{
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++)
		{
			if (children[i] instanceof AbstractButton && command.equals(((AbstractButton) children[i]).getActionCommand()))
			{
				((AbstractButton) children[i]).doClick();
				return true;
			}
			if (children[i] instanceof Container && press((Container) children[i], command))
				return true;
		}
		return false;
	}

	/** Presses a button of the dialog (Next, Back) on the calling thread. */
	public void press(String command)
	{
		press(dialog.getContentPane(), command);
	}

	/** Presses a button of the dialog (OK, Cancel, Next, Back) and, for OK or Cancel, gives the wizard's answer. */
	public Object finish(final String command) throws Exception
	{
		onEventThread(new Runnable()
		{
			public void run()
			{
				press(dialog.getContentPane(), command);
			}
		});
		return call.get(10, java.util.concurrent.TimeUnit.SECONDS);
	}

	/**
	 * Runs the action while a thread closes the message dialog that it shows; gives that dialog's
	 * title and message, or null if it showed none.
	 */
	public static String message(Step action) throws Exception
	{
		final String[] message = new String[1];
		Thread closer = new Thread()
		{
			public void run()
			{
				for (int i = 0; i < 1200 && message[0] == null; i++)
				{
					Window[] windows = Window.getWindows();
					for (int w = 0; w < windows.length; w++)
					{
						if (windows[w] instanceof JDialog && windows[w].isShowing()
							&& ((JDialog) windows[w]).getContentPane().getComponent(0) instanceof JOptionPane)
						{
							JOptionPane pane = (JOptionPane) ((JDialog) windows[w]).getContentPane().getComponent(0);
							message[0] = ((JDialog) windows[w]).getTitle() + ": " + pane.getMessage();
							windows[w].dispose();
						}
					}
					try { Thread.sleep(50); } catch (InterruptedException e) { return; }
				}
			}
		};
		closer.start();
		action.run();
		closer.interrupt();
		closer.join();
		return message[0];
	}

	/** The file chooser that a dialog shows, once it is showing. */
	public static JFileChooser fileChooser() throws Exception
	{
		for (int i = 0; i < 200; i++)
		{
			Window[] windows = Window.getWindows();
			for (int w = 0; w < windows.length; w++)
				if (windows[w] instanceof JDialog && windows[w].isShowing()
					&& ((JDialog) windows[w]).getContentPane().getComponentCount() > 0
					&& ((JDialog) windows[w]).getContentPane().getComponent(0) instanceof JFileChooser)
					return (JFileChooser) ((JDialog) windows[w]).getContentPane().getComponent(0);
			Thread.sleep(50);
		}
		throw new IllegalStateException("no file chooser");
	}
}
