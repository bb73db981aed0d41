/*
 * Shows one shared panel, wrapping a ServerTypeViewPanel, inside a modal dialog built from a
 * DialogDescriptor. Callers get the panel through getInstance and then call displayDialog;
 * setBusyCursor needs the dialog that displayDialog creates. The Close option and the window's
 * close button both go through saveDataSourceConfigList, and the dialog is disposed only when that
 * returns true.
 */
package com.sun.rave.dataconnectivity.ui;

import com.sun.rave.dataconnectivity.datasource.DataSourceConfigInfo;
import com.sun.rave.dataconnectivity.datasource.DataSourceConfigInfoList;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 *
 * A dialog to configure information about the database server types in use in the IDE.
 */
public class ServerTypeConfigDialog extends JPanel {

    /**
     * Holds the dialog's own cursor while the busy cursor is on, so that turning it off can
     * restore it onto the glass pane.
     */
    Cursor normalCursor = null;
    /**
     * Has no handlers, but registering it makes the visible glass pane take mouse events, so
     * clicks do not reach the controls underneath while busy.
     */
    MouseAdapter blocker = new MouseAdapter() {};
    ServerTypeViewPanel dsView = new ServerTypeViewPanel();
    JDialog dialog = null;
    private static ServerTypeConfigDialog defaultInstance = null;
    /**
     * Serves as the only option in the dialog and as the text that the listener matches against
     * the event source's toString.
     */
    final String closeString = NbBundle.getMessage(ServerTypeConfigDialog.class,
                                            "CLOSE");

    /** Creates new form ServerTypeConfigDialog */
    private ServerTypeConfigDialog() {
        initComponents();
        selectionPanel.add(dsView, BorderLayout.CENTER);
    }

    /**
     * Creates the panel on first use; later calls return the same panel, so the view and its
     * selection carry over between displays.
     */
    public static ServerTypeConfigDialog getInstance() {
        if (defaultInstance == null) {
            defaultInstance = new ServerTypeConfigDialog();
        }
        return defaultInstance;
    }

    public void displayDialog() {

        // Saves before closing: if saving fails, the dialog stays open so the user can correct the
        // values.
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Object obj = evt.getSource();
                if(obj.toString().equals(closeString) &&
                  saveDataSourceConfigList()) {
                    ServerTypeConfigDialog.this.dialog.dispose();
                }
            }
        };

        DialogDescriptor dlg = new DialogDescriptor(this,
                                                    NbBundle.getMessage(ServerTypeConfigDialog.class,
                                                                        "DRIVER_CONF_DIALOG_TITLE"), true,
                                                    listener);
        dlg.setOptions(new Object[] {closeString});
        dlg.setValid(false);

	dlg.setHelpCtx(new HelpCtx
		       ("projrave_ui_elements_server_nav_config_server_types_db"));

        // No option closes the dialog by itself; closing is left to the
        // listener so the values can be saved first.
        dlg.setClosingOptions(new Object[0]);

        // Each call builds a new JDialog and replaces the field, so setBusyCursor and the
        // listeners act on the most recent dialog.
        dialog = (JDialog)DialogDisplayer.getDefault().createDialog(dlg);
        dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // Remove the window listeners already installed on the dialog
        // before installing our listener.
        WindowListener[] listeners = dialog.getWindowListeners();
        if (listeners != null) {
            for (int i = 0; i < listeners.length; i++) {
                dialog.removeWindowListener(listeners[i]);
            }
        }

        // Routes the window's close button through the same save step as the Close option.
        dialog.addWindowListener(new WindowAdapter() {
          public void windowClosing(WindowEvent evt) {
              if (saveDataSourceConfigList()) {
                  ServerTypeConfigDialog.this.dialog.dispose();
              }
          }
        });

        dialog.pack();
        dialog.setResizable(true);
        // The dialog is modal, so this call returns only after the dialog is disposed.
        dialog.show();
    }

    // show the wait cursor to indicate the application is busy doing something
    public void setBusyCursor(boolean set) {

         // Call with true before lengthy work and with false afterwards; the false branch assumes
         // a true call came first.
         if(set == true) {

            // turn on the busy cursor
            normalCursor = dialog.getCursor();
            dialog.getGlassPane().addMouseListener(blocker);
            dialog.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            dialog.getGlassPane().setVisible(true);


        } else{
            dialog.getGlassPane().setVisible(false);
            dialog.getGlassPane().setCursor(normalCursor);
            dialog.getGlassPane().removeMouseListener(blocker);
        }
    }

    /**
     * Select the given data source configuration
     * @param dsInfo  the data source to be selected
     */
    public void selectConfiguration(DataSourceConfigInfo dsInfo) {
        // Passes the selection to the view that shows the configurations.
        dsView.selectConfiguration(dsInfo);
    }

    public HelpCtx getHelpCtx () {
        return HelpCtx.DEFAULT_HELP;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        selectionPanel = new javax.swing.JPanel();

        setLayout(new java.awt.BorderLayout());

        setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(10, 10, 0, 0)));
        selectionPanel.setLayout(new java.awt.BorderLayout());

        add(selectionPanel, java.awt.BorderLayout.CENTER);

    }


    /**
     * Stops and returns false if the view rejects its values, before anything is saved; otherwise
     * it saves the shared configuration list and returns true.
     */
    private boolean saveDataSourceConfigList() {
        if (!(dsView.saveValues())) {
            return false;
        }
        DataSourceConfigInfoList.getInstance().save();
        return true;
    }

    private javax.swing.JPanel selectionPanel;

}
