/*
 * Shows the bundled database server as a leaf node in the explorer tree and keeps its started or
 * stopped badge current by polling. The constructor starts a Swing timer that fires every five
 * seconds, and each tick runs a connection test on the design-time data source in a low-priority
 * thread. That thread changes the shared started flag only when the result differs from the last
 * one, then fires an icon change so getIcon returns the matching badged image, and updates the
 * tooltip. The node also offers start and stop actions and a read-only property sheet with server
 * name, host and port.
 */
package com.sun.rave.dataconnectivity.explorer;

import com.sun.rave.dataconnectivity.actions.StartPBAction;
import com.sun.rave.dataconnectivity.actions.StopPBAction;
import com.sun.rave.sql.DesignTimeDataSource;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.util.actions.SystemAction;

/**
 * Node type represents a server engine
 *
 *
 */
public class PointbaseServerNode extends AbstractNode {
    
    /**
     * Read from the resource bundle and shown in the property sheet through getDatabaseServerName.
     */
    private String databaseServerName = NbBundle.getMessage(PointbaseServerNode.class, "DB_SERVER_NAME");
        
    /**
     * Only an initial value, because the constructor always replaces it with the resolved local
     * host name or with localhost.
     */
    private String hostName = System.getProperty("hostname");
    
    static final Image icon = Utilities.loadImage("com/sun/rave/dataconnectivity/resources/db_server.png"); //NOI18N
    static final Image startedIcon = Utilities.loadImage("com/sun/rave/dataconnectivity/resources/started.png"); //NOI18N
    static final Image stoppedIcon = Utilities.loadImage("com/sun/rave/dataconnectivity/resources/stopped.png"); //NOI18N
    /**
     * Both badged images are built once in the static initializer and shared by every node of this
     * type.
     */
    static Image stopBadgedImage = null;
    static Image startBadgedImage = null;       
    /**
     * Written by the polling thread and read by getIcon; it starts false, so the first successful
     * test counts as a change and badges the node as started.
     */
    boolean started = false;
    
    // timer for the test database up poll
    
    private javax.swing.Timer taskTimer = null;
    
    // how often do we want to check the database status, in milliseconds
    private int delay = 5000; 
    
    // to prevent overlapping polling
    private boolean inProgress = false; 
    // the design time data source for the database included with design time
    
