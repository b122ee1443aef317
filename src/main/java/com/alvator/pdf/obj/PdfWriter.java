/*
 * Serializes PDF objects into a byte stream as a visitor: each visit call appends one indirect
 * object, "N 0 obj ... endobj", takes its number from a running counter and records its byte
 * offset for the cross-reference table. Most objects get their number when written, but the pages
 * node reserves numbers for its kids. Anything a later object refers to (fonts, descriptors,
 * procset, images, pages and outlines) has to be numbered first, so the caller's visiting order
 * matters. The procset visit also emits the %PDF header, while the xref visit sorts the collected
 * offsets into the table. Visiting the Document writes the trailer, which points at the catalog,
 * the optional encryption dictionary and the xref offset.
 */
package com.alvator.pdf.obj;

import com.alvator.util.Sorter;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * This class serializes a Document's pdf objects to an output stream.
 */
public final class PdfWriter implements PdfVisitor{
  /**
   * Entry 0 of the xref table, the head of the free list; with its CRLF it is exactly 20 bytes,
   * the fixed width every xref line has.
   */
  private static final String freeXrefEntry=
    "0000000000 65535 f\r\n";
  private static final String nameKey="/Name ";
  private static final String typeKey="/Type ";
  private static final String subtypeKey="/Subtype ";
  private static final String imageSubtype="/Subtype /Image\n";
  private static final String countKey="/Count ";
  private static final String refSuffix=" 0 R ";
  private static final String refLine=" 0 R\n";
  /**
   * Follows each object number and fixes generation 0 for every object, matching the 00000 written
   * in each xref line.
   */
  private static final String objStart=" 0 obj\n";
  private static final String endObjLine="endobj\n";
  private static final String dictStart="<<\n";
  private static final String dictEnd=">>\n";
  private static final String crlf="\r\n";
  private static final char newlineChar='\n';
  private static final char zeroChar='0';
  private static final char spaceChar=' ';

  /**
   * Every font object written, plain or composite, is appended here in visit order.
   */
  Vector writtenObjects;
  /**
   * Counts objects actually written: pages reserved by writePages count only when each page is
   * written, and the xref table never counts; the trailer's /Size is built from it.
   */
  int objectCount;
  /**
   * Last object number handed out, including page numbers reserved ahead by writePages and the
   * number writeXref takes as its subsection count.
   */
  int objectIndex;

  // local class used to construct the cross-reference table.
  final class XrefEntry{
    /**
     * Sort key used by XrefEntryComparator.
     */
    int objectNumber;
    /**
     * The 18-character entry text without its line end; writeXref adds CRLF to make the 20-byte
     * xref line.
     */
    String line;

    /**
     * Example: offset 1234 gives "1234", six zeros are prepended, and line becomes "0000001234
     * 00000 n".
     */
    public XrefEntry(int objectNumber,int offset){
      this.objectNumber=objectNumber;
      line=Integer.toString(offset);
      StringBuffer sb=new StringBuffer();
      // A non-negative int has at most ten digits, so for such offsets len is never negative.
      int len=10-line.length();
      for (int i=0;i<len;i++)
        sb.append(zeroChar);
      line=sb.toString()+line+" 00000 n";
    }
  }
  /**
   * Byte offset where the xref table starts, set by writeXref and printed after startxref, so
   * writeXref has to run before writeTrailer.
   */
  int xrefOffset;

  // This is the output stream for the PDF file.
  ByteArrayOutputStream output;
  /**
   * Object number of the catalog, set by writeCatalog and printed as /Root; it stays 0 if no
   * catalog was visited.
   */
  int rootRef;
  /**
   * One XrefEntry per written object, in write order until writeXref sorts it.
   */
  Vector xrefEntries;

