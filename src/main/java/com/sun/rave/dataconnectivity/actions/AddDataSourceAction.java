/*
 * Offers a node action, enabled for any selection, that opens the add data source dialog. It
 * supplies the menu name, the icon and the default help.
 */
package com.sun.rave.dataconnectivity.actions;

import com.sun.rave.dataconnectivity.ui.AddDataSourceDialog;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.NodeAction;

/**
 * Opens the add data source dialog. The selection is ignored.
 */
public class AddDataSourceAction extends NodeAction {

    protected void performAction(Node[] activatedNodes) {
        new AddDataSourceDialog().showDialog();
    }

    protected boolean enable(Node[] activatedNodes) {
        return true;
    }

    public String getName() {
        return NbBundle.getMessage(AddDataSourceAction.class, "ADD_DATASOURCE"); //NOI18N
    }

    /**
     * The icon path is read as a classpath resource of the module.
     */
    protected String iconResource() {
        return "com/sun/rave/dataconnectivity/resources/MyActionIcon.gif"; //NOI18N
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * False makes performAction run synchronously on the thread that invokes the action, not in
     * the background.
     */
    protected boolean asynchronous() {
        return false;
    }
}
