/*
 * Removes the data source of each selected connection node from the shared DataSourceInfoModel
 * instance, one node at a time. It runs on the calling thread because asynchronous returns false.
 */
package com.sun.rave.dataconnectivity.actions;

import com.sun.rave.dataconnectivity.explorer.DataSourceNode;
import com.sun.rave.dataconnectivity.model.DataSourceInfoModel;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.NodeAction;

/**
 * Remove the selected connection.
 * Updates the DataSourceInfoModel.
 */
public class RemoveDataSourceAction extends NodeAction {
    
    /**
     * Removes the current connection.
     */
    protected void performAction(Node[] activatedNodes) {
        for (int i = 0; i < activatedNodes.length; i++) {
            // Each selected node must be a DataSourceNode. The cast throws otherwise, after nodes
            // earlier in the array have already been removed.
            DataSourceNode dsNode = (DataSourceNode)activatedNodes[i];
            DataSourceInfoModel.getInstance().removeConnection(dsNode.getDataSourceInfo());
        }
    }
    
    /**
     * Returns true for any selection, even an empty one, for which performAction's loop does
     * nothing.
     */
    protected boolean enable(Node[] activatedNodes) {
        // Multiple connections can be removed at once
        return true;
    }
    
    public String getName() {
        return NbBundle.getMessage(RemoveDataSourceAction.class, "REMOVE_CONNECTION"); //NOI18N
    }
    
    protected String iconResource() {
        return "com/sun/rave/dataconnectivity/resources/MyActionIcon.gif"; //NOI18N
    }
    
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
    
    protected boolean asynchronous() {
        return false;
    }
}
