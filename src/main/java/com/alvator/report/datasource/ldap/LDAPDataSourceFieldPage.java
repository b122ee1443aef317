/*
 * Provides a wizard page where the user picks LDAP object classes and builds the list of attribute
 * names that become report fields of an LDAPDataSource. Construction loads an object-class schema
 * XML, indexes each objectclass element by its name attribute, and offers those names in an
 * editable combo box in the left table. The ">" button stores the chosen classes on the data
 * source and refills the right table with their attribute names; the Generate button rebuilds the
 * data source's schema details from that table. The row vectors back the table models directly, so
 * extractValues sees the user's edits; init loads stored values into them and end writes them
 * back.
 */
package com.alvator.report.datasource.ldap;

import com.alvator.report.util.I18N;

public final class LDAPDataSourceFieldPage extends javax.swing.JPanel implements sg.com.telmezo.reportwriter.datasource.IDataSourceWizardPage {
    private javax.swing.JButton addButton = I18N.getButton("com.alvator.report.datasource.ldap.resources.ldapdatasource", ">", null);
    private javax.swing.JButton generateButton = I18N.getButton("com.alvator.report.datasource.ldap.resources.ldapdatasource", "Generate-Fields", null);
    private javax.swing.JCheckBox uniqueCheckBox;
    /**
     * Names in schema document order; the object-class combo box displays this same vector, and
     * loadObjectClasses fills it before ObjectClassPanel is built.
     */
    private java.util.Vector objectClassNames = new java.util.Vector();
    /**
     * Backing data of the object-class table, created by ObjectClassPanel; each row is a
     * two-element Vector holding a marker cell and the class name.
     */
    private java.util.Vector objectClassRows;
    /**
     * Backing data of the field table, created by ReportFieldsPanel, with rows shaped the same way
     * and the attribute name in column 1.
     */
    private java.util.Vector fieldRows;
    private ObjectClassTableModel objectClassTableModel;
    private ReportFieldTableModel fieldTableModel;
    /**
     * Maps each object-class name to its objectclass element; when two elements share a name, the
     * later one wins.
     */
    private java.util.Hashtable objectClassNodes = new java.util.Hashtable();
    private org.w3c.dom.Document schemaDocument;
    private LDAPDataSource dataSource;
    private sg.com.telmezo.reportwriter.datasource.DataSchemaModel dataSchema;
    com.alvator.report.ui.JSelectionTablePane fieldTablePane;

    public LDAPDataSourceFieldPage(LDAPDataSource dataSource) {
        // initComponents runs before dataSource is set, so nothing it calls may use dataSource;
        // the panels it builds also assign the row vectors, table models and check box that the
        // other methods use.
        initComponents();
        this.dataSource = dataSource;
    }

