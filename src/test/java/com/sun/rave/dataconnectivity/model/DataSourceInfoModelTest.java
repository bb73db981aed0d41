package com.sun.rave.dataconnectivity.model;

import com.sun.rave.dataconnectivity.TestSupport;
import com.sun.rave.sql.DesignTimeDataSourceHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/** The rules of the data source model: names, ids and what listeners are told. */
public class DataSourceInfoModelTest {

    private final List events = new ArrayList();

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
        DataSourceInfoModel.getInstance().addConnectionModelListener(new DataSourceInfoModelListener() {
            public void connectionAdded(DataSourceInfoModelEvent evt) {
                events.add("added " + evt.getConnectionId());
            }
            public void connectionModified(DataSourceInfoModelEvent evt) {
                events.add("modified " + evt.getConnectionId());
            }
            public void connectionRemoved(DataSourceInfoModelEvent evt) {
                events.add("removed " + evt.getConnectionId());
            }
        });
    }

    @Test
    public void aClashingNameIsNumberedAndBoundUnderItsNewName() throws Exception {
        DataSourceInfo first = TestSupport.addDataSource("Sales", "jdbc:h2:mem:a");
        DataSourceInfo second = TestSupport.addDataSource("Sales", "jdbc:h2:mem:b");
        assertEquals("Sales1", second.getName());
        assertFalse(first.getId().equals(second.getId()));
        DesignTimeDataSourceHelper helper = new DesignTimeDataSourceHelper();
        assertEquals("jdbc:h2:mem:b", helper.getDataSourceFromFullName("java:comp/env/jdbc/Sales1").getUrl());
        assertFalse(DataSourceInfoModel.getInstance().isDataSourceNameUnique("Sales1", false));
        assertEquals("added " + first.getId(), events.get(0));
    }

    @Test
    public void renameKeepsTheIdAndMovesTheBinding() throws Exception {
        DataSourceInfo info = TestSupport.addDataSource("Sales", "jdbc:h2:mem:a");
        DataSourceInfo changed = new DataSourceInfo("Revenue", "org.h2.Driver", "jdbc:h2:mem:c", null, "sa", "x");
        DataSourceInfoModel.getInstance().modifyDataSource(info, changed);
        assertSame(info, DataSourceInfoModel.getInstance().getDataSourceInfoByName("Revenue"));
        assertNull(DataSourceInfoModel.getInstance().getDataSourceInfoByName("Sales"));
        DesignTimeDataSourceHelper helper = new DesignTimeDataSourceHelper();
        assertFalse(helper.nameInUseInContext("Sales"));
        assertEquals("jdbc:h2:mem:c", helper.getDataSourceFromFullName("java:comp/env/jdbc/Revenue").getUrl());
        assertEquals("modified " + info.getId(), events.get(events.size() - 1));
    }

    @Test
    public void aFailedTestOfADataSourceOutsideTheModelTellsNoListener() {
        DataSourceInfo info = new DataSourceInfo("Loose", "no.such.Driver", "jdbc:none", null, null, null);
        info.testConnection();
        assertTrue(info.isConnectionTested());
        assertFalse(info.isConnected());
        assertTrue(info.getConnectionMsg(), info.getConnectionMsg().contains("no.such.Driver"));
        assertTrue(events.isEmpty());
    }
}
