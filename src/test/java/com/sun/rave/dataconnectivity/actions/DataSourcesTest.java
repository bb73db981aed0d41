/*
 * Exercises data sources in the Server Navigator. The tests add one through the dialog and browse
 * its tables, views and procedures with their columns. They refresh after changes to the database
 * and to the password, and remove one, checking it stays gone after a restart. Each test starts
 * the support layer and makes its own sales database, named with a nanoTime suffix. Dialogs are
 * answered by scripts queued in TestDialogs, and results are checked through the model and through
 * nodes found by display name.
 */
package com.sun.rave.dataconnectivity.actions;

import com.sun.rave.dataconnectivity.TestDialogs;
import com.sun.rave.dataconnectivity.TestSupport;
import com.sun.rave.dataconnectivity.datasource.DataSourceConfigInfo;
import com.sun.rave.dataconnectivity.datasource.DataSourceConfigInfoList;
import com.sun.rave.dataconnectivity.explorer.DataSourceRootNode;
import com.sun.rave.dataconnectivity.model.DataSourceInfo;
import com.sun.rave.dataconnectivity.model.DataSourceInfoModel;
import com.sun.rave.dataconnectivity.model.DataSourceInfoModelEvent;
import com.sun.rave.dataconnectivity.model.DataSourceInfoModelListener;
import com.sun.rave.dataconnectivity.ui.AddDataSourceDialog;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;
import org.openide.DialogDescriptor;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;

import static com.sun.rave.dataconnectivity.TestSupport.*;
import static org.junit.Assert.*;

/** Data sources in the Server Navigator: add, browse, properties, refresh, remove. */
public class DataSourcesTest {

