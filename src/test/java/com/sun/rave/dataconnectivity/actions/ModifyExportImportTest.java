/*
 * Covers editing a data source through the modify dialog, exporting all data sources to an XML
 * file and importing them back, and refusing files that are not exports. Results are checked
 * through the model's names and through the navigator's nodes. TestSupport.restart shows that
 * changes were stored, not only held in memory. Dialogs are answered by scripts queued in
 * TestDialogs, which fill fields found by reflection and press the first option.
 */
package com.sun.rave.dataconnectivity.actions;

import com.sun.rave.dataconnectivity.TestDialogs;
import com.sun.rave.dataconnectivity.TestSupport;
import com.sun.rave.dataconnectivity.explorer.DataSourceRootNode;
import com.sun.rave.dataconnectivity.model.DataSourceInfo;
import com.sun.rave.dataconnectivity.model.DataSourceInfoModel;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;

import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;
import org.openide.DialogDescriptor;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;

import static com.sun.rave.dataconnectivity.TestSupport.*;
import static org.junit.Assert.*;

/** Modify, export and import data sources. */
public class ModifyExportImportTest {

    /**
     * Sales database URL, made fresh for each test in setUp.
     */
    private String url;

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
        url = salesDatabase("mod" + System.nanoTime());
    }

    /**
     * Current data source names from the model, as an array for comparing with lists.
     */
    private static Object[] names() {
        return DataSourceInfoModel.getInstance().getDataSourceNames().toArray();
    }

    @Test
    public void modifyRefusesBlankNameThenRenamesAndKeepsTheNewValues() throws Exception {
        String id = addDataSource("Sales", url).getId();
        // DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive after the creating connection
        // closes, so the data source still finds LEDGER later.
        final String newUrl = "jdbc:h2:mem:ledger" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
        try (Connection c = DriverManager.getConnection(newUrl, "sa", "secret")) {
            c.createStatement().execute("CREATE TABLE LEDGER(ID INT)");
        }
        TestDialogs.scripts.add(new TestDialogs.Script() {
            public void run(DialogDescriptor d) throws Exception {
                Object panel = d.getMessage();
                assertEquals(url, ((JTextField) field(panel, "databaseURL")).getText());
                ((JTextField) field(panel, "dataSourceName")).setText("");
                TestDialogs.press(d, 0);
                assertEquals("The data source name cannot be blank.", TestDialogs.lastMessage());
                assertEquals("Sales", names()[0]);
                ((JTextField) field(panel, "dataSourceName")).setText("Revenue");
                ((JTextField) field(panel, "databaseURL")).setText(newUrl);
                // The second press applies both the new name and the new URL.
                TestDialogs.press(d, 0);
            }
        });
        Node node = new DataSourceRootNode().getChildren().getNodes(true)[0];
        // The old tables are loaded before the modify, so the later check that only LEDGER is
        // listed shows the children were rebuilt for the new URL.
        assertEquals(2, childNames(child(node, "TABLES")).length);
        ((ModifyDataSourceAction) SystemAction.get(ModifyDataSourceAction.class)).performAction(new Node[] {node});

        Node modified = new DataSourceRootNode().getChildren().getNodes(true)[0];
        assertEquals("Revenue", modified.getDisplayName());
        // The second property of the first set must now hold the new URL.
        assertEquals(newUrl, modified.getPropertySets()[0].getProperties()[1].getValue());
        assertEquals(Arrays.asList(new String[] {"PUBLIC.LEDGER"}), Arrays.asList(childNames(child(modified, "TABLES"))));
        // The rename keeps the data source's id, so it is the same entry under a new name.
        assertEquals(id, DataSourceInfoModel.getInstance().getDataSourceInfoByName("Revenue").getId());
        TestSupport.restart();
        assertEquals(Arrays.asList(new Object[] {"Revenue"}), Arrays.asList(names()));
        assertEquals(newUrl, DataSourceInfoModel.getInstance().getDataSourceInfoByName("Revenue").getUrl());
    }

    @Test
    public void exportedDataSourcesComeBackOnImport() throws Exception {
        addDataSource("Sales", url);
        // HR differs from Sales by URL and by a validation query, so the import can be checked for
        // those fields.
        DataSourceInfo hr = addDataSource("HR", url + ";MODE=MySQL");
        hr.setValidationQuery("SELECT 1");
        final File file = new File(System.getProperty("netbeans.user"), "export.xml");
        TestDialogs.scripts.add(new TestDialogs.Script() {
            public void run(DialogDescriptor d) throws Exception {
                // Both data sources must start selected in the export list.
                assertEquals(2, ((JList) field(d.getMessage(), "dataSourceList")).getSelectedIndices().length);
                ((JTextField) field(d.getMessage(), "fileName")).setText(file.getPath());
                TestDialogs.press(d, 0);
            }
        });
        ((ExportDataSourceAction) SystemAction.get(ExportDataSourceAction.class)).performAction(new Node[0]);
        ((RemoveDataSourceAction) SystemAction.get(RemoveDataSourceAction.class)).performAction(
                new DataSourceRootNode().getChildren().getNodes(true));
        // Every data source is removed before the import, so any name found afterwards came from
        // the file.
        assertEquals(0, names().length);

        TestDialogs.scripts.add(importScript(file, false));
        ((ImportDataSourceAction) SystemAction.get(ImportDataSourceAction.class)).performAction(new Node[0]);
        // Restart shows the imported data sources were saved.
        TestSupport.restart();
        assertEquals(Arrays.asList(new Object[] {"HR", "Sales"}), Arrays.asList(names()));
        DataSourceInfo imported = DataSourceInfoModel.getInstance().getDataSourceInfoByName("HR");
        assertEquals(url + ";MODE=MySQL", imported.getUrl());
        assertEquals("org.h2.Driver", imported.getDriverClassName());
        assertEquals("sa", imported.getUsername());
        // The password comes back unchanged, so it is part of the export.
        assertEquals("secret", imported.getPassword());
        assertEquals("SELECT 1", imported.getValidationQuery());
    }

    @Test
    public void importOfAFileThatIsNoExportShowsAnErrorAndAddsNothing() throws Exception {
        // One file is plain text and the other is XML with a CreatorDataSources root but nothing
        // inside; each must be refused with the same message naming its path.
        File notXml = new File(System.getProperty("netbeans.user"), "notes.txt");
        try (FileWriter w = new FileWriter(notXml)) {
            w.write("just some notes");
        }
        File otherXml = new File(System.getProperty("netbeans.user"), "other.xml");
        try (FileWriter w = new FileWriter(otherXml)) {
            w.write("<CreatorDataSources/>");
        }
        // The first import also presses Enter in the file field before OK.
        TestDialogs.scripts.add(importScript(notXml, true));
        ((ImportDataSourceAction) SystemAction.get(ImportDataSourceAction.class)).performAction(new Node[0]);
        assertEquals(notXml.getPath() + " is not a data source export file.", TestDialogs.lastMessage());
        TestDialogs.scripts.add(importScript(otherXml, false));
        ((ImportDataSourceAction) SystemAction.get(ImportDataSourceAction.class)).performAction(new Node[0]);
        assertEquals(otherXml.getPath() + " is not a data source export file.", TestDialogs.lastMessage());
        // Neither refused import added a data source.
        assertEquals(0, names().length);
    }

    /** Types the file's name, presses Enter in the field if told to, and presses OK. */
    private static TestDialogs.Script importScript(final File file, final boolean pressEnter) {
        // postActionEvent fires the field's action listeners as Enter would; the OK press follows
        // in either case.
        return new TestDialogs.Script() {
            public void run(DialogDescriptor d) throws Exception {
                JTextField fileName = (JTextField) field(d.getMessage(), "fileName");
                fileName.setText(file.getPath());
                if (pressEnter) fileName.postActionEvent();
                TestDialogs.press(d, 0);
            }
        };
    }
}
