package com.sun.rave.dataconnectivity.actions;

import com.sun.rave.dataconnectivity.explorer.DataSourceNode;
import com.sun.rave.dataconnectivity.model.DataSourceInfo;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.NodeAction;

/**
 * Re-reads the cached database metadata for the selected data source, then tests its connection.
 */
public class RefreshDataSourceAction extends NodeAction {
    
    /** Invoked when action is activated.
     */
    protected void performAction(Node[] activatedNodes) {
        // Only the first node is used, and it must be a DataSourceNode or the cast throws. enable
        // allows exactly one node.
        Node soleNode = activatedNodes[0];
        DataSourceNode connLeafNode = (DataSourceNode)soleNode;
        DataSourceInfo dsInfo = connLeafNode.getDataSourceInfo();
        dsInfo.getDatabaseMetaDataHelper().refresh();
        dsInfo.testConnection();
    }
    
    /** Enables the action only if exactly one node is selected.
     */
    protected boolean enable(Node[] activatedNodes) {
        return activatedNodes.length == 1;
    }
    
    public String getName() {
        // The key is resolved through RemoveDataSourceAction.class, which shares this package's
        // Bundle.
        return NbBundle.getMessage(RemoveDataSourceAction.class, "REFRESH_CONNECTION"); //NOI18N
    }
    
    protected String iconResource() {
        return "com/sun/rave/dataconnectivity/resources/MyActionIcon.gif"; //NOI18N
    }
    
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
    
    protected boolean asynchronous() {
        return true;
    }
}
