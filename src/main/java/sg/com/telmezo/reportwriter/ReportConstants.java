/*
 * Gathers the string and int constants shared by the report writer: classpath image paths built
 * from imagesDir, display labels, error messages, settings file names and menu paths. As interface
 * fields they are implicitly public, static and final, so a class reads them as
 * ReportConstants.saveIcon or by implementing the interface. JGFDocument loads saveIcon through
 * ImageManager.loadIcon, and ReportWriterContext compares its settings file names against
 * reportMenuSettings.
 */
package sg.com.telmezo.reportwriter;

/**
 * A place for commonly used constants.
 *
 */
public interface ReportConstants {

	/**
	 * Name of the report DTD as a bare file name with no directory, unlike the image paths below.
	 */
	public static final String reportDtd = "report.dtd";
	
	/**
	 * Base for every image constant below. It uses forward slashes and ends with one, so appending
	 * a file name such as "cut.gif" gives a complete resource path with no separator to add.
	 * Changing it moves every icon at once.
	 */
	public static final String imagesDir = "sg/com/telmezo/reportwriter/images/";
	
	/**
	 * Edit icons: cut, delete, copy and paste each resolve to a GIF under imagesDir.
	 */
	public static final String cutIcon = imagesDir + "cut.gif";
	
	public static final String deleteIcon = imagesDir + "delete.gif";
	
	public static final String copyIcon = imagesDir + "copy.gif";
	
	public static final String pasteIcon = imagesDir + "paste.gif";
	
	/**
	 * Alignment and sizing icons, paired with the align and size labels and the Format menu paths
	 * further down.
	 */
	public static final String alignLeftIcon = imagesDir + "alignleft.gif";
	
	public static final String alignRightIcon = imagesDir + "alignright.gif";
	
	public static final String alignTopIcon = imagesDir + "aligntop.gif";
	
	public static final String alignBottomIcon = imagesDir + "alignbottom.gif";
	
	public static final String sizeNarrowestIcon = imagesDir + "sizenarrowest.gif";
	
	public static final String sizeWidestIcon = imagesDir + "sizewidest.gif";
	
	public static final String sizeShortestIcon = imagesDir + "sizeshortest.gif";
	
	public static final String sizeTallestIcon = imagesDir + "sizetallest.gif";
	
	/**
	 * Icons for the component types a report can hold; the matching display names are the *Label
	 * constants such as textLabel and lineLabel.
	 */
	public static final String textIcon = imagesDir + "text.gif";
	
	public static final String labelIcon = imagesDir + "label.gif";
	
	public static final String imageIcon = imagesDir + "image.gif";
	
	public static final String pageBreakIcon = imagesDir + "pagebreak.gif";
	
	/**
	 * Each icon constant is imagesDir plus a file name, e.g. lineIcon is
	 * "sg/com/telmezo/reportwriter/images/line.gif".
	 */
	public static final String lineIcon = imagesDir + "line.gif";
	
	public static final String rectangleIcon = imagesDir + "rectangle.gif";

	public static final String subReportIcon = imagesDir + "subreport.gif";

	public static final String chartIcon = imagesDir + "chart.gif";
		
	public static final String svgIcon = imagesDir + "svg.gif";
	
	public static final String customIcon = imagesDir + "custom.gif";
	
	/**
	 * Selection tool icon, paired with selectionLabel.
	 */
	public static final String selectionIcon = imagesDir + "selection.gif";
	
	public static final String pageSetupIcon = imagesDir + "pagesetup.gif";
	
	public static final String subComponentIcon = imagesDir + "sub-component.gif";
	
	/**
	 * Icons for the designer, preview and layout preview views, matching designerLabel,
	 * previewLabel and layoutPreviewLabel.
	 */
	public static final String designerIcon = imagesDir + "designer.gif";

	public static final String previewIcon = imagesDir + "preview.gif";
	
	public static final String layoutPreviewIcon = imagesDir + "layoutpreview.gif";
	
	public static final String sortIcon = imagesDir + "sort.gif";
	
	public static final String headFootIcon = imagesDir + "headfoot.gif";
	
	public static final String propertiesIcon = imagesDir + "properties.gif";
	
	/**
	 * Page navigation icons for moving to the first, previous, next and last page.
	 */
	public static final String firstPageIcon = imagesDir + "firstpg.gif";
	
	public static final String prevPageIcon = imagesDir + "prevpg.gif";
	
	public static final String nextPageIcon = imagesDir + "nextpg.gif";
	
	public static final String lastPageIcon = imagesDir + "lastpg.gif";
	
	/**
	 * Icons for the three report templates, matching blankReportName, standardReportName and
	 * labelReportName.
	 */
	public static final String blankReportIcon = imagesDir + "blkrpt.gif"; 
	
	public static final String standardReportIcon = imagesDir + "stdrpt.gif";
	
	public static final String labelReportIcon = imagesDir + "lblrpt.gif";

	public static final String loreLogoIcon = imagesDir + "lorelogo.gif";

	/**
	 * Page orientation icons, followed by three column layout icons.
	 */
	public static final String portraitIcon = imagesDir + "portrait.gif";

