/*
 * Removes hardcoded data sources from a project when the selected nodes sit under a
 * ProjectDataSourceNode. Before the action is offered, enable checks every selected node against
 * DataSourceTracker. performAction then asks DataSourceTracker to drop each node's name from that
 * project, and the removal runs asynchronously.
 */
package com.sun.rave.dataconnectivity.actions;

import com.sun.rave.dataconnectivity.datasource.DataSourceTracker;
import com.sun.rave.dataconnectivity.explorer.ProjectDataSourceNode;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.NodeAction;

/**
 * Removes the selected datasource from the project.
 * 
 */
public class RemoveProjectDataSourceAction extends NodeAction {
    /**
     * Enabled only if each selected node's parent is a ProjectDataSourceNode and the node names a
     * hardcoded data source. Nodes with other parents, and an empty selection, disable it.
     */
    protected boolean enable(Node[] activatedNodes) {
        for(int i = 0; i < activatedNodes.length; i++) {
            Node parentNode = activatedNodes[i].getParentNode();
            // A node whose parent is anything else, including null for a root node, ends the check
            // with false at once.
            if( parentNode instanceof ProjectDataSourceNode) {
                ProjectDataSourceNode datasourceNode = (ProjectDataSourceNode) parentNode;
                String datasourceName = activatedNodes[i].getName();
                boolean isHardcoded = DataSourceTracker.isHardcodedDataSource(datasourceNode.getProject(), datasourceName);
                if(!isHardcoded) {
                    return false;
                }
            } else {
                return false;
            }
        }
        // Reached only when every node passed, so an empty selection yields false and a nonempty
        // one yields true.
        return activatedNodes.length > 0;
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx(AddProjectDataSourceAction.class);
    }

    public String getName() {
        return NbBundle.getMessage(AddProjectDataSourceAction.class, "REMOVE_PROJECT_DS"); 
    }

    protected void performAction(Node[] activatedNodes) {
        // The project comes from the first node's parent alone and is used for every node. enable
        // has checked that each parent is a ProjectDataSourceNode, but not that all of them are
        // the same one.
        ProjectDataSourceNode datasourceNode = (ProjectDataSourceNode) activatedNodes[0].getParentNode();

        for(int i = 0; i < activatedNodes.length; i++) {
            String datasourceName = activatedNodes[i].getName();
            DataSourceTracker.removeHardcodedDataSource(datasourceNode.getProject(), datasourceName);
        }
    }

    protected boolean asynchronous() {
        return true;
    }
}