    private DesignTimeDataSource testDataSource = null;
    /**
     * Default connection URL; the constructor rewrites its port when the pbPort system property
     * gives another value.
     */
    private String url="jdbc:pointbase:server://localhost:9092/sample";
    private String driverClass = "com.pointbase.jdbc.jdbcUniversalDriver";
    private String userName = "pbsysadmin";
    private String password = "pbsysadmin";
    /**
     * Default port, replaced by the pbPort system property when it is set; getPort reports the
     * value in effect.
     */
    private String pbPort = "9092";
    
      
    ActionListener taskPerformer = new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            // Skips a tick while the previous test is still running, so a test that takes 12
            // seconds with the 5000 ms delay lets two ticks pass without starting new tests.
            if (inProgress) { 
                return;
            }
            inProgress = true;
            // The connection test can block, so it runs off the event thread on which the Swing
            // timer delivers its ticks.
            Thread performerThread = new Thread() {
                public void run() {
                    if (testConnection()) {
                        // Acts only on a change of state, so repeated successes or failures fire
                        // no further icon or tooltip updates.
                        if (!started) {
                            started = true; 
                            fireIconChange();
                            setShortDescription( NbBundle.getMessage(PointbaseServerNode.class, "DB_SERVER_STARTED_MSG"));
                        }
                    } else {
                        if (started) { 
                            started = false;
                            fireIconChange();
                            setShortDescription( NbBundle.getMessage(PointbaseServerNode.class, "DB_SERVER_STOPPED_MSG"));
                        }
                    }
                    // Cleared after the test so that the next tick may start another one.
                    inProgress = false;
                }
            };
            performerThread.setPriority(Thread.MIN_PRIORITY);
            performerThread.start();
        }
        
        private boolean testConnection() {
            return testDataSource.test();
        }

    };    
    
    static {
        // The badge goes just right of the base icon and aligned to its bottom: with a 16x16 icon
        // and an 8x8 badge, the shift is x=16 and y=8.
        int badgeIconShiftX = icon.getWidth(null);
        int badgeIconShiftY = icon.getHeight(null) - startedIcon.getHeight(null);;
        startBadgedImage = Utilities.mergeImages(icon, startedIcon, badgeIconShiftX, badgeIconShiftY);
        badgeIconShiftY = icon.getHeight(null) - stoppedIcon.getHeight(null); 
        stopBadgedImage = Utilities.mergeImages(icon, stoppedIcon, badgeIconShiftX, badgeIconShiftY);
        
    }
   
    public PointbaseServerNode() {
        super(Children.LEAF);  
        this.setName(NbBundle.getMessage(PointbaseServerNode.class, "POINTBASE_SERVER_NAME")); 
        this.setDisplayName(this.getName());
        
        // With -DpbPort=9093, every 9092 in the default URL becomes 9093; when the property is
        // absent the default port is kept.
        pbPort = System.getProperty("pbPort", pbPort);
        if (pbPort != null && !pbPort.equals("9092")) {
            try { 
                // update the default Pointbase URL with passed port 
                url = url.replaceAll("9092", pbPort);
            } catch (NumberFormatException nfe) {}
        }
        // Built only after the URL has its final port, so that every poll tests the configured
        // server.
        testDataSource = new DesignTimeDataSource(null, false, driverClass, url, null, userName, password);

        // Timer can only deal with ints, using 5 seconds for delay
        taskTimer = new javax.swing.Timer(delay, taskPerformer);
        // The timer starts polling right away; destroy is what stops it.
        taskTimer.start();
        // Get host name of this machine
        try { 
            // Overrides any value taken from the hostname system property.
            this.hostName = java.net.InetAddress.getLocalHost().getHostName();
        } catch (java.net.UnknownHostException uhme) { 
           org.openide.ErrorManager.getDefault().notify(uhme);
           // If the lookup fails, the error is reported and the property sheet shows localhost.
           hostName = "localhost";
        }
    }
    
     /**
      * The polling timer is stopped only here. The running timer keeps this node reachable, so
      * it is stopped when the node is destroyed rather than when it is collected.
      */
     public void destroy() throws java.io.IOException { 
         taskTimer.stop();
         super.destroy();
     }
    
    public boolean isStarted() {
        return started;
    }

    /**
     * The icon type is ignored; only the current started flag picks the image.
     */
    public java.awt.Image getIcon(int type) {
        if (isStarted()) {
            return getBadgedIcon(true);
        } else {
            return getBadgedIcon(false);
        }
    }
    
    /**
     * Static, so callers can get the badge without a node; a missing image is built here with the
     * same offsets the static initializer uses.
     */
    public static java.awt.Image getBadgedIcon(boolean started) {
        if (started) {
            if (startBadgedImage == null) {
                int badgeIconShiftX = icon.getWidth(null);
                int badgeIconShiftY = icon.getHeight(null) - startedIcon.getHeight(null);;
                startBadgedImage = Utilities.mergeImages(icon, startedIcon, badgeIconShiftX, badgeIconShiftY);
            }
            return startBadgedImage;
        } else {
            if (stopBadgedImage == null) {
                int badgeIconShiftX = icon.getWidth(null);
                int badgeIconShiftY = icon.getHeight(null) - stoppedIcon.getHeight(null); 
                stopBadgedImage = Utilities.mergeImages(icon, stoppedIcon, badgeIconShiftX, badgeIconShiftY);
            }
            return stopBadgedImage;
        }
       
    }

    /**
     * A leaf node is never expanded, so the opened icon is the same as the closed one.
     */
    public java.awt.Image getOpenedIcon(int type) {
         return getIcon(type);
    }
 
    /**
     * Start and stop actions appear in this order in the node's context menu.
     */
    protected SystemAction[] createActions() {
        return new SystemAction[] {
            SystemAction.get(StartPBAction.class),
            SystemAction.get(StopPBAction.class),
        };
    }
    
    /**
     * Starting the server is the default action of the node.
     */
    public javax.swing.Action getPreferredAction() {
        return SystemAction.get(StartPBAction.class); 
    }

    public HelpCtx getHelpCtx() {
       return new HelpCtx("projrave_ui_elements_server_nav_pointbase");
    }     
    
    public String getDatabaseServerName() { 
        return this.databaseServerName;
    }
    
    public String getPort() { 
        return this.pbPort;
    }
    
    public String getHostName() { 
        return this.hostName;
    }

    
    protected Sheet createSheet() {
        Sheet sheet = super.createSheet();
        Sheet.Set ss = sheet.get(Sheet.PROPERTIES);
        // Creates the standard properties set when the inherited sheet does not have one, so the
        // puts below always have a set to fill.
        if (ss == null) {
            ss = Sheet.createPropertiesSet();
            sheet.put(ss);
        }
        try { 
              // A null setter name makes each property read-only; the getter name must match a
              // public method of this class.
              PropertySupport.Reflection p =
                   new PropertySupport.Reflection(this, String.class, "getDatabaseServerName", null);
              // The same bundle text is used as name, display name and description.
              p.setName(NbBundle.getMessage(PointbaseServerNode.class, "DB_SERVER_LABEL"));
              p.setDisplayName(NbBundle.getMessage(PointbaseServerNode.class, "DB_SERVER_LABEL"));
              p.setShortDescription(NbBundle.getMessage(PointbaseServerNode.class, "DB_SERVER_LABEL"));
              ss.put(p);
              p = new PropertySupport.Reflection(this, String.class, "getHostName", null);
              p.setName(NbBundle.getMessage(PointbaseServerNode.class, "HOST_NAME"));
              p.setDisplayName(NbBundle.getMessage(PointbaseServerNode.class, "HOST_NAME"));
              p.setShortDescription(NbBundle.getMessage(PointbaseServerNode.class, "HOST_NAME"));
              ss.put(p);
              p = new PropertySupport.Reflection(this, String.class, "getPort", null);
              p.setName(NbBundle.getMessage(PointbaseServerNode.class, "DB_SERVER_PORT"));
              p.setDisplayName(NbBundle.getMessage(PointbaseServerNode.class, "DB_SERVER_PORT"));
             p.setShortDescription(NbBundle.getMessage(PointbaseServerNode.class, "DB_SERVER_PORT"));
              ss.put(p);
              


        } catch (NoSuchMethodException nsme) {
            // The failure is only printed, and the sheet is still returned with whatever
            // properties were added before it.
            nsme.printStackTrace();
        }
        return sheet;
    }    
}
