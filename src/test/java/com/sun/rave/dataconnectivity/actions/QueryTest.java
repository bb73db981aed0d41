/*
 * Drives the module's query features end to end against a fresh sales database. Each setUp starts
 * the support harness, creates a database with a unique name, registers it as the data source
 * Sales and keeps its node. The tests open query windows through View Data or the query builder
 * dialog and pick the newest window by the number in its name. They read private Swing fields and
 * child components through TestSupport's field and find helpers to check SQL text, result tables,
 * error text and update counts. The windows they open are closed, so later lookups of the newest
 * window find the right one.
 */
package com.sun.rave.dataconnectivity.actions;

import com.sun.rave.dataconnectivity.TestSupport;
import com.sun.rave.dataconnectivity.explorer.DataSourceRootNode;
import com.sun.rave.dataconnectivity.querybuilder.QueryBuilderResultTable;
import com.sun.rave.dataconnectivity.ui.QueryBuilderDlg;
import com.sun.rave.dataconnectivity.ui.QueryPanel;
import com.sun.rave.dataconnectivity.ui.QueryTopComponent;
import com.sun.rave.dataconnectivity.ui.TableRepresentation;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;
import org.openide.windows.TopComponent;

import static com.sun.rave.dataconnectivity.TestSupport.*;
import static org.junit.Assert.*;

/** View Data, the query windows, TableRepresentation and the simple query builder. */
public class QueryTest {

