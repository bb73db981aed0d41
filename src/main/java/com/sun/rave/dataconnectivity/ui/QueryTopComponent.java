package com.sun.rave.dataconnectivity.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.naming.NamingException;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.openide.windows.Workspace;

/**
 *
 * A TopComponent that displays a JTable. If the SQL window is created using
 * the Run SQL command link, then sqlText != null, dataSourceName != null
 * and executeImmediately = true. If the SQL window is created using the
 * openQueryFrame call, only a SQL window will be displayed. In this
 * instance sqlText = null, dataSourceName != null and executeImmediately =
 * false;
 */
public class QueryTopComponent extends TopComponent {

    /**
     * The actual form that is shown in this component.
     */
    private QueryPanel qPanel = new QueryPanel();

    /**
     * The number of instances of this component that have been created
     * in this IDE session including any that may now have been closed.
     * This is used solely to number each of the querying windows as they
     * are opened so that the user is easily able to uniquely identify each
     * window.
     *
     * @see #getQueryNumber
     * @see #setName(String)
     */
    private static int instances = 0;

    /**
     * A String constant for newline. Used to add line breaks to
     * the text messages which we display.
     */
    private static final String NEWLINE = "\n";

    /**
     * The text of the SQL statement as was passed into this component
     * either when it was created or updated subsequent to its
     * instantiation.
     */
    private String query = "";

    /**
     * The maximum number of rows (at least in theory) to accept as the
     * result of running a SQL query.
     */
    private int maxrows = 25;

    /**
     * The name of the data source associated with this component.
     */
    private String dataSourceName = null;

    /**
     * Indicates whether the SQL window should be presented on open and
     * run with the default values as defined by the SQL text and data source
     * name.
     */
    private boolean executeImmediately = false;

    /**
     * A JTextArea used to present error messages caught during an SQL
     * query attempt.
     */
    private JTextArea errorMessagePanel = null;

    /**
     * Flag set to true when there are results (either rows of data or
     * error text) to be displayed. Results are either an actual table or
     * an error message (JTextArea), which is displayed inside a scroll
     * pane.
     */
    private boolean hasResults = false;

    /**
     * The start of the name to be used to connect the datasource name to get
     * the correct property name.
     */
    private static final String dataSourcePrefix = "java:comp/env/jdbc/";

    /**
     * ArrayList holding the text of the SQL statements. It is used to keep
     * track of the MRU.
     */
    private ArrayList sqlTextMRU = new ArrayList();
    
    /**
     * Integer indicating which position the last SQL parameter added to the
     * MRU is located in the MRU ArrayList.
     */
    private int sqlTextMRUlastAdded = -1 ;

    /**
     * Maximum number of Items that the SQL MRU should hold.
     */
    private static final int MAX_sqlTextMRU = 8;

    /**
     * The object responsible for connecting to the data source and for
     * executing the query.
     */
    QueryProcessor queryProcessor = null;

    /**
     * selectAll represents whether or not all of the text in the SQL window should
     * be selected once the user opens the window.
     */
    private boolean selectAll = false;

    private static HelpCtx helpDoc = null;

    public final static String TableRepresentation_MODE = "TableRepresentation";

