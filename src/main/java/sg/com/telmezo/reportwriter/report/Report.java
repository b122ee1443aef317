package sg.com.telmezo.reportwriter.report;

import com.alvator.report.mail.MailPane;
import com.alvator.report.mail.MailUtil;
import com.alvator.report.ui.ExportSvgAction;

import elixir.ide.editor.FileNode;
import elixir.project.DocumentType;
import elixir.project.FrameManager;
import elixir.project.ViewComponent;
import elixir.tree.ExtendedNode;
import elixir.ui.FileChooser;
import elixir.ui.MenuAction;
import elixir.ui.OverwriteConfirmChooser;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import sg.com.telmezo.reportwriter.ReportConstants;
import sg.com.telmezo.reportwriter.engine.EngineFactory;
import sg.com.telmezo.reportwriter.engine.ExceedPaperHeightException;
import sg.com.telmezo.reportwriter.ui.ToolBarFrame;
import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.ModelFactory;
import sg.com.telmezo.reportwriter.xml.ModelXmlHandler;

/**
 * A report template open in the view site, showing its pages as the engine lays them out,
 * without data.
 */
public class Report implements ViewComponent
{
	private IModel model;
	private String path;
	private boolean dirty;
	private final DocumentType type;
	private final ReportCanvas component = new ReportCanvas(this);
	private final MenuAction[] actions;

	/**
	 * Opens the template file at path; it becomes the current report, which the engines read.
	 */
	public Report(String path, DocumentType type)
	{
		this(ReportTemplateLoader.loadFromFile(path), type);
		this.path = path;
		dirty = false;
	}

	/**
	 * A new template, such as a wizard builds; it is unsaved until saved.
	 */
	public Report(IModel model, DocumentType type)
	{
		this.model = model;
		this.type = type;
		dirty = true;
		actions = new MenuAction[] { new SaveAction(this), new SaveAsAction(this),
				new EngineFactory.PrintModelAction((EngineFactory) EngineFactory.getInstance(), model),
				new GenerateAction(this, ReportConstants.generateJgfMenu, ".jgf"),
				new GenerateAction(this, ReportConstants.generateXmlMenu, ".xml"),
				new GenerateAction(this, ReportConstants.generatePdfMenu, ".pdf"),
				new GenerateAction(this, ReportConstants.generateTextMenu, ".txt"),
				new GenerateAction(this, ReportConstants.generateXhtmlMenu, ".zip"),
				new MailAction(this), new ExportSvgAction(component) };
		show();
	}

	public IModel getContent()
	{
		return model;
	}

	public String getFilePath()
	{
		return path;
	}

	public JComponent getComponent()
	{
		return component;
	}

	public MenuAction[] getActions()
	{
		return actions;
	}