	public static final String landscapeIcon = imagesDir + "landscape.gif";

	public static final String colLayout1Icon = imagesDir + "collayout1.gif";

	public static final String colLayout2Icon = imagesDir + "collayout2.gif";

	public static final String colLayout3Icon = imagesDir + "collayout3.gif";

	/**
	 * Two image link icons, one of them for a link whose target is missing.
	 */
	public static final String imageLinkIcon = imagesDir + "imagelink.gif";

	public static final String imageLinkMissingIcon = imagesDir + "imagelinkmissing.gif";

	public static final String undoIcon = imagesDir + "undo.gif";

	public static final String redoIcon = imagesDir + "redo.gif";

	/**
	 * Display names of the report templates and of the datasource manager.
	 */
	public static final String blankReportName = "Blank Report";
	
	public static final String standardReportName = "Standard Report";
	
	public static final String labelReportName = "Label Report";
	
	public static final String dataSourceManagerName = "Datasource Manager";
	
	/**
	 * The splash image is the only JPEG here; every other image constant points to a GIF.
	 */
	public static final String splashImage = imagesDir + "splash.jpg";
	
	public static final String aboutIcon = imagesDir + "about.gif";
			
	/**
	 * Settings file name. ReportWriterContext.copyDefaultFiles compares each settings file against
	 * it and recopies this one from the classpath on every call, even when the user already has a
	 * copy.
	 */
	public static final String reportMenuSettings = "reportmenu.settings";
	
	/**
	 * aboutIconPath and loreLogoPath hold the same strings as aboutIcon and loreLogoIcon, so
	 * either name loads the same image.
	 */
	public static final String aboutIconPath = imagesDir + "about.gif";

	public static final String loreLogoPath = imagesDir + "lorelogo.gif";

	/**
	 * File toolbar icons for new, open, close, save, save all and print; JGFDocument's save action
	 * loads saveIcon through ImageManager.loadIcon.
	 */
	public static final String newIcon = imagesDir + "new.gif";

	public static final String openIcon = imagesDir + "open.gif";

	public static final String closeIcon = imagesDir + "close.gif";

	public static final String saveIcon = imagesDir + "save.gif";

	public static final String saveAllIcon = imagesDir + "saveall.gif";

	public static final String printIcon = imagesDir + "print.gif";

	public static final String labelSettingIcon = imagesDir + "label-setting.gif";

	/**
	 * Icons for JPEG and GIF image files.
	 */
	public static final String jpegIcon = imagesDir + "jpegicon.gif";

	public static final String gifIcon = imagesDir + "gificon.gif";

	public static final String space = " ";

	/**
	 * Component names shown to the user, one for each component icon above, plus names for the
	 * container and the custom component.
	 */
	public static final String selectionLabel = "Selection";
	
	public static final String rectangleLabel = "Rectangle";

	public static final String pageBreakLabel = "Page Break";
	
	public static final String labelLabel = "Label";
	
	public static final String textLabel = "Text";
	
	public static final String subReportLabel = "Sub-Report";
	
	public static final String imageLabel = "Image";
	
	public static final String chartLabel = "Chart";
	
	public static final String lineLabel = "Line";
	
	public static final String customComponentLabel = "Custom Component";

	/**
	 * Lowercase, unlike the capitalised labels around it.
	 */
	public static final String svgType = "svg";

	public static final String componentContainerLabel = "Component Container";

	/**
	 * Align, Size and Order each head the group of labels that follows them.
	 */
	public static final String alignLabel = "Align";

	public static final String alignLeftLabel = "Align Left";
	
	public static final String alignRightLabel = "Align Right";
	
	public static final String alignCenterLabel = "Align Center";
	
	public static final String alignBottomLabel = "Align Bottom";
	
	public static final String alignTopLabel = "Align Top";
	
	public static final String sizeLabel = "Size";
	
	public static final String toTallestLabel = "To Tallest";
	
	public static final String toShortestLabel = "To Shortest";
	
	public static final String toWidestLabel = "To Widest";
	
	public static final String toNarrowestLabel = "To Narrowest";
	
	public static final String orderLabel = "Order";

	/**
	 * Stacking order labels that follow orderLabel.
	 */
	public static final String bringToFrontLabel = "Bring to front";

	public static final String sendToBackLabel = "Send to back";

	public static final String bringForwardLabel = "Bring forward";

	public static final String sendBackwardLabel = "Send backward";
	
	/**
	 * Clipboard, undo and redo labels; undoIcon and redoIcon are the matching images.
	 */
	public static final String deleteLabel = "Delete";
	
	public static final String cutLabel = "Cut";
	
	public static final String copyLabel = "Copy";
	
	public static final String pasteLabel = "Paste";

	public static final String undoLabel = "Undo";

	public static final String redoLabel = "Redo";
	
	public static final String horizontalLockLabel = "Horizontal Lock";
	
	public static final String verticalLockLabel = "Vertical Lock";
	
	/**
	 * Labels for report-level settings. Several repeat the text of the Format menu paths below;
	 * for example, sortingAndGroupingLabel and formatSortingMenu both end in "Sorting and
	 * Grouping".
	 */
	public static final String reportTemplateLabel = "Report Template";

