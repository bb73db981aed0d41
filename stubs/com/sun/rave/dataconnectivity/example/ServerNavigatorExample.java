/*
 * The example that plays the host IDE: sets netbeans.user (target/userdir) and netbeans.home
 * (stubs/), starts the module through its installer, opens a Server Navigator window with the
 * Data Sources node and the bundled database node, and opens a sample project whose elements'
 * nodes are shown in the same tree.
 */
package com.sun.rave.dataconnectivity.example;

import com.sun.rave.dataconnectivity.DataConnectivityInstaller;
import com.sun.rave.dataconnectivity.datasource.DataSourceConfigInfo;
import com.sun.rave.dataconnectivity.datasource.DataSourceConfigInfoList;
import com.sun.rave.dataconnectivity.explorer.DataSourceRootNode;
import com.sun.rave.dataconnectivity.explorer.PointbaseServerNode;
import com.sun.rave.project.model.GenericItem;
import com.sun.rave.project.model.Portfolio;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.ProjectElement;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.SwingUtilities;

import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.explorer.view.BeanTreeView;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.windows.TopComponent;

public class ServerNavigatorExample extends TopComponent implements ExplorerManager.Provider {

    private final ExplorerManager manager = new ExplorerManager();

    public ServerNavigatorExample(Node root) {
        setName("Server Navigator");
        setLayout(new BorderLayout());
        add(new BeanTreeView(), BorderLayout.CENTER);
        manager.setRootContext(root);
        associateLookup(ExplorerUtils.createLookup(manager, getActionMap()));
    }

    public int getPersistenceType() {
        return PERSISTENCE_NEVER;
    }

    public ExplorerManager getExplorerManager() {
        return manager;
    }

    /** Starts the module and returns the root of the Server Navigator with the sample project. */
    public static Node start() {
        if (System.getProperty("netbeans.user") == null) {
            System.setProperty("netbeans.user", new File("target/userdir").getAbsolutePath());
        }
        if (System.getProperty("netbeans.home") == null) {
            System.setProperty("netbeans.home", new File("stubs").getAbsolutePath());
        }
        // The IDE's user directory holds the driver folder, and the IDE ships the bundled
        // database's server type.
        new File(System.getProperty("netbeans.user"), "jdbc-drivers").mkdirs();
        if (DataSourceConfigInfoList.getInstance().getDataSourceConfigInfoNames().isEmpty()) {
            DataSourceConfigInfo pb = new DataSourceConfigInfo("Bundled Database", "com.pointbase.jdbc.jdbcUniversalDriver",
                    "jdbc:pointbase:server://#HOSTNAME:9092/#DATABASE", null);
            pb.setUserDefined(false);
            DataSourceConfigInfoList.getInstance().addDataSourceConfig(pb);
            DataSourceConfigInfoList.getInstance().save();
        }
        java.beans.PropertyEditorManager.registerEditor(String[].class, org.netbeans.beaninfo.editors.StringArrayEditor.class);
        DataConnectivityInstaller.findObject(DataConnectivityInstaller.class, true).restored();

        Project project = new Project("SampleProject");
        GenericItem page = new GenericItem("Page1.jsp");
        page.setProperty("datasource-names", "java:comp/env/jdbc/Travel");
        project.addItem(page);
        Portfolio.openProject(project);
        ArrayList nodes = new ArrayList();
        for (Iterator i = project.getElements().iterator(); i.hasNext();) {
            Node[] n = ((ProjectElement) i.next()).createNodes(null);
            for (int j = 0; j < n.length; j++) nodes.add(n[j]);
        }
        Children.Array projectChildren = new Children.Array();
        projectChildren.add((Node[]) nodes.toArray(new Node[0]));
        AbstractNode projectNode = new AbstractNode(projectChildren);
        projectNode.setDisplayName(project.getName());

        Children.Array children = new Children.Array();
        children.add(new Node[] {new DataSourceRootNode(), new PointbaseServerNode(), projectNode});
        AbstractNode root = new AbstractNode(children);
        root.setDisplayName("Servers");
        return root;
    }

    public static void main(String[] args) throws Exception {
        final Node root = start();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                new ServerNavigatorExample(root).open();
            }
        });
    }
}
