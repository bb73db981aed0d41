/*
 * A Swing dialog that collects a statement type, a table name, one field/condition/value row and
 * an optional sort field, turns them into an SQL string and opens that query in a query window for
 * a named data source. The constructor stores the table and data source names, init lays out the
 * widgets and wires the listeners, and center then positions the dialog. When Submit is pressed,
 * buildQuery reads the widgets as they are at that moment, execute passes the text to
 * QueryTopComponent.openQueryFrame under a progress cursor, and the dialog is hidden and disposed.
 */
package com.sun.rave.dataconnectivity.ui;

import com.sun.rave.sql.DesignTimeDataSource;
import com.sun.sql.rowset.JdbcRowSetX;
import com.sun.sql.rowset.JdbcRowSetXImpl;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.windows.WindowManager;

/**
 * Showing a dialog to input parameters for building simple query.
 */
public class QueryBuilderDlg extends JDialog {
    private JLabel SQLQueryTypeLabel = new JLabel();
    private JComboBox SQLQueryTypeCombo = new JComboBox();
    private JLabel tableNameLabel = new JLabel();
    private JTextField tableNameTextField = new JTextField();
    private JLabel whereLabel = new JLabel();
    private JLabel fieldNameResLabel = new JLabel();
    private JTextField fieldNameResTextField = new JTextField();
    private JComboBox condComboBox = new JComboBox();
    private JComboBox typeComboBox = new JComboBox();
    private JLabel valueLabel = new JLabel();
    private JTextField valueTextField = new JTextField();
    private JLabel orderByLabel = new JLabel();
    private JLabel fieldNameLabel = new JLabel();
    private JTextField fieldNametextField = new JTextField();
    private JComboBox orderComboBox = new JComboBox();
    private JButton submitBtn = new JButton();
    private JButton resetBtn = new JButton();
    private ComboBoxModel comboBoxModel1 = new DefaultComboBoxModel();
    /**
     * Used only to fill the table name text field in init; the query itself is built from that
     * text field.
     */
    private String tableName = null;
    /**
     * Passed unchanged to QueryTopComponent.openQueryFrame in execute; it is null when the
     * no-argument constructor is used.
     */
    private String dataSourceName = null;
    
    private static final String dataSourcePrefix = "java:comp/env/jdbc/";
    private static final int NOT_TOO_MANY_ROWS = 41;

    

    /**
     * Creates a new QueryBuilderDlg dialog.
     */
    public QueryBuilderDlg() {
        // Starts with an empty table name and no data source name.
        this("", null);
    }

    /**
     * Creates a new QueryBuilderDlg dialog.
     *
     * @param tableName the name of the table to show details for
     * @param dataSourceName the name of the DataSource
     */
    public QueryBuilderDlg(String tableName, String dataSourceName) {
        this.dataSourceName = dataSourceName;
        this.tableName = tableName;
        
        try {
            init();
            // Runs after init because center reads the size that init sets.
            center();
        } catch(Exception e) {
            // A failure while building the widgets is only printed, so the constructor still
            // returns a dialog, possibly only partly laid out.
            e.printStackTrace();
        }
    }

