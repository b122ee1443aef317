/*
 * Holds folder icons loaded once at class initialisation from classpath resources via
 * ImageManager.loadIcon; a missing resource leaves that icon null.
 */
package elixir.images;

import elixir.ui.ImageManager;

import javax.swing.Icon;

public class Folders
{
	public static final Icon CYANFOLDER = ImageManager.loadIcon(Folders.IMAGE_DIR + "cyanfolder.gif");
	public static final Icon CYANFOLDER_LOCK = ImageManager.loadIcon(Folders.IMAGE_DIR + "cyanfolderlock.gif");
	public static final Icon YELLOWFOLDER = ImageManager.loadIcon(Folders.IMAGE_DIR + "yellowfolder.gif");
	public static final Icon YELLOWFOLDER_OPEN = ImageManager.loadIcon(Folders.IMAGE_DIR + "yellowfolderopen.gif");
	public static final Icon YELLOWFOLDER_RING = ImageManager.loadIcon(Folders.IMAGE_DIR + "yellowfolder_ring.gif");
	/**
	 * As a compile-time constant it is already set when the earlier icon fields are initialised.
	 */
	public static final String IMAGE_DIR = "elixir/images/";
}
