/*
 * Holds the character and string constants used to assemble HTML, CSS and the document skeleton.
 * Classes implement this interface so they can use the constants unqualified, and the two
 * save-mode names also serve as property keys in HTMLContext.
 */
package sg.com.telmezo.reportwriter.engine.xhtml;

/**
 * HTML Tag and Attribute name constants
 *
 */
public interface HtmlConstants 
{
   char  OPEN_BRACE='{';
   char  CLOSE_BRACE='}';
   char LT='<';
   char GT='>';
   char EQUALS='=';
   char SPACE=' ';
   char OPEN_PAREN='(';
   char CLOSE_PAREN=')';
   char COMMA=',';
   char COLON=':';
   char SEMICOLON=';';
   char QUOTE='"';
   char APOSTROPHE='\'';
   char SLASH='/';
   char NEWLINE='\n';
   char TAB='\t';
   char DOT='.';
   
   String RGB_PREFIX="rgb";

   String DIV_TAG="div";
   /**
    * DIV_OPEN has no closing '>', so callers append the class attribute and GT themselves, as
    * ExpressionField and ModelComponent do.
    */
   String DIV_OPEN="<div"; 
   String DIV_CLOSE="</div>";
   String CLASS_ATTR="class";

   String FONT_STYLE="font: ";
   String TEXT_DECORATION="text-decoration: ";
   String TEXT_ALIGN="text-align: ";
   String COLOR_STYLE="color: ";
   String BORDER_STYLE="border: ";
   String BACKGROUND_STYLE="background: ";

   String POINTS_UNIT="pt";
   String UNDERLINE="underline";
   String BOLD="bold";
   String ITALIC="italic"; 
   String NORMAL="normal";
   String DOTTED="dotted";
   String SOLID="solid";

   String HTML_OPEN="<html>";
   String HTML_CLOSE="</html>";
   String HEAD_OPEN="<head>";
   String HEAD_CLOSE="</head>";
   String TITLE_OPEN="<title>";
   String TITLE_CLOSE="</title>";
   String SELF_CLOSE=" />";
   String META_OPEN="<meta ";
   String HTTP_EQUIV="http-equiv";
   String NAME_ATTR="name";
   String CONTENT_ATTR="content";
   String SCHEME_ATTR="scheme";
   /**
    * Every generated body gets a fixed white background.
    */
   String BODY_OPEN="<body bgcolor=\"#FFFFFF\">";
   String BODY_CLOSE="</body>";
   String STYLE_OPEN="<style type=\"text/css\"";
   String STYLE_CLOSE="</style>";

   String HREF_ATTR="href";
   String BR_OPEN="<br>";
   String BR_CLOSE="</br>";
   String TABLE_OPEN="<table border=\"0\">";
   String TABLE_OPEN_FULL="<table border=\"0\" width=\"100%\" >";
   String TABLE_CLOSE="</table>";
   String TD_OPEN="<td>";
   String TD_CLOSE="</td>";
   String TR_OPEN="<tr>";
   String TR_CLOSE="</tr>";
   String HR_OPEN="<hr ";
   /**
    * SELF_CLOSE_ALT holds the same text as SELF_CLOSE, and WIDTH and HEIGHT equal WIDTH_ATTR and
    * HEIGHT_ATTR.
    */
   String SELF_CLOSE_ALT=" />";
   String SIZE_ATTR="size";
   String WIDTH="width";
   String HEIGHT="height";
   String IMG_OPEN="<img ";
   
   String SRC_ATTR="src";
   String WIDTH_ATTR="width";
   String HEIGHT_ATTR="height";
   String ALT_ATTR="alt";




   //Internal Element Tag Token
   String HTML_TAG="html";
   String ZIP_TAG="zip";

   //Archive modes
   String ARCHIVED_MODE="Archived Save Mode";
   /**
    * HTMLContext compares its saveMode against these two values and also reads entry names from
    * properties with these names as keys.
    */
   String NON_ARCHIVED_MODE="Non-Archived Save Mode";
}
