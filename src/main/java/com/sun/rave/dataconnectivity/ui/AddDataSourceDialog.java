/*
 * Collects the settings for a new database connection in a form, checks them, and hands a
 * DataSourceInfo built from them to the DataSourceInfoModel singleton. Server types come from the
 * DataSourceConfigInfoList singleton. They fill a combo box whose last entry is a marker that
 * opens the server type configuration dialog. Selecting a real type fills the driver class and URL
 * and switches the host and database fields between editable and read-only. Typing in either of
 * those two fields rebuilds the URL from the selected type. showDialog or displayDialog must run
 * before Test Connection is used, because the listeners and the connection test all work on the
 * window they store in the dialog field.
 */
package com.sun.rave.dataconnectivity.ui;

import com.sun.rave.dataconnectivity.datasource.DataSourceConfigInfo;
import com.sun.rave.dataconnectivity.datasource.DataSourceConfigInfoList;
import com.sun.rave.dataconnectivity.datasource.DataSourceXmlReader;
import com.sun.rave.dataconnectivity.model.DataSourceInfo;
import com.sun.rave.dataconnectivity.model.DataSourceInfoModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

/**
 * Serves as the content of whichever dialog showDialog or displayDialog builds; its own
 * actionPerformed is empty, so each button is wired through its own listener.
 */
public final class AddDataSourceDialog extends javax.swing.JPanel implements ActionListener {

    // fields
    DataSourceConfigInfo dataSourceConfigInfo = null;
    private static String driverString;
    private static String URLString;
    private String addString = NbBundle.getMessage(AddDataSourceDialog.class, "ADD");
    private String cancelString = NbBundle.getMessage(AddDataSourceDialog.class, "CANCEL");
    /**
     * Set by showDialog or displayDialog, and read by the button listeners and the connection
     * test; it stays null until one of those two methods has run.
     */
    private JDialog dialog;
    private JPanel buttonPanel;
    /**
     * Passed to the descriptor as option 0; the add listener tells it apart from the cancel button
     * by object identity, not by its label.
     */
    private JButton addButton = new JButton(addString);
    /**
     * Passed to the descriptor as option 1 and given as its only closing option.
     */
    private JButton cancelButton = new JButton(cancelString);
    /**
     * Remembers the last host name shown for a type that takes one. When a type needing a host is
     * selected while the field is empty, this value is put back, so switching types does not lose
     * what was typed. It starts as localhost.
     */
    private String tmpHostName = "localhost";
    /**
     * Works like tmpHostName, but for the database field.
     */
    private String tmpDatabaseName = "database1";
    /**
     * Display name of the marker entry at the end of the server type list. The item handler
     * recognises the marker only by comparing against this text, so a real type with the same
     * display name would also open the configuration dialog.
     */
    private String addServerTypeString = NbBundle.getMessage(AddDataSourceDialog.class, "ADD_SERVER_TYPE");
    private javax.swing.JButton configureButton;
    private javax.swing.JTextField dataSourceName;
    private javax.swing.JLabel dataSourceNameLabel;
    private javax.swing.JComboBox databaseDrivers;
    private javax.swing.JLabel databaseDriversLabel;
    private javax.swing.JTextField databaseName;
    private javax.swing.JLabel databaseNameLabel;
    private javax.swing.JTextField databaseURL;
    private javax.swing.JLabel databaseURLLabel;
    private javax.swing.JTextField driverClass;
    private javax.swing.JLabel driverClassLabel;
    private javax.swing.JTextField hostName;
    private javax.swing.JLabel hostnameLabel;
    private javax.swing.JPasswordField password;
    private javax.swing.JLabel passwordLabel;
    private javax.swing.JButton testConnectionBtn;
    private javax.swing.JTextField userName;
    private javax.swing.JLabel userNameLabel;

    /**
     * Builds the widgets first, because the renderer reads the insets of the data source name
     * field. Adding the first type to the empty combo box selects it, which runs the item handler
     * at once. That means the first type already fills the driver class and URL, or prompts for
     * driver jars, during construction. With no types at all, the marker is the first entry, and
     * selecting it opens the configuration dialog.
     */
    public AddDataSourceDialog() {
        initComponents();
        databaseDrivers.setRenderer(new CustomComboBoxRenderer());

        // Put a list all of the database types.
        Iterator iter = DataSourceConfigInfoList.getInstance().getDataSourceConfigInfoNames().iterator();
        // Each name is looked up in the same list. The config object itself becomes the combo
        // item, and the renderer shows its display name.
        while (iter.hasNext()) {
            DataSourceConfigInfo dsConfig = DataSourceConfigInfoList.getInstance().getDataSourceConfigInfo(iter.next());
            databaseDrivers.addItem(dsConfig);
        }
        // The marker is a blank config carrying only a display name, and it goes after every real
        // type.
        DataSourceConfigInfo dsConfigInfo = new DataSourceConfigInfo();
        dsConfigInfo.setDisplayName(addServerTypeString);
        databaseDrivers.addItem(dsConfigInfo);

        // Proposes a name the model reports as free, then selects it so the first keystroke
        // replaces it.
        dataSourceName.setText(DataSourceInfoModel.getInstance().getUniqueDataSourceName()); // NOI18N
        dataSourceName.selectAll();
    }