    public void init() {
        // The stored lists replace the table rows only when non-empty; otherwise the single blank
        // placeholder row from panel construction stays. Example: two stored classes remove the
        // placeholder and add two rows.
        if (dataSource.getObjectClasses().length>0) objectClassRows.removeAllElements();
        if (dataSource.getAttributes().length>0) fieldRows.removeAllElements();
        addRows(objectClassRows,dataSource.getObjectClasses());
        addRows(fieldRows,dataSource.getAttributes());
    }
    public void activate() {
    }
    public void deactivate() {
    }
    public void end() {
        // Both lists are read from the table vectors as they stand, so rows left blank are saved
        // as empty strings.
        applyObjectClasses();
        applyAttributes();
    }
    public void updateContent() {
    }
    public void refresh() {
    }
    private void initComponents() {
        // Loaded first so that objectClassNames is filled before ObjectClassPanel builds its combo
        // box from it.
        loadObjectClasses();
        setPreferredSize(sg.com.telmezo.reportwriter.datasource.IDataSourceConstant.UISIZE);
        setLayout(new java.awt.BorderLayout());
        // Each panel fills in part of this page's shared state: the row vectors, the table models,
        // uniqueCheckBox and fieldTablePane.
        ObjectClassPanel objectClassPanel = new ObjectClassPanel(this);
        ReportFieldsPanel reportFieldsPanel = new ReportFieldsPanel(this);
        // The left panel gets a third of the configured width plus 20 pixels and a third of the
        // height.
        objectClassPanel.setPreferredSize(
            new java.awt.Dimension(sg.com.telmezo.reportwriter.datasource.IDataSourceConstant.UISIZE.width / 3 + 20, sg.com.telmezo.reportwriter.datasource.IDataSourceConstant.UISIZE.height / 3)
        );
        add("West", objectClassPanel);
        add("Center", reportFieldsPanel);
    }
    public void loadObjectClasses() {
        // Reads the object-class list from oc.xml under the settings path, falling back to the
        // bundled classpath copy.
        String path=sg.com.telmezo.reportwriter.ReportWriterContext.settingsPath("oc.xml");
        java.io.File f=new java.io.File(path);
        java.io.InputStream in=null;
        boolean useBundledResource=false;
        // on first use, copy the bundled object class list to the local file
        if (!f.exists()) {
            java.io.FileOutputStream out=null;
            try {
                in=ClassLoader.getSystemResourceAsStream("com/alvator/report/datasource/ldap/oc.xml");
                // If the bundled resource is missing, no local file is written and the read below
                // falls back to the resource again.
                if (in!=null) {
                    out=new java.io.FileOutputStream(f);
                    elixir.util.FileUtil.copyStream(in,out);
                    in.close();
                    out.close();
                }
            }
            catch (java.io.IOException e) {
                System.err.println(e);
                try {
                    if (in!=null) in.close();
                }
                catch (java.io.IOException e2) {
                }
                try {
                    if (out!=null) out.close();
                }
                catch (java.io.IOException e2) {
                }
                // A partly written copy is deleted, so the next load retries the copy instead of
                // reading a truncated file.
                f.delete();
            // Together with useBundledResource, this makes the read below use the bundled
            // resource and skip the local file.
            path="com/alvator/report/datasource/ldap/oc.xml";
                useBundledResource=true;
            }
        }
        // Otherwise the local file is opened; if that fails, the bundled resource is read instead,
        // which may yield a null stream and then a logged parse failure.
        if (useBundledResource) in=ClassLoader.getSystemResourceAsStream(path);
        else {
            try {
                in=new java.io.FileInputStream(f);
            }
            catch (Exception ex) {
                System.err.println("Exception: "+ex);
                in=ClassLoader.getSystemResourceAsStream("com/alvator/report/datasource/ldap/oc.xml");
            }
        }
        org.xml.sax.InputSource inputSource=new org.xml.sax.InputSource(in);
        try {
            schemaDocument=com.alvator.xmltree.XmlLoader.parse(inputSource);
        }
        catch (Exception e) {
            System.err.println("Exception: "+e);
        }
        finally {
            try {
                if (in!=null) in.close();
            }
            catch (java.io.IOException e) {
            }
        }
        // If parsing failed, no names are loaded and the combo box starts empty.
        if (schemaDocument==null) return;
        org.w3c.dom.Node[] objectClassElements=com.alvator.xmltree.XmlNodeUtil.getChildrenByNames(schemaDocument.getDocumentElement(),"ldapobjectclasses|objectclass");
        for(int i=0;i<objectClassElements.length;i++) {
            // Every objectclass element needs a name attribute; a missing one throws and ends the
            // loop.
            String name=objectClassElements[i].getAttributes().getNamedItem("name").getNodeValue();
            objectClassNodes.put(name,objectClassElements[i]);
            objectClassNames.addElement(name);
        }
    }
    /**
     * Returns the names of the direct "attribute" children in document order, repeats included.
     * Each name is the value of the element's first child node, so every attribute element
     * needs content.
     */
    public java.util.Vector getAttributeNames(org.w3c.dom.Node objectClassNode) {
        org.w3c.dom.Node[] mustNodes=com.alvator.xmltree.XmlNodeUtil.getChildrenByNames(objectClassNode,"attribute");
        java.util.Vector names=new java.util.Vector();
        for(int i=0;i<mustNodes.length;i++) {
            names.addElement(mustNodes[i].getChildNodes().item(0).getNodeValue());
        }
        return names;
    }
    /**
     * Reads column 1 of each row, trimmed, and the cell must be a String. Example: rows [" ", " cn
     * "] and [" ", ""] give {"cn", ""}.
     */
    private String[] extractValues(java.util.Vector rows) {
        int nrows=rows.size();
        String[] values=new String[nrows];
        for(int i=0;i<nrows;i++) {
            java.util.Vector v=(java.util.Vector)rows.elementAt(i);
            values[i]=((String)v.elementAt(1)).trim();
        }
        return values;
    }
    /**
     * Column 0 gets a single space as the marker cell, matching the rows that the other methods
     * build.
     */
    private void addRows(java.util.Vector rows,String[] values) {
        int count=values.length;
        for(int i=0;i<count;i++) {
            java.util.Vector row=new java.util.Vector();
            row.addElement(" ");
            row.addElement(values[i]);
            rows.addElement(row);
        }
    }
    /**
     * attributes is a set shared across all object classes of one fetch; with Unique checked, a
     * name already in it is skipped. Example: person and inetOrgPerson both listing cn give one cn
     * row, and with Unique unchecked cn appears twice.
     */
    private void addAttributes(org.w3c.dom.Node objectClassNode,java.util.Hashtable attributes) {
        java.util.Vector names=getAttributeNames(objectClassNode);
        int count=names.size();
        for(int i=0;i<count;i++) {
            Object name=names.elementAt(i);
            java.util.Vector row=new java.util.Vector();
            row.addElement(" ");
            row.addElement(name);
            if (uniqueCheckBox.isSelected()) {
                if (attributes.get(name)==null) {
                    attributes.put(name,name);
                    fieldRows.addElement(row);
                }
            }
            else fieldRows.addElement(row);
        }
        // The rows were appended straight to the backing vector, so the model is told its data
        // changed after each class.
        fieldTableModel.fireTableDataChanged();
    }
    private void applyObjectClasses() {
        String[] objectClasses=extractValues(objectClassRows);
        dataSource.setObjectClasses(objectClasses);
    }
    private void applyAttributes() {
        String[] attributes=extractValues(fieldRows);
        dataSource.setAttributes(attributes);
    }
    /**
     * Creates the field rows with one blank placeholder, the model over them and the selection
     * pane, and attaches this page's listeners to the ">" and Generate buttons.
     */
    static final class ReportFieldsPanel extends javax.swing.JPanel {
        private final LDAPDataSourceFieldPage owner;
        public ReportFieldsPanel(LDAPDataSourceFieldPage owner) {
            this.owner=owner;
            setLayout(new java.awt.BorderLayout());
            java.util.Vector rowTemplate=new java.util.Vector();
            rowTemplate.addElement("");
            rowTemplate.addElement("");
            java.util.Vector columnNames=new java.util.Vector();
            columnNames.addElement(" ");
            columnNames.addElement(I18N.getMessage("com.alvator.report.datasource.ldap.resources.ldapdatasource", "Report-Data-Fields"));
            owner.fieldRows=new java.util.Vector();
            // Cloned so the placeholder row does not share the vector passed as rowTemplate.
            owner.fieldRows.addElement(rowTemplate.clone());
            owner.fieldTableModel=owner.new ReportFieldTableModel(owner.fieldRows,columnNames);
            owner.fieldTablePane=new com.alvator.report.ui.JSelectionTablePane(owner.fieldTableModel,rowTemplate);
            owner.fieldTablePane.addButtonPanel("East",true);
            owner.addButton.addActionListener(owner.new AttributeFetchListener());
            // Only the marker column is capped, at 10 pixels.
            String[] cappedColumns={" "};
            int[] maxWidths={10};
            owner.fieldTablePane.setColumnMaxWidths(cappedColumns,maxWidths);
            add("Center",owner.fieldTablePane);
            javax.swing.JPanel panel=new javax.swing.JPanel();
            panel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
            panel.add(owner.generateButton);
            owner.generateButton.addActionListener(owner.new GenerateFieldsListener());
            add("South",panel);
        }
    }
    static final class ObjectClassPanel extends javax.swing.JPanel {
        private final LDAPDataSourceFieldPage owner;
        /**
         * Builds the object-class table with an editable combo box over objectClassNames, so a
         * schema name can be chosen or any other name typed; any exception is logged and leaves
         * the panel partly built.
         */
        public ObjectClassPanel(LDAPDataSourceFieldPage owner) {
            this.owner=owner;
            try {
                setLayout(new java.awt.BorderLayout());
                java.util.Vector rowTemplate=new java.util.Vector();
                rowTemplate.addElement("");
                rowTemplate.addElement("");
                java.util.Vector columnNames=new java.util.Vector();
                columnNames.addElement(" ");
                columnNames.addElement(I18N.getMessage("com.alvator.report.datasource.ldap.resources.ldapdatasource", "Object-classes"));
                owner.objectClassRows=new java.util.Vector();
                owner.objectClassRows.addElement(rowTemplate.clone());
                owner.objectClassTableModel=owner.new ObjectClassTableModel(owner.objectClassRows,columnNames);
                com.alvator.report.ui.JSelectionTablePane table=new com.alvator.report.ui.JSelectionTablePane(owner.objectClassTableModel,rowTemplate);
                String[] cappedColumns={" ",I18N.getMessage("com.alvator.report.datasource.ldap.resources.ldapdatasource", "Object-classes")};
                // The name column is capped at a third of the configured width plus 50 pixels.
                int[] maxWidths={10,sg.com.telmezo.reportwriter.datasource.IDataSourceConstant.UISIZE.width/3+50};
                table.setColumnMaxWidths(cappedColumns,maxWidths);
                javax.swing.JComboBox comboBox=new javax.swing.JComboBox(owner.objectClassNames);
                comboBox.setEditable(true);
                javax.swing.DefaultCellEditor classNameEditor=new javax.swing.DefaultCellEditor(comboBox);
                String[] editedColumns={I18N.getMessage("com.alvator.report.datasource.ldap.resources.ldapdatasource", "Object-classes")};
                javax.swing.DefaultCellEditor[] cellEditors={classNameEditor};
                table.setColumnEditors(editedColumns,cellEditors);
                table.addButtonPanel("South",true);
                add("Center",table);
                javax.swing.JPanel panel=new javax.swing.JPanel();
                panel.setLayout(new java.awt.GridLayout(2,1));
                add("East",panel);
                panel.add(owner.addButton);
                panel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
                // Unique starts checked, so fetched attribute lists drop repeats by default.
                owner.uniqueCheckBox=I18N.current().getCheckBox("com.alvator.report.datasource.ldap.resources.ldapdatasource", "Unique");
                owner.uniqueCheckBox.setSelected(true);
                panel.add(owner.uniqueCheckBox);
                owner.uniqueCheckBox.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
                owner.uniqueCheckBox.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
            }
            catch (Exception ex) {
                System.err.println("Exception: "+ex);
            }
        }
    }
    final class ObjectClassTableModel extends javax.swing.table.DefaultTableModel {
        public ObjectClassTableModel(java.util.Vector data,java.util.Vector columnNames) {
            super(data,columnNames);
        }
        /**
         * Column 0 is the marker column and is never editable; other cells follow
         * DefaultTableModel, which allows editing.
         */
        public boolean isCellEditable(int row,int col) {
            if (col==0) return false;
            return super.isCellEditable(row,col);
        }
    }
    final class ReportFieldTableModel extends javax.swing.table.DefaultTableModel {
        public ReportFieldTableModel(java.util.Vector data,java.util.Vector columnNames) {
            super(data,columnNames);
        }
        public boolean isCellEditable(int row,int col) {
            if (col==0) return false;
            return super.isCellEditable(row, col);
        }
    }
    final class AttributeFetchListener implements java.awt.event.ActionListener {
        /**
         * Reused across clicks but cleared at the start of each one, so uniqueness applies within
         * a single fetch.
         */
        java.util.Hashtable seenAttributes=new java.util.Hashtable();
        public void actionPerformed(java.awt.event.ActionEvent ev) {
            fieldTablePane.clearRows();
            seenAttributes.clear();
            String[] objectClasses=extractValues(objectClassRows);
            // The classes are stored on the data source at fetch time as well as in end.
            dataSource.setObjectClasses(objectClasses);
            int count=objectClasses.length;
            for(int i=0;i<count;i++) {
                // Class names not found in the schema, including blank rows, are skipped without
                // error.
                Object node=objectClassNodes.get(objectClasses[i]);
                if (node!=null) addAttributes((org.w3c.dom.Node)node,seenAttributes);
            }
        }
    }
    final class FieldGenerator implements Runnable,sg.com.telmezo.reportwriter.datasource.IDataSourceConstant {
        /**
         * Stores the data source's schema model in the page's dataSchema field when constructed.
         */
        public FieldGenerator() {
            dataSchema=dataSource.getDataSchema();
        }
        public void run() {
            // All existing details are dropped and rebuilt, so detail i always carries attribute
            // index i.
            dataSchema.removeAllDetails();
            // Field rows are pushed to the data source first, so generation uses the table as
            // shown.
            applyAttributes();
            String[] attributes=dataSource.getAttributes();
            int suffix=0;
            String datatype="java.lang.String";
            String accessor="getItemAt";
            int i=0;
            java.util.Hashtable suffixes=new java.util.Hashtable();
            // the loop ends when the index runs past the attribute array;
            // repeated attribute names get a numeric suffix
            try {
                do {
                    String name=attributes[i];
                    Object lastSuffix=suffixes.get(name);
                    if (lastSuffix==null) suffixes.put(name,new Integer(suffix=0));
                    else {
                        // A repeat gets the next number for that name. Example: cn, mail, cn, cn
                        // yield cn, mail, cn1, cn2 with indices 0 to 3.
                        suffixes.put(name,new Integer(suffix=((Integer)lastSuffix).intValue()+1));
                        name=new String(name+suffix);
                    }
                    // Each detail gets the accessor getItemAt, an int index type, its position i
                    // as text and the String data type.
                    dataSchema.addDetail(name,accessor,"int",String.valueOf(i),datatype);
                    i++;
                }
                while (true);
            }
            catch (ArrayIndexOutOfBoundsException ex1) {
            }
            catch (Exception ex) {
                System.err.println("Array Exception: "+ex);
                ex.printStackTrace(System.err);
            }
            // Listeners on the schema model are notified once, after all details are added.
            dataSchema.fireTableDataChanged();
        }
    }
    final class GenerateFieldsListener implements java.awt.event.ActionListener {
        public void actionPerformed(java.awt.event.ActionEvent ev) {
            // The generator runs on the calling event thread rather than a new thread, so the
            // details are rebuilt before the click handler returns.
            FieldGenerator generator=new FieldGenerator();
            generator.run();
        }
    }
}