    /** Creates a new instance of QueryTopComponent */
    private QueryTopComponent() {
        super();

        setLayout(new BorderLayout());

        setCloseOperation(CLOSE_EACH);
        setIcon(Utilities.loadImage("com/sun/rave/dataconnectivity/resources/table.png"));
        
        add(qPanel);
        qPanel.getRunBtn().addActionListener(new ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            runBtnActionPerformed(evt);
        }
        });


        qPanel.setLastRun("");

        // Do not select any nodes.
        setActivatedNodes(new Node[]{});

        //Create the errorMessagePanel so we don't have to do it every time
        //we want to display an error message.
        errorMessagePanel = new JTextArea();
        errorMessagePanel.setEditable(false);
        errorMessagePanel.setWrapStyleWord(true);
        errorMessagePanel.setLineWrap(true);
    }

    /**
     * Returns the number of the current session. The number is only
     * unique within one IDE session.
     *
     * @see #setName(String)
     */
    private static synchronized String getQueryNumber(String dsName) {
        // Pre-increment, so the first window is numbered 1. The counter is never decremented, so
        // numbers of closed windows are not reused. The data source argument is unused.
        return (Integer.toString(++instances));
    }
    
    public HelpCtx getHelpCtx () {
	// Created lazily on first request and shared by every window.
	if (helpDoc == null) {
	    helpDoc = new HelpCtx("projrave_ui_elements_server_nav_run_query");
	}
        return helpDoc;
    }
    
    /**
     * Closes the connection of the queryProcessor, if any, when the
     * window is closed.
     */
    protected void componentClosed() {
        // Only a window that has run at least once holds a processor and so a connection to close.
        if(queryProcessor != null) {
            queryProcessor.closeConnection();
        }
    }

    protected void componentActivated() {
         qPanel.setFocusToSqlText();
    }

    /**
     * Performs initialization of the arguments and fields prior to opening and
     * initially displaying this session window.
     *
     * @param sqlText
     *      The statement to display in the upper part of the window.
     *      If null, the text of the window is left unchanged.
     * @param dataSourceName
     *      The name of the datasource to run the SQL statement against.
     * @param maxrows
     *      The maximum number of rows to accept as the result of the query.
     *      Ignored unless greater than zero.
     * @param runNow
     *       true indicates that the query, if not null or empty after
     *       trimming, should be submitted on this window. false indicates that
     *       the SQL text should simply be shown allowing the user to edit
     *       and run it.
     *
     */
    private void initializeThePuppy(String sqlText, String dataSourceName,
            int maxrows, boolean runNow) {
        // query may become null here; it is replaced from the panel text before any run, so
        // setErrorMessagePanel never trims a null.
        query = sqlText;
        if(sqlText != null) {
            qPanel.setSqlText(sqlText);
        }

        this.dataSourceName = dataSourceName;

        if(maxrows > 0) {
            qPanel.setMaxRows(maxrows);
        }

        // If there is SQL to run  immediately, we'll run it.  Otherwise, just
        // complete initialization.
        if(runNow && (sqlText != null) && !sqlText.trim().equals("")) {
            runSql();
            selectAll = false;
        } else { // show the text, don't run it.
            qPanel.setLastRun(NbBundle.getMessage(QueryTopComponent.class,
                "QueryLBL_LastRun_init", this.dataSourceName));
            selectAll = true;
        }
        
        // Set the tab name with the session number so
        // the user knows which session window is which.
        this.setName(NbBundle.getMessage(QueryTopComponent.class,
                "QueryTabTitle", getQueryNumber(this.dataSourceName)));
    }

    /**
     * Create (and open) a session window with a limit of 25 rows.
     *
     * @param sqlText
     *      The initial SQL to be displayed and/or run.
     * @param dataSourceName
     *      The name of the datasource to use when processing the SQL.
     * @param runImmediately
     *      Whether the SQL should be run as soon as the window is set up.
     *
     * @return the open QueryTopComponent.
     */
    public static QueryTopComponent openQueryFrame(String sqlText, String dataSourceName, boolean runImmediately) {
        // 25 matches the default of the maxrows field.
        return openQueryFrame(sqlText, dataSourceName, 25, runImmediately);
    }

    /**
     * Create (and open) a session window. Note that null or "" is
     * acceptable as SQL text. Note also that the 'executeImmediately'
     * variable is not set in this case.
     *
     * @param sqlText
     *      The initial SQL to be displayed and/or run.
     * @param dataSourceName
     *      The name of the datasource to use when processing the SQL.
     * @param maxrows
     *      The maximum number of rows to run in the query. If this is not
     *      greater than zero, the panel's current limit is kept.
     * @param runImmediately
     *      Whether the SQL should be run as soon as the window is set up.
     *
     * @return the open QueryTopComponent.
     */
    public static QueryTopComponent openQueryFrame(String sqlText,
            String dataSourceName, int maxrows, boolean runImmediately) {
        QueryTopComponent qtc = new QueryTopComponent();
        qtc.initializeThePuppy(sqlText, dataSourceName, maxrows, runImmediately);
        qtc.open();
        return qtc;
    }

    /**
     * Handles the "Run" button on the form.
     *
     * @param evt
     *      The ActionEvent that triggered the function call.
     */
    private void runBtnActionPerformed(java.awt.event.ActionEvent evt) {
        runSql();
    }

 
    /**
     * Run the given sql
     */
    private void runSql(String sqlText) {
        qPanel.setSqlText(sqlText);
        runSql();
    }
    /**
     * Performs the actions required to execute the SQL statement. May be
     * called from the Run button or an automatic run.
     */
    private void runSql() {
        // The processor is created once, on the first run, with the data source known at that
        // moment; later changes to dataSourceName do not reach it.
        if(queryProcessor == null) {
         queryProcessor = new QueryProcessor(dataSourceName);
        }
        // The query text is read from the panel at run time, so edits made after opening are what
        // get executed and what an error message reports.
        this.query = qPanel.getSqlText();
        qPanel.setLastRun(NbBundle.getMessage(QueryTopComponent.class,
                "QueryLBL_LastRun_Running"));
        // Set before the run is attempted, so a failed query also counts as having results; the
        // error text is shown in place of the table.
        hasResults = true;

        // invoke the busy cursor
        WindowManager.getDefault().getMainWindow().setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
        // The query runs on a later turn of the event thread, so the busy cursor and "running"
        // label set above get painted first; the query itself still blocks the event thread while
        // it runs.
        SwingUtilities.invokeLater(new Runnable() {
        public void run() {
            boolean hasError = false;
                try {
                  JPanel results = queryProcessor.executeSql(query, qPanel.getMaxRows());
                  qPanel.setScrollPaneTable(new JScrollPane(results));
                } catch (SQLException sqle) {
                    setErrorMessagePanel(sqle.getLocalizedMessage(), "");
                    hasError = true;
                } catch (NamingException nameEx) {
                  String msg = NbBundle.getMessage(QueryTopComponent.class, "QueryERROR_DataSourceLookupFailed", dataSourceName);
                  setErrorMessagePanel(msg, "");
                  hasError = true;
                } finally {
                    qPanel.setLastRun(NbBundle.getMessage(QueryTopComponent.class, "QueryLBL_LastRun", dataSourceName, getCurrentTime()));
                    //turn off busy cursor
                    WindowManager.getDefault().getMainWindow().setCursor(null);
                }
                qPanel.setFocusToSqlText();
        }
        });
    }


    /*
     * Places the indicated SQL error message (and the query and data
     * source) onto the JTextArea and replaces whatever previously occupied
     * the details panel.
     *
     * @param msg   the message to display.
     * @param whereInCode   a String of further details indicating the error. Will be
     *                  appended to the text with one intervening blank line.
     *                  If null or "" is provided, then no details will be displayed.
     */
    private void setErrorMessagePanel(String msg, String whereInCode) {
        String errorText = NbBundle.getMessage(QueryTopComponent.class, "QueryDISPLAY_Error")
                + NEWLINE + msg + NEWLINE + NEWLINE +
                NbBundle.getMessage(QueryTopComponent.class, "QueryLBL_Query") + NEWLINE + query.trim() +
                NEWLINE + NEWLINE + NbBundle.getMessage(QueryTopComponent.class,
                "QueryLBL_LastRun_init", dataSourceName);
        // Details are added after one blank line; null or "" adds nothing.
        if (whereInCode != null && !"".equals(whereInCode)) {
            errorText = errorText + NEWLINE + NEWLINE + whereInCode;
        }
        errorMessagePanel.setText(errorText);
        // The error text area is reused and replaces any earlier table.
        qPanel.setScrollPaneTable(new JScrollPane(errorMessagePanel));
    }

    /**
     * Override from parent class in order to force all instances of
     * QueryTopComponent to display with the same "mode".  (This keeps all
     * instances in one place...in the table part of the window.)
     */
    public void open() {
        WindowManager wm = WindowManager.getDefault();
        //Get workspace
        Workspace ws = wm.getCurrentWorkspace();

        //find mode
        Mode mode = ws.findMode(this);
        // Only a window not yet placed is docked; the shared mode is created on first use, so all
        // query windows open in the same place.
        if (mode == null) {
            mode = ws.findMode(TableRepresentation_MODE);
            if (mode == null) {
                mode = ws.createMode(TableRepresentation_MODE,
                        TableRepresentation_MODE,
                        getIconURL());
            }
            mode.dockInto(this);
        }

        super.open();


        //put focus in the text area.
        requestFocus();
        // selectAll is true only when nothing ran on open, so the user can overwrite the shown SQL
        // at once.
        qPanel.setFocusToSqlText(selectAll);
    }

    private java.net.URL getIconURL() {
        return this.getClass().getResource("/com/sun/rave/dataconnectivity/resources/table.png");
    }

    public int getPersistenceType() {
        // These dynamically created windows are never stored or
        // reconstructed.
        return (TopComponent.PERSISTENCE_NEVER);
    }

    private String getCurrentTime() {
        // Medium date with the full time form, used in the "last run" label.
        DateFormat dateFormatter = DateFormat.getDateTimeInstance(
                DateFormat.MEDIUM, DateFormat.FULL);
        return (dateFormatter.format(new Date()));
    }

}
