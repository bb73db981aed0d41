/*
 * Tests the data source references node of an opened project. A page's datasource-names property
 * brings in a reference, and references added by hand join it. Only the hand-added ones can be
 * removed, and they come back after the project is closed and reopened. The test also checks the
 * JDBC resources the project's data source cookie reports. It checks as well that the add dialog's
 * own main lists the navigator's data sources.
 */
package com.sun.rave.dataconnectivity.actions;

import com.sun.rave.dataconnectivity.TestDialogs;
import com.sun.rave.dataconnectivity.TestSupport;
import com.sun.rave.dataconnectivity.datasource.DataSourceCookieImpl;
import com.sun.rave.dataconnectivity.model.DataSourceInfoModel;
import com.sun.rave.dataconnectivity.ui.AddProjectDataSourceDialog;
import com.sun.rave.project.model.GenericItem;
import com.sun.rave.project.model.Portfolio;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.ProjectElement;

import java.awt.Component;
import java.awt.Window;
import java.util.Arrays;
import java.util.Map;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.netbeans.modules.j2ee.deployment.devmodules.spi.RequestedJdbcResource;
import org.openide.DialogDescriptor;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;

import static com.sun.rave.dataconnectivity.TestSupport.*;
import static org.junit.Assert.*;

/** The data source references of an opened project. */
public class ProjectReferencesTest {

    /**
     * JNDI prefix that each reference carries before a data source name.
     */
    private static final String P = "java:comp/env/jdbc/";

    private static Node referencesNode(Project project) {
        // The references node is the first node made by the project's first element.
        return ((ProjectElement) project.getElements().get(0)).createNodes(null)[0];
    }

    private static boolean enabled(JList list, String value) {
        // Whether a name can be picked is read from the enabled state of the component the list's
        // renderer returns for it.
        Component c = list.getCellRenderer().getListCellRendererComponent(list, value, 0, false, false);
        return c.isEnabled();
    }

    @Test
    public void referencesFollowPagesHandAddedOnesAndReopening() throws Exception {
        TestSupport.start();
        String url = salesDatabase("refs" + System.nanoTime());
        addDataSource("A", url);
        addDataSource("B", url);
        addDataSource("C", url);
        Project project = new Project("Shop");
        GenericItem page = new GenericItem("Page1.jsp");
        // The page names B, so B is referenced without being added by hand.
        page.setProperty("datasource-names", P + "B");
        project.addItem(page);
        Portfolio.openProject(project);

        Node refs = referencesNode(project);
        assertEquals(Arrays.asList(new String[] {P + "B"}), Arrays.asList(childNames(refs)));
        assertEquals("B", refs.getChildren().getNodes()[0].getDisplayName());

        TestDialogs.scripts.add(new TestDialogs.Script() {
            public void run(DialogDescriptor d) throws Exception {
                JList list = (JList) field(d.getMessage(), "datasourceList");
                // B is already referenced, so it is drawn disabled; A is free and comes
                // preselected.
                assertFalse(enabled(list, "B"));
                assertTrue(enabled(list, "A"));
                assertEquals("A", list.getSelectedValue());
                TestDialogs.press(d, 0);
            }
        });
        AddProjectDataSourceAction add = (AddProjectDataSourceAction) SystemAction.get(AddProjectDataSourceAction.class);
        assertTrue(add.enable(new Node[] {refs}));
        add.performAction(new Node[] {refs});
        // A, added by hand, now sits beside B from the page.
        assertEquals(Arrays.asList(new String[] {P + "A", P + "B"}), Arrays.asList(childNames(refs)));

        RemoveProjectDataSourceAction remove = (RemoveProjectDataSourceAction) SystemAction.get(RemoveProjectDataSourceAction.class);
        Node a = child(refs, P + "A");
        Node b = child(refs, P + "B");
        // B comes from a page, so it cannot be removed; A, added by hand, can.
        assertFalse(remove.enable(new Node[] {b}));
        assertTrue(remove.enable(new Node[] {a}));
        remove.performAction(new Node[] {a});
        assertEquals(Arrays.asList(new String[] {P + "B"}), Arrays.asList(childNames(refs)));

        // Changing the page property to C replaces B with C in the children without any refresh
        // call.
        page.setProperty("datasource-names", P + "C");
        assertEquals(Arrays.asList(new String[] {P + "C"}), Arrays.asList(childNames(refs)));

        RequestedJdbcResource[] resources = ((DataSourceCookieImpl) project.getCookieSet()
                .getCookie(DataSourceCookieImpl.class)).getProjectDataSourceInfo(project);
        assertEquals(1, resources.length);
        // The resource name drops the java:comp/env/ prefix, leaving jdbc/C.
        assertEquals("jdbc/C", resources[0].getResourceName());
        assertEquals("org.h2.Driver", resources[0].getDriverClassName());
        assertEquals(url, resources[0].getUrl());
        assertEquals("sa", resources[0].getUsername());

        TestDialogs.scripts.add(new TestDialogs.Script() {
            public void run(DialogDescriptor d) throws Exception {
                TestDialogs.press(d, 0);
            }
        });
        // OK is pressed without choosing, and after close and reopen the references must be A and
        // C.
        add.performAction(new Node[] {refs});
        Portfolio.closeProject(project);
        Portfolio.openProject(project);
        assertEquals(Arrays.asList(new String[] {P + "A", P + "C"}), Arrays.asList(childNames(referencesNode(project))));
    }

    @Test
    public void theDialogsOwnMainShowsTheServerNavigatorsDataSources() throws Exception {
        TestSupport.start();
        addDataSource("Sales", "jdbc:h2:mem:main");
        // main runs alone, so it starts from a model that has read nothing yet
        ((Map) field(DataSourceInfoModel.getInstance(), "list")).clear();
        // main builds Swing components, so it runs on the event thread; invokeAndWait returns only
        // after it has finished.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                AddProjectDataSourceDialog.main(new String[0]);
            }
        });
        Window[] windows = Window.getWindows();
        AddProjectDataSourceDialog panel = null;
        // Each showing window is searched for the dialog's panel, and the loop stops at the first
        // match.
        for (int i = 0; i < windows.length && panel == null; i++) {
            panel = windows[i].isShowing() ? (AddProjectDataSourceDialog) find(windows[i], AddProjectDataSourceDialog.class) : null;
        }
        JList list = (JList) field(panel, "datasourceList");
        // The list must hold exactly the one data source added above, Sales.
        assertEquals(1, list.getModel().getSize());
        assertEquals("Sales", list.getModel().getElementAt(0));
        // The window that main opened is disposed before the test ends.
        SwingUtilities.getWindowAncestor(panel).dispose();
    }
}
