/*
 * Supplies the child nodes of a table node, one SingleColumnNode per column name that the data
 * source's metadata helper reports. Keys are loaded in addNotify, when the children are first
 * needed, and cleared in removeNotify so the column nodes are dropped while unused. A SQL failure
 * leaves the list empty and shows the driver's message in a dialog.
 */
package com.sun.rave.dataconnectivity.explorer;

import com.sun.rave.dataconnectivity.model.DataSourceInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.nodes.Children;
import org.openide.nodes.Node;

/**
 * Children for a single table. This class adds one node per column of the table.
 */
public class SingleTableChildren extends Children.Keys {

    private String parentName;
    DataSourceInfo dsInfo = null;


    public SingleTableChildren(DataSourceInfo dsi, String tableName) {
        this.parentName = tableName;
        dsInfo = dsi;
    }

    protected void addNotify() {
        super.addNotify();
        try {
            // Column names keep the order the helper returns them in, and that becomes the order
            // of the child nodes.
            String[] columnNames = dsInfo.getDatabaseMetaDataHelper().getColumns(parentName);
            List myKeys = new ArrayList();

            for (int i = 0; i < columnNames.length; i++) {
                myKeys.add(columnNames[i]);
            }
            setKeys(myKeys);
        } catch (SQLException sqle) {
            // The dialog is posted to the AWT event thread rather than shown from whichever thread
            // is running addNotify.
            SwingUtilities.invokeLater(
                    new Runnable() {

                        public void run() {
                            String msg = sqle.getLocalizedMessage();
                            NotifyDescriptor d = new NotifyDescriptor.Message(msg, NotifyDescriptor.INFORMATION_MESSAGE);
                            DialogDisplayer.getDefault().notify(d);
                        }
                    });
            // After a failure the table shows no columns, not stale ones.
            setKeys(Collections.EMPTY_SET);
        }
    }

    protected void removeNotify() {
        // Clearing the keys before the parent call releases the column nodes while the table is
        // collapsed or discarded.
        setKeys(Collections.EMPTY_SET);
        super.removeNotify();
    }

    protected Node[] createNodes(Object key) {
        if (key instanceof String) {
            return new Node[]{new SingleColumnNode(dsInfo, ((String) key))};
        } else {
            // Only String keys are set by addNotify, so every real key yields one node.
            return null;
        }
    }



}
