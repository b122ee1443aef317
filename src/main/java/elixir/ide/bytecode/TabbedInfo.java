package elixir.ide.bytecode;

import javax.swing.JComponent;

/**
 Specifies node behaviours to populate a tabbed info panel.
 */
interface TabbedInfo {
    /**
     * Returns the number of pages.
     */
    int getTabCount();

    /**
     * Returns the title of a specified page.
     */
    public String getTabTitle(int tabIndex);

    /**
     * Returns the content of a specified page.
     */
    public JComponent getTabComponent(int tabIndex);
}
