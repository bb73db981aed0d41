package com.sun.rave.dataconnectivity.actions;

import com.sun.rave.dataconnectivity.explorer.DataSourceNode;
import com.sun.rave.dataconnectivity.model.DataSourceInfo;
import com.sun.rave.dataconnectivity.ui.ModifyDataSourceDialog;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.NodeAction;

/**
 * Action class for modifying an existing data source.
 * 
 * The sub-Explorer uses these actions to implement behavior for specific element types.
 * They are classes that extend NodeAction.
 * 
 * This action opens a ModifyDataSourceDialog for the selected data source,
 * in which the user edits its properties.
 * 
 */
public class ModifyDataSourceAction extends NodeAction {
    
    /** Modifies the selected data source.
     */
    protected void performAction(Node[] activatedNodes) {
        // Only the first node is used. enable allows exactly one selected node.
        Node soleNode = activatedNodes[0];
        // The cast assumes the action is attached only to DataSourceNode; any other node type
        // throws ClassCastException here.
        DataSourceNode connLeafNode = (DataSourceNode)soleNode;
        DataSourceInfo dsInfo = connLeafNode.getDataSourceInfo();
        // Modify data source properties.
        ModifyDataSourceDialog dlg = new ModifyDataSourceDialog(dsInfo);
	dlg.showDialog();
    }
    
    /** Enables the action only if only one node is selected.
     */
    protected boolean enable(Node[] activatedNodes) {
        return activatedNodes.length == 1;
    }
    
    public String getName() {
        // The key is looked up through RemoveDataSourceAction.class. Both classes are in this
        // package, so the same Bundle is searched.
        return NbBundle.getMessage(RemoveDataSourceAction.class, "MODIFY_DATASOURCE"); //NOI18N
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