  /**
   * Initialize fields, etc.
   */
  public PdfWriter(ByteArrayOutputStream output){
    objectCount=0;
    objectIndex=0;
    xrefEntries=new Vector();
    // Xref offsets come from output.size(), so they count from the first byte of this stream,
    // including anything it already holds.
    this.output=output;
    writtenObjects=new Vector();
  }
  /**
   * Trailing bytes shared by the stream writers: a newline and the endstream keyword after the
   * data, then endobj.
   */
  private static byte[] endStreamBytes;
  private static byte[] endObjBytes;
  static{
    // CHARSET_NAME is a compile-time constant, so it can be used here though declared further
    // down; if that charset is unsupported, the platform default encoding is used instead.
    try{
      String end1="\nendstream\n";
      String end2="endobj\n";
      endStreamBytes=end1.getBytes(PdfWriter.CHARSET_NAME);
      endObjBytes=end2.getBytes(PdfWriter.CHARSET_NAME);
    }
    catch(Exception e){
      System.err.println("ISO8859_1 conversion error "+e.getMessage());
      String end1="\nendstream\n";
      String end2="endobj\n";
      endStreamBytes=end1.getBytes();
      endObjBytes=end2.getBytes();
    }
  }
  /**
   * ISO-8859-1 gives one byte per char, so the text length equals the bytes added to output and
   * the offsets taken from output.size() stay exact; on failure the error is printed and the
   * platform default encoding is used.
   */
  private final byte[] toBytes(String s){
    try{
      return s.getBytes(CHARSET_NAME);
    }
    catch(Exception e){
      System.err.println("ISO8859_1 conversion error "+e.getMessage());
      return s.getBytes();
    }
  }
  // id of encrypt object if document is encrypted, else null
  Integer encryptRef;
  /**
   * Set by writeEncrypt, which computes its object key from the encrypt object's number.
   */
  private PdfEncrypt encryption;
  Document document;

  /**
   * Sets the document being written.
   */
  public void setDocument(Document document)throws IOException{
    this.document=document;
  }

  /**
   * Writes a pdf object - we don't know what kind it is until
   * we test its type.
   */
  public void visit(PdfObject pdf){
    // Any exception is printed and passed on to the caller as an unchecked exception, so a partly
    // written output is not taken as complete.
    try{
      // Fonts are matched in a chain of their own, with the composite type tested ahead of
      // PdfFont; an object matched here is still tested against the second chain below.
      if (pdf instanceof PdfCompositeFont){
        writeCompositeFont((PdfCompositeFont)pdf);
      }
      else if (pdf instanceof PdfFont){
        writeFont((PdfFont)pdf);
      }
      // At most one branch of this chain runs per object; a type that matches no test in either
      // chain writes nothing and gets no object number.
      if (pdf instanceof PdfImage)
        writeImage((PdfImage)pdf);
      else if (pdf instanceof PdfContentList)
        writePage((PdfContentList)pdf);
      else if (pdf instanceof PdfPages)
        writePages((PdfPages)pdf);
      else if (pdf instanceof PdfOutlines)
        writeOutlines((PdfOutlines)pdf);
      else if(pdf instanceof PdfCatalog)
        writeCatalog((PdfCatalog)pdf);
      else if (pdf instanceof PdfXrefTable)
        writeXref((PdfXrefTable)pdf);
      else if (pdf instanceof PdfProcSet)
        writeProcSet((PdfProcSet)pdf);
      else if (pdf instanceof PDFFontDescriptor)
        writeFontDescriptor((PDFFontDescriptor)pdf);
      else if (pdf instanceof Document)
        writeTrailer((Document)pdf);
      else if (pdf instanceof PdfCidFont)
        writeCidFont((PdfCidFont)pdf);
      else if (pdf instanceof PdfCidFontDescriptor)
        writeCidFontDescriptor((PdfCidFontDescriptor)pdf);
      else if (pdf instanceof PdfEncrypt)
        writeEncrypt((PdfEncrypt)pdf);
    }
    catch(Exception e){
      System.err.println("visit Exception: "+e);
      e.printStackTrace();
      throw new RuntimeException("visit Exception: "+e);
    }
  }

