package com.sun.rave.dataconnectivity.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;

import org.openide.util.NbBundle;

/**
 * The form of a query window: the SQL text, the Run button, the maximum rows, the label of the
 * last run and the results.
 */
public class QueryPanel extends JPanel {

    private final JTextArea sqlText = new JTextArea(5, 60);
    private final JButton runBtn = new JButton(NbBundle.getMessage(QueryPanel.class, "QueryBTN_Run"));
    /**
     * Starts at 25, with a minimum of 1 and a step of 1.
     */
    private final JSpinner maxRows = new JSpinner(new SpinnerNumberModel(25, 1, Integer.MAX_VALUE, 1));
    private final JLabel lastRun = new JLabel();
    private final JPanel results = new JPanel(new BorderLayout());

    public QueryPanel() {
        super(new BorderLayout());
        // Room for a few digits, not for the width of Integer.MAX_VALUE.
        ((JSpinner.DefaultEditor) maxRows.getEditor()).getTextField().setColumns(5);
        JPanel controls = new JPanel(new FlowLayout(FlowLayout.LEFT));
        controls.add(runBtn);
        controls.add(new JLabel(NbBundle.getMessage(QueryPanel.class, "QueryLBL_MaxRows")));
        controls.add(maxRows);
        // The label of the last run, with its long date, has a line of its own below the controls.
        JPanel south = new JPanel(new BorderLayout());
        south.add(controls, BorderLayout.NORTH);
        lastRun.setBorder(new EmptyBorder(0, 5, 5, 5));
        south.add(lastRun, BorderLayout.SOUTH);
        JPanel top = new JPanel(new BorderLayout());
        top.add(new JScrollPane(sqlText), BorderLayout.CENTER);
        top.add(south, BorderLayout.SOUTH);
        // Gives the results area its size before any table has been shown in it.
        results.setPreferredSize(new Dimension(600, 250));
        // The user can drag the divider between the SQL text and the results.
        add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, results), BorderLayout.CENTER);
    }

    public JButton getRunBtn() {
        return runBtn;
    }

    public void setLastRun(String text) {
        lastRun.setText(text);
    }

    public void setSqlText(String text) {
        sqlText.setText(text);
    }

    public String getSqlText() {
        return sqlText.getText();
    }

    public void setMaxRows(int rows) {
        maxRows.setValue(Integer.valueOf(rows));
    }

    public int getMaxRows() {
        // The spinner's value is a Number, read here as an int.
        return ((Number) maxRows.getValue()).intValue();
    }

    /** Shows a table, or an error text, in place of the earlier results. */
    public void setScrollPaneTable(Component c) {
        // Any earlier table or error text is removed first, so only one component shows at a time.
        results.removeAll();
        results.add(c, BorderLayout.CENTER);
        // After children change on a panel that is already shown, revalidate and repaint make the
        // change appear.
        results.revalidate();
        results.repaint();
    }

    public void setFocusToSqlText() {
        setFocusToSqlText(false);
    }

    public void setFocusToSqlText(boolean selectAll) {
        // requestFocusInWindow gets focus only if the window is, or becomes, focused.
        sqlText.requestFocusInWindow();
        if (selectAll) {
            sqlText.selectAll();
        }
    }
}
