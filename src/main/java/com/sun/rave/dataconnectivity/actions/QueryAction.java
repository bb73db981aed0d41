package com.sun.rave.dataconnectivity.actions;

import com.sun.rave.dataconnectivity.explorer.DataSourceNode;
import com.sun.rave.dataconnectivity.explorer.DataSourceNodeChildren;
import com.sun.rave.dataconnectivity.explorer.SingleStoredProcedureNode;
import com.sun.rave.dataconnectivity.explorer.SingleTableNode;
import com.sun.rave.dataconnectivity.explorer.SingleViewNode;
import com.sun.rave.dataconnectivity.ui.QueryTopComponent;
import com.sun.rave.sql.DesignTimeDataSource;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.NodeAction;

/**
 * Action class for running a query on the selected database connection.
 * 
 * The sub-Explorer uses these actions to implement behavior for specific element types.
 * They are classes that extend NodeAction.
 * 
 *  The actions offered here are the "Query" actions that are dependent on the leafnode that is selected. 
 *  They handle each of the possibilities and open a new query frame.
 * 
 */
public class QueryAction extends NodeAction {
    
    /** Calls out to have a query frame opened.
     */
    protected void performAction(Node[] activatedNodes) {
        // Only the first node is used. Its type decides the SQL text, the data source name and
        // whether the query runs at once.
        Node node = activatedNodes[0];
        String sqlText = "select ";
        // Stays null for any node type not handled below, and then no query frame is opened.
        String dataSource = null;
        boolean runImmed = false;
        if (node instanceof SingleTableNode) {
            dataSource = ((SingleTableNode)node).getDataSourceName();

            // Select everything from the table
            sqlText = DesignTimeDataSource.composeSelect(((SingleTableNode)node).getTableName());
            // Tables and views get a full select that runs immediately. The other node types only
            // prefill the editor.
            runImmed = true;
        } else if (node instanceof SingleViewNode) {
            dataSource = ((SingleViewNode)node).getDataSourceName();
            sqlText = DesignTimeDataSource.composeSelect(((SingleViewNode)node).getTableName());
            runImmed = true;
        } else if (node instanceof SingleStoredProcedureNode) {
            dataSource = ((SingleStoredProcedureNode)node).getDataSourceName();
            // Only the procedure name is placed in the editor; runImmed stays false.
            sqlText = ((SingleStoredProcedureNode)node).getProcedureName();
        } else if (node instanceof DataSourceNode) {
            sqlText = ((DataSourceNode)node).getDataSourceInfo().getValidationQuery();
            // A null or empty validation query falls back to an unfinished "select * from " for
            // the user to complete.
            if (sqlText == null || "".equals(sqlText))
                sqlText = "select * from ";
            dataSource = ((DataSourceNode)node).getDataSourceInfo().getName();
        } else if (node instanceof DataSourceNodeChildren.DSChildNode) {
            // The query for a DSChildNode is not run immediately
            sqlText = "select * from ";
            dataSource = ((DataSourceNodeChildren.DSChildNode)node).getDataSourceName();
        }
        
        if (dataSource != null) {
            QueryTopComponent.openQueryFrame(sqlText, dataSource, runImmed);
        }
    }
    
    protected boolean enable(Node[] activatedNodes) {
        return activatedNodes.length == 1;
    }
    
    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }
    
    public String getName() {
        return NbBundle.getMessage(QueryAction.class, "VIEW_DATA"); 
    }    
    
    protected boolean asynchronous() {
        // Unlike most actions in this package, this one runs performAction synchronously on the
        // calling thread.
        return false;
    }
}
