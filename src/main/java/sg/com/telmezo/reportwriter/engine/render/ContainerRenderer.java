/*
 * Renders a container model as delimited text by building one renderer per child model through
 * ModelRendererFactory and keeping only the visible ones in a DelimitedTextWriter. The child list
 * is built once, in the constructor, and writeTo writes it only when the container itself is
 * visible.
 */
package sg.com.telmezo.reportwriter.engine.render;

import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;

import sg.com.telmezo.reportwriter.xml.IModel;
import sg.com.telmezo.reportwriter.xml.IModelConstant;

final class ContainerRenderer implements IModelConstant, TextComponent {
	private boolean visible;

	private IModel model;

	private DelimitedTextWriter children;

	public ContainerRenderer( IModel model ) {
		this.model = model;
		buildChildren();
	}

	public boolean isVisible() {
		return visible;
	}

	public Rectangle getBounds() {
		return null;
	}

	public void writeTo( BufferedWriter out ) throws IOException {
		if ( visible ) {
			children.writeTo( out );
		}
	}

	private void buildChildren() {
		// Only the exact value "Yes" counts as visible. For any other value, children stays null,
		// which writeTo allows for by checking visible first.
		visible = model.getPropertyValue( "Visible" ).equals( "Yes" );
		if ( visible ) {
			children = new DelimitedTextWriter();
			Enumeration e = model.getModelTags();
			while ( e.hasMoreElements() ) {
				String tag = (String) e.nextElement();
				TextComponent r = ModelRendererFactory.create( model
						.getModel( tag ) );
				
				// Child renderers that report themselves invisible are dropped here, and that
				// includes the factory's fallback for unsupported models.
				if ( r.isVisible() ) {
					children.addComponent( r );
				}
			}
		}
	}

	public void setQualified(boolean q) {
	}
	public boolean isQualified() {
		return false;
	}

	
}
