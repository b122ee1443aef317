package sg.com.telmezo.reportwriter.project;

import elixir.tree.NodeTreeModel;

import java.io.File;

/**
 * The tree of an open report project, rooted at its project file.
 */
public class ProjectModel extends NodeTreeModel
{
	public ProjectModel(File projectFile)
	{
		super(new ProjectNode(projectFile));
	}
}
