/*
 * Represents one stored procedure of a data source in the explorer tree, showing its catalog
 * metadata as read-only sheet properties and letting it be copied as a palette item. The
 * constructor caches the data source's metadata helper, which the metadata getters query on each
 * call; their SQL failures are reported and become null values. Copying wraps the default
 * transferable with a palette-item flavor whose data is built lazily as an RSPalItem. When the
 * designer creates the bean, that item names it, points it at the data source's JNDI name and sets
 * a command built from the procedure name.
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
import java.sql.DatabaseMetaData;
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
 * Node to represent a single stored procedure.
 * Its properties consist of metadata information and it is a Paletteitem.
 */
public class SingleStoredProcedureNode extends AbstractNode implements PaletteItemSetCookie {

    private String procedureName = null;
    private DataSourceInfo dsInfo = null;
    /**
     * Taken from dsInfo in the constructor; every getter checks it for null and then returns null
     * instead of querying.
     */
    private DatabaseMetaDataHelper dbmdh = null;


    public SingleStoredProcedureNode(DataSourceInfo dsi, String procedureName) {
        super(new SingleProcedureChildren(dsi, procedureName));
        dsInfo = dsi;
        this.procedureName = procedureName;
        // dsi must not be null, because it is dereferenced here to fetch the helper.
        dbmdh = dsInfo.getDatabaseMetaDataHelper();
        setIconBase("com/sun/rave/dataconnectivity/resources/table");
        setDefaultAction(SystemAction.get(QueryAction.class));
        setName(procedureName);
        try {
            setDisplayName(dbmdh.getDisplayName(procedureName));
        } catch (SQLException e) {
            // If the helper cannot compute a display name, the raw procedure name is shown
            // instead.
            setDisplayName(procedureName);
        }
        setShortDescription(NbBundle.getMessage(SingleStoredProcedureNode.class, "PROCEDURE_NAME")); // NOI18N
    }

