/*
 * Chooses a text renderer for a model from its "Model Name" property: "Label", "Text" and "Custom
 * Component" get their own renderer classes. Every other name gets one shared renderer that is
 * never visible and writes nothing.
 */
package sg.com.telmezo.reportwriter.engine.render;

import java.awt.Rectangle;
import java.io.BufferedWriter;

import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.IModelConstant;

final class ModelRendererFactory implements IModelConstant {
	/**
	 * A single stateless instance is shared by every unsupported model, because it never reports
	 * itself visible and holds nothing per model.
	 */
	private static final TextComponent NULL_RENDERER = new NullRenderer(); 
		
	public static TextComponent create(IModel model ) {
		// The comparisons are exact and case-sensitive. A name such as "label" falls through to
		// NULL_RENDERER.
		if ( model.getPropertyValue( "Model Name" ).equals( "Label" ) )
			return new BaseTextComponent( model );	
		else if ( model.getPropertyValue( "Model Name" ).equals( "Text" ) ) 
		    return new FormattedFieldComponent( model );
		else if ( model.getPropertyValue( "Model Name" ).equals( "Custom Component" ) )
			return new CustomPluginComponent( model );
		else
			return NULL_RENDERER; 
	}

	/**
	 * Renderer for unsupported models; it is never visible and writes nothing.
	 */
	public static class NullRenderer implements TextComponent {
		private Rectangle bounds = new Rectangle();

		public boolean isVisible() {
			return false;
		}

        public void setQualified(boolean q) {
        } 
        public boolean isQualified() {
        	return false;
        }
		public Rectangle getBounds() {
			return bounds;
		}

		public void writeTo(BufferedWriter out)   {
		}
	} //end class.

}