  /**
   * Write out the font descriptor entries.
   */
  private void writeFontDescriptor(PDFFontDescriptor fd)throws IOException{
    // Same pattern as the other writers: count the object, take the next number, and record the
    // current stream size as its offset before any of its bytes are written.
    objectCount++;
    fd.objectNumber=++objectIndex;
    output.flush();
    addXrefEntry(fd.objectNumber,output.size());
    StringBuffer sb=new StringBuffer();
    sb.append(fd.objectNumber).append(" 0 obj\n");
    output.write(toBytes(sb.toString()));
    // The bytes from getData form the whole object body; no dictionary delimiters are added here,
    // unlike writeCidFontDescriptor.
    output.write(fd.getData());
    output.write(endObjBytes);
  }
  /**
   * Write out the descriptor of a CIDFont.
   */
  private void writeCidFontDescriptor(PdfCidFontDescriptor descriptor)throws IOException{
    objectCount++;
    descriptor.objectNumber=++objectIndex;
    output.flush();
    addXrefEntry(descriptor.objectNumber,output.size());
    StringBuffer sb=new StringBuffer();
    sb.append(descriptor.objectNumber).append(" 0 obj\n");
    sb.append("<<\n");
    output.write(toBytes(sb.toString()));
    // Only the entries come from the descriptor; the << and >> around them are written by this
    // method.
    output.write(descriptor.getDescriptorEntries());
    sb=new StringBuffer();
    sb.append(dictEnd).append(endObjLine);
    output.write(toBytes(sb.toString()));
  }
  /**
   * Write out the descendant CIDFont of a composite font.
   */
  private void writeCidFont(PdfCidFont cidFont)throws IOException{
    objectCount++;
    cidFont.objectNumber=++objectIndex;
    output.flush();
    addXrefEntry(cidFont.objectNumber,output.size());
    StringBuffer sb=new StringBuffer();
    sb.append(cidFont.objectNumber).append(" 0 obj\n");
    sb.append("<<\n");
    output.write(toBytes(sb.toString()));
    // The dictionary entries are built by the CIDFont from its own font name.
    output.write(cidFont.buildEntry(cidFont.getFontName()));
    sb=new StringBuffer();
    sb.append(dictEnd).append(endObjLine);
    output.write(toBytes(sb.toString()));
  }
  /**
   * Write out the composite font object entries.
   */
  private void writeCompositeFont(PdfCompositeFont pcf)throws IOException{
    // The number assigned below is what writePage prints in /Font resources, so a composite font
    // has to be visited before the pages that use it.
    writtenObjects.addElement(pcf);
    objectCount++;
    pcf.objectNumber=++objectIndex;
    output.flush();
    addXrefEntry(pcf.objectNumber,output.size());
    StringBuffer sb=new StringBuffer();
    PdfCidFont cidFont=pcf.getFontResource();
    // The descendant CIDFont has to be written first so that its objectNumber is valid here.
    sb.append(pcf.objectNumber).append(" 0 obj\n");
    sb.append("<<\n")
      .append("/DescendantFonts [").append(cidFont.objectNumber)
      .append(" 0 R]\n")
      .append(pcf.getEncodingEntry()).append('\n')
      .append(typeKey).append(pcf.typeName).append('\n')
      .append(pcf.getBaseFontEntry()).append('\n')
      .append(pcf.getSubtype()).append('\n').append(dictEnd)
      .append(endObjLine);
    output.write(toBytes(sb.toString()));
  }
  /**
   * Write out the font object entries.
   */
  private void writeFont(PdfFont pf)throws IOException{
    // As with composite fonts, this number is what writePage prints for the font, so it has to be
    // assigned before the using pages are written.
    writtenObjects.addElement(pf);
    objectCount++;
    pf.objectNumber=++objectIndex;
    output.flush();
    addXrefEntry(pf.objectNumber,output.size());
    StringBuffer sb=new StringBuffer();
    sb.append(pf.objectNumber).append(" 0 obj\n");
    sb.append("<<\n")
      .append(typeKey).append(pf.typeName).append('\n')
      .append(pf.getSubtype()).append('\n')
      .append(nameKey).append(pf.getResourceName()).append('\n')
      .append(pf.getBaseFontEntry()).append('\n')
      .append(pf.getEncodingEntry()).append('\n');

    // Without a descriptor the entry is omitted; with one, the descriptor has to be written first
    // so its objectNumber is set, and its getFontName text is inserted as given ahead of the
    // reference.
    PDFFontDescriptor fd=pf.getDescriptor();
    if (fd!=null){
      sb.append(fd.getFontName())
        .append("/FontDescriptor ").append(fd.objectNumber).append(" 0 R\n");
    }
    sb.append(dictEnd)
      .append(endObjLine);
    output.write(toBytes(sb.toString()));
  }

