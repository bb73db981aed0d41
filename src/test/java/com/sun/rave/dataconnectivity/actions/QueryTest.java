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
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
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

    private String url;
    private Node dataSource;

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
        url = salesDatabase("q" + System.nanoTime());
        addDataSource("Sales", url);
        dataSource = new DataSourceRootNode().getChildren().getNodes(true)[0];
    }

    /** The query window opened last. */
    private static QueryTopComponent newestQueryWindow() {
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
        return Integer.parseInt(qtc.getName().substring("Query ".length()));
    }

    /** Runs View Data on the event thread, as its menu item does. */
    private static void viewData(final Node node) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ((QueryAction) SystemAction.get(QueryAction.class)).performAction(new Node[] {node});
            }
        });
        flushEvents();
    }

    @Test
    public void viewDataOnATableShowsItsRowsAtOnce() throws Exception {
        viewData(child(child(dataSource, "TABLES"), "PUBLIC.ORDERS"));
        QueryTopComponent qtc = newestQueryWindow();
        assertEquals("SELECT * FROM PUBLIC.ORDERS", ((QueryPanel) field(qtc, "qPanel")).getSqlText());
        assertEquals(3, ((JTable) find(qtc, QueryBuilderResultTable.class)).getRowCount());
        flushEvents();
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
        assertEquals("select * from ", ((QueryPanel) field(qtc, "qPanel")).getSqlText());
        assertNull(find(qtc, JTable.class));
        assertNull(field(qtc, "queryProcessor"));
        qtc.close();
    }

    @Test
    public void runShowsRowsUpToTheMaximumErrorsAndUpdateCounts() throws Exception {
        viewData(child(dataSource, "TABLES"));
        QueryTopComponent qtc = newestQueryWindow();
        QueryPanel panel = (QueryPanel) field(qtc, "qPanel");
        panel.setSqlText("SELECT O.ID, C.NAME FROM ORDERS O JOIN CUSTOMERS C ON O.CUSTOMER_ID = C.ID");
        panel.setMaxRows(2);
        panel.getRunBtn().doClick();
        flushEvents();
        JTable table = (JTable) find(qtc, QueryBuilderResultTable.class);
        assertEquals(2, table.getRowCount());
        assertEquals("NAME", table.getColumnName(1));

        panel.setSqlText("SELECT * FROM ORDRES");
        panel.getRunBtn().doClick();
        flushEvents();
        assertNull(find(qtc, JTable.class));
        JTextArea errorArea = (JTextArea) find((java.awt.Container) field(panel, "results"), JTextArea.class);
        assertTrue(errorArea.getParent() instanceof JViewport);
        String error = errorArea.getText();
        assertTrue(error, error.contains("ORDRES") && error.startsWith("Error:"));

        panel.setSqlText("INSERT INTO CUSTOMERS VALUES (3, 'Cy')");
        panel.getRunBtn().doClick();
        flushEvents();
        assertEquals("1 row(s) affected.", ((JLabel) find((java.awt.Container) field(panel, "results"), JLabel.class)).getText());

        viewData(dataSource);
        QueryTopComponent second = newestQueryWindow();
        assertEquals(number(qtc) + 1, number(second));
        second.close();

        Connection conn = (Connection) field(field(qtc, "queryProcessor"), "connection");
        qtc.close();
        assertTrue(conn.isClosed());
    }

    @Test
    public void tableRepresentationShowsAResultSet() throws Exception {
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
        QueryBuilderDlg dlg = new QueryBuilderDlg("ORDERS", "Sales");
        ((JButton) field(dlg, "submitBtn")).doClick();
        flushEvents();
        QueryTopComponent qtc = newestQueryWindow();
        assertEquals("SELECT * FROM ORDERS", ((QueryPanel) field(qtc, "qPanel")).getSqlText());
        assertEquals(3, ((JTable) find(qtc, QueryBuilderResultTable.class)).getRowCount());
        qtc.close();
    }
}