    /**
     * JDBC URL of this test's database; its name carries System.nanoTime, so rows inserted or
     * deleted by one test do not change the row counts another test expects.
     */
    private String url;
    /**
     * The Sales data source node that View Data is run on, either directly or through its TABLES
     * folder.
     */
    private Node dataSource;

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
        url = salesDatabase("q" + System.nanoTime());
        addDataSource("Sales", url);
        // Index 0 relies on Sales being the first data source the root lists; getNodes(true) asks
        // for the full child list instead of one that may still be filling in.
        dataSource = new DataSourceRootNode().getChildren().getNodes(true)[0];
    }

    /** The query window opened last. */
    private static QueryTopComponent newestQueryWindow() {
        // Scans every opened TopComponent and keeps the query window with the highest number from
        // its name: with Query 1 and Query 3 open it returns Query 3. It returns null when no
        // query window is open.
        QueryTopComponent newest = null;
        for (Iterator i = TopComponent.getRegistry().getOpened().iterator(); i.hasNext();) {
            Object tc = i.next();
            if (tc instanceof QueryTopComponent && (newest == null || number(newest) < number((QueryTopComponent) tc))) {
                newest = (QueryTopComponent) tc;
            }
        }
        return newest;
    }

    private static int number(QueryTopComponent qtc) {
        // Expects names of the form "Query " plus a decimal number: for "Query 12", substring(6)
        // gives "12". Any other name makes parseInt throw NumberFormatException.
        return Integer.parseInt(qtc.getName().substring("Query ".length()));
    }

    /** Runs View Data on the event thread, as its menu item does. */
    private static void viewData(final Node node) throws Exception {
        // invokeAndWait blocks until performAction has run on the event thread, and flushEvents is
        // called before the caller looks at the opened windows.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ((QueryAction) SystemAction.get(QueryAction.class)).performAction(new Node[] {node});
            }
        });
        flushEvents();
    }

    @Test
    public void viewDataOnATableShowsItsRowsAtOnce() throws Exception {
        // The ORDERS node sits under the TABLES folder. View Data on it is expected to fill in
        // SELECT * FROM PUBLIC.ORDERS and run it at once, showing the three seeded orders.
        viewData(child(child(dataSource, "TABLES"), "PUBLIC.ORDERS"));
        QueryTopComponent qtc = newestQueryWindow();
        assertEquals("SELECT * FROM PUBLIC.ORDERS", ((QueryPanel) field(qtc, "qPanel")).getSqlText());
        assertEquals(3, ((JTable) find(qtc, QueryBuilderResultTable.class)).getRowCount());
        flushEvents();
        // The lastRun label must fit: its width is at least its preferred width and its bottom
        // lies inside its parent, so the text is not clipped.
        JLabel lastRun = (JLabel) field(field(qtc, "qPanel"), "lastRun");
        assertTrue(lastRun.getText().startsWith("Last run on Sales"));
        assertTrue(lastRun.getWidth() >= lastRun.getPreferredSize().width
                && lastRun.getY() + lastRun.getHeight() <= lastRun.getParent().getHeight());
        qtc.close();
    }

    @Test
    public void viewDataOnADataSourceShowsItsQueryWithoutRunningIt() throws Exception {
        viewData(dataSource);
        QueryTopComponent qtc = newestQueryWindow();
        // On a data source node the window gets only a select stub with no table name. Nothing
        // runs, so no result table is built and queryProcessor stays null.
        assertEquals("select * from ", ((QueryPanel) field(qtc, "qPanel")).getSqlText());
        assertNull(find(qtc, JTable.class));
        assertNull(field(qtc, "queryProcessor"));
        qtc.close();
    }

    @Test
    public void runShowsRowsUpToTheMaximumErrorsAndUpdateCounts() throws Exception {
        // View Data on the TABLES folder only serves to get a query window bound to Sales; the SQL
        // is replaced before each run.
        viewData(child(dataSource, "TABLES"));
        QueryTopComponent qtc = newestQueryWindow();
        QueryPanel panel = (QueryPanel) field(qtc, "qPanel");
        panel.setSqlText("SELECT O.ID, C.NAME FROM ORDERS O JOIN CUSTOMERS C ON O.CUSTOMER_ID = C.ID");
        // With max rows set to 2, the join over three orders shows two rows, and column 1 is
        // labelled NAME, without the C alias.
        panel.setMaxRows(2);
        panel.getRunBtn().doClick();
        flushEvents();
        JTable table = (JTable) find(qtc, QueryBuilderResultTable.class);
        assertEquals(2, table.getRowCount());
        assertEquals("NAME", table.getColumnName(1));

        // A misspelt table name: the result table is replaced by a scrollable text area (its
        // parent is a JViewport) whose text starts with "Error:" and names the bad table.
        panel.setSqlText("SELECT * FROM ORDRES");
        panel.getRunBtn().doClick();
        flushEvents();
        assertNull(find(qtc, JTable.class));
        JTextArea errorArea = (JTextArea) find((java.awt.Container) field(panel, "results"), JTextArea.class);
        assertTrue(errorArea.getParent() instanceof JViewport);
        String error = errorArea.getText();
        assertTrue(error, error.contains("ORDRES") && error.startsWith("Error:"));

        // A statement that returns no rows reports its update count in a label instead of a table.
        panel.setSqlText("INSERT INTO CUSTOMERS VALUES (3, 'Cy')");
        panel.getRunBtn().doClick();
        flushEvents();
        assertEquals("1 row(s) affected.", ((JLabel) find((java.awt.Container) field(panel, "results"), JLabel.class)).getText());

        // Window numbers go up by one for each new query window while earlier ones stay open.
        viewData(dataSource);
        QueryTopComponent second = newestQueryWindow();
        assertEquals(number(qtc) + 1, number(second));
        second.close();

        // The connection is read before close because close is expected to close it;
        // queryProcessor is non-null here since queries ran in this window.
        Connection conn = (Connection) field(field(qtc, "queryProcessor"), "connection");
        qtc.close();
        assertTrue(conn.isClosed());
    }

    @Test
    public void tableRepresentationShowsAResultSet() throws Exception {
        // TableRepresentation is fed a ResultSet directly, with no query window. Row 1, column 1
        // is the second customer's NAME, Bob.
        try (Connection c = DriverManager.getConnection(url, "sa", "secret");
                ResultSet rs = c.createStatement().executeQuery("SELECT * FROM CUSTOMERS")) {
            TableRepresentation view = TableRepresentation.getInstance();
            view.open();
            view.updateResultSet(rs);
            JTable table = (JTable) find(view, QueryBuilderResultTable.class);
            assertEquals(2, table.getRowCount());
            assertEquals("Bob", table.getValueAt(1, 1));
            view.close();
        }
    }

    @Test
    public void queryBuilderSubmitsASelectIntoAQueryWindow() throws Exception {
        // Submitting the builder with no fields changed gives a plain SELECT * on the named table,
        // run in a new query window.
        QueryBuilderDlg dlg = new QueryBuilderDlg("ORDERS", "Sales");
        ((JButton) field(dlg, "submitBtn")).doClick();
        flushEvents();
        QueryTopComponent qtc = newestQueryWindow();
        assertEquals("SELECT * FROM ORDERS", ((QueryPanel) field(qtc, "qPanel")).getSqlText());
        assertEquals(3, ((JTable) find(qtc, QueryBuilderResultTable.class)).getRowCount());
        qtc.close();

        // The WHERE row is TOTAL > 100, and order choice 1 comes out as DESC. Two of the three
        // orders pass, and the largest, 300, comes first.
        qtc = submit("SELECT", "ORDERS", "TOTAL", "Number", "100", "TOTAL");
        assertEquals("SELECT TOTAL FROM ORDERS WHERE TOTAL > 100 ORDER BY TOTAL DESC", ((QueryPanel) field(qtc, "qPanel")).getSqlText());
        JTable rows = (JTable) find(qtc, QueryBuilderResultTable.class);
        assertEquals(2, rows.getRowCount());
        assertEquals("300", String.valueOf(rows.getValueAt(0, 0)));
        qtc.close();
        // The three data-changing kinds are submitted and their windows closed at once; their
        // effects are checked over JDBC below.
        submit("UPDATE", "CUSTOMERS", "NAME", "Text", "O'Neil", "").close();
        submit("INSERT", "ORDERS", "ID", "Number", "4", "").close();
        submit("DELETE", "ORDERS", "TOTAL", "Number", "100", "").close();
        // Expected end state: the UPDATE set NAME on both customers, with the apostrophe in O'Neil
        // escaped; the INSERT added order 4; the DELETE removed the two orders with TOTAL over
        // 100, leaving IDs 1 and 4.
        try (Connection c = DriverManager.getConnection(url, "sa", "secret"); Statement st = c.createStatement()) {
            ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM CUSTOMERS WHERE NAME = 'O''Neil'");
            rs.next();
            assertEquals(2, rs.getInt(1));
            rs = st.executeQuery("SELECT ID FROM ORDERS ORDER BY ID");
            assertTrue(rs.next() && rs.getInt(1) == 1 && rs.next() && rs.getInt(1) == 4 && !rs.next());
        }
    }

    /** Fills in the simple query builder's type, WHERE row (with ">") and ORDER BY field, and submits it. */
    private static QueryTopComponent submit(String type, String table, String field, String kind, String value, String orderBy) throws Exception {
        // Each call builds a fresh dialog and sets its private widgets directly. orderComboBox
        // index 1 is the choice that yields DESC in the generated SQL. The newest query window is
        // returned, which the submit is expected to have opened.
        QueryBuilderDlg dlg = new QueryBuilderDlg(table, "Sales");
        ((JComboBox) field(dlg, "SQLQueryTypeCombo")).setSelectedItem(type);
        ((JTextField) field(dlg, "fieldNameResTextField")).setText(field);
        ((JComboBox) field(dlg, "typeComboBox")).setSelectedItem(kind);
        ((JTextField) field(dlg, "valueTextField")).setText(value);
        ((JTextField) field(dlg, "fieldNametextField")).setText(orderBy);
        ((JComboBox) field(dlg, "orderComboBox")).setSelectedIndex(1);
        ((JButton) field(dlg, "submitBtn")).doClick();
        flushEvents();
        return newestQueryWindow();
    }
}
