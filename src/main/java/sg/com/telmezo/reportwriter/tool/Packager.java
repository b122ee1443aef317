package sg.com.telmezo.reportwriter.tool;

import elixir.archive.JarWriter;
import elixir.project.ConsolePanel;
import elixir.ui.ExistingFileChooser;
import elixir.ui.FileChooser;
import elixir.ui.OverwriteConfirmChooser;
import elixir.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JFileChooser;

import sg.com.telmezo.reportwriter.ReportWriterContext;
import sg.com.telmezo.reportwriter.project.ProjectFile;
import sg.com.telmezo.reportwriter.ui.WindowManager;

/**
 * Packs a report project (its project file, the project's settings and every file the project
 * lists) into one jar, and unpacks such a jar into a folder.
 */
public class Packager
{
	/**
	 * Asks for the project (the open one by default) and the jar to write.
	 */
	public void showPackUI()
	{
		FileChooser projects = new ExistingFileChooser();
		projects.setExtensionFilter(".report.project", "Report Projects");
		projects.setDialogTitle("Pack");
		String open = ReportWriterContext.getSettings().getString("Project");
		if (open != null && open.length() > 0)
		{
			projects.setSelectedFile(new File(open));
		}
		if (projects.showOpenDialog(WindowManager.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		FileChooser target = new OverwriteConfirmChooser();
		target.setExtensionFilter(".jar", "Packed Projects");
		target.setDialogTitle("Pack");
		if (target.showSaveDialog(WindowManager.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		String jar = target.getSelectedFile().getAbsolutePath();
		if (!jar.endsWith(".jar"))
		{
			jar = jar + ".jar";
		}
		try
		{
			pack(projects.getSelectedFile().getAbsolutePath(), jar);
			ConsolePanel.getInstance().appendLine("Packed " + jar);
		} catch (IOException e)
		{
			ConsolePanel.getInstance().appendLine("Pack failed: " + e);
		}
	}

	/**
	 * Asks for the jar and the folder to unpack it into.
	 */
	public void showUnpackUI()
	{
		FileChooser source = new ExistingFileChooser();
		source.setExtensionFilter(".jar", "Packed Projects");
		source.setDialogTitle("Unpack");
		if (source.showOpenDialog(WindowManager.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		JFileChooser folder = new JFileChooser(source.getSelectedFile().getParentFile());
		folder.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		folder.setDialogTitle("Unpack");
		if (folder.showDialog(WindowManager.getInstance().getFrame(), "Unpack") != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		try
		{
			unpack(source.getSelectedFile().getAbsolutePath(), folder.getSelectedFile().getAbsolutePath());
			ConsolePanel.getInstance().appendLine("Unpacked into " + folder.getSelectedFile());
		} catch (IOException e)
		{
			ConsolePanel.getInstance().appendLine("Unpack failed: " + e);
		}
	}

	/**
	 * Writes the project file, its ".settings" file when there is one, and the files it lists,
	 * each under its path relative to the project's folder (or its bare name when outside it).
	 */
	public void pack(String projectPath, String jarPath) throws IOException
	{
		File project = new File(projectPath).getAbsoluteFile();
		String base = project.getParent() + File.separator;
		JarWriter jar = new JarWriter(jarPath, false);
		jar.addFile(project.getPath(), project.getName());
		File settings = new File(project.getPath() + ".settings");
		if (settings.exists())
		{
			jar.addFile(settings.getPath(), settings.getName());
		}
		String workRoot = new ProjectFile(projectPath).resolve("WorkRoot");
		BufferedReader in = new BufferedReader(new FileReader(project));
		try
		{
			for (String line = in.readLine(); line != null; line = in.readLine())
			{
				String path = line.trim();
				if (path.length() == 0)
				{
					continue;
				}
				// Same reading as BasicFolder: a leading dot stands for the project's WorkRoot.
				if (path.charAt(0) == '.' && workRoot != null)
				{
					path = workRoot + path.substring(1);
				}
				File f = new File(path);
				if (!f.isAbsolute())
				{
					f = new File(base + path);
				}
				String name = f.getPath().startsWith(base) ? f.getPath().substring(base.length()) : f.getName();
				jar.addFile(f.getPath(), name);
			}
		} finally
		{
			in.close();
			jar.finish();
		}
	}

	/**
	 * Writes every entry but the manifest under the folder.
	 */
	public void unpack(String jarPath, String folder) throws IOException
	{
		ZipInputStream in = new ZipInputStream(new FileInputStream(jarPath));
		try
		{
			for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry())
			{
				if (e.isDirectory() || e.getName().startsWith("META-INF/"))
				{
					continue;
				}
				File out = new File(folder, e.getName());
				String root = new File(folder).getCanonicalPath() + File.separator;
				if (!out.getCanonicalPath().startsWith(root))
				{
					throw new IOException("Entry outside the folder: " + e.getName());
				}
				out.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(out);
				try
				{
					FileUtil.copyStream(in, fos);
				} finally
				{
					fos.close();
				}
			}
		} finally
		{
			in.close();
		}
	}
}
