/*
 * Shows a database ResultSet as a table in a single window that is docked into its own
 * "TableRepresentation" mode. getInstance creates that window lazily, and later calls reuse it.
 * updateResultSet remembers the last ResultSet in a static field and rebuilds the table only when
 * a different object arrives. componentHidden clears that field, so the next update after the
 * window is hidden always redraws.
 */
package com.sun.rave.dataconnectivity.ui;

import com.sun.rave.dataconnectivity.querybuilder.QueryBuilderResultTable;

import java.net.URL;
import java.sql.ResultSet;

import javax.swing.JScrollPane;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.openide.windows.Workspace;

/**
 * This Window shows the current data representation in a JTable
 */

public class TableRepresentation extends TopComponent
{
    /**
     * The single shared window, assigned by the constructor as well as by getInstance.
     */
    private static TableRepresentation tableView = null;
    /**
     * Last ResultSet displayed, kept statically so every call sees the same value.
     */
    private static ResultSet rs = null;
    
    JScrollPane scrollPane = new JScrollPane();

    public static final String TableRepresentation_MODE = "TableRepresentation";

    private TableRepresentation() {
	initComponents();

	setCloseOperation(CLOSE_EACH);

	setName (NbBundle.getMessage(TableRepresentation.class, "TABLE_VIEW"));
	tableView = this;
	setIcon (Utilities.loadImage ("com/sun/rave/dataconnectivity/resources/table.png"));
        
        add(scrollPane);
    }

    public HelpCtx getHelpCtx () {
        return HelpCtx.DEFAULT_HELP;
    }

    public void componentShowing(){
    }

    public void componentHidden(){
        // Forgetting the result set makes the next updateResultSet call rebuild the table even
        // when it is handed the same object again.
        TableRepresentation.rs = null;
    }

    public void updateResultSet(ResultSet rs) {
        
        // This is an identity check, so a different ResultSet object with identical rows is still
        // redrawn.
        if(TableRepresentation.rs == rs) {
            return;
        }
        TableRepresentation.rs = rs;
        
        // A new table replaces the old viewport content on each change, and no old table is
        // reused.
        QueryBuilderResultTable table = new QueryBuilderResultTable();
        table.displayResultSet(rs);
        
        scrollPane.setViewportView(table);
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        setLayout(new java.awt.BorderLayout());
    }//GEN-END:initComponents

    public static TableRepresentation getInstance() {
        if ( tableView == null ) {
            tableView = new TableRepresentation ();
	}
        return tableView;
    }

    public void open (){
        WindowManager wm = WindowManager.getDefault();
        Workspace ws = wm.getCurrentWorkspace();
        // On first open, a mode named "TableRepresentation" is found or created, and this window
        // is docked into it.
        Mode mode = ws.findMode(this);
        
        if (mode == null) {
            mode = ws.findMode (TableRepresentation_MODE);
            if (mode==null) {
                mode = ws.createMode(TableRepresentation_MODE, TableRepresentation_MODE, getIconURL());
            }
            mode.dockInto(this);
        }
        
        super.open();
        requestFocus();
    }
    
    /**
     * Gives the same image as the constructor's icon, as a URL for creating the mode.
     */
    private URL getIconURL() {
        return getClass().getResource("/com/sun/rave/dataconnectivity/resources/table.png");
    }
}
