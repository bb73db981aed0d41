package com.sun.rave.dataconnectivity.querybuilder;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.openide.ErrorManager;

/**
 * A read-only table that shows the columns and rows of a result set.
 */
public class QueryBuilderResultTable extends JTable {

    public QueryBuilderResultTable() {
        // Columns keep their widths, so a wide result is not squeezed to the table's width.
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }

    /**
     * Reads every row that the result set gives. An error while reading is reported, and the rows
     * read so far are shown.
     */
    public void displayResultSet(ResultSet rs) {
        Vector columnNames = new Vector();
        Vector rows = new Vector();
        try {
            ResultSetMetaData rsmd = rs.getMetaData();
            int count = rsmd.getColumnCount();
            // JDBC columns are numbered from 1.
            for (int i = 1; i <= count; i++) {
                columnNames.add(rsmd.getColumnLabel(i));
            }
            // Every row is read into memory before the table is shown.
            while (rs.next()) {
                Vector row = new Vector();
                for (int i = 1; i <= count; i++) {
                    row.add(rs.getObject(i));
                }
                rows.add(row);
            }
        } catch (SQLException sqle) {
            ErrorManager.getDefault().notify(sqle);
        }
        // The model is set even after an error, so the rows read so far are shown.
        setModel(new DefaultTableModel(rows, columnNames) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
    }
}
