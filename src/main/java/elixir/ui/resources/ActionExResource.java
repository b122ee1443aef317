/*
 * Supplies the editor's action labels, icon file names and tool names as a ListResourceBundle,
 * with every value fetched through I18N from the elixir.ui.resources.actionex message bundle. All
 * lookups run once, while the static contents table is built during class initialization. After
 * that, getContents hands that same table to the ResourceBundle machinery whenever it asks.
 * Display keys containing spaces are looked up under hyphenated message keys, so "Save all" is
 * resolved through "Save-all". Keys ending in .gif resolve image names such as "saveall.gif",
 * which pass through the same lookup as the text labels.
 */
package elixir.ui.resources;

import com.alvator.report.util.I18N;

import java.util.ListResourceBundle;

public class ActionExResource extends ListResourceBundle {
    /**
     * Each row is a {key, value} pair, and ListResourceBundle requires the keys to be Strings.
     * Callers must pass the key column exactly as written, spelling and spacing included, because
     * it is what getString or getObject matches. The argument to localize is a separate message
     * key and may differ from the display key: "Report Configurateion" is resolved through
     * "Report-Configuration", and "Data Source" through "Data-Source". The rows fall into three
     * groups. The first holds menu and command labels. The second holds icon names under
     * "<label>.gif" keys, so an icon key is found by appending .gif to its label key. The third
     * holds drawing-tool names. When adding an action, keep its label key and its .gif key in step
     * so both lookups succeed.
     */
    static final Object[][] contents =
    { { "Align",                          localize( "Align" ) },
      { "RCS",                            localize( "RCS" ) },
      { "Project",                        localize( "Project" ) },
      { "Property",                       localize( "Property" ) },
      { "Data Source",                    localize( "Data-Source" ) },
      { "Help",                           localize( "Help" ) },
      { "Files",                          localize( "Files" ) },
      { "Console",                        localize( "Console" ) },
      { "Scheme",                         localize( "Scheme" ) },
      { "Settings",                       localize( "Settings" ) },
      { "Order",                          localize( "Order" ) },
      { "New",                            localize( "New" ) },
      { "Open",                           localize( "Open" ) },
      { "Save",                           localize( "Save" ) },
      { "Save all",                       localize( "Save-all" ) },
      { "Close all",                      localize( "Close-all" ) },
      { "Report Configurateion",          localize( "Report-Configuration" ) },
      { "Proxy Setting",                  localize( "Proxy-Setting" ) },
      { "Exit",                           localize( "Exit" ) },
      { "Page Setup",                     localize( "Page-Setup" ) },
      { "Print",                          localize( "Print" ) },
      { "Cut",                            localize( "Cut" ) },
      { "Copy",                           localize( "Copy" ) },
      { "Paste",                          localize( "Paste" ) },
      { "Delete",                         localize( "Delete" ) },
      { "Report Template Properties",     localize( "Report-Template-Properties" ) },
      { "Report and Page Header/Footer",  localize( "Report-and-Page-Header/Footer" ) },
      { "Sorting and Grouping",           localize( "Sorting-and-Grouping" ) },
      { "Align Left",                     localize( "Align-Left" ) },
      { "Align Right",                    localize( "Align-Right" ) },
      { "Align Top",                      localize( "Align-Top" ) },
      { "Align Bottom",                   localize( "Align-Bottom" ) },
      { "To Narrowest",                   localize( "To-Narrowest" ) },
      { "To Widest",                      localize( "To-Widest" ) },
      { "To Shortest",                    localize( "To-Shortest" ) },
      { "To Tallest",                     localize( "To-Tallest" ) },
      { "DataSource Manager",             localize( "DataSource-Manager" ) },
      { "Pack",                           localize( "Pack" ) },
      { "Unpack",                         localize( "Unpack" ) },
      { "Contents and Index",             localize( "Contents-and-Index" ) },
      { "Bring to front",                 localize( "Bring-to-front" ) },
      { "Send to back",                   localize( "Send-to-back" ) },
      { "Bring forward",                  localize( "Bring-forward" ) },
      { "Send backward",                  localize( "Send-backward" ) },
      { "Previous",                       localize( "Previous" ) },
      { "Page Break",                     localize( "Page-Break" ) },
      { "Next",                           localize( "Next" ) },
      { "About",                          localize( "About" ) },
      { "Property Dialog",                localize( "Property-Dialog" ) },
      { "Remove",                         localize( "Remove" ) },
      { "Size",                           localize( "Size" ) },

      { "New.gif", localize( "new.gif" )},
      { "Open.gif", localize( "open.gif" )},
      { "Save.gif", localize( "save.gif" ) },
      { "Save all.gif", localize( "saveall.gif" ) },
      { "Page Setup.gif", localize( "pagesetup.gif" ) },
      { "Print.gif", localize( "print.gif" ) },
      { "Delete.gif", localize( "delete.gif" ) },
      { "Copy.gif", localize( "copy.gif" ) },
      { "Cut.gif", localize( "cut.gif" ) },
      { "Paste.gif", localize( "paste.gif" ) },
      { "Report Template Properties.gif", localize( "properties.gif" ) },
      { "Report and Page Header/Footer.gif", localize( "headfoot.gif" ) },
      { "Sorting and Grouping.gif", localize( "sort.gif" ) },
      { "Align Left.gif", localize( "alignleft.gif" ) },
      { "Align Right.gif", localize( "alignright.gif" ) },
      { "Align Top.gif", localize( "aligntop.gif" ) },
      { "Align Bottom.gif", localize( "alignbottom.gif" ) },
      { "To Narrowest.gif", localize( "sizenarrowest.gif" ) },
      { "To Shortest.gif", localize( "sizeshortest.gif" ) },
      { "To Widest.gif", localize( "sizewidest.gif" ) },
      { "To Tallest.gif", localize( "sizetallest.gif" ) },
      { "Previous.gif", localize( "prev.gif" )} ,
      { "Next.gif", localize( "next.gif" )} ,
      { "About.gif", localize( "about.gif" ) },

      { "Selection",                localize( "Selection" ) },
      { "Label",                    localize( "Label" ) },
      { "Image",                    localize( "Image" ) },
      { "Text",                     localize( "Text" ) },
      { "svg",                      localize( "svg" ) },
      { "Line",                     localize( "Line" ) },
      { "Rectangle",                localize( "Rectangle" ) },
      { "Chart",                    localize( "Chart" ) },
      { "Custom Component",         localize( "Custom-Component" ) }
    };

    /**
     * Returns the shared static array itself rather than a copy. ResourceBundle builds its lookup
     * table from this array, so the values seen are the ones resolved when the class was
     * initialized, not at the time of the call.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Resolves key against the elixir.ui.resources.actionex bundle through I18N. It must be static
     * because the contents initializer calls it before any instance of this class exists.
     */
    private static String localize( String key ) {
        return I18N.getMessage( "elixir.ui.resources.actionex", key );
    }

    /**
     * Has an empty body, so running the class directly does nothing.
     */
    public static void main( String[] args ) {
    }

}
