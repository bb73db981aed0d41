/*
 * Checks that AddToFormAction on a table node, or a drop of a view node's clipboard copy, puts a
 * rowset design bean on the page whose rowset reads that table or view. Each test first runs
 * TestSupport.start and adds a data source named Sales over a freshly named sales database. It
 * then takes the root's first child as the node to work from. The rows helper executes a bean's
 * rowset and counts what comes back.
 */
package com.sun.rave.dataconnectivity.actions;

import com.sun.rave.dataconnectivity.TestSupport;
import com.sun.rave.dataconnectivity.explorer.DataSourceRootNode;
import com.sun.rave.designer.DndHandler;
import com.sun.rave.designtime.DesignBean;
import com.sun.sql.rowset.JdbcRowSetXImpl;

import org.junit.Before;
import org.junit.Test;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;

import static com.sun.rave.dataconnectivity.TestSupport.*;
import static org.junit.Assert.*;

/** Add to Form, and the drop of a copied node, leave a rowset bean in the page. */
public class AddToFormTest {

    /**
     * First child of a new data source root after setUp has added Sales; the tests use it as the
     * Sales data source node.
     */
    private Node dataSource;

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
        // The nanoTime suffix gives each test a database name of its own, so the tests do not
        // share one database and its rows.
        addDataSource("Sales", salesDatabase("form" + System.nanoTime()));
        dataSource = new DataSourceRootNode().getChildren().getNodes(true)[0];
    }

    /**
     * Executes the bean's rowset, counts rows by calling next() until it returns false, and closes
     * it; the bean's instance must be a JdbcRowSetXImpl or the cast fails.
     */
    private static int rows(DesignBean bean) throws Exception {
        JdbcRowSetXImpl rowSet = (JdbcRowSetXImpl) bean.getInstance();
        rowSet.execute();
        int rows = 0;
        while (rowSet.next()) rows++;
        rowSet.close();
        return rows;
    }

    @Test
    public void addToFormOnATableLeavesARowSetOfItsRows() throws Exception {
        Node orders = child(child(dataSource, "TABLES"), "PUBLIC.ORDERS");
        AddToFormAction action = (AddToFormAction) SystemAction.get(AddToFormAction.class);
        assertTrue(action.enable(new Node[] {orders}));
        // The data source node is not a table, so the action must refuse it.
        assertFalse(action.enable(new Node[] {dataSource}));
        // The page beans are counted first, so the new bean is found at index before, whatever an
        // earlier test left on the page.
        int before = DndHandler.getPageBeans().size();
        action.performAction(new Node[] {orders});
        assertEquals(before + 1, DndHandler.getPageBeans().size());
        DesignBean bean = (DesignBean) DndHandler.getPageBeans().get(before);
        assertEquals("ordersRowSet", bean.getInstanceName());
        JdbcRowSetXImpl rowSet = (JdbcRowSetXImpl) bean.getInstance();
        assertEquals("java:comp/env/jdbc/Sales", rowSet.getDataSourceName());
        assertEquals("SELECT * FROM PUBLIC.ORDERS", rowSet.getCommand());
        // ORDERS holds three rows in the sales database, read here through the bean's own rowset.
        assertEquals(3, rows(bean));
        // A second add of the same table must not reuse the name: the next bean gets the suffix 1,
        // ordersRowSet1.
        action.performAction(new Node[] {orders});
        assertEquals("ordersRowSet1", ((DesignBean) DndHandler.getPageBeans().get(before + 1)).getInstanceName());
    }

    @Test
    public void dropOfACopiedViewLeavesARowSetOfItsRows() throws Exception {
        Node view = child(child(dataSource, "VIEWS"), "PUBLIC.BIG_ORDERS");
        // The drop returns the beans it made; for the view BIG_ORDERS the name is the lower-case
        // view name plus RowSet.
        DesignBean bean = DndHandler.drop(view.clipboardCopy())[0];
        assertEquals("big_ordersRowSet", bean.getInstanceName());
        assertEquals(2, rows(bean));
    }
}
