/*
 * Checks the static rules of DataSourceTracker on Project objects built in memory. They cover
 * dynamic names read from each page's datasource-names property, and hardcoded names kept in the
 * project's hardcoded-datasource-names property. They also cover the RequestedJdbcResource entries
 * built from those names. Only the last test starts TestSupport and registers a data source,
 * because it looks one up by name.
 */
package com.sun.rave.dataconnectivity.datasource;

import com.sun.rave.dataconnectivity.TestSupport;
import com.sun.rave.dataconnectivity.model.DataSourceInfo;
import com.sun.rave.project.model.GenericFolder;
import com.sun.rave.project.model.GenericItem;
import com.sun.rave.project.model.Project;

import java.util.Arrays;

import org.junit.Test;
import org.netbeans.modules.j2ee.deployment.devmodules.spi.RequestedJdbcResource;

import static org.junit.Assert.*;

/** The rules by which DataSourceTracker reads a project's data source names. */
public class DataSourceTrackerTest {

    @Test
    public void dynamicNamesComeFromEveryPageSortedWithoutDuplicatesOrBlanks() {
        Project project = new Project("P");
        GenericFolder folder = new GenericFolder("pages");
        GenericItem page1 = new GenericItem("a.jsp");
        // Page 1 lists b before a, and page 2 repeats b along with a blank and an empty entry.
        // Names from items inside the folder are merged into one sorted array of a and b: the
        // blanks are dropped and the repeat is kept once.
        page1.setProperty("datasource-names", "java:comp/env/jdbc/b,java:comp/env/jdbc/a");
        GenericItem page2 = new GenericItem("b.jsp");
        page2.setProperty("datasource-names", "java:comp/env/jdbc/b, ,");
        folder.addItem(page1);
        folder.addItem(page2);
        project.addItem(folder);
        assertEquals(Arrays.asList(new String[] {"java:comp/env/jdbc/a", "java:comp/env/jdbc/b"}),
                Arrays.asList(DataSourceTracker.getDynamicDataSources(project)));
    }

    @Test
    public void hardcodedNamesAreKeptSortedAndComparedTrimmed() {
        Project project = new Project("P");
        // Adding z twice stores it once, and the property holds the names sorted and comma-joined,
        // m before z.
        DataSourceTracker.addHardcodedDataSource(project, "java:comp/env/jdbc/z");
        DataSourceTracker.addHardcodedDataSource(project, "java:comp/env/jdbc/m");
        DataSourceTracker.addHardcodedDataSource(project, "java:comp/env/jdbc/z");
        assertEquals("java:comp/env/jdbc/m,java:comp/env/jdbc/z", project.getProperty("hardcoded-datasource-names"));
        // The lookup trims its argument, so the padded name still matches. After both names are
        // removed the array is empty, not null.
        assertTrue(DataSourceTracker.isHardcodedDataSource(project, " java:comp/env/jdbc/m "));
        DataSourceTracker.removeHardcodedDataSource(project, "java:comp/env/jdbc/m");
        DataSourceTracker.removeHardcodedDataSource(project, "java:comp/env/jdbc/z");
        assertEquals(0, DataSourceTracker.getHardcodedDataSources(project).length);
    }

    @Test
    public void resourcesTakeTheValidationTableAndNameUnknownDataSources() throws Exception {
        TestSupport.start();
        DataSourceInfo info = TestSupport.addDataSource("Sales", "jdbc:h2:mem:tracker");
        info.setValidationQuery("select 1 from DUAL where 1 = 1");
        Project project = new Project("P");
        // Resource names drop the java:comp/env/ prefix. The order of the two resources is not
        // assumed, so each is picked by name. Sales takes its URL and DUAL, the table after FROM
        // in its validation query; Gone has no registered data source but still yields jdbc/Gone
        // with a null URL.
        DataSourceTracker.addHardcodedDataSource(project, "java:comp/env/jdbc/Sales");
        DataSourceTracker.addHardcodedDataSource(project, "java:comp/env/jdbc/Gone");
        RequestedJdbcResource[] resources = DataSourceTracker.getProjectDataSourceInfo(project);
        assertEquals(2, resources.length);
        RequestedJdbcResource sales = resources[0].getResourceName().equals("jdbc/Sales") ? resources[0] : resources[1];
        RequestedJdbcResource gone = sales == resources[0] ? resources[1] : resources[0];
        assertEquals("DUAL", sales.getValidationTable());
        assertEquals("jdbc:h2:mem:tracker", sales.getUrl());
        assertEquals("jdbc/Gone", gone.getResourceName());
        assertNull(gone.getUrl());
    }
}