  /**
   * Write out an individual content stream.
   */
  public void visit(PdfContentStream xcs){
    try{
      objectCount++;
      xcs.objectNumber=++objectIndex;
      output.flush();
      addXrefEntry(xcs.objectNumber,output.size());
      // finish runs before the length is read, so /Length matches the bytes writeTo then copies
      // after "stream\n".
      xcs.finish();
      StringBuffer sb=new StringBuffer();
      sb.append(xcs.objectNumber).append(objStart)
        .append(dictStart)
        .append("/Filter /FlateDecode \n")
        .append("/Length ").append(xcs.getLengthString()).append('\n');
      sb.append(dictEnd)
        .append("stream\n");
      output.write(toBytes(sb.toString()));
      xcs.writeTo(output);
      output.write(endStreamBytes);
      output.write(endObjBytes);
    }
    catch(Exception e){
      System.err.println("Exception: "+e);
      // Unlike the PdfObject visit, only the message is printed here, not the stack trace.
      throw new RuntimeException("visit Exception: "+e);
    }
  }
  /**
   * Write out the encryption object.
   */
  private void writeEncrypt(PdfEncrypt pc)throws IOException{
    // Also keeps the encryption object and the seed used later for the trailer's /ID.
    objectCount++;
    encryption=pc;
    pc.objectNumber=++objectIndex;
    output.flush();
    addXrefEntry(pc.objectNumber,output.size());
    StringBuffer sb=new StringBuffer();
    // Declares revision 2, version 1 of the Standard security handler; /P carries the value from
    // getPermissions.
    sb.append(pc.objectNumber).append(objStart)
      .append(dictStart)
      .append("/R 2").append('\n')
      .append("/P ").append(pc.getPermissions()).append('\n')
      .append("/V 1").append('\n')
      .append("/Filter /Standard").append('\n');
    output.write(toBytes(sb.toString()));
    output.write(toBytes("/O ("));
    // The owner and user keys are raw bytes, so they go out as escaped literal strings instead of
    // through toBytes.
    writeEscaped(pc.getOwnerKey(),output,PdfObject.CHARSET);
    output.write(toBytes(")\n"));
    output.write(toBytes("/U ("));
    writeEscaped(pc.getUserKey(),output,PdfObject.CHARSET);
    output.write(toBytes(")\n"));
    output.write(toBytes(dictEnd));
    output.write(endObjBytes);
    // A non-null encryptRef is what makes writeTrailer add /Encrypt and /ID.
    encryptRef=new Integer(pc.objectNumber);
    // Called with this object's number and generation 0, after the dictionary bytes are written.
    encryption.computeObjectKey(pc.objectNumber,0);
    // The same seed bytes fill both strings of the trailer's /ID array.
    fileIdBytes=pc.getIdSeed();
  }
  private byte[] fileIdBytes;

  /**
   * Write out the document trailer.
   */
  private void writeTrailer(Document doc)throws IOException{
    // Writes no object and takes no number; it relies on rootRef, xrefOffset and, when encrypted,
    // fileIdBytes set by earlier visits.
    StringBuffer sb=new StringBuffer();
    sb.append("trailer\n").append(dictStart);
    if (encryptRef!=null){
      sb.append("/Encrypt ").append(encryptRef.toString()).append(" 0 R\n");
      sb.append("/ID [(");
      // The /ID strings hold raw bytes, so the text so far is written before each writeEscaped
      // call and the buffer restarts with the closing delimiters.
      output.write(toBytes(sb.toString()));
      writeEscaped(fileIdBytes,output,PdfObject.CHARSET);
      sb=new StringBuffer(")(");
      output.write(toBytes(sb.toString()));
      writeEscaped(fileIdBytes,output,PdfObject.CHARSET);
      // This buffer begins with the ")]" closing the /ID array, and the /Size line below is
      // appended after it.
      sb=new StringBuffer(")]\n");
    }
    // /Size is objectCount plus the free entry 0, the number of objects written here plus one.
    sb.append("/Size ").append(objectCount+1).append('\n')
      .append("/Root ").append(rootRef).append(" 0 R\n")
      .append(dictEnd)
      .append("startxref\n").append(xrefOffset).append('\n')
      .append("%%EOF\n");
    output.write(toBytes(sb.toString()));
  }

