/*
 * Provides a wizard page for an LDAPDataSource's connection settings: name, description, a
 * read-only type, location, DN, filter, port, timeout, batch size and two flags. init copies the
 * data source's values into the widgets, and end copies them back, trimming some text and parsing
 * port and timeout with fallbacks; deactivate calls end, so leaving the page saves the edits.
 * initComponents builds the layout, and its two nested panels place the owner's fields and create
 * both check boxes, which init and end then use.
 */
package com.alvator.report.datasource.ldap;

import com.alvator.report.util.I18N;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import sg.com.telmezo.reportwriter.ui.GridBagHelper;

class LDAPDataSourceSettingsPage extends JPanel implements sg.com.telmezo.reportwriter.datasource.IDataSourceWizardPage {
    /**
     * nameField, descriptionField and typeField are replaced by 30-column fields in
     * initComponents, so these first instances are never shown.
     */
    private JTextField nameField=new JTextField();
    private JTextField descriptionField=new JTextField();
    private JTextField typeField=new JTextField();
    private JTextField serverField=new JTextField();
    private JTextArea locationArea=new JTextArea();
    /**
     * Shows 389 until init overwrites it with the data source's port.
     */
    private JTextField portField=new JTextField("389");
    private JTextArea dnArea=new JTextArea();
    private JTextArea filterArea=new JTextArea();
    private JCheckBox traceCheckBox;
    private JTextField timeoutField=new JTextField("0");
    private JTextField batchSizeField=new JTextField("0");
    private JCheckBox netscapeBugCheckBox;
    private LDAPDataSource dataSource;

    public LDAPDataSourceSettingsPage(LDAPDataSource dataSource) {
        // Runs before dataSource is set; the check boxes read by init and end exist only after
        // this call.
        initComponents();
        this.dataSource=dataSource;
    }

