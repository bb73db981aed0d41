/*
 * Drives ServerTypeConfigDialog and AddDataSourceDialog through scripts. A TestDialogs.Script
 * queued in TestDialogs.scripts is run against the DialogDescriptor when a dialog is shown. The
 * script sets private widgets reached through field and presses option 0 to close the dialog.
 * Afterwards the tests check that the queue is empty, and then check the saved
 * datasourceconfig.xml in the jdbc-drivers folder under netbeans.user and what the list holds
 * after TestSupport.restart. Types are seeded into the list and saved before a restart, so the
 * dialog opens with them.
 */
package com.sun.rave.dataconnectivity.ui;

import com.sun.rave.dataconnectivity.TestDialogs;
import com.sun.rave.dataconnectivity.TestSupport;
import com.sun.rave.dataconnectivity.datasource.DataSourceConfigInfo;
import com.sun.rave.dataconnectivity.datasource.DataSourceConfigInfoList;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;
import org.openide.DialogDescriptor;

import static com.sun.rave.dataconnectivity.TestSupport.*;
import static org.junit.Assert.*;

/** Server types and their driver jars, configured in ServerTypeConfigDialog. */
public class ServerTypesTest {

    /**
     * The file the server type list is expected to be saved to, inside the driver folder.
     */
    private File configFile;
    private File driverDir;

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
        driverDir = new File(System.getProperty("netbeans.user"), "jdbc-drivers");
        configFile = new File(driverDir, "datasourceconfig.xml");
    }

    /** Runs the dialog with the script, as AddDataSourceDialog's Configure button does. */
    private static void configure(TestDialogs.Script script) {
        // The script is queued before displayDialog. An empty queue afterwards shows the dialog
        // was displayed and its single script was consumed.
        TestDialogs.scripts.add(script);
        ServerTypeConfigDialog.getInstance().displayDialog();
        assertTrue(TestDialogs.scripts.isEmpty());
    }

    /** Adds a new type with the given jar through the New button, and fills in its values. */
    private static void newType(DialogDescriptor d, File jar, String name, String driver, String template) throws Exception {
        // approveFileChooser is set up with the jar before New is pressed, so the chooser that the
        // button opens is answered with it. The new type's name, driver class and URL template are
        // then typed into the properties panel.
        ServerTypeViewPanel view = (ServerTypeViewPanel) field(d.getMessage(), "dsView");
        approveFileChooser(new File[] {jar});
        ((JButton) field(view, "addDriverButton")).doClick();
        Object props = field(view, "propsPanel");
        ((JTextField) field(props, "nameField")).setText(name);
        ((JTextField) field(props, "driverClassField")).setText(driver);
        ((JTextField) field(props, "urlTemplateField")).setText(template);
    }

    private static void seed(String name) {
        // The list is saved after each add, so the type is in the file when TestSupport.restart
        // reloads it; the empty list gives the type no driver jars.
        DataSourceConfigInfo info = new DataSourceConfigInfo(name, "org.h2.Driver", "jdbc:h2:mem:#DATABASE", new ArrayList());
        DataSourceConfigInfoList.getInstance().addDataSourceConfig(info);
        DataSourceConfigInfoList.getInstance().save();
    }

    @Test
    public void newTypeIsOfferedByTheAddDialogAfterCloseAndRestart() throws Exception {
        // The jar or folder that H2 was loaded from, found through its code source, serves as the
        // driver jar to add.
        final File h2Jar = new File(org.h2.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        configure(new TestDialogs.Script() {
            public void run(DialogDescriptor d) throws Exception {
                newType(d, h2Jar, "H2 TCP", "org.h2.Driver", "jdbc:h2:tcp://#HOSTNAME/#DATABASE");
                TestDialogs.press(d, 0);
            }
        });
        // Adding the type copies the jar into the driver folder, and after restart the type lists
        // only the copy's file name.
        assertTrue(new File(driverDir, h2Jar.getName()).isFile());
        TestSupport.restart();
        DataSourceConfigInfo type = DataSourceConfigInfoList.getInstance().getDataSourceConfigInfo("H2 TCP");
        assertEquals(Arrays.asList(new String[] {h2Jar.getName()}), type.getJarNames());

        AddDataSourceDialog add = new AddDataSourceDialog();
        JComboBox types = (JComboBox) field(add, "databaseDrivers");
        types.setSelectedIndex(0);
        assertEquals("H2 TCP", ((DataSourceConfigInfo) types.getSelectedItem()).getDisplayName());
        // The key listener is called directly, with a null event, to rebuild the URL: #HOSTNAME
        // becomes localhost and #DATABASE becomes ~/db.
        JTextField database = (JTextField) field(add, "databaseName");
        database.setText("~/db");
        database.getKeyListeners()[0].keyTyped(null);
        flushEvents();
        assertEquals("jdbc:h2:tcp://localhost/~/db", ((JTextField) field(add, "databaseURL")).getText());
        assertEquals("org.h2.Driver", ((JTextField) field(add, "driverClass")).getText());
    }

    @Test
    public void closingTheConfigurationWithNoTypesOpensItOnce() throws Exception {
        // With no server types, the add dialog opens the configuration; the user closes it.
        TestDialogs.scripts.add(new TestDialogs.Script() {
            public void run(DialogDescriptor d) throws Exception {
                TestDialogs.press(d, 0);
            }
        });
        // With no types, constructing the add dialog opens the configuration, which runs the
        // queued script once. After it closes, the drivers combo holds one item.
        AddDataSourceDialog add = new AddDataSourceDialog();
        assertTrue(TestDialogs.scripts.isEmpty());
        assertEquals(1, ((JComboBox) field(add, "databaseDrivers")).getItemCount());
    }

    @Test
    public void blankNameIsRefusedAndTheSelectionStays() throws Exception {
        // Alpha and Beta are seeded and reloaded, so the dialog opens with Alpha shown in the
        // properties panel.
        seed("Alpha");
        seed("Beta");
        TestSupport.restart();
        configure(new TestDialogs.Script() {
            public void run(DialogDescriptor d) throws Exception {
                ServerTypeViewPanel view = (ServerTypeViewPanel) field(d.getMessage(), "dsView");
                JList list = (JList) field(view, "datasourceConfigInfoList");
                JTextField name = (JTextField) field(field(view, "propsPanel"), "nameField");
                assertEquals("Alpha", name.getText());
                // Changing the selection checks the edited name first: a blank name, or one
                // already taken, shows a message and puts the selection back on row 0.
                name.setText(" ");
                list.setSelectedIndex(1);
                assertEquals("The server type name cannot be blank.", TestDialogs.lastMessage());
                assertEquals(0, list.getSelectedIndex());
                name.setText("Beta");
                list.setSelectedIndex(1);
                assertEquals("A server type named Beta already exists.", TestDialogs.lastMessage());
                assertEquals(0, list.getSelectedIndex());
                name.setText("Gamma");
                // The rename moves Alpha behind Beta; the row clicked is the one shown.
                list.setSelectedIndex(1);
                assertEquals("Beta", list.getSelectedValue());
                assertEquals("Beta", name.getText());
                TestDialogs.press(d, 0);
            }
        });
        // After the dialog closes, the names are in sorted order with Gamma in place of Alpha, and
        // the saved file holds Gamma.
        assertEquals(Arrays.asList(new Object[] {"Beta", "Gamma"}),
                Arrays.asList(DataSourceConfigInfoList.getInstance().getDataSourceConfigInfoNames().toArray()));
        assertTrue(new String(Files.readAllBytes(configFile.toPath())).contains("Gamma"));
    }

    @Test
    public void removingAJarAndATypeTakesThemOutOfTheFile() throws Exception {
        // The jar is placed in the driver folder, and Alpha names it by file name only. Alpha
        // reaches the file through the save inside seed("Beta").
        final File jar = new File(driverDir, "old-driver.jar");
        Files.write(jar.toPath(), new byte[] {1});
        DataSourceConfigInfo alpha = new DataSourceConfigInfo("Alpha", "org.h2.Driver", null,
                new ArrayList(Arrays.asList(new String[] {jar.getName()})));
        DataSourceConfigInfoList.getInstance().addDataSourceConfig(alpha);
        seed("Beta");
        TestSupport.restart();
        configure(new TestDialogs.Script() {
            public void run(DialogDescriptor d) throws Exception {
                ServerTypeViewPanel view = (ServerTypeViewPanel) field(d.getMessage(), "dsView");
                Object props = field(view, "propsPanel");
                ((JList) field(props, "jarList")).setSelectedIndex(0);
                ((JButton) field(props, "removeJarButton")).doClick();
                assertFalse(jar.exists());
                assertEquals(0, ((JList) field(props, "jarList")).getModel().getSize());
                ((JButton) field(view, "removeDriverButton")).doClick();
                TestDialogs.press(d, 0);
            }
        });
        // The saved file no longer mentions Alpha but still lists Beta.
        String saved = new String(Files.readAllBytes(configFile.toPath()));
        assertFalse(saved, saved.contains("Alpha"));
        assertTrue(saved, saved.contains("Beta"));
    }
}
