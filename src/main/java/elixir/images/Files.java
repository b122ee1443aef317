/*
 * Loads the file icons used by the UI once, at class initialisation, through ImageManager.loadIcon
 * from classpath resources; an icon whose resource is not found is left null.
 */
package elixir.images;

import elixir.ui.ImageManager;

import javax.swing.Icon;

public final class Files 
{
	public static final Icon YELLOWFILE = ImageManager.loadIcon(Files.IMAGE_DIR + "yellowfile.gif");
	public static final Icon GREENFILE = ImageManager.loadIcon(Files.IMAGE_DIR + "greenfile.gif");
	public static final Icon YELLOWFILE_LOCK = ImageManager.loadIcon(Files.IMAGE_DIR + "yellowfilelock.gif");
	public static final Icon GREENFILE_LOCK = ImageManager.loadIcon(Files.IMAGE_DIR + "greenfilelock.gif");
	public static final Icon GREENFILE_GONE = ImageManager.loadIcon(Files.IMAGE_DIR + "greenfilegone.gif");
	public static final Icon GREENFILE_RING = ImageManager.loadIcon(Files.IMAGE_DIR + "greenfile_ring.gif");
	public static final Icon WHITEFILE_RING = ImageManager.loadIcon(Files.IMAGE_DIR + "whitefile_ring.gif");
	/**
	 * This is a compile-time constant, so the icon initialisers above already see its value even
	 * though it is declared after them.
	 */
	public static final String IMAGE_DIR = "elixir/images/";
}
