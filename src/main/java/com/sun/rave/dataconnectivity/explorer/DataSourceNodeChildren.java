/*
 * Builds the Server Navigator subtree below one data source. Three fixed folder keys each become a
 * DSChildNode, and its FolderChildren asks the data source's metadata helper for names only when
 * the folder is expanded. It turns those names into table, view or stored procedure nodes. The
 * type string set here flows through DSChildNode into FolderChildren, where it picks both the
 * helper call that lists the names and the node class each name becomes. Database errors in this
 * subtree go through showLater, so the message appears on the event thread.
 */
package com.sun.rave.dataconnectivity.explorer;

import com.sun.rave.dataconnectivity.model.DataSourceInfo;
import com.sun.rave.sql.DatabaseMetaDataHelper;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.SwingUtilities;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

/**
 * Children of a data source: the Tables, Views and Stored Procedures folders.
 */
public class DataSourceNodeChildren extends Children.Keys {

    /**
     * These strings serve as node names and as bundle keys for the folder display names, so
     * renaming one needs a matching bundle entry.
     */
    static final String TABLES = "TABLES"; // NOI18N
    static final String VIEWS = "VIEWS"; // NOI18N
    static final String PROCEDURES = "PROCEDURES"; // NOI18N

    private final DataSourceInfo dsInfo;

    public DataSourceNodeChildren(DataSourceInfo dsi) {
        dsInfo = dsi;
    }

    protected void addNotify() {
        // Keys are set only when the data source node is first expanded, so no folder exists until
        // then; the array order is the display order.
        setKeys(new String[] {TABLES, VIEWS, PROCEDURES});
    }

    protected void removeNotify() {
        // Clearing the keys on collapse drops the folder nodes until the next expansion.
        setKeys(Collections.EMPTY_SET);
    }

    protected Node[] createNodes(Object key) {
        // Each key yields exactly one folder node bound to this data source.
        return new Node[] {new DSChildNode(dsInfo, (String) key)};
    }

    /**
     * Shows the message of a database error later on the event thread.
     */
    static void showLater(final SQLException sqle) {
        // invokeLater defers the modal notify call, so the caller returns at once and the dialog
        // shows after the current event.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                        sqle.getLocalizedMessage(), NotifyDescriptor.INFORMATION_MESSAGE));
            }
        });
    }

    /**
     * A folder of a data source; its children are the tables, views or stored procedures that the
     * metadata helper lists.
     */
    public static class DSChildNode extends AbstractNode {

        private final DataSourceInfo dsInfo;

        public DSChildNode(DataSourceInfo dsi, String type) {
            // The children are built before the field is set, so FolderChildren is given dsi
            // directly.
            super(new FolderChildren(dsi, type));
            dsInfo = dsi;
            setName(type);
            // The type is looked up as a bundle key, so only the three key constants have display
            // names.
            setDisplayName(NbBundle.getMessage(DataSourceNodeChildren.class, type));
            setIconBaseWithExtension("com/sun/rave/dataconnectivity/resources/folder.png"); // NOI18N
        }

        public String getDataSourceName() {
            return dsInfo.getName();
        }

        protected SystemAction[] createActions() {
            return new SystemAction[] {
              SystemAction.get(com.sun.rave.dataconnectivity.actions.QueryAction.class)
            };
        }

        public HelpCtx getHelpCtx() {
            return HelpCtx.DEFAULT_HELP;
        }
    }

    /**
     * Read each time the folder is expanded. A database error is shown and leaves the folder
     * empty.
     */
    static class FolderChildren extends Children.Keys {

        private final DataSourceInfo dsInfo;
        private final String type;

        FolderChildren(DataSourceInfo dsi, String type) {
            dsInfo = dsi;
            this.type = type;
        }

        protected void addNotify() {
            try {
                DatabaseMetaDataHelper dbmdh = dsInfo.getDatabaseMetaDataHelper();
                // Any type that is neither TABLES nor VIEWS falls through to procedures, the same
                // split that createNodes uses.
                String[] names = TABLES.equals(type) ? dbmdh.getTables()
                        : VIEWS.equals(type) ? dbmdh.getViews() : dbmdh.getProcedures();
                setKeys(Arrays.asList(names));
            } catch (SQLException sqle) {
                // The folder is still left empty, so collapsing and expanding it again retries the
                // query.
                showLater(sqle);
                setKeys(Collections.EMPTY_SET);
            }
        }

        protected void removeNotify() {
            setKeys(Collections.EMPTY_SET);
        }

        protected Node[] createNodes(Object key) {
            String name = (String) key;
            // Tables become SingleTableNode and views SingleViewNode; anything else becomes a
            // SingleStoredProcedureNode.
            if (TABLES.equals(type)) {
                return new Node[] {new SingleTableNode(dsInfo, name)};
            } else if (VIEWS.equals(type)) {
                return new Node[] {new SingleViewNode(dsInfo, name)};
            }
            return new Node[] {new SingleStoredProcedureNode(dsInfo, name)};
        }
    }
}
