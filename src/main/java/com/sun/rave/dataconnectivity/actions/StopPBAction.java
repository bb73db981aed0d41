/*
 * Stops the PointBase server by launching the pb-stop script, built from the netbeans.home
 * property the same way as in the start action. Enablement follows the first node's
 * PointbaseServerNode state, on only while that server is started. The class also holds a port
 * check, which runs a netstat command filtered for 9092 and reads its exit status, and a warning
 * dialog asking the user to stop the server manually.
 */
package com.sun.rave.dataconnectivity.actions;

import com.sun.rave.dataconnectivity.explorer.PointbaseServerNode;
import com.sun.rave.dataconnectivity.utils.ProcessStreamReader;

import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.NodeAction;

/**
 * Action to stop pointbase server. This runs the pb-stop script to do its work.
 */
public class StopPBAction extends NodeAction {

    private String command = null;

    public StopPBAction() {
        setIcon(new ImageIcon(PointbaseServerNode.getBadgedIcon(false)));
    }

    protected boolean enable(Node[] nodes) {
        if (nodes != null && nodes.length > 0 && nodes[0] instanceof PointbaseServerNode) {
            PointbaseServerNode pbNode = (PointbaseServerNode)nodes[0];
            return pbNode.isStarted();
        }
        // As in the start action, an empty selection or a first node that is not a
        // PointbaseServerNode leaves the action enabled.
        return true;
    }


    public HelpCtx getHelpCtx() {
        return new HelpCtx("projrave_ui_elements_options_pointbasestop "); //NOI18N
    }

    public String getName() {
        return NbBundle.getMessage(StopPBAction.class, "STOP_POINTBASE"); //NOI18N
    }

    protected void performAction(Node[] nodes) {
        String suffix = null;
        if (System.getProperty("os.name").startsWith("Windows")) {
            suffix = ".bat";    //NOI18N
        } else {
            suffix = ".sh";     //NOI18N
        }

        String stopScriptPath = System.getProperty("netbeans.home") + File.separator +  //NOI18N
                "startup" + File.separator + "bin" + File.separator + //NOI18N
                "pb-stop";      //NOI18N

        try {
            // The process is not waited on, so the server may still be running when this returns.
            // IOException and any other exception are both only printed.
            Runtime.getRuntime().exec(new String[] {stopScriptPath + suffix});
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Shows a warning with the localized STOP_MANUALLY text through the default DialogDisplayer.
     */
    private void warnUser() {
        String msg = NbBundle.getMessage(StopPBAction.class, "STOP_MANUALLY");  //NOI18N
        NotifyDescriptor d = new NotifyDescriptor.Message(msg, NotifyDescriptor.WARNING_MESSAGE);
        DialogDisplayer.getDefault().notify(d);
    }


    /*
     *  return true if port isn't used
     */
    private boolean updateStatus() {
        boolean bRet = true;

        try {
            // prepareCommand must run first because it fills the command field that exec reads.
            prepareCommand();
            Process proc = Runtime.getRuntime().exec(command);
            ProcessStreamReader error = new ProcessStreamReader(proc.getErrorStream(), "ERROR"); //NOI18N
            ProcessStreamReader output = new ProcessStreamReader(proc.getInputStream(), "OUTPUT");   //NOI18N
            // Both process streams are drained on their own threads before waitFor, so the child
            // cannot stall on a full output pipe.
            error.start();
            output.start();

            int val = proc.waitFor();

            // Exit status 0 is read as the port being in use, so the method returns false. Any
            // other status, or any exception, leaves the default true.
            if (val == 0) {   // port is in use
                bRet = false;
            }

            System.out.println("Debug - exit value: " + val);   //NOI18N
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bRet;

    }

    private void prepareCommand() {

        if (System.getProperty("os.name").startsWith("Windows")) {
            command = "call netstat -a | grep 9092";    //NOI18N
        } else {
            command = "netstat -a | grep 9092";         //NOI18N
        }
    }

    protected boolean asynchronous() {
        return true;
    }

}
