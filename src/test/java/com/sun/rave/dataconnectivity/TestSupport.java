/*
 * Test helpers. start makes a fresh user directory and points the platform properties at it.
 * restart then clears singletons and static listener lists through reflection and runs the
 * installer's restored, so each run sees only what the user directory kept. The other helpers
 * build an in-memory database, add data sources, walk nodes and component trees, read private
 * fields, drain the event queue and approve a file chooser from a background thread. restart
 * depends on the named static fields existing; if one is renamed, findField throws
 * NoSuchFieldException.
 */
package com.sun.rave.dataconnectivity;

import com.sun.rave.dataconnectivity.datasource.DataSourceConfigInfoList;
import com.sun.rave.dataconnectivity.datasource.DataSourceTracker;
import com.sun.rave.dataconnectivity.model.DataSourceInfo;
import com.sun.rave.dataconnectivity.model.DataSourceInfoModel;
import com.sun.rave.dataconnectivity.ui.ServerTypeConfigDialog;
import com.sun.rave.naming.DesignTimeContext;
import com.sun.rave.project.model.GenericItem;
import com.sun.rave.project.model.Portfolio;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Collection;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.openide.nodes.Node;

/**
 * Starts the module as the example host does, in a new user directory, and helps the tests reach
 * into it.
 */
public class TestSupport {

    /** Starts the module in a new, empty user directory. */
    public static void start() throws Exception {
        // nanoTime in the path gives each start its own directory, so files left by an earlier
        // test are never seen. The drivers folder is created up front.
        File user = new File("target/test-userdir/" + System.nanoTime()).getAbsoluteFile();
        new File(user, "jdbc-drivers").mkdirs();
        System.setProperty("netbeans.user", user.getPath());
        System.setProperty("netbeans.home", new File("stubs").getAbsolutePath());
        TestDialogs.reset();
        restart();
    }

    /** Forgets all state in memory and starts the module again from what its user directory kept. */
    public static void restart() throws Exception {
        // Nulls the held singletons and clears the static listener collections, so no object or
        // listener from the previous run stays reachable through them.
        setStatic(DataSourceInfoModel.class, "connModel", null);
        setStatic(DataSourceConfigInfoList.class, "dsInfoList", null);
        setStatic(DesignTimeContext.class, "root", null);
        setStatic(ServerTypeConfigDialog.class, "defaultInstance", null);
        ((Collection) getStatic(Portfolio.class, "listeners")).clear();
        ((Collection) getStatic(DataSourceTracker.class, "listeners")).clear();
        // PropertyChangeSupport has no method to remove every listener at once, so they are
        // removed one by one from a snapshot array.
        PropertyChangeSupport support = (PropertyChangeSupport) getStatic(GenericItem.class, "support");
        PropertyChangeListener[] l = support.getPropertyChangeListeners();
        for (int i = 0; i < l.length; i++) support.removePropertyChangeListener(l[i]);
        // The String[] editor is registered before the installer runs.
        java.beans.PropertyEditorManager.registerEditor(String[].class, org.netbeans.beaninfo.editors.StringArrayEditor.class);
        // findObject with true creates the installer instance if none exists yet, so restored
        // always has an object to run on.
        DataConnectivityInstaller.findObject(DataConnectivityInstaller.class, true).restored();
    }

    /** An H2 database in memory with two tables, a view and a procedure. */
    public static String salesDatabase(String name) throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
        // so later connections by the same URL find the tables. Each name is a separate database;
        // calling twice with one name fails because the tables already exist.
        String url = "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1";
        try (Connection c = DriverManager.getConnection(url, "sa", "secret"); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE ORDERS(ID INT PRIMARY KEY, CUSTOMER_ID INT, TOTAL INT)");
            s.execute("CREATE TABLE CUSTOMERS(ID INT PRIMARY KEY, NAME VARCHAR(40))");
            s.execute("CREATE VIEW BIG_ORDERS AS SELECT * FROM ORDERS WHERE TOTAL > 100");
            s.execute("CREATE ALIAS DOUBLE_IT AS 'int doubleIt(int x) { return x * 2; }'");
            s.execute("INSERT INTO CUSTOMERS VALUES (1, 'Ann'), (2, 'Bob')");
            // Only orders 2 and 3, with totals 150 and 300, pass the view's TOTAL > 100 filter, so
            // BIG_ORDERS holds two rows.
            s.execute("INSERT INTO ORDERS VALUES (1, 1, 50), (2, 1, 150), (3, 2, 300)");
        }
        return url;
    }

    /** Adds a data source to the model as the add dialog does, bound and kept. */
    public static DataSourceInfo addDataSource(String name, String url) {
        // The validation query is null, and the user and password match those used by
        // salesDatabase.
        DataSourceInfo info = new DataSourceInfo(name, "org.h2.Driver", url, null, "sa", "secret");
        DataSourceInfoModel.getInstance().addConnection(info);
        return info;
    }

    public static Node child(Node parent, String name) {
        Node n = parent.getChildren().findChild(name);
        if (n == null) throw new AssertionError("no child " + name + " under " + parent.getName());
        return n;
    }

    public static String[] childNames(Node parent) {
        // The true argument asks for the fully computed children, so nodes built lazily are
        // included in the result.
        Node[] nodes = parent.getChildren().getNodes(true);
        String[] names = new String[nodes.length];
        for (int i = 0; i < nodes.length; i++) names[i] = nodes[i].getName();
        return names;
    }

    public static Object field(Object o, String name) throws Exception {
        // Superclasses are searched too, so a private field declared in a parent class is still
        // found and made accessible.
        Field f = findField(o.getClass(), name);
        return f.get(o);
    }

    private static Field findField(Class c, String name) throws Exception {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    static Object getStatic(Class c, String name) throws Exception {
        return findField(c, name).get(null);
    }

    static void setStatic(Class c, String name, Object value) throws Exception {
        findField(c, name).set(null, value);
    }

    /** The first component of the given type in the container, or null. */
    public static Component find(Container c, Class type) {
        // The search is depth first in component order: each child is tested before its own
        // descendants.
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponent(i);
            if (type.isInstance(child)) return child;
            if (child instanceof Container) {
                Component found = find((Container) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lets the event queue run what was put on it. */
    public static void flushEvents() throws Exception {
        // Returns once every event queued before this empty runnable has run. It must not be
        // called on the event thread, where invokeAndWait throws an Error.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /** Approves the next file chooser that shows, with the given files chosen. */
    public static void approveFileChooser(final File[] files) {
        // Polls up to 300 times, 100 ms apart (about 30 seconds), for a showing window that holds
        // a JFileChooser. It gives up silently after that or when interrupted. The daemon flag
        // keeps this thread from holding the JVM open.
        Thread t = new Thread() {
            public void run() {
                for (int tries = 0; tries < 300; tries++) {
                    Window[] windows = Window.getWindows();
                    for (int i = 0; i < windows.length; i++) {
                        // Only showing windows are searched, so a chooser in a hidden window is
                        // skipped.
                        final JFileChooser fc = windows[i].isShowing() ? (JFileChooser) find(windows[i], JFileChooser.class) : null;
                        if (fc != null) {
                            // The selection and approval run on the event thread, because Swing
                            // components are touched there.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    fc.setSelectedFiles(files);
                                    fc.approveSelection();
                                }
                            });
                            return;
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }
}
