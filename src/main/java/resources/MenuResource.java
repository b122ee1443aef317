/*
 * Supplies Swing menu labels as a ListResourceBundle. Each row pairs a fixed English menu key with
 * the text that I18N returns for a message key in the "resources.menu" bundle. The table is a
 * static final array, so it is filled when the class initializes, and the labels stay fixed from
 * then on. Message keys drop the underscore from the menu key ("E_xit" becomes "Exit") and turn
 * spaces into hyphens ("Open recent" becomes "Open-recent").
 */
package resources;

import com.alvator.report.util.I18N;

import java.util.ListResourceBundle;

public class MenuResource extends ListResourceBundle
{
	/**
	 * @see java.util.ListResourceBundle#getContents()
	 */
	public Object[][] getContents()
	{
		// Returns the shared static array itself, not a copy, so a caller that changes a row
		// changes what every later lookup sees.
		return menuEntries;
	}
    private static String localize(String msgKey)
    {
        // Every lookup uses the "resources.menu" base name, and whatever comes back becomes the
        // value stored for that row's key.
        return I18N.getMessage("resources.menu", msgKey);
    }	
	/**
	 * Each row must hold exactly two items, the key and then its value. The bundle keeps only one
	 * value per key, so a key that appears twice would lose one of its labels.
	 */
	static final Object[][] menuEntries = {
		// File Menu
			 {"File",localize("File")},
		// Project Menu
			 {"_Project",localize("Project")} ,	
			 {"New",localize("New")},
			 {"Open",localize("Open")},
			 {"Close",localize("Close")},		
			 {"Open recent",localize("Open-recent")},
			 {"1",localize("1")},
			 {"2",localize("2")},
			 {"3",localize("3")},
			 {"4",localize("4")},
			 {"Add file",localize("Add-file")},
			 {"Report Configuration",localize("Report-Configuration")},
			 {"Proxy Setting",localize("Proxy-Setting")},
			 {"E_xit",localize("Exit")},
		// Report Menu
			 {"_Report",localize("Report")},
			 {"Save",localize("Save")},
			 {"Save as",localize("Save-as")},
			 {"Page Setup",localize("Page-Setup")},
			 {"Print",localize("Print")},
			 {"Save all",localize("Save-all")},
			 {"Close all",localize("Close-all")},
			 {"Generate",localize("Generate")},
			 {"Java Graphics Format",localize("Java-Graphics-Format")},
			 {"XML File",localize("XML-File")},
			 {"PDF File",localize("PDF-File")},
			 {"Text File",localize("Text-File")},
			 {"XHTML File",localize("XHTML-File")},
			 {"Mail Report",localize("Mail-Report")},
			 {"Export SVG Elements",localize("Export-SVG-Elements")},
		// Edit Menu
			{"Edit",localize("Edit")},
			{"Undo",localize("Undo")},
			{"Redo",localize("Redo")},
			{"Cut",localize("Cut")},
			{"Copy",localize("Copy")},
			{"Paste",localize("Paste")},
			{"Delete",localize("Delete")},
			{"Select all",localize("Select-all")},
		// Search Menu
			{"Search",localize("Search")},
			{"Find",localize("Find")},
			{"Replace",localize("Replace")},
			{"Find in files",localize("Find-in-files")},
			{"Go to next error",localize("Go-to-next-error")},
			{"Go to previous error",localize("Go-to-previous-error")},
			
		//Format Menu
			 {"For_mat",localize("Format")},
			 {"Report Template Properties",localize("Report-Template-Properties")},
			 {"Report and Page Header/Footer",localize("Report-and-Page-Header/Footer")},
			 {"Sorting and Grouping",localize("Sorting-and-Grouping")},	
			 {"Align Left",localize("Align-Left")},
			 {"Align Right",localize("Align-Right")},
			 {"Align Top",localize("Align-Top")},
			 {"Align Bottom",localize("Align-Bottom")},
			 {"To Narrowest",localize("To-Narrowest")},
			 {"To Widest",localize("To-Widest")},
			 {"To Shortest",localize("To-Shortest")},
			 {"To Tallest",localize("To-Tallest")},
			 
		// Tools			 
			 {"Data_Source",localize("DataSource")},
			 {"DataSource Manager",localize("DataSource-Manager")},
			 {"Tools",localize("Tools")},
			 {"Packager",localize("Packager")},
			 {"Pack",localize("Pack")},
			 {"Unpack",localize("Unpack")},				 			 
			 {"Mail Tools",localize("Mail-Tools")},
			 {"Address Book",localize("Address-Book")},			 
			 {"Settings",localize("Settings")},
			 {"_Look & Feel",localize("Look-&-Feel")},						 
			 {"Desktop view",localize("Desktop-view")},						 
			 {"Tabbed view",localize("Tabbed-view")},
			 {"Theme",localize("Theme")},						 			 
			 {"MacOS Adaptive",localize("MacOS-Adaptive")},
			 {"Default",localize("Default")},
			 {"Aqua",localize("Aqua")},			 
			 {"Charcoal",localize("Charcoal")},			 
			 {"Emerald",localize("Emerald")},			 
			 {"Khaki",localize("Khaki")},			 
			 {"Metal",localize("Metal")},			 
			 {"Nimbus",localize("Nimbus")},
			 {"CDE/Motif",localize("CDE/Motif")},			 
			 {"Windows",localize("Windows")},
				 			
		// Help Menu
			 {"_Help",localize("Help")},						 			 
			 {"Contents and Index",localize("Contents-and-Index")},						 			 
			 {"About",localize("About")}
	};

	public static void main(String args[]){
	}
}