    private void init() throws Exception {
        this.setSize(new Dimension(491, 265));
        // With no layout manager, every widget shows only where its own setBounds call places it
        // inside the 491x265 dialog.
        this.getContentPane().setLayout( null );
        this.setTitle(NbBundle.getMessage(QueryBuilderDlg.class, "SIMPLE_QUERY_BUILDER"));
        SQLQueryTypeLabel.setText(NbBundle.getMessage(QueryBuilderDlg.class,"SQL_QUERY_TYPE"));
        SQLQueryTypeLabel.setBounds(new Rectangle(15,15,100,15));
        SQLQueryTypeCombo.setBounds(new Rectangle(130,15,124,20));
        // buildQuery compares these exact strings: UPDATE and INSERT each build their own
        // statement, and any other choice takes the FROM path.
        SQLQueryTypeCombo.addItem("SELECT");
        SQLQueryTypeCombo.addItem("UPDATE");
        SQLQueryTypeCombo.addItem("INSERT");
        SQLQueryTypeCombo.addItem("DELETE");
        SQLQueryTypeCombo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    SQLQueryType_actionPerformed(e);
                }
            }
        );
        tableNameLabel.setText(NbBundle.getMessage(QueryBuilderDlg.class,"TABLE_NAME"));
        tableNameLabel.setBounds(new Rectangle(15,50,100,15));
        tableNameTextField.setBounds(new Rectangle(130,50,125,20));
        tableNameTextField.setText(tableName);
        whereLabel.setText(NbBundle.getMessage(QueryBuilderDlg.class,"WHERE"));
        whereLabel.setBounds(new Rectangle(130,80,145,15));
        fieldNameResLabel.setText(NbBundle.getMessage(QueryBuilderDlg.class,"FIELD_NAME"));
        fieldNameResLabel.setBounds(new Rectangle(15,110,85,15));
        fieldNameResTextField.setBounds(new Rectangle(105,105,59,20));
        // The field defaults to "*", so an untouched SELECT comes out as "SELECT * FROM" the
        // table.
        fieldNameResTextField.setText("*");
        condComboBox.setBounds(new Rectangle(180,105,75,20));
        // The chosen operator is copied as-is between the field and the value in the WHERE clause.
        condComboBox.addItem(">");
        condComboBox.addItem("<");
        condComboBox.addItem("=");
        condComboBox.addItem("like");
        typeComboBox.setBounds(new Rectangle(265,105,124,20));
        // Only the item "Number" leaves the value unquoted; buildQuery matches this exact text, so
        // renaming it would quote numbers too.
        typeComboBox.addItem("Text");
        typeComboBox.addItem("Number");
        typeComboBox.addItem("Date/Time");
        valueLabel.setText(":");
        valueLabel.setBounds(new Rectangle(400,105,10,15));
        valueTextField.setBounds(new Rectangle(415,105,59,20));
        orderByLabel.setText(NbBundle.getMessage(QueryBuilderDlg.class,"ORDER_BY"));
        orderByLabel.setBounds(new Rectangle(130,140,105,15));
        fieldNameLabel.setText(NbBundle.getMessage(QueryBuilderDlg.class,"FIELD_NAME"));
        fieldNameLabel.setBounds(new Rectangle(15,170,70,15));
        fieldNametextField.setBounds(new Rectangle(105,165,59,20));
        orderComboBox.setBounds(new Rectangle(185,165,125,20));
        // buildQuery relies on this order: index 0 gives ASC and any other index gives DESC.
        orderComboBox.addItem(NbBundle.getMessage(QueryBuilderDlg.class,"ASCENDING"));
        orderComboBox.addItem(NbBundle.getMessage(QueryBuilderDlg.class,"DESCENDING"));
        orderComboBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    orderComboBox_actionPerformed(e);
                }
            }
        );
        submitBtn.setText(NbBundle.getMessage(QueryBuilderDlg.class,"SUBMIT"));
        submitBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    submitBtn_actionPerformed(e);
                }
            }
        );
        submitBtn.setBounds(new Rectangle(300,200,80,25));
        resetBtn.setText(NbBundle.getMessage(QueryBuilderDlg.class,"RESET"));
        resetBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tableNameTextField.setText("");
            }
        }
    );

        resetBtn.setBounds(new Rectangle(390,200,85,25));
        this.getContentPane().add(resetBtn, null);
        this.getContentPane().add(submitBtn, null);
        this.getContentPane().add(orderComboBox, null);
        this.getContentPane().add(fieldNametextField, null);
        this.getContentPane().add(fieldNameLabel, null);
        this.getContentPane().add(orderByLabel, null);
        this.getContentPane().add(valueTextField, null);
        this.getContentPane().add(valueLabel, null);
        this.getContentPane().add(typeComboBox, null);
        this.getContentPane().add(condComboBox, null);
        this.getContentPane().add(fieldNameResTextField, null);
        this.getContentPane().add(fieldNameResLabel, null);
        this.getContentPane().add(whereLabel, null);
        this.getContentPane().add(tableNameTextField, null);
        this.getContentPane().add(tableNameLabel, null);
        this.getContentPane().add(SQLQueryTypeCombo, null);
        this.getContentPane().add(SQLQueryTypeLabel, null);
    }

    private void orderComboBox_actionPerformed(ActionEvent e) {
    }

    private void SQLQueryType_actionPerformed(ActionEvent e) {
    }

    /**
     * Center the dialog on the screen.
     */
    public void center() {
        Dimension d = this.getSize();
        Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
        // The dialog is centered by halving the free screen space with integer division. For
        // example, on a 1280x1024 screen the 491x265 dialog is placed at (394, 379).
        this.setLocation((s.width-d.width)/2, (s.height-d.height)/2);
    }

    void submitBtn_actionPerformed(ActionEvent e) {
        // The query is opened before the dialog is disposed, because execute still reads
        // dataSourceName from this instance.
        String query = buildQuery();
        execute(query);
        this.setVisible(false);
        this.dispose();        
    }

    // builds the query string based on user specified parameters.
    private String buildQuery() {
        // For example "SELECT * FROM ORDERS WHERE TOTAL > 100 ORDER BY TOTAL DESC". The field and
        // value of the WHERE row are the column and value that an UPDATE sets and an INSERT adds.
        String type = (String)SQLQueryTypeCombo.getSelectedItem();
        String field = fieldNameResTextField.getText();
        String value = valueTextField.getText();
        // Text and date/time values become string literals; a number is written as it is typed.
        if (!"Number".equals(typeComboBox.getSelectedItem())) {
            // Doubling each quote keeps the literal intact. For example, O'Brien becomes
            // 'O''Brien'.
            value = "'" + value.replaceAll("'", "''") + "'";
        }
        if (type.equals("UPDATE")) {
            return "UPDATE " + tableNameTextField.getText() + " SET " + field + " = " + value;
        } else if (type.equals("INSERT")) {
            return "INSERT INTO " + tableNameTextField.getText() + " (" + field + ") VALUES (" + value + ")";
        }
        StringBuffer buf = new StringBuffer();
        // DELETE takes no column list, so it yields "DELETE FROM T", while SELECT with field "*"
        // yields "SELECT * FROM T".
        buf.append(type.equals("DELETE") ? type : type + " " + field);
        buf.append(" FROM ");
        buf.append(tableNameTextField.getText());
        // The condition is used only when a value is given.
        if (!valueTextField.getText().equals("")) {
            buf.append(" WHERE " + field + " " + condComboBox.getSelectedItem() + " " + value);
        }
        // Only SELECT gets a sort clause, and only when a sort field is typed in.
        if (type.equals("SELECT") && !fieldNametextField.getText().equals("")) {
            buf.append(" ORDER BY " + fieldNametextField.getText());
            // Comparing the index rather than the item text keeps this working whatever the
            // translated ASCENDING and DESCENDING labels say.
            buf.append(orderComboBox.getSelectedIndex() == 0 ? " ASC" : " DESC");
        }
        return buf.toString();
    }
    
    /** builds the result set based on the query string and execute it.
     * after executed the result will be shown in a new top component
     */
    public void execute(String query) {
        // The main window is cast to JFrame; a main window of any other type would throw
        // ClassCastException here.
        JFrame mainentWindow = (JFrame)WindowManager.getDefault().
                getMainWindow();
        
        Cursor currentCursor = mainentWindow.getCursor();
        // The busy cursor is shown on the whole main window while the query frame opens.
        mainentWindow.setCursor(Utilities.createProgressCursor(
                mainentWindow));
        try {
            QueryTopComponent.openQueryFrame(query, dataSourceName,
                    25, true);
        } finally {        
            // Because this is in finally, the previous cursor comes back even when openQueryFrame
            // throws.
            mainentWindow.setCursor(currentCursor);
        }
    }
    
    /**
     * Returns a ResultSet with the query passed in if the query is set to null,
     * then it uses the default DesignTimeDataSource.composeSelect method.
     * @param query String the query statement.
     * @return ResultSet
     */
    private ResultSet getResultSet(String query) throws SQLException {
        JdbcRowSetX rs = new JdbcRowSetXImpl();

        if (query == null) 
            rs.setCommand(DesignTimeDataSource.composeSelect(tableName));
        else
            rs.setCommand(query);
                                
        // Set the fetch size
        rs.setFetchSize(NOT_TOO_MANY_ROWS);
        rs.setMaxRows(NOT_TOO_MANY_ROWS);
        
        // Set the JNDI name for the DataSource
        rs.setDataSourceName(dataSourcePrefix + dataSourceName);
        
        // Run the query
        rs.execute();
        return rs;
    }


    /**
     * Returns the stored name, which may differ from what the user has since typed into the table
     * name field.
     */
    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        // Changing the name after construction does not update the text field, which init filled
        // once.
        this.tableName = tableName;
    }

}
