package sg.com.telmezo.reportwriter.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Frame;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.junit.Test;

public class WindowManagerTest
{
	@Test
	public void centresDialogOnItsFrame()
	{
		JFrame frame = new JFrame();
		frame.setBounds(50, 40, 400, 300);
		frame.setVisible(true);
		try
		{
			new WindowManager(frame);
			Frame owner = WindowManager.getInstance().getFrame();
			JDialog dialog = new JDialog(owner);
			dialog.setSize(100, 60);
			WindowManager.getInstance().centerDialog(dialog);
			assertEquals(new Point(200, 160), dialog.getLocation());
			dialog.dispose();
		}
		finally
		{
			frame.dispose();
		}
	}
}