    public void init() {
        nameField.setText(dataSource.getName());
        descriptionField.setText(dataSource.getDescription());
        // The type key is shown through the data source manager's message bundle in a disabled
        // field, and end never writes it back.
        typeField.setText(I18N.getMessage("sg.com.telmezo.reportwriter.datasource.resources.DataSourceManager", dataSource.getType()));
        locationArea.setText(dataSource.getLocation());
        // Numbers are shown as plain decimal text, which parseIntOrDefault reads back in end.
        portField.setText(new String(""+dataSource.getPort()));
        dnArea.setText(dataSource.getDn());
        filterArea.setText(dataSource.getFilter());
        traceCheckBox.setSelected(dataSource.isTraceLdap());
        timeoutField.setText(new String(""+dataSource.getTimeout()));
        batchSizeField.setText(new String(""+dataSource.getBatchsize()));
        netscapeBugCheckBox.setSelected(dataSource.isNetscapeBug());
    }
    public void activate() {
    }
    public void deactivate() {
        end();
    }
    public void updateContent() {
    }
    public void refresh() {
    }
    public void end() {
        // Name, location and DN are trimmed; description and filter are stored as typed.
        dataSource.setName(nameField.getText().trim());
        dataSource.setDescription(descriptionField.getText());
        dataSource.setLocation(locationArea.getText().trim());
        dataSource.setDn(dnArea.getText().trim());
        dataSource.setFilter(filterArea.getText());
        // Unparsable input falls back to 389 for the port and 0 for the timeout.
        dataSource.setPort(parseIntOrDefault(portField.getText(),389));
        dataSource.setTimeout(parseIntOrDefault(timeoutField.getText(),0));
        // Batch size is passed on as raw text, unparsed here.
        dataSource.setBatchsize(batchSizeField.getText());
        dataSource.setNetscapeBug(netscapeBugCheckBox.isSelected());
        dataSource.setTraceLdap(traceCheckBox.isSelected());
    }
    /**
     * Returns defaultValue when parseInt throws, after logging it. The text is not trimmed, so "
     * 389" or an empty field gives the default.
     */
    private int parseIntOrDefault(String xs,int defaultValue) {
        int i=defaultValue;
        try {
            i=Integer.parseInt(xs);
        }
        catch (Exception ex) {
            System.err.println("Exception: "+ex);
        }
        return i;
    }
    private void initComponents() {
        try {
            this.setPreferredSize(sg.com.telmezo.reportwriter.datasource.IDataSourceConstant.UISIZE);
            this.setLayout(new BorderLayout());
            // Replaces the field-initialized text fields with 30-column ones before they are
            // placed.
            nameField=new JTextField(30);
            descriptionField=new JTextField(30);
            typeField=new JTextField(30);
            // The type is display-only, so the field is disabled and grey.
            typeField.setEnabled(false);
            typeField.setBackground(Color.lightGray);
            GridBagHelper p1=new GridBagHelper();
            p1.setBorder(BorderFactory.createEtchedBorder());
            p1.setFillAndWeights(GridBagConstraints.BOTH,100,0);
            p1.addComponent(I18N.current().getLabel("com.alvator.report.datasource.ldap.resources.ldapdatasource", "Datasource-Name"),0,0,1,1);
            p1.addComponent(nameField,1,0,4,1);
            p1.addComponent(I18N.current().getLabel("com.alvator.report.datasource.ldap.resources.ldapdatasource", "Description"),0,1,1,1);
            p1.addComponent(descriptionField,1,1,4,1);
            p1.addComponent(I18N.current().getLabel("com.alvator.report.datasource.ldap.resources.ldapdatasource", "Datasource-Type"),0,2,1,1);
            p1.addComponent(typeField,1,2,4,1);
            JPanel p2=new JPanel();
            p2.setLayout(new BorderLayout());
            // Both panels place components owned by this page; SettingsOptionsPanel also creates
            // traceCheckBox and netscapeBugCheckBox.
            LocationPanel locationPanel=new LocationPanel(this);
            SettingsOptionsPanel settingsOptionsPanel=new SettingsOptionsPanel(this);
            p2.add("Center",locationPanel);
            p2.add("East",settingsOptionsPanel);
            this.add("North",p1);
            this.add("North",p1);
            this.add("Center",p2);
            locationArea.setForeground(Color.blue);
            dnArea.setForeground(Color.blue);
            filterArea.setForeground(Color.blue);
            batchSizeField.setForeground(Color.blue);
        }
        catch (Exception ex) {
            System.err.println("Exception: "+ex);
        }
    }
    static final class SettingsOptionsPanel extends GridBagHelper {
        private final LDAPDataSourceSettingsPage owner;
        public SettingsOptionsPanel(LDAPDataSourceSettingsPage owner) {
            this.owner=owner;
            try {
                this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),I18N.getMessage("com.alvator.report.datasource.ldap.resources.ldapdatasource", "LDAP-Source-Settings")));
                // The labels are added under one fill and weight setting and the input fields
                // under another.
                setFillAndWeights(GridBagConstraints.BOTH,25,20);
                // Blank labels pad the top and bottom rows.
                addComponent(new java.awt.Label("    "),0,0,1,1);
                addComponent(I18N.current().getLabel("com.alvator.report.datasource.ldap.resources.ldapdatasource", "Timeout"),0,1,1,1);
                addComponent(I18N.current().getLabel("com.alvator.report.datasource.ldap.resources.ldapdatasource", "Batch-Size"),0,2,1,1);
                addComponent(I18N.current().getLabel("com.alvator.report.datasource.ldap.resources.ldapdatasource", "Port"),0,3,1,1);
                setFillAndWeights(GridBagConstraints.BOTH,100,100);
                addComponent(owner.timeoutField,1,1,3,1);
                addComponent(owner.batchSizeField,1,2,3,1);
                addComponent(owner.portField,1,3,2,1);
                // The check boxes are created here rather than as field initializers, so they
                // exist only once this panel is built.
                owner.traceCheckBox=I18N.current().getCheckBox("com.alvator.report.datasource.ldap.resources.ldapdatasource", "LDAP-Trace");
                addComponent(owner.traceCheckBox,0,4,1,1);
                owner.netscapeBugCheckBox=I18N.current().getCheckBox("com.alvator.report.datasource.ldap.resources.ldapdatasource", "Netscape-Bug");
                addComponent(owner.netscapeBugCheckBox,0,5,1,1);
                addComponent(new java.awt.Label("    "),0,6,1,1);
                // Text sits to the left of each box.
                owner.netscapeBugCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);
                owner.traceCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);
            }
            catch (Exception ex) {
                System.err.println("Exception: "+ex);
            }
        }
    }
    static final class LocationPanel extends GridBagHelper {
        private final LDAPDataSourceSettingsPage owner;
        public LocationPanel(LDAPDataSourceSettingsPage owner) {
            this.owner=owner;
            try {
                this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), I18N.getMessage("com.alvator.report.datasource.ldap.resources.ldapdatasource", "LDAP-Source")));
                setFillAndWeights(GridBagConstraints.BOTH,25,10);
                addComponent(I18N.current().getLabel("com.alvator.report.datasource.ldap.resources.ldapdatasource", "Location"),0,0,1,1);
                addComponent(new JLabel("    "),0,1,1,1);
                addComponent(I18N.current().getLabel("com.alvator.report.datasource.ldap.resources.ldapdatasource", "DN"),0,2,1,1);
                addComponent(new JLabel("    "),0,3,1,1);
                addComponent(I18N.current().getLabel("com.alvator.report.datasource.ldap.resources.ldapdatasource", "Filter"),0,4,1,1);
                addComponent(new JLabel(" "),0,5,1,1);
                addComponent(new JLabel(" "),0,6,1,1);
                addComponent(new JLabel(" "),0,7,1,1);
                setFillAndWeights(GridBagConstraints.BOTH,100,0);
                // Each text area is wrapped in a scroll pane, so long values stay reachable.
                addComponent(new JScrollPane(owner.locationArea),1,0,4,2);
                addComponent(new JScrollPane(owner.dnArea),1,2,4,2);
                addComponent(new JScrollPane(owner.filterArea),1,4,4,4);
            }
            catch (Exception ex) {
                System.err.println("Exception: "+ex);
            }
        }
    }
}
