/*
 * Shows a JGF graphics file in a Swing panel and lets the user save it under its own path or a new
 * one. The constructor reads the file into a JGFModel, wraps it in a JJGFPanel and builds
 * SaveAction and SaveAsAction, which callers get through getActions. The dirty flag ties these
 * together: it starts true, SaveAction is enabled only while it is set, and isSaved clears it
 * after a successful write. Each save step posts a console message and then pauses for one second.
 */
package sg.com.telmezo.reportwriter.jgf;

import com.alvator.report.jgf.JGFModel;
import com.alvator.report.jgf.swingviewer.JJGFPanel;

import elixir.project.DocumentType;
import elixir.project.FrameManager;
import elixir.project.ConsolePanel;
import elixir.project.ViewComponent;
import elixir.ui.FileChooser;
import elixir.ui.ImageManager;
import elixir.ui.MenuAction;
import elixir.ui.OverwriteConfirmChooser;
import sg.com.telmezo.reportwriter.ReportConstants;
import sg.com.telmezo.reportwriter.ui.ToolBarFrame;
import sg.com.telmezo.reportwriter.ui.WindowManager;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

public class JGFDocument implements ViewComponent
{
	/**
	 * Null when no path was given or the file failed to load. The panel is still built around it,
	 * and isSaved refuses to write it.
	 */
	private JGFModel model;

	private JPanel panel;

	private MenuAction[] actions;

	// format of the document
	private DocumentType format;

	// whether document is modified
	private boolean dirty = false;

	// document file path
	private String path;

	public JGFDocument(String path, DocumentType format)
	{
		this.path = path;
		this.format = format;
		// Without a path no model is read, and the document starts with a null model.
		if(this.path != null)
		{
			this.model = loadModel(this.path);
		}
		buildPanel();
	
		// Set after the panel is built, so a freshly opened document counts as unsaved and Save is
		// enabled at once.
		dirty = true;
	}

	public String getFilePath()
	{
		return path;
	}

	// implementation of the view component
	public JComponent getComponent()
	{
		return panel;
	}

	public MenuAction [] getActions()
	{
		return actions;
	}

	public boolean canClose()
	{
		return true;
	}

	/**
	 * Returns true when nothing needs saving or the write succeeds. A document without a path
	 * first asks for one, and cancelling that dialog returns false.
	 */
	public boolean isSaved()
	{
		if (!dirty)
			return true;
		
		if(model == null)
	        return false;
		
	    ToolBarFrame.prepareSave();
	    String savePath = this.path;
		if (savePath == null)
		{
			savePath = promptSavePath("Save");
			if (savePath == null)
				return false;
		}
		try
		{
			File jgf = new File(savePath);
			// An existing read-only file is not overwritten; the method reports it as locked and
			// fails.
			if(jgf.exists() && !jgf.canWrite())
			{
				ConsolePanel.getInstance().appendAndScroll(savePath+" is locked");
				Thread.currentThread().sleep(1000);
				return false;
			}
			ConsolePanel.getInstance().appendAndScroll("Saving "+savePath+"...");
			Thread.currentThread().sleep(1000);
			FileOutputStream fos = new FileOutputStream(jgf);
			try
			{
				this.model.write(fos);
			}
			finally
			{
				fos.close();
			}
			// Cleared only after the stream has been written and closed, so a failed write leaves
			// the document dirty.
			dirty = false;
			ConsolePanel.getInstance().appendAndScroll("Done");
			Thread.currentThread().sleep(1000);
			return true;
		}
		catch (Exception e)
		{
			ConsolePanel.getInstance().appendAndScroll("Error "+e);
			System.err.println("Error "+e);
			e.printStackTrace(System.err);
			return false;
	    }

	}