  /**
   * Write out the document catalog entries.
   */
  private void writeCatalog(PdfCatalog pc)throws IOException{
    objectCount++;
    pc.objectNumber=++objectIndex;
    // The trailer's /Root refers to this number.
    rootRef=pc.objectNumber;
    output.flush();
    addXrefEntry(pc.objectNumber,output.size());
    // The typeName of the pages and outlines nodes is printed as the key in front of each
    // reference.
    StringBuffer sb=new StringBuffer();
    // Refers to numbers that writePages and writeOutlines assign, so both of those nodes need to
    // be visited before the catalog.
    sb.append(pc.objectNumber).append(objStart)
      .append(dictStart)
      .append(typeKey).append(pc.typeName).append('\n')
      .append(pc.pages.typeName).append(spaceChar).append(pc.pages.objectNumber)
      .append(refLine)
      .append(pc.outlines.typeName).append(spaceChar).append(pc.outlines.objectNumber)
      .append(refLine)
      .append(dictEnd)
      .append(endObjLine);
    output.write(toBytes(sb.toString()));
  }
  /**
   * Write out a PdfImage.
   */
  private void writeImage(PdfImage pi)throws IOException{
    objectCount++;
    pi.objectNumber=++objectIndex;
    output.flush();
    addXrefEntry(pi.objectNumber,output.size());
    StringBuffer sb=new StringBuffer();
    // finish runs before getLength so the printed /Length is the final size of the image data.
    pi.finish();
    // Every image is declared as 8 bits per component in DeviceRGB with Flate compression; only
    // width, height and name vary.
    sb.append(pi.objectNumber).append(objStart)
      .append(dictStart)
      .append("/Type /XObject\n")
      .append(imageSubtype)
      .append(nameKey).append(pi.getResourceName()).append('\n')
      .append("/Width ").append(pi.width).append('\n')
      .append("/Height ").append(pi.height).append('\n')
      .append("/BitsPerComponent 8\n")
      .append("/ColorSpace /DeviceRGB\n")
      .append("/Filter /FlateDecode \n")
      .append("/Length ").append(pi.getLength()).append('\n');
    sb.append(dictEnd)
      .append("stream\n");
    output.write(toBytes(sb.toString()));
    output.flush();
    try{
      output.flush();
      pi.writeTo(output);
      output.flush();
    }
    catch(Exception e){
      System.err.println("Exception: "+e);
      // A failure while copying the image data becomes an IOException, which visit then wraps
      // unchecked; bytes already copied stay in output.
      throw new IOException("image write failed: "+e);
    }
    output.write(endStreamBytes);
    output.write(endObjBytes);
  }
  /**
   * Write out the outlines node.
   */
  private void writeOutlines(PdfOutlines outlines)throws IOException{
    objectCount++;
    outlines.objectNumber=++objectIndex;
    output.flush();
    addXrefEntry(outlines.objectNumber,output.size());
    StringBuffer sb=new StringBuffer();
    // /Count is the outline node's childCount.
    sb.append(outlines.objectNumber).append(objStart)
      .append(dictStart)
      .append(typeKey).append(outlines.typeName).append('\n')
      .append(countKey).append(outlines.childCount()).append('\n')
      .append(dictEnd)
      .append(endObjLine);
    output.write(toBytes(sb.toString()));
  }
  /**
   * Write out pages node.
   */
  private void writePages(PdfPages pp)throws IOException{
    objectCount++;
    pp.objectNumber=++objectIndex;
    output.flush();
    addXrefEntry(pp.objectNumber,output.size());
    StringBuffer sb=new StringBuffer();
    sb.append(pp.objectNumber).append(objStart)
      .append(dictStart)
      .append(typeKey).append(pp.typeName).append('\n')
      .append("/Count ").append(pp.childCount()).append('\n')
      .append("/Kids [");
    // Kids are numbered here, before they are written: with the pages node at 4 and two kids, they
    // get 5 and 6, and objects written afterwards take 7 and up.
    int count=pp.childCount();
    for (int i=0;i<count;i++){
      PdfObject pdf=(PdfObject)pp.kids.elementAt(i);
      // Reserves a number without touching objectCount; the count is added when writePage writes
      // the page.
      pdf.objectNumber=++objectIndex;
      sb.append(pdf.objectNumber).append(refSuffix);
    }
    sb.append("]\n")
      .append(dictEnd)
      .append(endObjLine);
    output.write(toBytes(sb.toString()));
  }
  /**
   * Write out a single page.
   */
  private void writePage(PdfContentList content)throws IOException{
    // No number is taken here; the page keeps the one writePages reserved, so the pages node has
    // to be visited first.
    objectCount++;
    output.flush();
    addXrefEntry(content.objectNumber,output.size());
    StringBuffer sb=new StringBuffer();
    // /Parent refers to the number of the object returned by getNext.
    sb.append(content.objectNumber).append(objStart)
      .append(dictStart)
      .append(typeKey).append(content.typeName).append('\n')
      .append("/Parent ").append(content.getNext().objectNumber).append(refLine)
      .append("/Resources <<\n");
    // A null font list omits /Font, while an empty list writes an empty /Font dictionary; each
    // font appears as its resource name and reference.
    if (content.fontResources!=null){
      int fonts=content.fontResources.size();
      sb.append("/Font ").append(dictStart);
      for (int i=0;i<fonts;i++){
        PdfFont pf=(PdfFont)content.fontResources.elementAt(i);
        sb.append(pf.getResourceName()).append(spaceChar).append(pf.objectNumber)
          .append(refLine);
      }
      sb.append(dictEnd);
    }
    // Images are listed under /XObject by resource name in the same way; a null list omits the
    // entry.
    if (content.imageResources!=null){
      int images=content.imageResources.size();
      sb.append("/XObject ").append(dictStart);
      for (int i=0;i<images;i++){
        PdfImage pi=(PdfImage)content.imageResources.elementAt(i);
        sb.append(pi.getResourceName())
          .append(spaceChar)
          .append(pi.objectNumber)
          .append(refLine);
      }
      sb.append(dictEnd);
    }
    // The procset is referenced from every page, so it has to be numbered before any page is
    // written.
    PdfProcSet procSet=content.procSet;
    sb.append("/ProcSet ").append(procSet.objectNumber)
      .append(refLine);
    // Closes the /Resources dictionary opened above.
    sb.append(dictEnd);
    // The MediaBox always starts at the origin; its width and height come from mediaSize.
    Dimension mediaBox=content.mediaSize;
    sb.append("/MediaBox [0 0 ").append(mediaBox.width).append(spaceChar)
      .append(mediaBox.height).append("]\n");
    StringBuffer sb2=new StringBuffer();
    sb2.append("/Contents [");
    // Each ref string is appended as given, with no separator added here.
    String[] contentNames=content.contents.getRefs();
    for (int i=0;i<contentNames.length;i++){
      sb2.append(contentNames[i]);
    }
    sb2.append(" ]");
    sb.append(sb2.toString())
      .append(dictEnd)
      .append(endObjLine);
    output.write(toBytes(sb.toString()));
  }
  /**
   * Write out the procset entry, preceded by the PDF header.
   */
  private void writeProcSet(PdfProcSet procSet)throws IOException{
    // The %PDF-1.4 header is written in front of this object, so the procset has to be the first
    // object visited for the header to open the file.
    objectCount++;
    StringBuffer sb=new StringBuffer();
    sb.append("%PDF-1.4\n");
    procSet.objectNumber=++objectIndex;
    output.flush();
    // The offset skips the header already in sb: on an empty stream the 9-byte header makes the
    // procset's offset 9.
    addXrefEntry(procSet.objectNumber,output.size()+sb.length());
    sb.append(procSet.objectNumber).append(objStart)
      .append("[ ");
    int entries=procSet.kids.size();
    // Each kid is appended through its string form, space-separated inside the array.
    for (int i=0;i<entries;i++)
      sb.append(procSet.kids.elementAt(i)).append(spaceChar);
    sb.append("]\n")
      .append(endObjLine);
    output.write(sb.toString().getBytes());
  }
  static final String CHARSET_NAME="ISO8859_1";
  /**
   * Write out the crosss-reference table.
   */
  private void writeXref(PdfXrefTable xref)throws IOException{
    output.flush();
    // The number taken here is one past the last object, which equals the count of xref lines
    // including entry 0: with objects 1 to 5 it is 6 and the header reads "0 6".
    xref.objectNumber=++objectIndex;
    // startxref has to point at the xref keyword itself, so the offset is read before anything is
    // written.
    xrefOffset=output.size();
    // Entries are recorded in write order, but pages are written after objects numbered above
    // them, so the table is sorted; each number from 1 up needs exactly one entry for the lines to
    // match the subsection count.
    Sorter.sort(xrefEntries,new XrefEntryComparator());
    StringBuffer sb=new StringBuffer();
    // The table's typeName is printed as its opening keyword.
    sb.append(xref.typeName).append('\n')
      .append("0 ").append(xref.objectNumber).append('\n')
      .append(freeXrefEntry);
    int n=xrefEntries.size();
    for (int i=0;i<n;i++){
      XrefEntry e=(XrefEntry)xrefEntries.elementAt(i);
      sb.append(e.line).append(crlf);
    }
    output.write(toBytes(sb.toString()));
  }