    protected SystemAction[] createActions() {
        return new SystemAction[]{
            SystemAction.get(QueryAction.class),
             SystemAction.get(AddToFormAction.class),
        };
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    protected SingleProcedureChildren getSingleProcedureChildren() {
        return (SingleProcedureChildren) getChildren();
    }

    public String getProcedureName() {
        return procedureName;
    }

    public String getDataSourceName() {
        return dsInfo.getName();
    }

    public String[] getColumns() {
        if (dbmdh != null) {
            try {
                // Returns null both when there is no helper and on SQL failure, so callers must
                // handle null.
                return dbmdh.getProcedureColumns(getProcedureName());
            } catch (SQLException sqle) {
                ErrorManager.getDefault().notify(sqle);
                return null;
            }
        }
        return null;
    }

    private String getMetaData(String name) {
        if (dbmdh != null) {
            try {
                // Looks the procedure up by the node name, which the constructor set to
                // procedureName; a missing entry stays null rather than becoming a string.
                Object o = dbmdh.getProcedureMetaData(getName()).getMetaInfo(name);
                return (o == null) ? null : o.toString();
            } catch (SQLException sqle) {
                ErrorManager.getDefault().notify(sqle);
                return null;
            }
        }
        return null;
    }

    private Object getMetaDataAsObject(String name) {
        if (dbmdh != null) {
            try {
                // Returns the raw value so callers can read typed entries, such as the Integer
                // stored under PROCEDURE_TYPE.
                return dbmdh.getProcedureMetaData(getName()).getMetaInfo(name);
            } catch (SQLException sqle) {
                ErrorManager.getDefault().notify(sqle);
                return null;
            }
        }
        return null;
    }

    public String getProcedureCat() {
        return getMetaData("PROCEDURE_CAT"); // NOI18N
    }

    public String getProcedureSchema() {
        // The metadata key uses the JDBC column spelling PROCEDURE_SCHEM, while the sheet property
        // uses the bundle key PROCEDURE_SCHEMA.
        return getMetaData("PROCEDURE_SCHEM"); // NOI18N
    }

    public String getRemarks() {
        return getMetaData("REMARKS"); // NOI18N
    }

    /**
     * Values other than the two known JDBC constants, including procedureResultUnknown and a
     * value that could not be read, map to the unknown label.
     */
    public String getProcedureType() {
        Object o = getMetaDataAsObject("PROCEDURE_TYPE"); // NOI18N
        // A missing value is treated as unknown; for example, a driver value of Integer 1 matches
        // procedureNoResult and yields that label.
        int type = o == null ? DatabaseMetaData.procedureResultUnknown : ((Integer) o).intValue();
        switch (type) {
            case DatabaseMetaData.procedureReturnsResult:
                return "procedureReturnsResult"; // NOI18N
            case DatabaseMetaData.procedureNoResult:
                return "procedureNoResult"; // NOI18N
            case DatabaseMetaData.procedureResultUnknown: // Fall through to default
            default:
                return "procedureResultUnknown"; // NOI18N
        }
    }

    protected Sheet createSheet() {
        Sheet sheet = super.createSheet();
        Sheet.Set ss = sheet.get(Sheet.PROPERTIES);
        // Reuses the inherited properties set if there is one, otherwise creates and registers it
        // so the puts below have a target.
        if (ss == null) {
            ss = Sheet.createPropertiesSet();
            sheet.put(ss);
        }

        try {
            // Each method name must match a public getter exactly; a mismatch throws
            // NoSuchMethodException and skips every property after it in this block.
            addProperty(ss, "getProcedureName", "PROCEDURE_NAME", "PROCEDURE_NAME", "PROCEDURE_NAME");// NOI18N
            addProperty(ss, "getProcedureCat", "PROCEDURE_CAT", "PROCEDURE_CAT", "PROCEDURE_CAT");// NOI18N
            addProperty(ss, "getProcedureSchema", "PROCEDURE_SCHEMA", "PROCEDURE_SCHEMA", "PROCEDURE_SCHEMA");// NOI18N
            addProperty(ss, "getRemarks", "REMARKS", "REMARKS", "REMARKS");// NOI18N
            addProperty(ss, "getProcedureType", "PROCEDURE_TYPE", "PROCEDURE_TYPE", "PROCEDURE_TYPE");// NOI18N
        } catch (java.lang.NoSuchMethodException nsme) {
            ErrorManager.getDefault().notify(nsme);
            nsme.printStackTrace();
        }

        return sheet;
    }

    private void addProperty(Sheet.Set ss, String methodName, String name, String displayName, String shortDesc) throws NoSuchMethodException {

        // Passing null as the setter name makes the property read-only, and String.class requires
        // each getter to return a String.
        PropertySupport.Reflection p = new PropertySupport.Reflection(this, String.class, methodName, null); // NOI18N
        // The property's programmatic name also comes from the bundle, so it is the localized text
        // for the key.
        p.setName(NbBundle.getMessage(SingleStoredProcedureNode.class, name));
        p.setDisplayName(NbBundle.getMessage(SingleStoredProcedureNode.class, displayName));
        p.setShortDescription(NbBundle.getMessage(SingleStoredProcedureNode.class, shortDesc));
        ss.put(p);
    }

    public boolean canCopy() {
        return true;
    }

    public boolean canCut() {
        return true;
    }

    public Transferable clipboardCopy() {
        try {
            // Keeps the node's default clipboard flavors and adds the palette-item flavor on top
            // of them.
            ExTransferable et = ExTransferable.create(super.clipboardCopy());
            DataFlavor supportedFlavor = new PaletteItemDataFlavor();
            et.put(new ExTransferable.Single(supportedFlavor) {

                protected Object getData() {
                    // The set holds exactly one item for this procedure and is only built when a
                    // consumer asks for the palette flavor.
                    PaletteItemSet pis = new PaletteItemSet(null, null, null);
                    pis.addItem(new RSPalItem(dsInfo, procedureName));
                    return pis;
                }
            });

            DndHandler.setActiveTransferable(et);
            return et;
        } catch (IOException ioe) {
            ErrorManager.getDefault().notify(ioe);
            // An IOException from wrapping the default transferable leaves nothing to copy, so
            // null is returned.
            return null;
        }
    }

    /**
     * True if this node provides palette items
     */
    public boolean hasPaletteItems() {
        return true;
    }

    public String[] getClassNames() {
        return new String[]{JdbcRowSetXImpl.class.getName()};
    }

    public Node.Cookie getCookie(Class type) {
        // Answers the palette cookie with the node itself, which is what makes hasPaletteItems and
        // getClassNames reachable through cookie lookup.
        if (type == PaletteItemSetCookie.class) {
            return this;
        } else {
            return super.getCookie(type);
        }
    }

    /**
     * Palette item that creates a JdbcRowSetXImpl bean and configures it for one stored procedure.
     */
    static class RSPalItem extends BeanPaletteItem {

        DataSourceInfo dsInfo;
        String procedureName;
        String instanceName;

        public RSPalItem(DataSourceInfo dsi, String procedureName) {
            super(JdbcRowSetXImpl.class.getName(), null, null);
            dsInfo = dsi;
            this.procedureName = procedureName;
            try {
                // For example, if the helper reduces APP.GETORDERS to GETORDERS, the instance name
                // becomes getordersRowSet; on SQL failure the whole name is lowercased instead,
                // giving app.getordersRowSet.
                instanceName = dsInfo.getDatabaseMetaDataHelper().getNoSchemaName(procedureName).toLowerCase()
                        + "RowSet"; // NOI18N
            } catch (SQLException e) {
                instanceName = procedureName.toLowerCase() + "RowSet"; // NOI18N
            }
        }

        public void beanCreated(DesignBean designBean) {
            // For a data source named Travel this gives java:comp/env/jdbc/Travel.
            String dsName = "java:comp/env/jdbc/" + dsInfo.getName(); // NOI18N

            designBean.setInstanceName(instanceName, true);
            designBean.getProperty("dataSourceName").setValue(dsName); // NOI18N
            // The marker text is placed in front of the SELECT that DesignTimeDataSource composes
            // from the procedure name.
            designBean.getProperty("command").setValue("DON'T TRY TO EXECUTE ME "
                    + DesignTimeDataSource.composeSelect(procedureName));

        }
    } // END RSPalItem




}
