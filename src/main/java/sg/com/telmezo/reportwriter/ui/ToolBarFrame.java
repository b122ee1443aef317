/*
 * Builds and starts the report designer's main window. main copies the default settings into the
 * user's folder and then, on the Swing event thread, calls create, which reads those files:
 * report.config for the frame, papersize.config for paper sizes, user.scm for the script console,
 * and the menu settings file for menus, tool bar and key bindings. create first publishes the
 * settings and the window manager, then adds the bottom and left panels and the document types,
 * and fills the files, help and project panels only after connectListeners. prepareSave does
 * nothing when no frame is current or it has no Console panel.
 */
package sg.com.telmezo.reportwriter.ui;

import elixir.ide.editor.DefaultFileType;
import elixir.ide.editor.KeymapEditorKit;
import elixir.ide.files.FilesTool;
import elixir.ide.help.HelpView;
import elixir.ide.results.ErrorsView;
import elixir.ide.results.FindView;
import elixir.ide.scheme.SchemeFileType;
import elixir.ide.text.TextFileType;
import elixir.project.ConfigManager;
import elixir.project.FrameManager;
import elixir.project.ConsolePanel;
import elixir.project.PanelSite;
import elixir.project.SitePanel;
import elixir.project.StringProviders;
import elixir.script.ScriptEngines;
import elixir.ui.ImageManager;
import elixir.util.ConfigFile;
import elixir.util.StringUtil;

import java.io.FileReader;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import sg.com.telmezo.reportwriter.ReportConstants;
import sg.com.telmezo.reportwriter.ReportWriterContext;
import sg.com.telmezo.reportwriter.jgf.JGFFormat;
import sg.com.telmezo.reportwriter.report.Report;
import sg.com.telmezo.reportwriter.xml.ModelFactory;
import sg.com.telmezo.reportwriter.xml.ModelXmlHandler;

/**
 * The report writer's main window: a FrameManager whose panels, menus, tool bar and key bindings
 * come from the settings files in the user's settings folder.
 */
public class ToolBarFrame extends FrameManager
{
	public ToolBarFrame(String title, String cfile, JFrame frame)
	{
		super(title, cfile, frame);
	}

	/**
	 * Brings the Console forward before a document is saved, so the save steps logged there are
	 * seen.
	 */
	public static void prepareSave()
	{
		FrameManager fm = FrameManager.current();
		// fm is tested first, so a call with no current frame returns quietly instead of throwing.
		SitePanel console = fm == null ? null : fm.getBottomPanelSite().findPanel("Console");
		if (console != null)
		{
			fm.showPanel(console);
		}
	}

	/**
	 * Builds the window on the settings copied to the user's folder; it is shown by the caller.
	 */
	public static ToolBarFrame create() throws IOException
	{
		ToolBarFrame fm = new ToolBarFrame("Report Designer",
				ReportWriterContext.settingsPath("report.config"), null);
		// Published before any panel or engine below is built.
		ReportWriterContext.setSettings(fm.getConfigManager());
		// The new manager becomes WindowManager's current instance, so dialogs that ask it for the
		// main frame, such as the data source prompt, are owned by and centred over this frame.
		new WindowManager(fm.getFrame());
		fm.setIconProvider(new FrameManager.IconProvider()
		{
			public Icon getIcon(String icid)
			{
				// An icon id such as "open" maps to open.gif in the images folder.
				return ImageManager.loadIcon(ReportConstants.imagesDir + icid + ".gif");
			}
		});
		ModelFactory.setPaperSizes(ModelXmlHandler.readFile(
				ReportWriterContext.settingsPath("papersize.config")));

		PanelSite bottom = fm.getBottomPanelSite();
		bottom.addPanel(new ConsolePanel());
		sg.com.telmezo.reportwriter.script.util.DataCache.createDataCache();
		// The script console is added only when its engine class loads, and user.scm is then run
		// in it.
		if (ScriptEngines.loadEngine("elixir.script.SchemeConsole"))
		{
			bottom.addPanel((SitePanel) ScriptEngines.getEngine());
			ScriptEngines.getEngine().load(ReportWriterContext.settingsPath("user.scm"));
		}
		bottom.addPanel(new FindView());
		bottom.addPanel(new ErrorsView());

		fm.addDocManager(new DefaultFileType());
		fm.addDocManager(new TextFileType());
		fm.addDocManager(new SchemeFileType());
		fm.addDocManager(new Report.Type());
		fm.addDocManager(new JGFFormat());
		fm.addDocManager(new elixir.ide.bytecode.ClassFileType());

		ProjectMenu project = new ProjectMenu();
		fm.getLeftPanelSite().addPanel(project);
		// The open project answers its keys (SourcePath, HelpPath, WorkRoot...); the settings
		// answer the rest, HelpPath among them.
		StringProviders.addProvider(project);
		final ConfigManager settings = fm.getConfigManager();
		StringProviders.addProvider(new StringProviders.MenuProvider()
		{
			public String resolve(String key)
			{
				return settings.getString(key);
			}
		});
		FilesTool files = new FilesTool();
		fm.getLeftPanelSite().addPanel(files);
		HelpView help = new HelpView();
		fm.getLeftPanelSite().addPanel(help);

		FileReader in = new FileReader(ReportWriterContext.settingsPath(ReportConstants.reportMenuSettings));
		ConfigFile menus = new ConfigFile(in);
		in.close();
		fm.addMenuItems(menus.getValues("[menu]"));
		fm.addToolBarItems(menus.getValues("[toolbar]"));
		String[] keys = menus.getValues("[keys]");
		// The keys != null guard lets a menu file without this section pass.
		for (int i = 0; keys != null && i < keys.length; i++)
		{
			// Each entry is name=command, and splitAtEquals gives the two halves.
			String[] binding = StringUtil.splitAtEquals(keys[i]);
			fm.addMenuBinding(binding[0], binding[1]);
		}
		// The editors' key map: KeymapEditorKit installs these in each editor it opens.
		keys = menus.getValues("[editor keys]");
		for (int i = 0; keys != null && i < keys.length; i++)
		{
			String[] binding = StringUtil.splitAtEquals(keys[i]);
			KeymapEditorKit.bindKeyStroke(binding[0], binding[1]);
		}

		// Listeners are connected once every panel and document type is in place, and the panels
		// are filled only after that.
		fm.connectListeners();
		files.populate();
		help.populate();
		project.populate();
		return fm;
	}

	public static void main(String[] args)
	{
		ReportWriterContext.copyDefaultFiles();
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					create().setVisible(true);
				} catch (IOException e)
				{
					// A settings file that cannot be read stops start-up with exit status 1.
					System.err.println("Can't start: " + e);
					System.exit(1);
				}
			}
		});
	}
}
