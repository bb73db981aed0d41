package com.sun.rave.dataconnectivity.explorer;

import com.sun.rave.dataconnectivity.model.DataSourceInfo;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.HelpCtx;

/**
 * A leaf for one column of a table, view or stored procedure.
 */
public class SingleColumnNode extends AbstractNode {

    /**
     * dsi is not kept; the node holds only the column name.
     */
    public SingleColumnNode(DataSourceInfo dsi, String columnName) {
        super(Children.LEAF);
        setName(columnName);
        setIconBaseWithExtension("com/sun/rave/dataconnectivity/resources/column.png"); // NOI18N
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
}
