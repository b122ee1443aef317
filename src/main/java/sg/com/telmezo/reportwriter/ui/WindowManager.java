package sg.com.telmezo.reportwriter.ui;

import java.awt.Frame;
import java.awt.Window;

/**
 * Holds the main frame that owns the dialogs and places windows over it. The manager built last
 * is the current one.
 */
public class WindowManager
{
	private static WindowManager instance;

	private final Frame frame;

	public WindowManager(Frame frame)
	{
		this.frame = frame;
		instance = this;
	}

	/**
	 * Before any manager is built, one without a frame is made, so dialogs get no owner and are
	 * centred on the screen.
	 */
	public static WindowManager getInstance()
	{
		if (instance == null)
			new WindowManager(null);
		return instance;
	}

	public static WindowManager current()
	{
		return getInstance();
	}

	public Frame getFrame()
	{
		return frame;
	}

	public Frame getMainFrame()
	{
		return getFrame();
	}

	/**
	 * Centres the window over the frame; over the screen when the frame is null or not showing.
	 */
	public void centerWindow(Window window)
	{
		window.setLocationRelativeTo(frame);
	}

	public void centerDialog(Window dialog)
	{
		centerWindow(dialog);
	}

	public void positionWindow(Window window)
	{
		centerWindow(window);
	}

	public void register(Window window)
	{
		centerWindow(window);
	}
}
