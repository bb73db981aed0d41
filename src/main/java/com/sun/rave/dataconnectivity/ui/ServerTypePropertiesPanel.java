/*
 * Shows and edits one DataSourceConfigInfo at a time. setDataSourceConfigInfo fills three text
 * fields and the jar list, and turns on editing only for a user defined type. The jar buttons
 * change the shown type's jars at once through ServerTypeConfigUtil and then reload the list. The
 * text fields reach the type only when saveDataSourceConfigInfo is called, which validates them,
 * writes the driver class and URL template, and renames through DataSourceConfigInfoList. After a
 * rename it asks the owning view to repaint its list with the new name.
 */
package com.sun.rave.dataconnectivity.ui;

import com.sun.rave.dataconnectivity.datasource.DataSourceConfigInfo;
import com.sun.rave.dataconnectivity.datasource.DataSourceConfigInfoList;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

/**
 * Shows the server type selected in a ServerTypeViewPanel: its name, driver class, URL template
 * and driver jars. Only a user defined type can be edited.
 */
public class ServerTypePropertiesPanel extends JPanel {

    /**
     * The owning view, used here only to refresh its list after a rename.
     */
    private final ServerTypeViewPanel view;
    /**
     * The type now shown, or null when nothing is. The jar listeners act on whatever is here when
     * pressed; they rely on the buttons being disabled while it is null or built in.
     */
    private DataSourceConfigInfo dsConfigInfo = null;
    private final JTextField nameField = new JTextField(25);
    private final JTextField driverClassField = new JTextField(25);
    private final JTextField urlTemplateField = new JTextField(25);
    private final JList jarList = new JList();
    private final JButton addJarButton = new JButton(NbBundle.getMessage(ServerTypePropertiesPanel.class, "LBL_ADD_JAR"));
    private final JButton removeJarButton = new JButton(NbBundle.getMessage(ServerTypePropertiesPanel.class, "LBL_REMOVE_JAR"));

    /**
     * The view is still being built when this runs, so only its reference is kept here.
     */
    public ServerTypePropertiesPanel(ServerTypeViewPanel view) {
        this.view = view;
        setLayout(new GridBagLayout());
        setBorder(new EmptyBorder(new Insets(0, 5, 5, 5)));
        addRow(0, "SERVER_TYPE_NAME", nameField);
        addRow(1, "DRIVER_CLASS", driverClassField);
        addRow(2, "URL_TEMPLATE", urlTemplateField);
        JPanel jarPanel = new JPanel(new BorderLayout(3, 3));
        jarPanel.add(new JScrollPane(jarList), BorderLayout.CENTER);
        JPanel jarButtons = new JPanel();
        jarButtons.add(addJarButton);
        jarButtons.add(removeJarButton);
        jarPanel.add(jarButtons, BorderLayout.SOUTH);
        addRow(3, "DRIVER_JARS", jarPanel);
        // The list is reloaded from the type's jar names only when addDriverJars reports that it
        // added something.
        addJarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (new ServerTypeConfigUtil().addDriverJars(dsConfigInfo)) {
                    jarList.setListData(dsConfigInfo.getJarNames().toArray());
                }
            }
        });
        removeJarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The selected values are copied into a String[] for removeDriverJars. With
                // nothing selected, no call is made and the list stays as it is.
                Object[] selected = jarList.getSelectedValues();
                String[] names = new String[selected.length];
                System.arraycopy(selected, 0, names, 0, selected.length);
                if (names.length > 0 && new ServerTypeConfigUtil().removeDriverJars(dsConfigInfo, names)) {
                    jarList.setListData(dsConfigInfo.getJarNames().toArray());
                }
            }
        });
        // The panel starts empty and read only until a type is selected.
        setDataSourceConfigInfo(null);
    }

    /**
     * Only row 3, the jar panel, gets weighty 1.0, so all extra height goes to the jar list while
     * rows 0 to 2 keep their natural height. NORTHWEST keeps each label at the top of its row,
     * which matters for the tall jar row.
     */
    private void addRow(int row, String labelKey, JComponent field) {
        JLabel label = new JLabel(NbBundle.getMessage(ServerTypePropertiesPanel.class, labelKey));
        label.setLabelFor(field);
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(5, 5, 0, 0);
        add(label, c);
        c.gridx = 1;
        c.weightx = 1.0;
        c.weighty = row == 3 ? 1.0 : 0.0;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(5, 11, 0, 0);
        add(field, c);
    }

    /** Shows the given type; null shows nothing. */
    public void setDataSourceConfigInfo(DataSourceConfigInfo info) {
        // The field is set first, so the jar listeners act on the new type from here on.
        dsConfigInfo = info;
        // editable is false for both null and built in types, so in those cases every field and
        // both jar buttons are inert.
        boolean editable = info != null && info.isUserDefined();
        nameField.setText(info == null ? "" : info.getDisplayName());
        driverClassField.setText(info == null ? "" : info.getDriverClassName());
        urlTemplateField.setText(info == null ? "" : info.getUrlTemplate());
        jarList.setListData(info == null ? new Object[0] : info.getJarNames().toArray());
        nameField.setEditable(editable);
        driverClassField.setEditable(editable);
        urlTemplateField.setEditable(editable);
        addJarButton.setEnabled(editable);
        removeJarButton.setEnabled(editable);
    }

    /**
     * Writes the shown values back to the type. Returns false, with a message, when the name is
     * blank or taken by another type or the driver class is blank.
     */
    public boolean saveDataSourceConfigInfo() {
        // Nothing is saved for no selection or a built in type, and this counts as success so the
        // caller can go on.
        if (dsConfigInfo == null || !dsConfigInfo.isUserDefined()) {
            return true;
        }
        String name = nameField.getText().trim();
        String msg = null;
        // Checks run in order: blank name, name taken by another type, blank driver class; the
        // first that fails is reported. The URL template may be blank.
        if (name.equals("")) { // NOI18N
            msg = NbBundle.getMessage(ServerTypePropertiesPanel.class, "SERVER_TYPE_NAME_BLANK_ERROR");
        } else if (!name.equals(dsConfigInfo.getDisplayName())
                && !DataSourceConfigInfoList.getInstance().isDataSourceConfigInfoNameUnique(name)) {
            msg = NbBundle.getMessage(ServerTypePropertiesPanel.class, "SERVER_TYPE_NAME_DUPLICATE_ERROR", name);
        } else if (driverClassField.getText().trim().equals("")) { // NOI18N
            msg = NbBundle.getMessage(AddDataSourceDialog.class, "EMPTY_DRIVER_CLASS_ERROR");
        }
        if (msg != null) {
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(msg, NotifyDescriptor.ERROR_MESSAGE));
            return false;
        }
        // The driver class and URL template are written straight to the object, before the name
        // check below.
        dsConfigInfo.setDriverClassName(driverClassField.getText().trim());
        dsConfigInfo.setUrlTemplate(urlTemplateField.getText().trim());
        // The rename runs only when the trimmed name differs from the stored display name. The
        // view's list is then repainted with the new name.
        if (!name.equals(dsConfigInfo.getDisplayName())) {
            DataSourceConfigInfoList.getInstance().renameDataSourceConfig(dsConfigInfo, name);
            view.repaintList(name);
        }
        return true;
    }

    /**
     * Puts the caret in the name field; with selectAll true, typing replaces the whole name.
     */
    public void setNameFocus(boolean selectAll) {
        nameField.requestFocusInWindow();
        if (selectAll) {
            nameField.selectAll();
        }
    }
}
