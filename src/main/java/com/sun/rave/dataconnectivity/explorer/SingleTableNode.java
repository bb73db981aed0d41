/*
 * Shows one database table as an explorer node whose children come from a SingleTableChildren
 * built for the same data source and table. The constructor takes the DatabaseMetaDataHelper from
 * the DataSourceInfo, and every property on the sheet is bound by reflection to a public getter
 * that forwards one table-metadata key to that helper. Copying the node adds a palette-item flavor
 * to the transferable, so a paste or drop in the designer creates a JdbcRowSetXImpl bean through
 * the nested RSPalItem. That item names the bean, sets its data source lookup path and gives it a
 * select command for the table.
 */
package com.sun.rave.dataconnectivity.explorer;

import com.sun.rave.dataconnectivity.actions.AddToFormAction;
import com.sun.rave.dataconnectivity.actions.QueryAction;
import com.sun.rave.dataconnectivity.model.DataSourceInfo;
import com.sun.rave.designer.DndHandler;
import com.sun.rave.designtime.DesignBean;
import com.sun.rave.palette.BeanPaletteItem;
import com.sun.rave.palette.PaletteItemDataFlavor;
import com.sun.rave.palette.PaletteItemSet;
import com.sun.rave.sql.DatabaseMetaDataHelper;
import com.sun.rave.sql.DesignTimeDataSource;
import com.sun.sql.rowset.JdbcRowSetXImpl;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.sql.SQLException;

import org.openide.ErrorManager;
import org.openide.cookies.PaletteItemSetCookie;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;
import org.openide.util.datatransfer.ExTransferable;

/**
 * This is a SingleTableNode class. It is used to display individual tables.
 * 
 */
public class SingleTableNode extends AbstractNode implements PaletteItemSetCookie {

    /**
     * Raw table name from the constructor; it serves as the node name, the metadata lookup key and
     * the table for the rowset command.
     */
    private String tableName = null;
    DataSourceInfo dsInfo = null;
    /**
     * Read from dsInfo once in the constructor; the metadata getters treat a null helper as "no
     * data" and return null.
     */
    DatabaseMetaDataHelper dbmdh = null;

    public SingleTableNode(DataSourceInfo dsi, String tblName) {
        super(new SingleTableChildren(dsi, tblName));
        this.dsInfo = dsi;
        this.tableName = tblName;
        dbmdh = dsInfo.getDatabaseMetaDataHelper();
        setIconBase("com/sun/rave/dataconnectivity/resources/table");
        setDefaultAction(SystemAction.get(QueryAction.class)); // NOI18N
        setName(tblName);
        try {
            // The helper's display name is preferred; if it throws SQLException, the raw table
            // name is shown instead.
            setDisplayName(dbmdh.getDisplayName(tblName));
        } catch (SQLException e) {
            setDisplayName(tblName);
        }
        setShortDescription(NbBundle.getMessage(SingleTableNode.class, "TABLE_NAME")); // NOI18N
    }

