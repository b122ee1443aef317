/*
 * Contract for a step that detects an outdated template model and upgrades it in place.
 */
package sg.com.telmezo.reportwriter.xml;

public interface ModelUpgrader
{
	String getVersion();
	void upgrade(IModel template);
	String getUpgradeMessage();
	boolean needsUpgrade(IModel template);
}
