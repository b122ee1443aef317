package com.alvator.report.customplugin;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Contract for report plugins. PluginRegistry creates each implementation by class name through a
 * public no-argument constructor, and lists only those whose isLoadable returns true. Every other
 * method is called on an instance that has already passed that check.
 */
public interface IPluginComponent  
{
	// Get static plugin name.
	public abstract String getName();

	// Get plugin display name used by component palette.
	public abstract String getDisplayName();

	// Get plugin icon.
	public abstract Icon getIcon();

	// Get plugin version.
	public abstract String getVersion();

	// If this returns true, show plugin in component palette.
	public abstract boolean isLoadable();

	// Set plugin component size.
	public abstract void setSize(int width, int height);

	// Set model to plugin model loader/saver.
	public abstract void setModel(ReportComponentModel model);

	//Load model info.
	public abstract void loadModel();

	//Save model info.
	public abstract void saveModel();

	// Return the maximum picture height for this plugin before it
	// should be vertically split into separate components, or return
	// 'height' if the component cannot be split.
	public abstract int getSplitHeight(int height);

	// Set the data value of component based on value returned by data provider.
	public abstract void setDataValue(String dataValue);

	// Get the data value of component to show in design time.
	public abstract String getDataValue();

	// Get the calculated size.
	public abstract Dimension getCalculatedSize();

	// Show plugin property editor.
	public abstract void showPropertyEditor(Frame owner);

	// Draws component's content for visual designer.
	public abstract void paintDesignContent(Graphics g);
	
	// Draws component's content for runtime.
	public abstract void paint(Graphics g);
}
