/*
 * Drives the bundled database server node through StartPBAction and StopPBAction, using start and
 * stop scripts copied from stubs into a fake IDE home. The node reports a change of state by its
 * short description, so each flip is awaited on that text. After each flip the test checks
 * isStarted, which of the two actions is enabled, and the order of icon change events. Destroying
 * the node must leave its task timer stopped.
 */
package com.sun.rave.dataconnectivity.actions;

import com.sun.rave.dataconnectivity.TestSupport;
import com.sun.rave.dataconnectivity.explorer.PointbaseServerNode;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Timer;

import org.junit.Test;
import org.openide.nodes.Node;
import org.openide.nodes.NodeAdapter;
import org.openide.util.actions.SystemAction;

import static org.junit.Assert.*;

/** The bundled database server's node, started and stopped through its scripts. */
public class BundledServerTest {

    /** Waits for the poll to give the node this description, the last step of a state flip. */
    private static void waitFor(PointbaseServerNode node, String description) throws Exception {
        // Tries up to 300 times with 100 ms sleeps, about 30 seconds, then asserts, so a timeout
        // fails with the expected and actual descriptions shown.
        for (int i = 0; i < 300 && !description.equals(node.getShortDescription()); i++) Thread.sleep(100);
        assertEquals(description, node.getShortDescription());
    }

    @Test
    public void startServesTheBundledDatabaseAndStopEndsIt() throws Exception {
        TestSupport.start();
        // The scripts run from a folder whose path has a space in it.
        File bin = new File(System.getProperty("netbeans.user"), "ide home/startup/bin");
        // Creates the nested folders under the user directory; if they already exist mkdirs
        // returns false, which is ignored.
        bin.mkdirs();
        String[] scripts = new String[] {"pb-start.sh", "pb-stop.sh"};
        for (int i = 0; i < scripts.length; i++) {
            Files.copy(new File("stubs/startup/bin", scripts[i]).toPath(), new File(bin, scripts[i]).toPath(), StandardCopyOption.COPY_ATTRIBUTES);
        }
        // bin's parent is startup and its parent is the ide home folder, so netbeans.home points
        // at the folder whose startup/bin holds the copied scripts.
        System.setProperty("netbeans.home", bin.getParentFile().getParent());
        final PointbaseServerNode node = new PointbaseServerNode();
        // Holds isStarted as seen at each icon change, so the list records the order of state
        // flips.
        final List iconChanges = new ArrayList();
        node.addNodeListener(new NodeAdapter() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (Node.PROP_ICON.equals(evt.getPropertyName())) iconChanges.add(Boolean.valueOf(node.isStarted()));
            }
        });
        // The third property of the node's first set must read 9092.
        assertEquals("9092", node.getPropertySets()[0].getProperties()[2].getValue());
        Node[] selection = new Node[] {node};
        StartPBAction start = (StartPBAction) SystemAction.get(StartPBAction.class);
        StopPBAction stop = (StopPBAction) SystemAction.get(StopPBAction.class);
        assertFalse(node.isStarted());
        // While the server is stopped only start is enabled; after each flip the two actions swap.
        assertTrue(start.enable(selection));
        assertFalse(stop.enable(selection));

        start.performAction(selection);
        waitFor(node, "The bundled database server is running");
        assertTrue(node.isStarted());
        assertFalse(start.enable(selection));
        assertTrue(stop.enable(selection));

        stop.performAction(selection);
        waitFor(node, "The bundled database server is stopped");
        assertFalse(node.isStarted());
        // Exactly two icon changes are expected, true at start and false at stop; any extra icon
        // change would fail this.
        assertEquals(Arrays.asList(new Boolean[] {Boolean.TRUE, Boolean.FALSE}), iconChanges);

        node.destroy();
        // The private taskTimer is read by reflection; destroy must have stopped it.
        assertFalse(((Timer) TestSupport.field(node, "taskTimer")).isRunning());
    }
}
