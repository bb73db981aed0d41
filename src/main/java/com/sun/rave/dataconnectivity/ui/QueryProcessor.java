package com.sun.rave.dataconnectivity.ui;

import com.sun.rave.dataconnectivity.querybuilder.QueryBuilderResultTable;

import java.awt.BorderLayout;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.openide.ErrorManager;
import org.openide.util.NbBundle;

/**
 * Runs SQL on one data source, looked up as java:comp/env/jdbc/<name>. One connection is opened on
 * the first run and kept until closeConnection.
 */
public class QueryProcessor {

    private static final String dataSourcePrefix = "java:comp/env/jdbc/"; // NOI18N
    private final String dataSourceName;
    /**
     * Null until the first run and again after closeConnection.
     */
    private Connection connection = null;

    public QueryProcessor(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    /**
     * Returns a panel with at most maxRows rows of the result in a table, or with the update count
     * of a statement that returns no rows.
     */
    public JPanel executeSql(String sql, int maxRows) throws SQLException, NamingException {
        // The name is looked up only once. If the lookup or getConnection throws, connection stays
        // null and the next run tries again.
        if (connection == null) {
            DataSource ds = (DataSource) new InitialContext().lookup(dataSourcePrefix + dataSourceName);
            connection = ds.getConnection();
        }
        JPanel panel = new JPanel(new BorderLayout());
        Statement stmt = connection.createStatement();
        try {
            // JDBC treats 0 as no limit.
            stmt.setMaxRows(maxRows);
            // execute returns true only when the first result is a ResultSet. Otherwise an update
            // count is shown.
            if (stmt.execute(sql)) {
                ResultSet rs = stmt.getResultSet();
                QueryBuilderResultTable table = new QueryBuilderResultTable();
                table.displayResultSet(rs);
                rs.close();
                // The table is not in a JScrollPane, so its header has to be added separately.
                panel.add(table.getTableHeader(), BorderLayout.NORTH);
                panel.add(table, BorderLayout.CENTER);
            } else {
                panel.add(new JLabel(NbBundle.getMessage(QueryProcessor.class, "QueryMSG_RowsAffected", // NOI18N
                        Integer.toString(stmt.getUpdateCount()))), BorderLayout.NORTH);
            }
        } finally {
            // Closed even if the display throws. The connection stays open for the next run.
            stmt.close();
        }
        return panel;
    }

    public void closeConnection() {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException sqle) {
                // A failure to close is only logged. The field is cleared anyway, so the next run
                // opens a new connection.
                ErrorManager.getDefault().notify(ErrorManager.INFORMATIONAL, sqle);
            }
            connection = null;
        }
    }
}