  // orders xref entries by object number
  final class XrefEntryComparator implements Sorter.LessThan{
    /**
     * Strict less-than, so two entries with equal numbers are each not less than the other.
     */
    public boolean test(Object a,Object b){
      XrefEntry o1=(XrefEntry)a;
      XrefEntry o2=(XrefEntry)b;
      return (o1.objectNumber<o2.objectNumber);
    }
  }
  /**
   * Add an xref entry, used to build the cross-reference table.
   */
  public final void addXrefEntry(int objectNumber,int offset){
    // Each writer calls this before its first byte goes out, so the offset is where its "N 0 obj"
    // begins.
    xrefEntries.addElement(new XrefEntry(objectNumber,offset));
  }
  private static final String lengthKey="/Length ";
  private static final String flateFilterLine="/Filter /FlateDecode \n";
  private static final String streamStart="stream\n";
  private static final String endStreamLine="\nendstream\n";

  /**
   * Writes the bytes as the body of a pdf literal string, escaping
   * line breaks, parentheses and backslashes.
   */
  private static void writeEscaped(byte[] b,ByteArrayOutputStream out,
                                   String encoding){
    // start marks the first byte not yet copied; runs of ordinary bytes are copied with one write
    // each.
    int start=0;
    int end=0;
    for (int i=0;i<b.length;i++){
      // Example: "a(b" writes "a", then a backslash, then resumes at '(' so the final copy writes
      // "(b", giving a\(b; an empty array writes nothing.
      switch(b[i]){
        case '\r':
          end=i;
          out.write(b,start,end-start);
          try{
            // After the escape a backslash is appended, and since start stays on the raw byte,
            // that byte follows the backslash; a PDF literal string ignores a backslash followed
            // by an end-of-line.
            byte[] newBytes=PdfContentStream.CR_ESCAPE.getBytes(encoding);
            byte[] outBytes=new byte[newBytes.length+1];
            outBytes[newBytes.length]=(byte)'\\';
            System.arraycopy(newBytes,0,outBytes,0,newBytes.length);
            out.write(outBytes,0,outBytes.length);
          }
          catch(Exception e){
            // If the encoding is unsupported, the escape is skipped but the raw byte is still
            // copied with the next run.
            System.err.println("Exception: "+e);
          }
          start=i;
          break;
        case '\n':
          end=i;
          out.write(b,start,end-start);
          try{
            // A line feed becomes the two characters backslash and n, followed by the same
            // backslash and the raw line feed.
            byte[] newBytes="\\n".getBytes(encoding);
            byte[] outBytes=new byte[newBytes.length+1];
            outBytes[newBytes.length]=(byte)'\\';
            System.arraycopy(newBytes,0,outBytes,0,newBytes.length);
            out.write(outBytes,0,outBytes.length);
          }
          catch(Exception e){
            System.err.println("Exception: "+e);
          }
          start=i;
          break;
        // For a backslash or parenthesis only a backslash is written now; the character itself
        // goes out with the next run, which doubles the backslash or escapes the parenthesis.
        case '\\':
          end=i;
          out.write(b,start,end-start);
          out.write((byte)'\\');
          start=i;
          break;
        case '(':
          end=i;
          out.write(b,start,end-start);
          out.write((byte)'\\');
          start=i;
          break;
        case ')':
          end=i;
          out.write(b,start,end-start);
          out.write((byte)'\\');
          start=i;
          break;
        default:
          break;
      }
    }
    // Copies the tail after the last special byte, or the whole array when there was none.
    out.write(b,start,b.length-start);
  }
}/* end PdfWriter */
