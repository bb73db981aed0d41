/*
 * Edits one data source in a modal dialog. The constructor copies each of its values into a
 * labeled field, one grid row per value. showDialog builds the dialog, whose OK listener checks
 * the fields in a fixed order and reports only the first problem. On success it builds a new
 * DataSourceInfo from the trimmed fields and passes the old and new values to the model. The
 * dialog field is set in showDialog and used by that listener to close the dialog, so showDialog
 * must run before any OK press reaches it.
 */
package com.sun.rave.dataconnectivity.ui;

import com.sun.rave.dataconnectivity.model.DataSourceInfo;
import com.sun.rave.dataconnectivity.model.DataSourceInfoModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

/**
 * Panel for editing an existing data source, filled with its values. OK checks them as the add
 * dialog does and hands them to DataSourceInfoModel.modifyDataSource; Cancel changes nothing.
 */
public class ModifyDataSourceDialog extends JPanel {

    /**
     * The data source as it was when the dialog opened. Its name decides whether a changed name
     * needs the uniqueness check, and it is the old value handed to modifyDataSource.
     */
    private final DataSourceInfo dsInfo;
    private final JTextField dataSourceName = new JTextField(30);
    private final JTextField driverClass = new JTextField(30);
    private final JTextField databaseURL = new JTextField(30);
    private final JTextField userName = new JTextField(30);
    private final JPasswordField password = new JPasswordField(30);
    private final JTextField validationQuery = new JTextField(30);
    private final JTextField schemas = new JTextField(30);
    /**
     * The listener compares the event source with these instances by identity, so the same objects
     * must be the options given to the DialogDescriptor.
     */
    private JButton okButton = new JButton(NbBundle.getMessage(ModifyDataSourceDialog.class, "OK"));
    private JButton cancelButton = new JButton(NbBundle.getMessage(AddDataSourceDialog.class, "CANCEL"));
    private JDialog dialog;

    /**
     * dsInfo must not be null, because its getters fill every row; rows 0 to 6 give each field its
     * own grid line.
     */
    public ModifyDataSourceDialog(DataSourceInfo dsInfo) {
        this.dsInfo = dsInfo;
        setLayout(new GridBagLayout());
        setBorder(new EmptyBorder(new Insets(3, 3, 3, 3)));
        addRow(0, "DATA_SOURCE_NAME", dataSourceName, dsInfo.getName());
        addRow(1, "DRIVER_CLASS", driverClass, dsInfo.getDriverClassName());
        addRow(2, "DATABASE_URL", databaseURL, dsInfo.getUrl());
        addRow(3, "USER_ID", userName, dsInfo.getUsername());
        // The password goes through the same JTextField path as the others, since JPasswordField
        // extends JTextField.
        addRow(4, "PASSWORD", password, dsInfo.getPassword());
        addRow(5, "VALIDATION_QUERY", validationQuery, dsInfo.getValidationQuery());
        addRow(6, "SCHEMAS", schemas, dsInfo.getSchemas());
    }

    /**
     * The label sits in column 0 at its natural size, and the field in column 1 takes all extra
     * width and stretches horizontally. One constraints object is reused, so gridy carries over
     * from the label to the field.
     */
    private void addRow(int row, String labelKey, JTextField field, String value) {
        JLabel label = new JLabel(NbBundle.getMessage(ModifyDataSourceDialog.class, labelKey));
        label.setLabelFor(field);
        field.setText(value);
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 5, 0, 0);
        add(label, c);
        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 11, 0, 0);
        add(field, c);
    }

    public void showDialog() {
        ActionListener listener = new ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                if (evt.getSource() != okButton) {
                    return;
                }
                // Checks run in order: name, driver class, URL, then name uniqueness. The first
                // that fails sets msg and the field to focus, and the later checks are skipped;
                // with both name and URL blank, only the name error is shown.
                String dsName = dataSourceName.getText().trim();
                String msg = null;
                JTextField errorField = null;
                if (dsName.equals("")) { // NOI18N
                    msg = NbBundle.getMessage(AddDataSourceDialog.class, "DS_NAME_BLANK_ERROR"); // NOI18N
                    errorField = dataSourceName;
                } else if (driverClass.getText().trim().equals("")) { // NOI18N
                    msg = NbBundle.getMessage(AddDataSourceDialog.class, "EMPTY_DRIVER_CLASS_ERROR"); // NOI18N
                    errorField = driverClass;
                } else if (databaseURL.getText().trim().equals("")) { // NOI18N
                    msg = NbBundle.getMessage(AddDataSourceDialog.class, "EMPTY_URL_ERROR"); // NOI18N
                    errorField = databaseURL;
                } else if (!dsName.equals(dsInfo.getName())
                        && !DataSourceInfoModel.getInstance().isDataSourceNameUnique(dsName, true)) {
                    msg = NbBundle.getMessage(AddDataSourceDialog.class, "DUPLICATE_NAME", dsName); // NOI18N
                    errorField = dataSourceName;
                }
                if (msg != null) {
                    // The dialog stays open so the user can correct the field.
                    errorField.requestFocus();
                    errorField.selectAll();
                    DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(msg, NotifyDescriptor.ERROR_MESSAGE));
                    return;
                }
                // Every value is trimmed, so an empty field gives an empty string rather than
                // null, and leading or trailing spaces in the password are dropped too. Schemas
                // have no constructor argument and are set separately.
                DataSourceInfo newInfo = new DataSourceInfo(dsName, driverClass.getText().trim(),
                        databaseURL.getText().trim(), validationQuery.getText().trim(),
                        userName.getText().trim(), new String(password.getPassword()).trim());
                newInfo.setSchemas(schemas.getText().trim());
                // dispose runs only after the model has taken the new values; if modifyDataSource
                // throws, the dialog stays open.
                DataSourceInfoModel.getInstance().modifyDataSource(dsInfo, newInfo);
                dialog.dispose();
            }
        };
        DialogDescriptor dlg = new DialogDescriptor(this,
                NbBundle.getMessage(ModifyDataSourceDialog.class, "MODIFY_DATASOURCE_TITLE"), true, listener); // NOI18N
        dlg.setOptions(new Object[] { okButton, cancelButton });
        // Only Cancel closes by itself; OK closes after the values are checked and saved.
        dlg.setClosingOptions(new Object[] { cancelButton });
        // The cast relies on the displayer returning a JDialog, and the field must be set before
        // the user can press OK.
        dialog = (JDialog) DialogDisplayer.getDefault().createDialog(dlg);
        // Resizable so the long text fields can be widened.
        dialog.setResizable(true);
        dialog.pack();
        dialog.show();
    }
}
