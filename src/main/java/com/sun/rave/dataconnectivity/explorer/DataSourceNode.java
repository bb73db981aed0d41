package com.sun.rave.dataconnectivity.explorer;

import com.sun.rave.dataconnectivity.model.DataSourceInfo;
import com.sun.rave.dataconnectivity.model.DataSourceInfoModel;

import java.awt.Image;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.io.IOException;

import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.util.actions.SystemAction;

/**
 * This class represents an explorer node for an individual data source.
 */
public class DataSourceNode extends AbstractNode {

    private final DataSourceInfo dsi;
    
    /**
     * Instantiate a new instance supplying the specified info object
     * as a property source.
     * @param dsi An info object representing a data source.
     */
    public DataSourceNode(DataSourceInfo dsi) {
        super(new DataSourceNodeChildren(dsi));
        this.dsi = dsi;
        // The internal node name is the data source id, while the label shown to the user is its
        // name.
        setName(dsi.getId());
        setDisplayName(dsi.getName());
    }
    
    /**
     * The tooltip is reset on every icon request, so it tracks the latest connection message. The
     * disconnected badge appears only once a connection test has run and not connected. Untested
     * sources show the plain icon.
     */
    public Image getIcon(int type) {
        setShortDescription(dsi.getConnectionMsg());
        if (!dsi.isConnected() && dsi.isConnectionTested()) {
            Image icon = org.openide.util.Utilities.loadImage(
                "com/sun/rave/dataconnectivity/resources/datasource.png");
            Image disconnectedIcon = org.openide.util.Utilities.loadImage(
                "com/sun/rave/dataconnectivity/resources/disconnected.png");

            // Places the badge in the bottom-right corner. For example, a 16x16 icon with an 8x8
            // badge puts it at (8, 8).
            return Utilities.mergeImages(icon, disconnectedIcon,
                    icon.getWidth(null)  - disconnectedIcon.getWidth(null),
                    icon.getHeight(null) - disconnectedIcon.getHeight(null));
        } else {
            return org.openide.util.Utilities.loadImage(
                    "com/sun/rave/dataconnectivity/resources/datasource.png");
        }
    }

    public Action getPreferredAction() {
        return SystemAction.get(
                com.sun.rave.dataconnectivity.actions.RefreshDataSourceAction.class);
    }
    
    /**
     * Opened and closed states share the same icon and tooltip refresh.
     */
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    /**
     * Get the data source info object that is this node's property source.
     * @return A data source info object.
     */
    public DataSourceInfo getDataSourceInfo() {
        return dsi;
    }

    /**
     * Create the actions that are specific to this node type: refresh,
     * modify, remove, query and export data source actions.
     * @return An array of system actions appropriate for this node type.
     */
    protected SystemAction[] createActions() {
        // The null entry puts a separator in the context menu between Query and Export.
        return new SystemAction[] {
          SystemAction.get(com.sun.rave.dataconnectivity.actions.RefreshDataSourceAction.class),
          SystemAction.get(com.sun.rave.dataconnectivity.actions.ModifyDataSourceAction.class),
          SystemAction.get(com.sun.rave.dataconnectivity.actions.RemoveDataSourceAction.class),
          SystemAction.get(com.sun.rave.dataconnectivity.actions.QueryAction.class),
          null,
          SystemAction.get(com.sun.rave.dataconnectivity.actions.ExportDataSourceAction.class)
        };
    }
    
    public boolean canDestroy() { 
        return true; 
    }
    
    /**
     * Overridden here to remove the data source info object
     * from the data source info model.
     */
    public void destroy() throws IOException {
        // The data source is removed from the model before the node itself is destroyed.
        DataSourceInfoModel.getInstance().removeConnection(dsi);
        super.destroy();
    }
    
    public HelpCtx getHelpCtx() {
        return new HelpCtx("projrave_ui_elements_server_nav_datasources_node"); // NOI18N
    }

    /**
     * Reuses a "datasource" set if the inherited sheet already has one, and creates and registers
     * it otherwise.
     */
    protected Sheet createSheet() {
        // use super's sheet
        Sheet sheet = super.createSheet();

        // create new property set
        Sheet.Set ss = sheet.get("datasource");        
        
        // check if null
        if(ss == null) {
            ss = new Sheet.Set();
            ss.setName("datasource"); // NOI18N
            ss.setDisplayName(NbBundle.getMessage(DataSourceNode.class, "DATA_SOURCE_INFO")); // NOI18N
            ss.setShortDescription(NbBundle.getMessage(DataSourceNode.class, "DATA_SOURCE_INFO")); // NOI18N

            sheet.put(ss);        
        }
      
        Property p;
        
        try {
            PropertyEditor editor = PropertyEditorManager.findEditor(String[].class);

            editor.getClass();

            // Each property reads its getter by name from dsi and has no setter, so it is
            // read-only in the property sheet. If a getter is missing, NoSuchMethodException stops
            // the remaining properties from being added, but the sheet is still returned.
            p = new PropertySupport.Reflection(dsi, String.class, "getName", null);
            p.setName("Name");
            p.setDisplayName(NbBundle.getMessage(DataSourceNode.class, "DS_NAME")); // NOI18N
            p.setShortDescription(NbBundle.getMessage(DataSourceNode.class, "DS_NAME")); // NOI18N
            ss.put(p);                          
            
            p = new PropertySupport.Reflection(dsi, String.class, "getUrl", null);
            p.setName("Url");
            p.setDisplayName(NbBundle.getMessage(DataSourceNode.class, "DS_URL")); // NOI18N
            p.setShortDescription(NbBundle.getMessage(DataSourceNode.class, "DS_URL")); // NOI18N
            ss.put(p);                          
            
            p = new PropertySupport.Reflection(dsi, String.class, "getDriverClassName", null);
            p.setName("Driver");
            p.setDisplayName(NbBundle.getMessage(DataSourceNode.class, "DS_DRIVER")); // NOI18N
            p.setShortDescription(NbBundle.getMessage(DataSourceNode.class, "DS_DRIVER")); // NOI18N
            ss.put(p);              
            
            p = new PropertySupport.Reflection(dsi, String.class, "getUsername", null);
            p.setName("User");
            p.setDisplayName(NbBundle.getMessage(DataSourceNode.class, "DS_USER")); // NOI18N
            p.setShortDescription(NbBundle.getMessage(DataSourceNode.class, "DS_USER")); // NOI18N
            ss.put(p);              
            
            p = new PropertySupport.Reflection(dsi, String.class, "getValidationQuery", null);
            p.setName("Validation Query");
            p.setDisplayName(NbBundle.getMessage(DataSourceNode.class, "DS_VALIDATION_QUERY")); // NOI18N
            p.setShortDescription(NbBundle.getMessage(DataSourceNode.class, "DS_VALIDATION_QUERY")); // NOI18N
            ss.put(p);              
          
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
      
        return sheet;
    }
}
