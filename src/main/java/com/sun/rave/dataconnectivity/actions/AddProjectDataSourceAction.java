/*
 * Opens, from a project's data source references node, a dialog that adds Server Navigator data
 * sources to that project. The enable check accepts only a single ProjectDataSourceNode, and
 * performAction casts to that and reads its project.
 */
package com.sun.rave.dataconnectivity.actions;

import com.sun.rave.dataconnectivity.explorer.ProjectDataSourceNode;
import com.sun.rave.dataconnectivity.ui.AddProjectDataSourceDialog;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.NodeAction;

/**
 * Adds data sources of the Server Navigator to the selected project's data source references.
 */
public class AddProjectDataSourceAction extends NodeAction {

    protected void performAction(Node[] activatedNodes) {
        // The cast and index 0 rely on enable having accepted exactly one ProjectDataSourceNode.
        ProjectDataSourceNode node = (ProjectDataSourceNode) activatedNodes[0];
        new AddProjectDataSourceDialog(node.getProject()).showDialog();
    }

    /** Enabled on one project data source node. */
    protected boolean enable(Node[] activatedNodes) {
        return activatedNodes.length == 1 && activatedNodes[0] instanceof ProjectDataSourceNode;
    }

    public String getName() {
        return NbBundle.getMessage(AddProjectDataSourceAction.class, "ADD_PROJECT_DS"); //NOI18N
    }

    public HelpCtx getHelpCtx() {
        // Help is keyed by this class, not the default help.
        return new HelpCtx(AddProjectDataSourceAction.class);
    }

    protected boolean asynchronous() {
        return false;
    }
}
