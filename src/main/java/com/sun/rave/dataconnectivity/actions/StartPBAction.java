/*
 * Starts the PointBase server by launching a platform-specific pb-start script under the NetBeans
 * home directory. The action shows the started-badge icon. When the first selected node is a
 * PointbaseServerNode, it is enabled only while that server is not started; performAction does not
 * read the selection.
 */
package com.sun.rave.dataconnectivity.actions;

import com.sun.rave.dataconnectivity.explorer.PointbaseServerNode;

import java.io.File;

import javax.swing.ImageIcon;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.NodeAction;

/**
 * Action to start the PointBase server by running its start script.
 */
public class StartPBAction extends NodeAction {

    private String command = null;

    public StartPBAction() {
        setIcon(new ImageIcon(PointbaseServerNode.getBadgedIcon(true)));
    }
    
    protected boolean enable(Node[] nodes) {
        if (nodes != null && nodes.length > 0 && nodes[0] instanceof PointbaseServerNode) {
            PointbaseServerNode pbNode = (PointbaseServerNode)nodes[0];
            return !pbNode.isStarted();
        }
        // With no nodes, or a first node of another type, the action stays enabled.
        return true;
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx("projrave_ui_elements_options_pointbasestart");
    }

    public String getName() {
        return NbBundle.getMessage(StopPBAction.class, "START_POINTBASE"); 
    }

    protected void performAction(Node[] nodes) {
        String suffix = null;
        // Windows gets the .bat script and every other system the .sh script. For example, a home
        // of /opt/nb gives /opt/nb/startup/bin/pb-start.sh on Unix.
        if (System.getProperty("os.name").startsWith("Windows")) {
            suffix = ".bat";    //NOI18N
        } else {
            suffix = ".sh";     //NOI18N
        }

        String startScriptPath = System.getProperty("netbeans.home") + File.separator +    //NOI18N
                "startup" + File.separator + "bin" + File.separator +   //NOI18N
                "pb-start";     //NOI18N

        try {
            // The script is launched and not waited on; its streams are not read, and a launch
            // failure is only printed.
            Runtime.getRuntime().exec(new String[] {startScriptPath + suffix});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    protected boolean asynchronous() {
        return true;
    }

}
