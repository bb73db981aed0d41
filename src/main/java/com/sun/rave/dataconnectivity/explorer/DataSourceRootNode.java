/*
 * Builds the Data Sources root of the Server Navigator, whose children mirror DataSourceInfoModel.
 * Keys are the model's ids, and each node is looked up from the model by its id when created. The
 * children listen to the model only while expanded. Adds and removals reset the whole key list,
 * while a modification rebuilds only that one node.
 */
package com.sun.rave.dataconnectivity.explorer;

import com.sun.rave.dataconnectivity.model.DataSourceInfo;
import com.sun.rave.dataconnectivity.model.DataSourceInfoModel;
import com.sun.rave.dataconnectivity.model.DataSourceInfoModelEvent;
import com.sun.rave.dataconnectivity.model.DataSourceInfoModelListener;

import java.util.Collections;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

/**
 * The Data Sources node of the Server Navigator: one DataSourceNode per data source of the model.
 */
public class DataSourceRootNode extends AbstractNode {

    public DataSourceRootNode() {
        // Children are given at construction, so the node is expandable before the model is read.
        super(new DataSourceRootChildren());
        setName("DataSources"); // NOI18N
        setDisplayName(NbBundle.getMessage(DataSourceRootNode.class, "DATA_SOURCES"));
        setIconBaseWithExtension("com/sun/rave/dataconnectivity/resources/datasource.png"); // NOI18N
    }

    protected SystemAction[] createActions() {
        return new SystemAction[] {
          SystemAction.get(com.sun.rave.dataconnectivity.actions.AddDataSourceAction.class),
          SystemAction.get(com.sun.rave.dataconnectivity.actions.ImportDataSourceAction.class),
          SystemAction.get(com.sun.rave.dataconnectivity.actions.ExportDataSourceAction.class)
        };
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx("projrave_ui_elements_server_nav_datasources_node"); // NOI18N
    }

    /**
     * Keyed by model id, and kept current as the model's listener.
     */
    static class DataSourceRootChildren extends Children.Keys implements DataSourceInfoModelListener {

        protected void addNotify() {
            // Registering before reading the list means an add that lands between the two calls
            // still resets the keys.
            DataSourceInfoModel.getInstance().addConnectionModelListener(this);
            setKeys(DataSourceInfoModel.getInstance().getList().toArray());
        }

        protected void removeNotify() {
            // Unsubscribing on collapse stops model events from rebuilding nodes that are not
            // shown.
            DataSourceInfoModel.getInstance().removeConnectionModelListener(this);
            setKeys(Collections.EMPTY_SET);
        }

        protected Node[] createNodes(Object key) {
            DataSourceInfo dsi = DataSourceInfoModel.getInstance().getDataSourceInfo(key);
            // If the model no longer knows the id, null is returned, so that key yields no node.
            return dsi == null ? null : new Node[] {new DataSourceNode(dsi)};
        }

        public void connectionAdded(DataSourceInfoModelEvent evt) {
            // The event is not read; setting the full id list again keeps nodes of existing keys
            // and adds or drops the rest.
            setKeys(DataSourceInfoModel.getInstance().getList().toArray());
        }

        /** A new node is made for the data source, so its name, badge and folders are current. */
        public void connectionModified(DataSourceInfoModelEvent evt) {
            refreshKey(evt.getConnectionId());
        }

        public void connectionRemoved(DataSourceInfoModelEvent evt) {
            setKeys(DataSourceInfoModel.getInstance().getList().toArray());
        }
    }
}
