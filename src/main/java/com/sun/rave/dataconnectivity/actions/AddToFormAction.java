package com.sun.rave.dataconnectivity.actions;

import com.sun.rave.designer.DndHandler;

import org.openide.ErrorManager;
import org.openide.cookies.PaletteItemSetCookie;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.NodeAction;

/**
 * Adds the selected table, view or stored procedure to the open page as a rowset bean, the same
 * way a drop of the node does.
 */
public class AddToFormAction extends NodeAction {

    protected void performAction(Node[] activatedNodes) {
        try {
            // The node's clipboard copy is handed to the drop handler as if the node had been
            // dropped; any failure is reported, not thrown.
            DndHandler.drop(activatedNodes[0].clipboardCopy());
        } catch (Exception e) {
            ErrorManager.getDefault().notify(e);
        }
    }

    /** Enabled on one node whose palette item set cookie has items. */
    protected boolean enable(Node[] activatedNodes) {
        if (activatedNodes.length != 1) {
            return false;
        }
        // Only nodes that offer palette items can become a bean, so any other node leaves the
        // action disabled.
        PaletteItemSetCookie cookie = activatedNodes[0].getCookie(PaletteItemSetCookie.class);
        return cookie != null && cookie.hasPaletteItems();
    }

    public String getName() {
        return NbBundle.getMessage(AddToFormAction.class, "ADD_TO_FORM"); //NOI18N
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    protected boolean asynchronous() {
        return false;
    }
}