    /** Main for testing */
    public static void main (String [] args) {
        // Reads datasourceconfig.xml from the user's home folder. The panel is then shown in the
        // plain dialog instead of going through the platform dialog service.
        String DS_CONFIG_FILE = "datasourceconfig.xml"; // NOI18N
        File dsInfoFile = new File( System.getProperty("user.home"), DS_CONFIG_FILE); // NOI18N

        DataSourceXmlReader dsXmlReader = new DataSourceXmlReader();
        dsXmlReader.read(dsInfoFile.getAbsolutePath());

        AddDataSourceDialog myWSPanel = new AddDataSourceDialog();
        myWSPanel.displayDialog();
    }

    /** Shows the panel in a standalone dialog. */
    public void displayDialog() {
        // A fresh JFrame owns this dialog. Here both buttons only dispose the window; this path
        // never checks the fields and never adds a connection to the model.
        dialog = new JDialog(new JFrame () );
        buttonPanel = new JPanel();

        addButton =  new JButton();
        cancelButton =  new JButton();

        addButton.addActionListener(new ActionListener() {
            public void actionPerformed( ActionEvent evt ) {
                dialog.dispose();
            }
        });

        buttonPanel.add(addButton);
        buttonPanel.add(cancelButton);

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed( ActionEvent evt ) {
                dialog.dispose();
            }
        });

        dialog.add(this, BorderLayout.CENTER );
        dialog.add(buttonPanel, BorderLayout.SOUTH );
        // pack sizes the dialog from the preferred sizes of its contents, which replaces the size
        // set on this line.
        dialog.setSize(500, 300);
        dialog.setResizable(true);
        dialog.pack();
        // show is the older form of setVisible(true). A JDialog built with only an owner is not
        // modal, so this call returns at once.
        dialog.show();
    }

    Cursor normalCursor = null;
    private DialogDescriptor dlg = null;

    /**
     * The add data source dialog. Used to get info about a new connection
     * to be added to the model.
     */
    public void showDialog() {
        // Handles both descriptor buttons. option[0] and option[1] are the add and cancel buttons,
        // in the order given to setOptions below. The listener reads them from dlg only when a
        // button is pressed, and by then dlg has been assigned.
        ActionListener listener = new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {

                Object o = evt.getSource();
                Object option[] = dlg.getOptions();
                if (o == option[1]) { // Cancel button pressed
                    dialog.dispose();
                } else if (o == option[0]) {
                    // The checks run in a fixed order, and only the first failure is reported:
                    // blank name, then blank driver class, then blank URL, then a name already in
                    // the model. For example, the name ds1 with an empty driver class gives
                    // EMPTY_DRIVER_CLASS_ERROR and moves focus to the driver class field, and the
                    // URL is never checked.
                    boolean errorOccured = false;
                    String msg = null;
                    // Each value is trimmed first, so a name made only of spaces counts as blank.
                    String dsName = dataSourceName.getText().trim();
                    String dsClassName = driverClass.getText().trim();
                    String dsUrl = databaseURL.getText().trim();
                    if (dsName.equals("")) { // NOI18N
                        msg =  NbBundle.getMessage( AddDataSourceDialog.class, "DS_NAME_BLANK_ERROR"); // NOI18N
                        dataSourceName.requestFocus();
                        dataSourceName.selectAll();
                        errorOccured = true;
                    } else {
                        // The driver class field is read-only, and only the item handler writes to
                        // it, so it stays empty until a server type with a driver class has been
                        // selected.
                        if (dsClassName.equals("")) { // NOI18N
                            msg =  NbBundle.getMessage( AddDataSourceDialog.class, "EMPTY_DRIVER_CLASS_ERROR"); // NOI18N
                            driverClass.requestFocus();
                            driverClass.selectAll();
                            errorOccured = true;
                        } else {
                            if (dsUrl.equals("")) { // NOI18N
                                msg =  NbBundle.getMessage( AddDataSourceDialog.class, "EMPTY_URL_ERROR"); // NOI18N
                                databaseURL.requestFocus();
                                databaseURL.selectAll();
                                errorOccured = true;
                            } else {
                                // Uniqueness is checked last, against the trimmed name, and the
                                // message is formatted with the rejected name.
                                if (!(DataSourceInfoModel.getInstance().isDataSourceNameUnique(dsName, true))) {
                                    msg = NbBundle.getMessage(AddDataSourceDialog.class,
                                            "DUPLICATE_NAME", dsName);
                                    dataSourceName.requestFocus();
                                    dataSourceName.selectAll();
                                    errorOccured = true;
                                }
                            }
                        }
                    }

                    // On any failure the message is shown and the method returns. The dialog stays
                    // open with the typed values and focus on the offending field, ready for
                    // correction.
                    if (errorOccured) {
                        // Open up a normal dialog box with an error message
                        NotifyDescriptor d = new NotifyDescriptor.Message(
                                msg, NotifyDescriptor.ERROR_MESSAGE);
                        DialogDisplayer.getDefault().notify(d);
                        return;
                    }
                    // Create data source info object
                    DataSourceInfo dsInfo = new DataSourceInfo(dsName, null, null, null, null, null);
                    // Set the parameters
                    dsInfo.getDataSource().setDriverClassName(dsClassName);
                    // Only the name goes to the constructor and the other constructor arguments
                    // are null. The driver class, URL, user name and password are then set on its
                    // data source one at a time, each trimmed.
                    dsInfo.getDataSource().setUrl(dsUrl);
                    dsInfo.getDataSource().setUsername(userName.getText().trim());
                    dsInfo.getDataSource().setPassword(password.getText().trim());

                    // Add it to the list
                    DataSourceInfoModel.getInstance().addConnection(dsInfo);

                    // Add is not a closing option, so the window is closed here, and only after
                    // the connection has been added to the model.
                    dialog.dispose();
                }
            }
        };
        // A modal descriptor with this panel as content, a title from the bundle, and the listener
        // above for every button.
        dlg = new DialogDescriptor(this,
                NbBundle.getMessage( AddDataSourceDialog.class, "DATASOURCE_CONFIGURATION"),//NOI18N
                true, listener);

        // Setting the separate buttons
        dlg.setOptions(new Object[] { addButton, cancelButton });
        // Only Cancel closes the dialog by itself. Add closes it only through the listener, after
        // the checks pass.
        dlg.setClosingOptions(new Object[] { cancelButton });
        dlg.setHelpCtx(new org.openide.util.HelpCtx("projrave_ui_elements_server_nav_add_datasourcedb")); // NOI18N
        // The platform builds the window, and the cast relies on it being a JDialog. It is kept in
        // dialog so that the listener and the connection test can reach it.
        dialog = (JDialog)DialogDisplayer.getDefault().createDialog(dlg);
        dialog.setResizable(true);
        dialog.pack();
        // Because the descriptor is modal, this call blocks until the dialog is closed.
        dialog.show();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Lays out a GridBag form of label and field rows. Row 0 holds the data source name and
        // row 1 the server type, with the configure button in column 2. Then come database name at
        // 2, host at 3, user at 4 and password at 5. Row 6 holds the URL with the test button in
        // column 2, and row 8 the driver class. Row 7 has no components and takes no space.
        databaseNameLabel = new javax.swing.JLabel();
        databaseName = new javax.swing.JTextField();
        hostnameLabel = new javax.swing.JLabel();
        hostName = new javax.swing.JTextField();
        dataSourceNameLabel = new javax.swing.JLabel();
        dataSourceName = new javax.swing.JTextField();
        databaseDriversLabel = new javax.swing.JLabel();
        databaseDrivers = new javax.swing.JComboBox();
        userNameLabel = new javax.swing.JLabel();
        userName = new javax.swing.JTextField();
        passwordLabel = new javax.swing.JLabel();
        password = new javax.swing.JPasswordField();
        testConnectionBtn = new javax.swing.JButton();
        databaseURLLabel = new javax.swing.JLabel();
        databaseURL = new javax.swing.JTextField();
        driverClassLabel = new javax.swing.JLabel();
        driverClass = new javax.swing.JTextField();
        configureButton = new javax.swing.JButton();

        setLayout(new java.awt.GridBagLayout());

        // Leaves a 3 pixel margin on every side of the form.
        setBorder(new EmptyBorder(new Insets(3,3,3,3)));
        // Each mnemonic is the first character of its bundle value, so an empty value would throw
        // StringIndexOutOfBoundsException while the form is built. Most label texts come from the
        // datasource bundle; the data source name and the configure button use this package's
        // bundle.
        databaseNameLabel.setDisplayedMnemonic(NbBundle.getMessage( AddDataSourceDialog.class, "DATABASE_NAME_Mneumonic").charAt(0));
        databaseNameLabel.setLabelFor(databaseName);
        databaseNameLabel.setText(ResourceBundle.getBundle("com/sun/rave/dataconnectivity/datasource/Bundle").getString("DATABASE_NAME"));
        // Labels sit in column 0 with no weight, while the fields in column 1 get weightx 1.0. All
        // extra width therefore goes to the fields.
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 0, 0);
        add(databaseNameLabel, gridBagConstraints1);

        // Every field gets the same 300 by 20 minimum and preferred size, which keeps column 1 at
        // least that wide.
        databaseName.setMinimumSize(new java.awt.Dimension(300, 20));
        databaseName.setPreferredSize(new java.awt.Dimension(300, 20));
        // keyTyped fires before the field inserts the character, which is why the handler delays
        // its read of the text.
        databaseName.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                databaseNameKeyTyped(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.insets = new java.awt.Insets(5, 11, 0, 0);
        add(databaseName, gridBagConstraints2);

        hostnameLabel.setDisplayedMnemonic(NbBundle.getMessage( AddDataSourceDialog.class, "HOST_NAME_Mneumonic").charAt(0));
        hostnameLabel.setLabelFor(hostName);
        hostnameLabel.setText(ResourceBundle.getBundle("com/sun/rave/dataconnectivity/datasource/Bundle").getString("HOST_NAME"));
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 3;
        gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints3.insets = new java.awt.Insets(5, 5, 0, 0);
        add(hostnameLabel, gridBagConstraints3);

        hostName.setMinimumSize(new java.awt.Dimension(300, 20));
        hostName.setPreferredSize(new java.awt.Dimension(300, 20));
        hostName.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                hostNameKeyTyped(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 1;
        gridBagConstraints4.gridy = 3;
        gridBagConstraints4.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints4.weightx = 1.0;
        gridBagConstraints4.insets = new java.awt.Insets(5, 11, 0, 0);
        add(hostName, gridBagConstraints4);

        dataSourceNameLabel.setDisplayedMnemonic(NbBundle.getMessage( AddDataSourceDialog.class, "DATA_SOURCE_NAME_Mneumonic").charAt(0));
        dataSourceNameLabel.setLabelFor(dataSourceName);
        dataSourceNameLabel.setText(ResourceBundle.getBundle("com/sun/rave/dataconnectivity/ui/Bundle").getString("DATA_SOURCE_NAME"));
        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 0;
        gridBagConstraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints5.insets = new java.awt.Insets(5, 5, 0, 0);
        add(dataSourceNameLabel, gridBagConstraints5);

        dataSourceName.setMinimumSize(new java.awt.Dimension(300, 20));
        dataSourceName.setPreferredSize(new java.awt.Dimension(300, 20));
        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 1;
        gridBagConstraints6.gridy = 0;
        gridBagConstraints6.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints6.weightx = 1.0;
        gridBagConstraints6.insets = new java.awt.Insets(5, 11, 0, 0);
        add(dataSourceName, gridBagConstraints6);

        databaseDriversLabel.setDisplayedMnemonic(NbBundle.getMessage( AddDataSourceDialog.class, "SERVER_TYPE_Mneumonic").charAt(0));
        databaseDriversLabel.setLabelFor(databaseDrivers);
        databaseDriversLabel.setText(ResourceBundle.getBundle("com/sun/rave/dataconnectivity/datasource/Bundle").getString("SERVER_TYPE"));
        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 1;
        gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints7.insets = new java.awt.Insets(5, 5, 0, 0);
        add(databaseDriversLabel, gridBagConstraints7);

        databaseDrivers.setMinimumSize(new java.awt.Dimension(300, 20));
        databaseDrivers.setPreferredSize(new java.awt.Dimension(300, 20));
        // Each change of selection sends one event for the old item and one for the new item; the
        // handler acts only on the second.
        databaseDrivers.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                databaseDriversItemStateChanged(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.gridx = 1;
        gridBagConstraints8.gridy = 1;
        gridBagConstraints8.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints8.weightx = 1.0;
        gridBagConstraints8.insets = new java.awt.Insets(5, 11, 0, 0);
        add(databaseDrivers, gridBagConstraints8);

        userNameLabel.setDisplayedMnemonic(NbBundle.getMessage( AddDataSourceDialog.class, "USER_ID_Mneumonic").charAt(0));
        userNameLabel.setLabelFor(userName);
        userNameLabel.setText(ResourceBundle.getBundle("com/sun/rave/dataconnectivity/datasource/Bundle").getString("USER_ID"));
        java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 4;
        gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints9.insets = new java.awt.Insets(5, 5, 0, 0);
        add(userNameLabel, gridBagConstraints9);

        userName.setMinimumSize(new java.awt.Dimension(300, 20));
        userName.setPreferredSize(new java.awt.Dimension(300, 20));
        java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
        gridBagConstraints10.gridx = 1;
        gridBagConstraints10.gridy = 4;
        gridBagConstraints10.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints10.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints10.weightx = 1.0;
        gridBagConstraints10.insets = new java.awt.Insets(5, 11, 0, 0);
        add(userName, gridBagConstraints10);

        passwordLabel.setDisplayedMnemonic(NbBundle.getMessage( AddDataSourceDialog.class, "PASSWORD_Mneumonic").charAt(0));
        passwordLabel.setLabelFor(password);
        passwordLabel.setText(ResourceBundle.getBundle("com/sun/rave/dataconnectivity/datasource/Bundle").getString("PASSWORD"));
        java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 5;
        gridBagConstraints11.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints11.insets = new java.awt.Insets(5, 5, 0, 0);
        add(passwordLabel, gridBagConstraints11);

        password.setMinimumSize(new java.awt.Dimension(300, 20));
        password.setPreferredSize(new java.awt.Dimension(300, 20));
        java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
        gridBagConstraints12.gridx = 1;
        gridBagConstraints12.gridy = 5;
        gridBagConstraints12.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints12.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints12.weightx = 1.0;
        gridBagConstraints12.insets = new java.awt.Insets(5, 11, 0, 0);
        add(password, gridBagConstraints12);

        testConnectionBtn.setMnemonic(NbBundle.getMessage( AddDataSourceDialog.class, "TEST_CONNECTION_Mneumonic").charAt(0));
        testConnectionBtn.setText(ResourceBundle.getBundle("com/sun/rave/dataconnectivity/datasource/Bundle").getString("TEST_CONNECTION"));
        testConnectionBtn.setMargin(new java.awt.Insets(1, 6, 1, 6));
        testConnectionBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                testConnectionBtnActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();
        // Placed in column 2 of the URL row, so the button sits beside the URL field.
        gridBagConstraints13.gridx = 2;
        gridBagConstraints13.gridy = 6;
        gridBagConstraints13.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints13.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints13.insets = new java.awt.Insets(5, 11, 0, 0);
        add(testConnectionBtn, gridBagConstraints13);

        databaseURLLabel.setDisplayedMnemonic(NbBundle.getMessage( AddDataSourceDialog.class, "DATABASE_URL_Mneumonic").charAt(0));
        databaseURLLabel.setLabelFor(databaseURL);
        databaseURLLabel.setText(ResourceBundle.getBundle("com/sun/rave/dataconnectivity/datasource/Bundle").getString("DATABASE_URL"));
        java.awt.GridBagConstraints gridBagConstraints14 = new java.awt.GridBagConstraints();
        gridBagConstraints14.gridx = 0;
        gridBagConstraints14.gridy = 6;
        gridBagConstraints14.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints14.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints14.insets = new java.awt.Insets(5, 5, 0, 0);
        add(databaseURLLabel, gridBagConstraints14);

        databaseURL.setMinimumSize(new java.awt.Dimension(300, 20));
        databaseURL.setPreferredSize(new java.awt.Dimension(300, 20));
        java.awt.GridBagConstraints gridBagConstraints15 = new java.awt.GridBagConstraints();
        gridBagConstraints15.gridx = 1;
        gridBagConstraints15.gridy = 6;
        gridBagConstraints15.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints15.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints15.weightx = 1.0;
        gridBagConstraints15.insets = new java.awt.Insets(5, 11, 0, 0);
        add(databaseURL, gridBagConstraints15);

        driverClassLabel.setDisplayedMnemonic(NbBundle.getMessage( AddDataSourceDialog.class, "DRIVER_CLASS_Mneumonic").charAt(0));
        driverClassLabel.setLabelFor(driverClass);
        driverClassLabel.setText(ResourceBundle.getBundle("com/sun/rave/dataconnectivity/datasource/Bundle").getString("DRIVER_CLASS"));
        java.awt.GridBagConstraints gridBagConstraints16 = new java.awt.GridBagConstraints();
        gridBagConstraints16.gridx = 0;
        gridBagConstraints16.gridy = 8;
        gridBagConstraints16.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints16.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints16.insets = new java.awt.Insets(5, 5, 0, 0);
        add(driverClassLabel, gridBagConstraints16);

        // Read-only and without a border, so it shows the selected type's driver class as plain
        // text. The user can change it only by choosing another server type.
        driverClass.setEditable(false);
        driverClass.setBorder(null);
        driverClass.setMinimumSize(new java.awt.Dimension(300, 20));
        driverClass.setPreferredSize(new java.awt.Dimension(300, 20));
        java.awt.GridBagConstraints gridBagConstraints17 = new java.awt.GridBagConstraints();
        gridBagConstraints17.gridx = 1;
        gridBagConstraints17.gridy = 8;
        gridBagConstraints17.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints17.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints17.weightx = 1.0;
        gridBagConstraints17.insets = new java.awt.Insets(5, 11, 0, 0);
        add(driverClass, gridBagConstraints17);

        configureButton.setMnemonic(NbBundle.getMessage( AddDataSourceDialog.class, "LBL_CONFIGURE_Mneumonic").charAt(0));
        configureButton.setText(ResourceBundle.getBundle("com/sun/rave/dataconnectivity/ui/Bundle").getString("LBL_CONFIGURE"));
        configureButton.setMargin(new java.awt.Insets(1, 6, 1, 6));
        configureButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                configureButtonActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints18 = new java.awt.GridBagConstraints();
        gridBagConstraints18.gridx = 2;
        gridBagConstraints18.gridy = 1;
        gridBagConstraints18.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints18.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints18.insets = new java.awt.Insets(5, 11, 0, 0);
        add(configureButton, gridBagConstraints18);

    }//GEN-END:initComponents

	/** Configures the server type. */
    private void configureButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_configureButtonActionPerformed
        // Does the same as picking the marker entry in the combo box.
        configureServerType();
}//GEN-LAST:event_configureButtonActionPerformed

	/** Configures the server type. */
    private void configureServerType() {
        // Put up the Server Type Config Dialog
        ServerTypeConfigDialog dialog = ServerTypeConfigDialog.getInstance();
        // When the user picked the marker, dataSourceConfigInfo holds the marker itself, and it is
        // passed as is.
        dialog.selectConfiguration(dataSourceConfigInfo);
        dialog.displayDialog();

        // Refresh the server list with the current information
        // after the dialog returns from adding a new server type
        databaseDrivers.removeAllItems();
        // Read before the refill. Adding the first entry to the emptied combo box selects it and
        // runs the item handler, which makes that entry the list's current config. Reading it
        // after the loop would therefore lose the type that was current before the refill.
        DataSourceConfigInfo currentDsConfig = 
                DataSourceConfigInfoList.getInstance().getCurrentDataSourceConfigInfo();
        Iterator iter = DataSourceConfigInfoList.getInstance().getDataSourceConfigInfoNames().iterator();
        int currentIndex = 0;
        int selectedIndex = 0;
        while (iter.hasNext()) {
            DataSourceConfigInfo dsConfig = DataSourceConfigInfoList.getInstance().getDataSourceConfigInfo(iter.next());
            databaseDrivers.addItem(dsConfig);
            // Entries are matched by display name. Example: with types A, B and C and B current,
            // the loop ends with currentIndex 3 and selectedIndex 1. The marker then goes in at
            // index 3, and B is selected. If no name matches, selectedIndex stays 0.
            if (dsConfig != null && currentDsConfig != null &&
                    dsConfig.getDisplayName().equals(currentDsConfig.getDisplayName())) {
                selectedIndex = currentIndex;
            }
            currentIndex++;
        }
        DataSourceConfigInfo dsConfigInfo = new DataSourceConfigInfo();
        dsConfigInfo.setDisplayName(addServerTypeString);
        // Inserted rather than added: into a list left empty, addItem would select the entry and
        // open the configuration dialog again.
        databaseDrivers.insertItemAt(dsConfigInfo, currentIndex);

        // Put change the database driver in the combo box if was changed in the 
        //   server type dialog
        if (currentIndex > 0) {
            databaseDrivers.setSelectedIndex(selectedIndex);
        }

    }

	/** Rebuilds the URL from the host and database names. */
    private void hostNameKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_hostNameKeyTyped
        // With no selected type there is nothing to build a URL from, so typing leaves the URL
        // untouched. The read is queued with invokeLater because keyTyped fires before the
        // character reaches the field. Run later, the Runnable sees the new text. Each keystroke
        // overwrites any URL the user edited by hand.
        if (dataSourceConfigInfo != null) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    databaseURL.setText(dataSourceConfigInfo.getUrlString(hostName.getText(),
                            databaseName.getText()));
                }
            });
        }
}//GEN-LAST:event_hostNameKeyTyped

    /**
     * Repeats the host field's rebuild, passing both current values to getUrlString in host, then
     * database, order.
     */
    private void databaseNameKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_databaseNameKeyTyped
        if (dataSourceConfigInfo != null) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    databaseURL.setText(dataSourceConfigInfo.getUrlString(hostName.getText(),
                            databaseName.getText()));
                }
            });
        }
}//GEN-LAST:event_databaseNameKeyTyped

	/** Updates the driver name and the URL string. */
    private void databaseDriversItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_databaseDriversItemStateChanged
        // the comboBox item has changed.
        if (evt.getStateChange() != evt.DESELECTED) {
            // Get the object from the combo model
            dataSourceConfigInfo = (DataSourceConfigInfo)evt.getItem();
            // dataSourceConfigInfo is assigned before this check. After the marker is picked it
            // holds the marker, and both the key handlers and the configuration dialog see that
            // value.
            if (dataSourceConfigInfo.getDisplayName().equals(addServerTypeString)) {
                configureServerType();
                return;
            }
            // Records the choice in the shared list, where configureServerType reads it back to
            // restore the selection after a refill.
            DataSourceConfigInfoList.getInstance().setCurrentDataSourceConfigInfo(dataSourceConfigInfo);
            int selectedIndex = databaseDrivers.getSelectedIndex();
            // If the database driver does not have any driver "jars" configured
            // then ask the user if the "jars" should be configured
            if (!dataSourceConfigInfo.hasDriverJars()) {
                // Only the server type name is built into the text; the rest of the message comes
                // from the bundle.
                String msg =  "Server type \"" + dataSourceConfigInfo.getDisplayName() + "\" " + 
                        NbBundle.getMessage( AddDataSourceDialog.class, "CONF_DRIVER_MSG");
                String title = NbBundle.getMessage( AddDataSourceDialog.class, "CONF_DRIVER_TITLE");
                String confLbl = NbBundle.getMessage( AddDataSourceDialog.class, "LBL_CONFIGURE");
                String cancelLbl = NbBundle.getMessage( AddDataSourceDialog.class, "LBL_CANCEL");
                Object[] options = {confLbl, cancelLbl};
                // Configure and Cancel are custom options, with Cancel as the default. The result
                // is compared by identity with the Configure label. Choosing Cancel or closing the
                // prompt falls through, so the type stays selected and the fields are filled
                // anyway.
                NotifyDescriptor nd = new NotifyDescriptor(msg, title, NotifyDescriptor.YES_NO_OPTION, 
                        NotifyDescriptor.ERROR_MESSAGE,
                        options, options[1]);
                Object result = DialogDisplayer.getDefault().notify(nd);
                // After configuring, this handler stops. The selection events raised by the refill
                // in configureServerType run it again for the type that ends up selected.
                if (result == options[0]) {
                    configureServerType();
                    return;
                }
            }
            // Both fields are enabled before their editable state is set. A type without that
            // parameter leaves its field enabled but read-only and empty.
            databaseName.setEnabled(true);
            hostName.setEnabled(true);
            // Example: the database field holds sales and the new type takes no database, so sales
            // moves to tmpDatabaseName and the field is cleared. Choosing a type that does take a
            // database then finds the field empty and puts sales back.
            if (dataSourceConfigInfo.isDatabaseParameterized()) {
                if (databaseName.getText().trim().equals("")) {
                    databaseName.setText(tmpDatabaseName);
                }
                databaseName.setEditable(true);
            } else {
                // Only non-blank text is stored, so a blank field never overwrites the remembered
                // value.
                if (!databaseName.getText().trim().equals("")) {
                    tmpDatabaseName = databaseName.getText();
                    databaseName.setText("");
                }
                databaseName.setEditable(false);
            }
            if (dataSourceConfigInfo.isHostnameParameterized()) {
                if (hostName.getText().trim().equals("")) {
                    hostName.setText(tmpHostName);
                }
                hostName.setEditable(true);
            } else {
                if (!hostName.getText().trim().equals("")) {
                    tmpHostName = hostName.getText();
                    hostName.setText("");
                }
                hostName.setEditable(false);
            }

            // Built after both fields are settled, so a type without a host or database gets empty
            // strings for them.
            databaseURL.setText(dataSourceConfigInfo.getUrlString(hostName.getText(), databaseName.getText()));
            driverClass.setText(dataSourceConfigInfo.getDriverClassName());
        }
}//GEN-LAST:event_databaseDriversItemStateChanged

    /** tests the connection and display the result */
    private void testConnectionBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_testConnectionBtnActionPerformed
        // Runs the connection attempt on its own thread so the event thread stays free while it
        // waits. The button is disabled first, so a second test cannot start before this one ends.
        String msg = null;
        testConnectionBtn.setEnabled(false);

        // The dialog field must already hold the window from showDialog or displayDialog. The
        // dialog's cursor is saved here and later restored on the glass pane.
        Cursor normalCursor = dialog.getCursor();
        // The empty listener makes the visible glass pane swallow mouse clicks, blocking the form
        // while the test runs. It is removed again when the test ends.
        MouseAdapter blocker = new MouseAdapter(){};
        dialog.getGlassPane().addMouseListener(blocker);
        dialog.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        dialog.getGlassPane().setVisible(true);
        // The fields are read here, on the event thread, before the task starts, so edits made
        // during the test do not affect it.
        // Create data source info object
        DataSourceInfo dsInfo = new DataSourceInfo(dataSourceName.getText().trim(), null, null,
                null, null, null);
        // Set the parameters
        dsInfo.getDataSource().setDriverClassName(driverClass.getText().trim());
        // This DataSourceInfo exists only for the test and is never added to the model.
        dsInfo.getDataSource().setUrl(databaseURL.getText().trim());
        dsInfo.getDataSource().setUsername(userName.getText().trim());
        dsInfo.getDataSource().setPassword(password.getText().trim());
        Runnable connectionTask = new Runnable() {

            public void run() {
                try {
                    // A message is shown only when isConnected reports true afterwards; otherwise
                    // this code shows nothing. The finally block unblocks the form in both cases,
                    // and also when testConnection throws.
                    dsInfo.testConnection();
                    if (dsInfo.isConnected()) {
                        // Open up a normal dialog box with the connection message
                        NotifyDescriptor d = new NotifyDescriptor.Message(
                                dsInfo.getConnectionMsg(), NotifyDescriptor.INFORMATION_MESSAGE);
                        DialogDisplayer.getDefault().notify(d);
                    }
                } finally {
                    // The form is given back on the event thread.
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            dialog.getGlassPane().setVisible(false);
                            dialog.getGlassPane().setCursor(normalCursor);
                            dialog.getGlassPane().removeMouseListener(blocker);
                            testConnectionBtn.setEnabled(true);
                        }
                    });
                }
            }
        };
        // A new plain thread starts for each click; the disabled button keeps runs from
        // overlapping.
        new Thread(connectionTask).start();
}//GEN-LAST:event_testConnectionBtnActionPerformed

    private void userNameActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_userNameActionPerformed
        // Enable the OK button
        dlg.setValid(true);
}//GEN-LAST:event_userNameActionPerformed


    // ==================================================================================
    // =====                   U T I L I T Y   M E T H O D S                        =====
    // ==================================================================================


    private void printConnectionParams() {
        System.out.println(" ========= Connectivity parameters ========= "); // NOI18N
        System.out.println("DRIVER NAME:" + driverClass.getText()); // NOI18N
        System.out.println("DATABASE URL:" + databaseURL.getText()); // NOI18N
        System.out.println("USER NAME:" + userName.getText()); // NOI18N
        System.out.println(" =========================================== "); // NOI18N
    }

    public void actionPerformed(ActionEvent e) {
    }

	/**
	Renders server types by their display name
	*/
    class CustomComboBoxRenderer extends DefaultListCellRenderer {
        /**
         * Built in the panel constructor after initComponents, when dataSourceName already exists
         * and its insets can size the border.
         */
        public CustomComboBoxRenderer() {

            super();
            // Customize the label
            setHorizontalAlignment(JLabel.LEFT);
            setVerticalAlignment(JLabel.CENTER);

            // Always leave the same amount of space all the way around
            setBorder(new EmptyBorder(dataSourceName.getInsets()));

        }

        /**
         * Every combo entry, the marker included, is a DataSourceConfigInfo, so the cast holds for
         * listed items. Colours follow the list's selection state, and the text is the display
         * name, so the marker shows its add text.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

            DataSourceConfigInfo dsInfo = (DataSourceConfigInfo) value;

            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            setText(dsInfo.getDisplayName());

            return this;
        }
    }
}
