/*
 * Lists a stored procedure's columns as leaf nodes. It asks the data source's metadata helper when
 * the procedure node is expanded and clears the nodes on collapse. A database error is reported
 * through DataSourceNodeChildren.showLater and leaves the node empty.
 */
package com.sun.rave.dataconnectivity.explorer;

import com.sun.rave.dataconnectivity.model.DataSourceInfo;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;

import org.openide.nodes.Children;
import org.openide.nodes.Node;

/**
 * Children for a single stored procedure: one node per column of the procedure.
 */
public class SingleProcedureChildren extends Children.Keys {

    private final String procedureName;
    private final DataSourceInfo dsInfo;

    public SingleProcedureChildren(DataSourceInfo dsi, String procedureName) {
        this.procedureName = procedureName;
        dsInfo = dsi;
    }

    protected void addNotify() {
        try {
            // Each expansion queries again, so the columns shown are those the helper reports at
            // that moment.
            setKeys(Arrays.asList(dsInfo.getDatabaseMetaDataHelper().getProcedureColumns(procedureName)));
        } catch (SQLException sqle) {
            DataSourceNodeChildren.showLater(sqle);
            setKeys(Collections.EMPTY_SET);
        }
    }

    protected void removeNotify() {
        setKeys(Collections.EMPTY_SET);
    }

    protected Node[] createNodes(Object key) {
        return new Node[] {new SingleColumnNode(dsInfo, (String) key)};
    }
}
