/*
 * Root of the document object tree. It creates and owns the procedure set, outlines, page tree,
 * cross-reference table and image group, and it caches fonts and font descriptors so each distinct
 * font object is created once. getFont and addImage are called while pages are drawn and hand back
 * the resource names used in content streams. setEncryption attaches an encryption object. accept
 * then walks everything in a fixed order: the catalog itself comes after the pages, and the
 * cross-reference table comes last.
 */
package com.alvator.pdf.obj;

import com.alvator.pdf.CjkMapping;
import java.awt.Font;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Abstraction of a PDF catalog object
 **/


public final class PdfCatalog extends PdfNode {

    private static final String CATALOG_TYPE = "/Catalog";
    private static final String TEXT_PROCSET = "/Text";

    static final String BOLD = "Bold";
    static final String ITALIC = "Italic";
    static final String BOLD_ITALIC = "BoldItalic";

    private PdfEncrypt encryption;
    private byte[] passwordBytes;
	
    PdfPages pages;
    PdfOutlines outlines;
    PdfXrefTable xref;
    PdfProcSet procSet;
    ImageResources imageResources;
    /**
     * Next font resource number to hand out; it grows by one for each newly created font, standard
     * or composite, and never on a cache hit.
     */
    int fontCounter = 0;
    PdfFont currentFont;
    String currentFontName;
    /**
     * Maps a style-qualified family key, or for composite fonts the AWT font name, to its font
     * object.
     */
    Hashtable fontsByKey = new Hashtable();
    Hashtable descriptorsByKey = new Hashtable();

    int imageCounter = 0;

    public PdfCatalog(PdfNode parent) {
        imageResources = new ImageResources();
        typeName = CATALOG_TYPE;
        setNext(parent);
        procSet = new PdfProcSet(this);
        outlines = new PdfOutlines(this);
        pages = new PdfPages(this);
        xref = new PdfXrefTable(this);
    }
	
    public void accept(PdfVisitor visitor) {
        // Here the enumeration is only tested; hasMoreElements consumes nothing, so the same
        // enumeration is walked again below to visit the fonts.
        Enumeration fonts = fontsByKey.elements();
        if (fonts.hasMoreElements()) {
            procSet.addProcSet(TEXT_PROCSET);
        }
        // Image color spaces are added before procSet is visited so that its list is complete when
        // it is written.
        String[] s = imageResources.getColorSpaces();
        for (int i = 0; i < s.length; ++i) {
            procSet.addProcSet(s[i]);
        }
        procSet.accept(visitor);
        outlines.accept(visitor);

        // Descriptors are visited before the fonts, in hash table order.
        Enumeration descriptors = descriptorsByKey.elements();
        while (descriptors.hasMoreElements()) {
            PDFFontDescriptor desc = (PDFFontDescriptor)descriptors.nextElement();
            desc.accept(visitor);
        }

        while (fonts.hasMoreElements()) {
            PdfFont f = (PdfFont)fonts.nextElement();
            f.accept(visitor);
        }
        if (encryption != null) {
            encryption.accept(visitor);
        }
        imageResources.accept(visitor);
        pages.accept(visitor);
        visitor.visit(this);
        xref.accept(visitor);
    }
	
    public PdfPages getPages() {
        return pages;
    }

    public String getCurrentFontName() {
        return currentFontName;
    }
	
    /**
     * Builds the cache key from the normalized family plus a style suffix; a bold italic font
     * gives the normalized family followed by BoldItalic, and a plain font gets no suffix.
     */
    private static String fontKey(Font font) {
        StringBuffer key = new StringBuffer(PdfFont.normalizeFamily(font.getFamily()));		
        if (font.isBold() && font.isItalic()) {
            key.append(BOLD_ITALIC);
        } else if (font.isBold()) {
            key.append(BOLD);
        } else if (font.isItalic()) {
            key.append(ITALIC);
        }
        return key.toString();
    }

    /**
     * Returns the composite font cached under key if there is one; otherwise it builds one from
     * the mapped name pair in output and gives it the next resource number. Either way it does not
     * touch descriptors.
     */
    private PdfFont loadCompositeFont(Font font, String key, String[]output) {
        PdfFont cached = (PdfFont)fontsByKey.get(key);
        if (cached != null) {
            return cached;
        }
        PdfCompositeFont fontObj = PdfCompositeFont
            .createCompositeFont(this, output[0], output[1]);
        fontsByKey.put(key, fontObj);
        currentFont = fontObj;
        currentFont.setResourceNumber(fontCounter);
        currentFontName = currentFont.getResourceName();
        ++fontCounter;
        return fontObj;
    }
	
    public PdfFont getFont(Font font) {
        String key = fontKey(font);
        String arKey = key;
        // A cache hit only makes the font current and uses no resource number.
        PdfFont cached = (PdfFont)fontsByKey.get(arKey);
        if (cached != null) {
            currentFont = cached;
            currentFontName = currentFont.getResourceName();
            return currentFont;
        }
        String[] output;
        // Fonts listed in the CJK mapping become composite fonts cached under the font's own name
        // rather than the style key, so the lookup above finds them only if the two strings match;
        // otherwise the mapping is consulted again and loadCompositeFont returns the cached entry.
        if ((output = (CjkMapping.lookup(font.getName()))) != null) {
            currentFont = loadCompositeFont(font, font.getName(), output);
            currentFontName = currentFont.getResourceName();
            return currentFont;
        }
		
        PdfFont fontObj = PdfFont.create(this, font, arKey);		
        fontsByKey.put(arKey, fontObj);
        currentFont = fontObj;
        currentFont.setResourceNumber(fontCounter);
        currentFontName = currentFont.getResourceName();
        ++fontCounter;

        // If there's not already a font descriptor available, create and add it
		
        PDFFontDescriptor fontDescriptor = (PDFFontDescriptor)descriptorsByKey.get(key);
        // If create returns null, the font is left without a descriptor and nothing is cached for
        // this key.
        if (fontDescriptor == null) {
            fontDescriptor = PDFFontDescriptor.create(key);

            if (fontDescriptor != null) {
                descriptorsByKey.put(key, fontDescriptor);
                currentFont.setDescriptor(fontDescriptor);
            }
        }

        return currentFont;
    }
	
    public String addImage(PdfImage image) {
        // The counter is incremented before naming, so the first image is /im1 and the second is
        // /im2.
        imageResources.addChild(image);
        imageCounter++;
        image.setResourceIndex(imageCounter);
        return image.getResourceName();
    }
	
    public void setEncryption(String owner, String user, int permissions, 
            int bits) 
    {
        encryption = new PdfEncrypt(this, bits);
        encryption.setPermissions(permissions);
		
        // Null passwords are passed on as null; any failure while computing keys is only printed,
        // and the encryption object stays attached to the document.
        try {
            encryption.computeEncryptionKeys(owner == null ? null 
                    : owner.getBytes(CHARSET), 
                    user == null ? null 
                    : user.getBytes(CHARSET));
        } catch (Exception e) {
            System.err.println("setOwnerPassword Exception: " + e);
        }
    }
}
