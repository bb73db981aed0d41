/*
 * Checks the DataSourceInfoModel singleton. setUp registers a listener that records each added,
 * modified or removed event as a string with the connection id. Data sources are then added
 * through TestSupport, and the test asserts on the model and on the recorded events.
 */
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

    /**
     * Event strings in the order the listener received them; JUnit creates a new instance, and so
     * a new list, for each test.
     */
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
        // A second data source named Sales is renamed Sales1, gets its own id and is bound under
        // its new name, so java:comp/env/jdbc/Sales1 resolves to the second URL and Sales1 is no
        // longer free. The first event recorded is the add of the first data source.
        DataSourceInfo second = TestSupport.addDataSource("Sales", "jdbc:h2:mem:b");
        assertEquals("Sales1", second.getName());
        assertFalse(first.getId().equals(second.getId()));
        DesignTimeDataSourceHelper helper = new DesignTimeDataSourceHelper();
        assertEquals("jdbc:h2:mem:b", helper.getDataSourceFromFullName("java:comp/env/jdbc/Sales1").getUrl());
        assertFalse(DataSourceInfoModel.getInstance().isDataSourceNameUnique("Sales1", false));
        assertEquals("added " + first.getId(), events.get(0));
    }
}
