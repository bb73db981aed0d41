/*
 * Shows one database view as an explorer node, with the same layout as the table node. Its
 * children are still a SingleTableChildren for the view name. Each property getter asks the
 * helper's getViewMetaData for one metadata key and turns the value into text, and the sheet binds
 * those getters by name through reflection. Copying the node places a palette item on the
 * clipboard and registers it with the designer's drop handler. When the designer uses that item,
 * it builds a JdbcRowSetXImpl bean whose data source path and select command point at the view.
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
 * This is a SingleViewNode class. It is used to display individual views.
 * 
 */
public class SingleViewNode extends AbstractNode implements PaletteItemSetCookie {

    /**
     * Raw view name kept under the table-name field; it is the node name, the metadata key and the
     * source of the select command.
     */
    private String tableName = null;
    DataSourceInfo dsInfo = null;
    /**
     * Taken from dsInfo once in the constructor and shared by all metadata getters; a null helper
     * makes them return null.
     */
    DatabaseMetaDataHelper dbmdh = null;

    public SingleViewNode(DataSourceInfo dsi, String tblName) {
        // Views reuse the table children class, keyed by the view name.
        super(new SingleTableChildren(dsi, tblName));
        this.dsInfo = dsi;
        this.tableName = tblName;
        dbmdh = dsInfo.getDatabaseMetaDataHelper();
        setIconBase("com/sun/rave/dataconnectivity/resources/view");
        setDefaultAction(SystemAction.get(QueryAction.class)); // NOI18N
        setName(tblName);
        try {
            // The helper's display name is tried first; if it throws SQLException, the raw view
            // name is used.
            setDisplayName(dbmdh.getDisplayName(tblName));
        } catch (SQLException e) {
            setDisplayName(tblName);
        }
        setShortDescription(NbBundle.getMessage(SingleViewNode.class, "TABLE_NAME")); // NOI18N
    }

    protected SystemAction[] createActions() {
        return new SystemAction[]{SystemAction.get(QueryAction.class), SystemAction.get(AddToFormAction.class)}; // NOI18N
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    public DatabaseMetaDataHelper getDbmdh() {
        // Hands out the same helper instance the getters use, so callers see the connection state
        // this node sees.
        return dbmdh;
    }

    public String getTableName() {
        return tableName;
    }

    public String getDataSourceName() {
        return dsInfo.getName();
    }

    /**
     * get the columns of this view
     *
     * @return column names of the view, or null if they can't be read
     */
    public String[] getColumns() {
        if (dbmdh != null) {
            try {
                return dbmdh.getColumns(getTableName());
            } catch (SQLException sqle) {
                // Reported through the ErrorManager and returned as null, which is the same result
                // as having no helper.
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
                // Uses view metadata instead of table metadata, but reads values under the same
                // getTables-style keys.
                Object o = dbmdh.getViewMetaData(getTableName()).getMetaInfo(metaStr);
                // Null stays null so the sheet shows no value instead of the text "null".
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
        // Uses the superclass properties set when present, otherwise creates one and puts it in
        // the sheet first.
        Sheet.Set ss = sheet.get(Sheet.PROPERTIES);
        if (ss == null) {
            ss = Sheet.createPropertiesSet();
            sheet.put(ss);
        }
        try {
            // Getter names must match the public methods above exactly; a mismatch throws and
            // skips every later entry.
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
            // A missing getter is only printed to the error stream here, not sent to the
            // ErrorManager.
            nsme.printStackTrace();
        }
        return sheet;
    }

    private void addProperty(Sheet.Set set, String name, String plainName, String displayName, String shortDesc)
            throws NoSuchMethodException {
        // A null setter gives a read-only String property backed by the named getter on this node.
        PropertySupport.Reflection p = new PropertySupport.Reflection(this, String.class, name, null); // NOI18N
        // The plain name, display name and description are all bundle lookups, here using the same
        // key for each.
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
            // Wraps the node's default clipboard content so normal node paste keeps working next
            // to the palette flavor.
            ExTransferable t = ExTransferable.create(super.clipboardCopy());
            DataFlavor flavor = new PaletteItemDataFlavor();
            t.put(new ExTransferable.Single(flavor) {

                protected Object getData() {
                    // A new set with a single rowset item for this data source and view is made
                    // for each request.
                    PaletteItemSet pis = new PaletteItemSet(null, null, null);
                    pis.addItem(new RSPalItem(dsInfo, tableName));
                    return pis;
                }
            });
            // Lets the designer's drag-and-drop code find this transferable when a drop happens.
            DndHandler.setActiveTransferable(t);
            return t;
        } catch (IOException ioe) {
            ErrorManager.getDefault().notify(ioe);
        }
        // Returned only after the superclass copy fails with IOException.
        return null;
    }

    public boolean hasPaletteItems() {
        return true;
    }

    // A single RowSet bean is created for the view
    public String[]  getClassNames() {
        return new String[]{ JdbcRowSetXImpl.class.getName()};
    }

    /**
     * Get a cookie from this node.
     * @param type The class of the cookie.
     */
    public Node.Cookie getCookie(Class type) {
        if (type == PaletteItemSetCookie.class) {
            // Answering with this node lets palette code call hasPaletteItems and getClassNames on
            // it.
            return this;
        } else {
            return super.getCookie(type);
        }
    }

    /**
     * Creates the rowset bean for a view drop and then fills in its name, data source and command.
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
                // Lowercased schema-free name plus RowSet: a helper result of SALESVIEW gives
                // salesviewRowSet.
                instanceName = dsInfo.getDatabaseMetaDataHelper().getNoSchemaName(tableName).toLowerCase() + "RowSet"; // NOI18N
            } catch (SQLException e) {
                // fall back to the full view name
                instanceName = tableName.toLowerCase() + "RowSet"; // NOI18N
            }

        }

        public void beanCreated(DesignBean designBean) {
            // The data source name is prefixed with the java:comp/env/jdbc/ JNDI context; for a
            // source named Travel the value is java:comp/env/jdbc/Travel.
            String dsName = "java:comp/env/jdbc/" + dsInfo.getName(); // NOI18N
            designBean.setInstanceName(instanceName, true);
            designBean.getProperty("dataSourceName").setValue(dsName); // NOI18N
            // The select statement is composed from the stored view name, so the new bean queries
            // the view.
            designBean.getProperty("command").setValue(DesignTimeDataSource.composeSelect(tableName)); // NOI18N  
        }
    }
}
