/*
 * Builds a ChartParseResult from SAX events for chart XML, using the model handed to setModel
 * before parsing starts. Outside an svg subtree, each start tag pushes one entry onto the result's
 * element stack: a ChartElement from ViewFactory, the shared SvgBuilder, or null. The matching end
 * tag pops that entry and calls end() on it. Inside svg, every event is forwarded to one
 * SvgBuilder. Text goes to that builder or to the ChartElement on top of the stack.
 */
package com.alvator.chart.xml;

import com.alvator.chart.ChartModel;
import com.alvator.chart.render.ChartElement;
import com.alvator.chart.render.SvgBuilder;
import com.alvator.chart.render.ViewFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public final class ChartContentHandler
    implements ContentHandler {

  private static final String SVG_TAG = "svg";

  // true while inside an "svg" element; its content goes to the svg builder
  private boolean insideSvg = false;

  /**
   * Created on the first svg start and shared by nested svg elements; reset to null once the
   * outermost svg closes.
   */
  private SvgBuilder svgElement;

  private ChartParseResult parseResult;

  private ChartModel model;

  public void setModel(ChartModel model) {
    this.model = model;
  }

  public ChartParseResult getParseResult() {
    return parseResult;
  }

  public void setDocumentLocator(Locator locator) {
    // ignore
  }

  public void startDocument() throws SAXException {
		
    // A fresh result is made for each document, and it takes whatever model is set at this point.
    parseResult = new ChartParseResult();
    parseResult.setModel(model);
  }

  public void endDocument() throws SAXException {
    // ignore
  }

  public void startElement(String namespaceURI, String localName,
      String qName, Attributes attributes) throws SAXException {
    try {
      // A chart element is dispatched by its name attribute, such as "column" or "pie", rather
      // than by its tag.
      if (localName.equals("chart")) {
        localName = attributes.getValue("name"); //get type from name
      }
      if (!insideSvg) {
				ChartElement element =
	    		ViewFactory.createView(localName,parseResult, attributes);
				// An svg tag is treated as svg only when ViewFactory makes no view for it.
				if (element == null && localName.equals(SVG_TAG)) {
					insideSvg = true;
					if (svgElement == null) {
						svgElement = new SvgBuilder(parseResult, localName, attributes);
					}
					parseResult.getElementStack().push(svgElement);
				}
				else {
					// A null element is still pushed so the later pop stays paired, and text for
					// it is dropped.
					parseResult.getElementStack().push(element);
				}
      }
      else {
				// Each nested svg pushes the same builder again, so every svg end tag has one
				// entry to pop.
				if (localName.equals(SVG_TAG)) {
					parseResult.getElementStack().push(svgElement);
				}
				svgElement.startElement(localName, attributes);
      }
    } catch (Exception ex) {
      if (!insideSvg) {
        // Keep the stack paired with the matching endElement pop.
        parseResult.getElementStack().push(null);
      }
      System.err.println("startElement: " + ex);
      ex.printStackTrace();
    }
  }

  public void endElement(String namespaceURI, String localName,
      String qName) throws SAXException {
    try {
      if (!insideSvg) {
				((ChartElement)parseResult.getElementStack().pop()).end();
      }
      else {
				svgElement.endElement(localName);
      }
			
      // If the entry below is not the builder, the outermost svg has closed and normal view
      // handling resumes.
      if (localName.equals(SVG_TAG)) {
				parseResult.getElementStack().pop();
				if(!(parseResult.getElementStack().peek() instanceof SvgBuilder)) {
					svgElement = null;
					insideSvg = false;
				}
      }
    } catch (Exception ex) {
      System.err.println(localName + " Exception: " + ex);
      ex.printStackTrace();
    }
  }

  public void characters(char[] chars, int start, int length)
      throws SAXException {
    if (insideSvg) {
      svgElement.characters(chars, start, length);
    }
    else if (parseResult.getElementStack().peek() != null) {
			((ChartElement)parseResult.getElementStack().peek()).appendText(chars, start, length);
    }
  }

  public void ignorableWhitespace(char[] chars, int start, int length)
      throws SAXException {
    // Whitespace is passed on exactly like character data.
    if (insideSvg) {
      svgElement.characters(chars, start, length);
    }
    else if (parseResult.getElementStack().peek() != null) {
			((ChartElement)parseResult.getElementStack().peek()).appendText(chars, start, length);
    }
  }

  public void startPrefixMapping(String prefix, String uri)
      throws SAXException {
    // ignore
  }

  public void endPrefixMapping(String prefix) throws SAXException {
    // ignore
  }

  public void processingInstruction(String target, String data)
      throws SAXException {
    // ignore
  }

  public void skippedEntity(String name) throws SAXException {
    // ignore
  }
}
