package com.sun.rave.dataconnectivity.actions;

import com.sun.rave.dataconnectivity.TestSupport;
import com.sun.rave.dataconnectivity.explorer.PointbaseServerNode;
import com.sun.rave.dataconnectivity.model.DataSourceInfo;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;

import static org.junit.Assert.*;

/** The bundled database server's node, started and stopped through its scripts. */
public class BundledServerTest {

    private static void waitFor(PointbaseServerNode node, boolean started) throws Exception {
        for (int i = 0; i < 300 && node.isStarted() != started; i++) Thread.sleep(100);
        assertEquals(started, node.isStarted());
    }

    @Test
    public void startServesTheBundledDatabaseAndStopEndsIt() throws Exception {
        TestSupport.start();
        PointbaseServerNode node = new PointbaseServerNode();
        Node[] selection = new Node[] {node};
        StartPBAction start = (StartPBAction) SystemAction.get(StartPBAction.class);
        StopPBAction stop = (StopPBAction) SystemAction.get(StopPBAction.class);
        assertFalse(node.isStarted());
        assertTrue(start.enable(selection));
        assertFalse(stop.enable(selection));

        start.performAction(selection);
        waitFor(node, true);
        assertEquals("The bundled database server is running", node.getShortDescription());
        assertFalse(start.enable(selection));
        assertTrue(stop.enable(selection));
        DataSourceInfo info = new DataSourceInfo("Bundled", "com.pointbase.jdbc.jdbcUniversalDriver",
                "jdbc:pointbase:server://localhost:9092/sample", null, "pbsysadmin", "pbsysadmin");
        try (Connection c = info.getDataSource().getConnection(); Statement s = c.createStatement()) {
            s.execute("DROP TABLE IF EXISTS TRIPS");
            s.execute("CREATE TABLE TRIPS(ID INT, CITY VARCHAR(20))");
            s.execute("INSERT INTO TRIPS VALUES (1, 'Oslo'), (2, 'Rome')");
            ResultSet rs = s.executeQuery("SELECT CITY FROM TRIPS ORDER BY ID DESC");
            assertTrue(rs.next());
            assertEquals("Rome", rs.getString(1));
        }

        stop.performAction(selection);
        waitFor(node, false);
        assertEquals("The bundled database server is stopped", node.getShortDescription());
        info.testConnection();
        assertFalse(info.isConnected());
    }
}