    /**
     * JDBC URL of this test's sales database, made fresh in setUp.
     */
    private String url;

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
        url = salesDatabase("ds" + System.nanoTime());
    }

    /**
     * Builds a new root node on each call, so the search sees the current data sources, and
     * matches by display name; a missing name fails the test rather than returning null.
     */
    private static Node dataSourceNode(String name) {
        Node[] nodes = new DataSourceRootNode().getChildren().getNodes(true);
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i].getDisplayName().equals(name)) return nodes[i];
        }
        throw new AssertionError("no data source node " + name);
    }

    /**
     * Only the first property set is searched, and the first property whose display name matches
     * gives the value; no match fails the test.
     */
    private static Object property(Node node, String displayName) throws Exception {
        Node.Property[] props = node.getPropertySets()[0].getProperties();
        for (int i = 0; i < props.length; i++) {
            if (props[i].getDisplayName().equals(displayName)) return props[i].getValue();
        }
        throw new AssertionError("no property " + displayName);
    }

    @Test
    public void addRefusesBlankNameThenTestsAndAdds() throws Exception {
        // Registers an H2 driver config, with #DATABASE in its URL template and h2.jar as its jar,
        // so the add dialog has a driver to preset; the script checks the driver class field shows
        // org.h2.Driver.
        DataSourceConfigInfoList.getInstance().addDataSourceConfig(new DataSourceConfigInfo("H2 Memory",
                "org.h2.Driver", "jdbc:h2:mem:#DATABASE", Arrays.asList(new String[] {"h2.jar"})));
        TestDialogs.scripts.add(new TestDialogs.Script() {
            public void run(DialogDescriptor d) throws Exception {
                AddDataSourceDialog panel = (AddDataSourceDialog) d.getMessage();
                assertEquals("org.h2.Driver", ((JTextField) field(panel, "driverClass")).getText());
                ((JTextField) field(panel, "dataSourceName")).setText("  ");
                // Presses the descriptor's first option, used here as OK.
                TestDialogs.press(d, 0);
                assertEquals("The data source name cannot be blank.", TestDialogs.lastMessage());
                assertTrue(DataSourceInfoModel.getInstance().getList().isEmpty());

                ((JTextField) field(panel, "dataSourceName")).setText("Sales");
                ((JTextField) field(panel, "databaseURL")).setText(url);
                ((JTextField) field(panel, "userName")).setText("sa");
                ((JTextField) field(panel, "password")).setText("secret");
                JButton test = (JButton) field(panel, "testConnectionBtn");
                // The loop takes a disabled button to mean the connection test is still running
                // and waits up to 100 times 50 ms, five seconds, for it to come back before the
                // message is read.
                test.doClick();
                for (int i = 0; i < 100 && !test.isEnabled(); i++) Thread.sleep(50);
                assertEquals("Connection to data source Sales succeeded.", TestDialogs.lastMessage());
                // The second press, now with a name and connection values, adds the data source.
                TestDialogs.press(d, 0);
            }
        });
        ((AddDataSourceAction) SystemAction.get(AddDataSourceAction.class)).performAction(new Node[0]);
        // An empty queue shows the dialog came up and its script was used.
        assertTrue(TestDialogs.scripts.isEmpty());
        Node node = dataSourceNode("Sales");
        assertEquals(url, property(node, "Database URL"));
        assertEquals("sa", property(node, "User ID"));
    }

    @Test
    public void browsesTablesViewsProceduresAndTheirColumns() throws Exception {
        addDataSource("Sales", url);
        Node ds = dataSourceNode("Sales");
        // Children are listed by their internal names in the order tables, views, procedures;
        // their display names differ, such as Tables.
        assertEquals(Arrays.asList(new String[] {"TABLES", "VIEWS", "PROCEDURES"}), Arrays.asList(childNames(ds)));
        Node tables = child(ds, "TABLES");
        assertEquals("Tables", tables.getDisplayName());
        // Table nodes are named schema.table, while their display name drops the schema, as ORDERS
        // shows below.
        assertEquals(Arrays.asList(new String[] {"PUBLIC.CUSTOMERS", "PUBLIC.ORDERS"}), Arrays.asList(childNames(tables)));
        Node orders = child(tables, "PUBLIC.ORDERS");
        assertEquals("ORDERS", orders.getDisplayName());
        assertEquals(Arrays.asList(new String[] {"ID", "CUSTOMER_ID", "TOTAL"}), Arrays.asList(childNames(orders)));
        assertEquals("BASE TABLE", property(orders, "Type"));
        assertEquals("PUBLIC", property(orders, "Schema"));

        Node view = child(child(ds, "VIEWS"), "PUBLIC.BIG_ORDERS");
        assertEquals("VIEW", property(view, "Type"));
        // The view BIG_ORDERS shows three columns, as many as ORDERS has.
        assertEquals(3, childNames(view).length);

        Node proc = child(child(ds, "PROCEDURES"), "PUBLIC.DOUBLE_IT");
        assertEquals("PUBLIC.DOUBLE_IT", property(proc, "Procedure Name"));
        // The procedure type is shown as the name of its JDBC metadata constant.
        assertEquals("procedureReturnsResult", property(proc, "Procedure Type"));
        assertTrue(Arrays.asList(childNames(proc)).contains("P1"));
    }

    @Test
    public void refreshShowsNewTablesAndAFailedConnection() throws Exception {
        DataSourceInfo info = addDataSource("Sales", url);
        Node ds = dataSourceNode("Sales");
        assertEquals(2, childNames(child(ds, "TABLES")).length);
        // The table is created over a separate connection, so only a refresh can make it appear
        // under the node.
        try (Connection c = DriverManager.getConnection(url, "sa", "secret")) {
            c.createStatement().execute("CREATE TABLE ITEMS(ID INT)");
        }
        ((RefreshDataSourceAction) SystemAction.get(RefreshDataSourceAction.class)).performAction(new Node[] {ds});
        // Refresh rebuilds the nodes, so the data source node is looked up again.
        Node refreshed = dataSourceNode("Sales");
        assertTrue(Arrays.asList(childNames(child(refreshed, "TABLES"))).contains("PUBLIC.ITEMS"));
        assertTrue(info.isConnected());

        // Collects the ids from modified events, to show that a failed test of a model data source
        // is reported while the loose one below is not.
        final List told = new ArrayList();
        DataSourceInfoModel.getInstance().addConnectionModelListener(new DataSourceInfoModelListener() {
            public void connectionAdded(DataSourceInfoModelEvent evt) {
            }
            public void connectionModified(DataSourceInfoModelEvent evt) {
                told.add(evt.getConnectionId());
            }
            public void connectionRemoved(DataSourceInfoModelEvent evt) {
            }
        });
        // A wrong password makes the connection of the next refresh fail.
        info.setPassword("wrong");
        ((RefreshDataSourceAction) SystemAction.get(RefreshDataSourceAction.class)).performAction(new Node[] {refreshed});
        assertFalse(info.isConnected());
        assertTrue(info.isConnectionTested());
        assertTrue(info.getConnectionMsg(), info.getConnectionMsg().startsWith("Wrong user name or password"));
        // The error dialog's message ends with the stored connection message.
        assertTrue(TestDialogs.lastMessage().endsWith(info.getConnectionMsg()));
        // A failed test of a data source outside the model tells no one.
        new DataSourceInfo("Loose", "org.h2.Driver", url, null, "sa", "wrong").testConnection();
        // Exactly one event, carrying the Sales id: the refresh failure was reported and the loose
        // data source's failure was not.
        assertEquals(Arrays.asList(new String[] {info.getId()}), told);
        Node failed = dataSourceNode("Sales");
        failed.getIcon(java.beans.BeanInfo.ICON_COLOR_16x16);
        // A data source whose connection failed shows the failure message as its short
        // description.
        assertEquals(info.getConnectionMsg(), failed.getShortDescription());
    }

    @Test
    public void removedDataSourceStaysAwayAtTheNextStart() throws Exception {
        addDataSource("Sales", url);
        addDataSource("Spare", url);
        ((RemoveDataSourceAction) SystemAction.get(RemoveDataSourceAction.class)).performAction(new Node[] {dataSourceNode("Spare")});
        // Only Sales is left under a fresh root node.
        assertEquals(1, new DataSourceRootNode().getChildren().getNodesCount(true));

        TestSupport.restart();
        // After the restart the model must hold only Sales, still with its URL and password.
        assertEquals(Arrays.asList(new String[] {"Sales"}), Arrays.asList(DataSourceInfoModel.getInstance().getDataSourceNames().toArray()));
        DataSourceInfo kept = DataSourceInfoModel.getInstance().getDataSourceInfoByName("Sales");
        assertEquals(url, kept.getUrl());
        assertEquals("secret", kept.getPassword());
    }
}
