/*
 * Opens the data-source import dialog from a node context menu. The selection is ignored, so the
 * action is always enabled, and it runs asynchronously rather than on the calling thread.
 */
package com.sun.rave.dataconnectivity.actions;

import com.sun.rave.dataconnectivity.ui.ImportDataSourcesDialog;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.NodeAction;

public class ImportDataSourceAction extends NodeAction {

    /**
     * The activated nodes are not read; each invocation builds a fresh dialog and shows it.
     */
    protected void performAction(Node[] activatedNodes) {
        ImportDataSourcesDialog importDialog = new ImportDataSourcesDialog();
        importDialog.displayDialog();
    }

    protected boolean enable(Node[] activatedNodes) {
        return true;
    }

    public String getName() {
        return NbBundle.getMessage(ExportDataSourceAction.class, "IMPORT_DATASOURCES");
    }

    protected String iconResource() {
        return "com/sun/rave/dataconnectivity/resources/MyActionIcon.gif";
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    protected boolean asynchronous() {
        return true;
    }
}