    protected SystemAction[] createActions() {
        // Query is listed first, matching the default action set in the constructor.
        return new SystemAction[]{SystemAction.get(QueryAction.class), SystemAction.get(AddToFormAction.class)}; // NOI18N
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    protected SingleTableChildren getSingleTableChildren() {
        // The constructor hands a SingleTableChildren to the superclass, which is what this cast
        // expects.
        return (SingleTableChildren) getChildren();
    }

    public String getTableName() {
        return tableName;
    }

    public String getDataSourceName() {
        return dsInfo.getName();
    }

    /**
     * get the columns of this table
     *
     * @return column names of the table, or null if they can't be read
     */
    public String[] getColumns() {
        if (dbmdh != null) {
            try {
                return dbmdh.getColumns(getTableName());
            } catch (SQLException sqle) {
                // A read failure is reported through the ErrorManager and becomes null, so callers
                // must handle null both here and when no helper exists.
                ErrorManager.getDefault().notify(sqle);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Get the metadata from the databasemetadata
     *
     * @param metaStr String holding type of data requested
     * @return String value of the metadata
     */
    private String getMetaData(String metaStr) {
        if (dbmdh != null) {
            try {
                // Fetches the table's metadata entry and reads the value under metaStr; the keys
                // used below are column labels of the JDBC getTables result.
                Object o = dbmdh.getTableMetaData(getTableName()).getMetaInfo(metaStr);
                // A missing value stays null rather than becoming the string "null".
                return o == null ? null : o.toString();
            } catch (java.sql.SQLException sqle) {
                ErrorManager.getDefault().notify(sqle);
                return null;
            }
        } else {
            return null;
        }
    }

    public String getTableCat() {
        return getMetaData("TABLE_CAT"); // NOI18N
    }

    public String getTableSchema() {
        // The metadata key is TABLE_SCHEM, even though the method and the sheet label say schema
        // in full.
        return getMetaData("TABLE_SCHEM"); // NOI18N
    }

    public String getTableType() {
        return getMetaData("TABLE_TYPE"); // NOI18N
    }

    public String getRemarks() {
        return getMetaData("REMARKS"); // NOI18N
    }

    public String getTypeCat() {
        return getMetaData("TYPE_CAT"); // NOI18N
    }

    public String getTypeSchem() {
        return getMetaData("TYPE_SCHEM"); // NOI18N
    }

    public String getTypeName() {
        return getMetaData("TYPE_NAME"); // NOI18N
    }

    public String getSelfReferencingColName() {
        return getMetaData("SELF_REFERENCING_COL_NAME"); // NOI18N
    }

    public String getRefGeneration() {
        return getMetaData("REF_GENERATION"); // NOI18N
    }

    /** Creates a property sheet.
     * Does not necessarily have to match that provided by getProperties.
     */
    protected Sheet createSheet() {
        Sheet sheet = super.createSheet();
        // Reuses the properties set the superclass may supply, or else creates and registers one,
        // so the entries below always have a set to go into.
        Sheet.Set ss = sheet.get(Sheet.PROPERTIES);
        if (ss == null) {
            ss = Sheet.createPropertiesSet();
            sheet.put(ss);
        }
        try {
            // Each entry names its getter exactly; if one name has no matching method, the
            // exception leaves the block, so entries before it stay and those after it are
            // dropped.
            addProperty(ss, "getTableName", "TABLE_NAME", "TABLE_NAME", "TABLE_NAME"); // NOI18N
            addProperty(ss, "getTableCat", "TABLE_CAT", "TABLE_CAT", "TABLE_CAT"); // NOI18N
            addProperty(ss, "getTableSchema", "TABLE_SCHEMA", "TABLE_SCHEMA", "TABLE_SCHEMA"); // NOI18N
            addProperty(ss, "getTableType", "TABLE_TYPE", "TABLE_TYPE", "TABLE_TYPE"); // NOI18N
            addProperty(ss, "getRemarks", "REMARKS", "REMARKS", "REMARKS"); // NOI18N
            addProperty(ss, "getTypeCat", "TYPE_CAT", "TYPE_CAT", "TYPE_CAT"); // NOI18N
            addProperty(ss, "getTypeSchem", "TYPE_SCHEM", "TYPE_SCHEM", "TYPE_SCHEM"); // NOI18N
            addProperty(ss, "getTypeName", "TYPE_NAME", "TYPE_NAME", "TYPE_NAME"); // NOI18N
            addProperty(ss, "getSelfReferencingColName", "SELF_REFERENCING_COL_NAME", "SELF_REFERENCING_COL_NAME", "SELF_REFERENCING_COL_NAME"); // NOI18N
            addProperty(ss, "getRefGeneration", "REF_GENERATION", "REF_GENERATION", "REF_GENERATION"); // NOI18N
        } catch (NoSuchMethodException nsme) {
            ErrorManager.getDefault().notify(nsme);
            nsme.printStackTrace();
        }

        return sheet;
    }

    private void addProperty(Sheet.Set set, String name, String plainName, String displayName, String shortDesc) throws NoSuchMethodException {
        // Passing a null setter makes the property read-only; the Reflection constructor throws
        // NoSuchMethodException when the named getter can't be found.
        PropertySupport.Reflection p = new PropertySupport.Reflection(this,
                String.class, name, null); // NOI18N
        // The bundle keys are resolved through SingleViewNode, which is in this same package and
        // so reads the same bundle.
        p.setName(NbBundle.getMessage(SingleViewNode.class, plainName));
        p.setDisplayName(NbBundle.getMessage(SingleViewNode.class, displayName));
        p.setShortDescription(NbBundle.getMessage(SingleViewNode.class, shortDesc));
        set.put(p);
    }

    /**
     * Check if this node can be copied to clipboard
     * @return true
     */
    public boolean canCopy() {
        return true;
    }

    /**
     * Check if this node can be cut to clipboard
     * @return true
     */
    public boolean canCut() {
        return true;
    }

    /**
     * Copy this node to clipboard
     * @return Transferable with PaletteItemSet flavor put
     */
    public Transferable clipboardCopy() {
        try {
            // Starts from the node's default clipboard content so an ordinary node paste still
            // works, then adds the palette flavor alongside it.
            ExTransferable t = ExTransferable.create(super.clipboardCopy());
            DataFlavor flavor = new PaletteItemDataFlavor();
            t.put(new ExTransferable.Single(flavor) {

                protected Object getData() {
                    // Built on every data request, so each paste gets a fresh set holding one
                    // rowset item for this data source and table.
                    PaletteItemSet pis = new PaletteItemSet(null, null, null);
                    pis.addItem(new RSPalItem(dsInfo, tableName));
                    return pis;
                }
            });
            // Registers the transferable with the designer's drag-and-drop handler so a drop there
            // can pick it up.
            DndHandler.setActiveTransferable(t);
            return t;
        } catch (IOException ioe) {
            ErrorManager.getDefault().notify(ioe);
        }
        // Reached only when the superclass copy throws IOException; the caller then gets null.
        return null;
    }

    public boolean hasPaletteItems() {
        return true;
    }

    /**
     * <p>Get the list of JavaBeans class names to instantiate for the
     * now complete JavaBean.</p>
     */
    public String[] getClassNames() {
        return new String[]{ JdbcRowSetXImpl.class.getName()};
    }

    /**
     * Get a cookie from this node.
     * @param type The class of the cookie.
     */
    public Node.Cookie getCookie(Class type) {
        if (type == PaletteItemSetCookie.class) {
            // Returning the node itself exposes hasPaletteItems and getClassNames to code that
            // asks for this cookie.
            return this;
        } else {
            return super.getCookie(type);
        }
    }

    /**
     * Palette entry that creates a JdbcRowSetXImpl bean and, once the designer has created it,
     * configures it for one table.
     */
    static class RSPalItem extends BeanPaletteItem {

        DataSourceInfo dsInfo;
        String tableName;
        String instanceName;

        public RSPalItem(DataSourceInfo dsi, String tableName) {
            super(JdbcRowSetXImpl.class.getName(), null, null);
            this.dsInfo = dsi;
            this.tableName = tableName;

            try {
                // Instance name is the helper's schema-free name, lowercased, plus RowSet: a name
                // returned as ORDERS gives ordersRowSet.
                instanceName = dsInfo.getDatabaseMetaDataHelper().getNoSchemaName(tableName).toLowerCase() + "RowSet"; // NOI18N
            } catch (SQLException e) {
                // fall back to the full table name
                instanceName = tableName.toLowerCase() + "RowSet"; // NOI18N
            }

        }

        public void beanCreated(DesignBean designBean) {
            // For a data source named Travel this yields java:comp/env/jdbc/Travel, a JNDI path in
            // the component environment.
            String dsName = "java:comp/env/jdbc/" + dsInfo.getName(); // NOI18N
            designBean.setInstanceName(instanceName, true);
            designBean.getProperty("dataSourceName").setValue(dsName); // NOI18N
            // The command becomes a select statement composed from the stored table name, so the
            // bean reads this table when it runs.
            designBean.getProperty("command").setValue(com.sun.rave.sql.DesignTimeDataSource.composeSelect(tableName)); // NOI18N              
        }
    }
}