	public static final String reportSectionSettingLabel = "Report Section Setting";
	
	public static final String setGridsLabel = "Set Grids";
	
	public static final String sortingAndGroupingLabel = "Sorting and Grouping";
	
	public static final String reportAndPageHeaderFooterLabel = "Report and Page Header/Footer";

	public static final String reportTemplatePropertiesLabel = "Report Template Properties";

	/**
	 * Named int values 0 and 1.
	 */
	public static final int zero = 0;
	
	public static final int one = 1;
	
	/**
	 * Button labels.
	 */
	public static final String okLabel = "OK";
	
	public static final String cancelLabel = "Cancel";
	
	public static final String designerLabel = "Designer";

	public static final String previewLabel = "Preview";
	
	public static final String layoutPreviewLabel = "Layout Preview";

	/**
	 * Error text for the case where the top and bottom margins plus the page header and footer
	 * heights add up to more than the paper height. The two literals are joined at compile time.
	 */
	public static final String paperHeightError = "The sum of top, bottom margin and page header/footer height " +
				"exceeded the paper height.";
				
	/**
	 * Error text for a missing data provider.
	 */
	public static final String noDataProviderError = "No valid data provider.";

	////Menu Labels
		
	public static final String projectNewMenu = "Project|New";
	
	/**
	 * Each menu path lists its menu levels from left to right, separated by "|". For example,
	 * "Report|Generate|PDF File" has three levels. JGFDocument passes the literal "Report|Save" to
	 * MenuAction, which is the same text as reportSaveMenu.
	 */
	public static final String projectOpenMenu = "Project|Open";
	
	public static final String projectSettingsMenu = "Project|Settings";
	
	public static final String projectCloseMenu = "Project|Close";
	
	public static final String projectConfigMenu = "Project|Elixir Report Configuration";
	
	public static final String projectExitMenu = "Project|E_xit";
	
	/**
	 * Report menu paths; the generate entries sit one level deeper, under Report|Generate.
	 */
	public static final String reportNewMenu = "Report|New";
		
	public static final String reportOpenMenu = "Report|Open";
	
	public static final String reportSaveMenu = "Report|Save";
		
	public static final String reportSaveAsMenu = "Report|Save as";
	
	public static final String reportPageSetupMenu = "Report|Page Setup";
	
	public static final String reportPrintMenu = "Report|Print";
	
	public static final String reportSaveAllMenu = "Report|Save all";
	
	public static final String reportCloseAllMenu = "Report|Close all";
	
	public static final String generateJgfMenu = "Report|Generate|Java Graphics Format";

	public static final String generatePdfMenu = "Report|Generate|PDF File";
	
	public static final String generateTextMenu = "Report|Generate|Text File";
	
	public static final String generateXhtmlMenu = "Report|Generate|XHTML File";
	
	public static final String exportSvgMenu = "Report|Export SVG Elements";

	public static final String mailReportMenu = "Report|Mail Report";
	
	public static final String generateXmlMenu = "Report|Generate|XML File";
		
	/**
	 * Edit menu paths matching the clipboard labels above.
	 */
	public static final String editCutMenu = "Edit|Cut";
	
	public static final String editCopyMenu = "Edit|Copy";
	
	public static final String editPasteMenu = "Edit|Paste";
	
	public static final String editDeleteMenu = "Edit|Delete";
	
	/**
	 * Format menu paths reuse the text of the alignment, sizing and report setting labels as their
	 * last level.
	 */
	public static final String formatReportTemplateMenu = "Format|Report Template Properties";
	
	public static final String formatHeaderFooterMenu = "Format|Report and Page Header/Footer";
	
	public static final String formatSortingMenu = "Format|Sorting and Grouping";
	
	public static final String formatAlignLeftMenu = "Format|Align Left";
	
	public static final String formatAlignRightMenu = "Format|Align Right";
	
	public static final String formatAlignTopMenu = "Format|Align Top";
	
	public static final String formatAlignBottomMenu = "Format|Align Bottom";
	
	public static final String formatToNarrowestMenu = "Format|To Narrowest";
	
	public static final String formatToWidestMenu = "Format|To Widest";
	
	public static final String formatToShortestMenu = "Format|To Shortest";
	
	public static final String formatToTallestMenu = "Format|To Tallest";
	
	/**
	 * Datasource, tools and help menu paths; the packager and mail tool entries use three levels.
	 */
	public static final String dataSourceManagerMenu = "DataSource|DataSource Manager";
	
	public static final String addOnManagerMenu = "Tools|AddOn Manager";
	
	public static final String packMenu = "Tools|Packager|Pack";
	
	public static final String unpackMenu = "Tools|Packager|Unpack";
	
	public static final String addressBookMenu = "Tools|Mail Tools|Address Book";
	
	public static final String mailSettingsMenu = "Tools|Mail Tools|Settings";
	
	public static final String helpContentsMenu = "Help|Contents and Index";
	
	public static final String helpAboutMenu = "Help|About";

	/**
	 * Title text for the property dialog.
	 */
	public static final String propertyDialogLabel = "Property Dialog";
		
}
