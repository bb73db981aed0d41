/*
 * Checks server type rules through DataSourceConfigInfo, the shared DataSourceConfigInfoList
 * singleton and DataSourceXmlReader, with TestSupport.start run before each test. The tests cover
 * URL templates, unique and renamed names, saving and reloading the list, and reading a broken or
 * foreign file. The list tests rely on the list holding no types right after start.
 */
package com.sun.rave.dataconnectivity.datasource;

import com.sun.rave.dataconnectivity.TestSupport;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/** The rules of server types: their URLs, names and file. */
public class ServerTypeRulesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
    }

    @Test
    public void urlTemplateTakesHostEverywhereAndTheFirstDatabase() {
        // #HOSTNAME is replaced everywhere, but #DATABASE only at its first occurrence, so the
        // trailing d=#DATABASE stays literal.
        DataSourceConfigInfo info = new DataSourceConfigInfo("T", "d", "jdbc:x://#HOSTNAME/#DATABASE?h=#HOSTNAME&d=#DATABASE", null);
        assertEquals("jdbc:x://db1/sales?h=db1&d=#DATABASE", info.getUrlString("db1", "sales"));
        info.setUrlTemplate("jdbc:x:fixed");
        // A template without placeholders reports neither one as parameterized and comes back
        // unchanged.
        assertFalse(info.isHostnameParameterized() || info.isDatabaseParameterized());
        assertEquals("jdbc:x:fixed", info.getUrlString("db1", "sales"));
        // A blank template gives an empty URL and a null template gives null; neither throws.
        info.setUrlTemplate("  ");
        assertEquals("", info.getUrlString("db1", "sales"));
        info.setUrlTemplate(null);
        assertNull(info.getUrlString("db1", "sales"));
    }

    @Test
    public void namesAreUniqueAndRenameRekeys() {
        DataSourceConfigInfoList list = DataSourceConfigInfoList.getInstance();
        // With ServerType1 and ServerType3 taken, the unique name offered is ServerType2, so a gap
        // is filled before a higher number is used.
        list.addDataSourceConfig(new DataSourceConfigInfo("ServerType1", "d", null, null));
        list.addDataSourceConfig(new DataSourceConfigInfo("ServerType3", "d", null, null));
        assertEquals("ServerType2", list.getUniqueDataSourceConfigInfoName("ServerType"));
        DataSourceConfigInfo info = list.getDataSourceConfigInfo("ServerType1");
        // Rename re-keys the same object: the new name finds it, and the old name finds nothing
        // and is free again.
        list.renameDataSourceConfig(info, "Renamed");
        assertSame(info, list.getDataSourceConfigInfo("Renamed"));
        assertNull(list.getDataSourceConfigInfo("ServerType1"));
        assertTrue(list.isDataSourceConfigInfoNameUnique("ServerType1"));
    }

    @Test
    public void fileKeepsTypesWithTheirJarsAndKind() throws Exception {
        // Bundled is marked as not user defined. After save and refresh it is still listed and
        // still not user defined, and its null URL template stays null. Mine keeps its two jar
        // names in order.
        DataSourceConfigInfo bundled = new DataSourceConfigInfo("Bundled", "com.pointbase.jdbc.jdbcUniversalDriver", null, null);
        bundled.setUserDefined(false);
        DataSourceConfigInfoList.getInstance().addDataSourceConfig(bundled);
        DataSourceConfigInfoList.getInstance().addDataSourceConfig(new DataSourceConfigInfo("Mine", "org.h2.Driver",
                "jdbc:h2:#DATABASE", new ArrayList(Arrays.asList(new String[] {"a.jar", "b.jar"}))));
        DataSourceConfigInfoList.getInstance().save();
        DataSourceConfigInfoList.getInstance().refresh();
        DataSourceConfigInfo mine = DataSourceConfigInfoList.getInstance().getDataSourceConfigInfo("Mine");
        assertEquals(Arrays.asList(new String[] {"a.jar", "b.jar"}), mine.getJarNames());
        assertTrue(mine.isUserDefined());
        assertNull(DataSourceConfigInfoList.getInstance().getDataSourceConfigInfo("Bundled").getUrlTemplate());
        assertFalse(DataSourceConfigInfoList.getInstance().getDataSourceConfigInfo("Bundled").isUserDefined());
        // findDriverJarNames looks a type up by driver class, so here it returns Mine's jars.
        assertEquals(Arrays.asList(new String[] {"a.jar", "b.jar"}),
                DataSourceConfigInfoList.getInstance().findDriverJarNames("org.h2.Driver"));
    }

    @Test
    public void malformedOrForeignFileLeavesNoTypes() throws Exception {
        // A file cut off inside an element leaves no types listed, not a partly read one.
        File file = new File(System.getProperty("netbeans.user"), "bad.xml");
        try (FileWriter w = new FileWriter(file)) {
            w.write("<DataSourceConfigList name=\"CreatorDataSources\"><DataSourceConfig");
        }
        new DataSourceXmlReader().read(file.getPath());
        assertTrue(DataSourceConfigInfoList.getInstance().getDataSourceConfigInfoNames().isEmpty());
        // A well-formed list whose name attribute is not CreatorDataSources is ignored as well.
        try (FileWriter w = new FileWriter(file)) {
            w.write("<DataSourceConfigList name=\"Other\"><DataSourceConfig><Property name=\"DisplayName\" value=\"X\"/></DataSourceConfig></DataSourceConfigList>");
        }
        new DataSourceXmlReader().read(file.getPath());
        assertTrue(DataSourceConfigInfoList.getInstance().getDataSourceConfigInfoNames().isEmpty());
    }
}