	/**
	 * Writes to savePath, creating any missing parent folders, then adopts savePath as the
	 * document's path and refreshes its window title. The dirty flag is left as it was, so Save
	 * stays enabled afterwards.
	 */
	public boolean saveAs(String savePath)
	{
		ToolBarFrame.prepareSave();
		StringBuffer sb = new StringBuffer();
		if (this.path == null)
			sb.append("Saving new file");
		else
			sb.append("Saving "+this.path);
		sb.append(" as "+savePath+"...");
		try
		{
			ConsolePanel.getInstance().appendAndScroll(sb.toString());
			Thread.currentThread().sleep(1000);
			File jgf = new File(savePath);
			if(jgf.exists() && !jgf.canWrite())
			{
				ConsolePanel.getInstance().appendAndScroll(savePath+" is locked");
				Thread.currentThread().sleep(1000);
				return false;
			}
			String fileParent = jgf.getParent();
			if(fileParent != null)
			{
				File dir = new File(fileParent);
				dir.mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(savePath);
			try
			{
				this.model.write(fos);
			}
			finally
			{
				fos.close();
			}
			// Changed only after a successful write, so a failed save-as keeps the old path.
			this.path = savePath;
			FrameManager.current().getViewSite().updateTitle(this);
			ConsolePanel.getInstance().appendAndScroll("Done");
			Thread.currentThread().sleep(1000);
			return true;
		}
		catch (Exception e)
		{
			ConsolePanel.getInstance().appendAndScroll("Error "+e);
			return false;
		}
	}

	public boolean isNew()
	{
		return true;
	}

	public DocumentType getType()
	{
		return format;
	}

	// prompt for saving
	protected String promptSavePath(String state)
	{
		return chooseSavePath(
				state,
				format.getDescription(),
				"."+format.getExtension());
	}

	/**
	 * Returns null when the dialog is cancelled. Otherwise it returns the chosen absolute path
	 * with the extension added if it is missing, so "/tmp/chart" with ".jgf" becomes
	 * "/tmp/chart.jgf".
	 */
	protected String chooseSavePath(String title, String description, String extension)
	{
		FileChooser chooser = new OverwriteConfirmChooser();

		// assign filter
		chooser.setExtensionFilter(extension, description);

		// set title
		chooser.setDialogTitle(title);

		// show dialog
		if (chooser.showSaveDialog(WindowManager.getInstance().getFrame()) ==
				JFileChooser.APPROVE_OPTION)
		{
			// returns the file path if the user approves
			String path = chooser.getSelectedFile().getAbsolutePath();

			// append the extension if the path doesn't end with it
			if (!path.endsWith(extension))
				path = path + extension;

			return path;
		}

		return null;
	}

	/**
	 * Reads the whole file into a new model. Any exception is printed and turned into a null
	 * result instead of being thrown on.
	 */
	private JGFModel loadModel(String filePath)
	{
		JGFModel model = new JGFModel();
		try
		{
			FileInputStream fis = new FileInputStream(filePath);
			try
			{
				model.read(fis);
			}
			finally
			{
				fis.close();
			}
		}
		catch (Exception e)
		{
			System.err.println("Exception: " + e);
			return null;
		}
		return model;
	}

	private void buildPanel()
	{
		// build the actions available
		actions = new MenuAction [] {
			new SaveAction(this),
			new SaveAsAction(this),
		};

		// build the panel
		panel = new JPanel(new BorderLayout());

		// The viewer is created with whatever model exists, including null.
		panel.add(new JJGFPanel(model),BorderLayout.CENTER);
	}

	// save the document
	final static class SaveAction extends MenuAction
	{
		private final JGFDocument document;

		public SaveAction(JGFDocument document)
		{
			super("Report|Save", ImageManager.loadIcon(
					ReportConstants.saveIcon));

			this.document = document;
		}

		public boolean isEnabled()
		{
			// Follows the document's dirty flag, so calling buildActions after a save checks it
			// again.
			return document.dirty;
		}

		public void actionPerformed(ActionEvent event)
		{
			if (!document.isSaved())
				Toolkit.getDefaultToolkit().beep();

			// Rebuilds the frame's actions after every attempt, so isEnabled is asked again.
			FrameManager.current().buildActions();
		}
	}

	// save as option for the document
	final static class SaveAsAction extends MenuAction
	{
		private final JGFDocument document;

		public SaveAsAction(JGFDocument document)
		{
			super("Report|Save as", null);
			this.document = document;
		}

		public boolean isEnabled()
		{
			return true;
		}

		public void actionPerformed(ActionEvent event)
		{
			String path = document.promptSavePath("Save As");

			// Cancelling the dialog skips both the save and the rebuild.
			if (path != null)
			{
				if (!document.saveAs(path))
					java.awt.Toolkit.getDefaultToolkit().beep();

				FrameManager.current().buildActions();
			}
		}
	}

}