	/**
	 * An unsaved template asks before it closes; Cancel keeps it open.
	 */
	public boolean canClose()
	{
		if (!dirty)
		{
			return true;
		}
		int answer = JOptionPane.showConfirmDialog(component, "Save the report template?");
		if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION)
		{
			return false;
		}
		return answer == JOptionPane.NO_OPTION || save();
	}

	public boolean isSaved()
	{
		return !dirty;
	}

	public boolean isNew()
	{
		return path == null;
	}

	public DocumentType getType()
	{
		return type;
	}

	/**
	 * Writes to the template's own file, asking for one when it has none.
	 */
	public boolean save()
	{
		if (path == null)
		{
			String p = choosePath("." + type.getExtension(), type.getDescription());
			return p != null && saveAs(p);
		}
		return saveAs(path);
	}

	public boolean saveAs(String savePath)
	{
		if (model == null)
		{
			return false;
		}
		ToolBarFrame.prepareSave();
		File file = new File(savePath);
		if (file.getParentFile() != null)
		{
			file.getParentFile().mkdirs();
		}
		if (!ModelXmlHandler.saveToFile(model, savePath))
		{
			return false;
		}
		path = savePath;
		dirty = false;
		if (FrameManager.current() != null)
		{
			FrameManager.current().getViewSite().updateTitle(this);
		}
		return true;
	}

	/**
	 * Runs the report with its data into the file at outPath, in the format of the extension
	 * (.jgf, .xml, .pdf, .txt, or .zip for the XHTML page), as the mailed report is rendered.
	 */
	boolean generate(String outPath, String extension)
	{
		ModelFactory.setCurrentReport(model);
		File file = new File(outPath);
		String name = file.getName();
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			MailUtil.writeReport(bytes, name.substring(0, name.length() - extension.length()), extension, model);
			FileOutputStream out = new FileOutputStream(file);
			try
			{
				bytes.writeTo(out);
			}
			finally
			{
				out.close();
			}
			return true;
		}
		catch (Exception e)
		{
			System.err.println("Report generate: " + e);
			return false;
		}
	}

	private String choosePath(String extension, String description)
	{
		FileChooser chooser = new OverwriteConfirmChooser();
		chooser.setExtensionFilter(extension, description);
		if (chooser.showSaveDialog(FrameManager.current().getFrame()) != JFileChooser.APPROVE_OPTION)
		{
			return null;
		}
		String p = chooser.getSelectedFile().getAbsolutePath();
		return p.endsWith(extension) ? p : p + extension;
	}

	private void show()
	{
		if (model == null)
		{
			return;
		}
		try
		{
			EngineFactory.getInstance().createSession2(model, component);
		}
		catch (ExceedPaperHeightException e)
		{
			System.err.println("Report layout: " + e);
		}
	}

	/**
	 * Report template files (.xml).
	 */
	public static class Type implements DocumentType
	{
		public String getExtension()
		{
			return "xml";
		}

		public String getDescription()
		{
			return "Report Template";
		}

		public boolean accepts(String path)
		{
			return path.endsWith(".xml");
		}

		public ExtendedNode resolveFile(ExtendedNode parent, File path)
		{
			return new FileNode(parent, path)
			{
				public JPopupMenu createPopupMenu()
				{
					JPopupMenu menu = new JPopupMenu();
					menu.add(new FileNode.OpenAction(this));
					menu.add(new FileNode.RemoveAction(this));
					return menu;
				}
			};
		}

		public ViewComponent createDocument(String path)
		{
			return new Report(path, this);
		}

		public boolean isEditable()
		{
			return false;
		}
	}

	static final class SaveAction extends MenuAction
	{
		private final Report report;

		SaveAction(Report report)
		{
			super("Report|Save", FrameManager.current() == null ? null
					: FrameManager.current().getIcon("SaveFile"));
			this.report = report;
		}

		public boolean isEnabled()
		{
			return report.dirty;
		}

		public void actionPerformed(ActionEvent e)
		{
			report.save();
			FrameManager.current().buildActions();
		}
	}

	static final class SaveAsAction extends MenuAction
	{
		private final Report report;

		SaveAsAction(Report report)
		{
			super("Report|Save as", null);
			this.report = report;
		}

		public void actionPerformed(ActionEvent e)
		{
			String p = report.choosePath("." + report.type.getExtension(), report.type.getDescription());
			if (p != null)
			{
				report.saveAs(p);
				FrameManager.current().buildActions();
			}
		}
	}

	/**
	 * Report|Generate|...: asks for the output file and generates the report there.
	 */
	static final class GenerateAction extends MenuAction
	{
		private final Report report;
		private final String extension;

		GenerateAction(Report report, String menu, String extension)
		{
			super(menu, null);
			this.report = report;
			this.extension = extension;
		}

		public void actionPerformed(ActionEvent e)
		{
			final String p = report.choosePath(extension, (String) getValue(NAME));
			if (p == null)
			{
				return;
			}
			// The engines show their progress through the event thread, so they run on a thread
			// of their own, as printing and mailing do.
			new Thread(new Runnable()
			{
				public void run()
				{
					if (!report.generate(p, extension))
					{
						Toolkit.getDefaultToolkit().beep();
					}
				}
			}).start();
		}
	}

	/**
	 * Report|Mail Report: the mail dialog on this report, which becomes the current report.
	 */
	static final class MailAction extends MenuAction
	{
		private final Report report;

		MailAction(Report report)
		{
			super("Report|Mail Report", null);
			this.report = report;
		}

		public void actionPerformed(ActionEvent e)
		{
			ModelFactory.setCurrentReport(report.model);
			new MailPane(report);
		}
	}
}
