package com.sun.rave.dataconnectivity.actions;

import com.sun.rave.dataconnectivity.ui.ExportDataSourcesDialog;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.NodeAction;

/**
 * Opens the export dialog, in which the user picks data sources and a file to write them to. The
 * selection is ignored.
 */
public class ExportDataSourceAction extends NodeAction {

    protected void performAction(Node[] activatedNodes) {
        new ExportDataSourcesDialog().displayDialog();
    }

    /**
     * Always enabled, since the dialog itself lists every data source.
     */
    protected boolean enable(Node[] activatedNodes) {
        return true;
    }

    public String getName() {
        return NbBundle.getMessage(ExportDataSourceAction.class, "EXPORT_DATASOURCES"); //NOI18N
    }

    protected String iconResource() {
        return "com/sun/rave/dataconnectivity/resources/MyActionIcon.gif"; //NOI18N
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * Run synchronously, so the dialog opens on the invoking thread.
     */
    protected boolean asynchronous() {
        return false;
    }
}
