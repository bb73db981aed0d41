package com.sun.rave.dataconnectivity.datasource;

import com.sun.rave.project.model.GenericFolder;
import com.sun.rave.project.model.GenericItem;
import com.sun.rave.project.model.Portfolio;
import com.sun.rave.project.model.Project;
import com.sun.rave.project.model.ProjectStateAdapter;
import com.sun.rave.project.model.ProjectStateEvent;
import com.sun.rave.sql.DesignTimeDataSource;
import com.sun.rave.sql.DesignTimeDataSourceHelper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.naming.NamingException;

import org.netbeans.modules.j2ee.deployment.devmodules.spi.RequestedJdbcResource;
import org.openide.ErrorManager;

/**
 * Utility methods for dealing with data sources for a given project
 *
 */
public class DataSourceTracker {
    private static final String DATASOURCE_NAMES = "datasource-names",  // appears as property on pages and folders
            HARDCODED_DATASOURCE_NAMES = "hardcoded-datasource-names",  // appears as property on project
            DATASOURCE_PREFIX = "java:comp/env/";
    /**
     * Static and shared by every tracker instance. Closing any project clears it.
     */
    private static HashSet listeners = new HashSet();  // registered project/listener pairs
    private Project project = null;

    /**
     * Collects the comma-separated datasource-names values of the project and every nested item,
     * then dedups and sorts them. For example, "jdbc/a,jdbc/b" and "jdbc/b" give [jdbc/a, jdbc/b].
     * Blank entries are dropped, but kept names are not trimmed, so " jdbc/b" and "jdbc/b" stay
     * distinct.
     */
    public static String[] getDynamicDataSources(Project project) {
        SortedSet set = new TreeSet();
        ArrayList namesList = new ArrayList();

        // Search the folders of this project for data source names,
        // recording each extant datasource name.
        DataSourceTracker.getDynamicItemDataSourceList(namesList, project);

        // move all items from ArrayList to the sorted set
        Iterator i = namesList.iterator();
        while (i.hasNext()) {
            String concatenatedString = (String) i.next();
            String[] names = concatenatedString.split(",");
            for (int j = 0; j < names.length; j++) {
                if (!names[j].trim().equals("")) {  // just in case...
                    set.add(names[j]);
                }
            }
        }
        if (set.isEmpty()) {
            return new String[0];
        } else {
            return (String[]) set.toArray(new String[0]);
        }
    }

    /**
     * Tests whether ds name is in the list of hardcoded data sources used by the given project.
     */
    public static boolean isHardcodedDataSource(Project project, String dsName) {
        String[] hardCodedDs = getHardcodedDataSources(project);

        // check if it's "empty" 
        if (hardCodedDs == null || hardCodedDs.length < 1) {
            return false;
        }

        for (int i = 0; i < hardCodedDs.length; i++) {
            // dsName must not be null. Both sides are trimmed before comparing.
            if (hardCodedDs[i].trim().equals(dsName.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns an array of hardcoded data source names:  those data sources which
     * are listed in the project's hardcoded-datasource-names property.
     */
    public static String[] getHardcodedDataSources(Project project) {
        if (!getHardcodedDataSources_internal(project).isEmpty()) {
            return (String[]) getHardcodedDataSources_internal(project).toArray(new String[0]);
        } else {
            return new String[0];
        }
    }

    public static SortedSet getHardcodedDataSources_internal(Project project) {
        SortedSet set = new TreeSet();
        String nameList = project.getProperty(HARDCODED_DATASOURCE_NAMES);
        if (nameList != null && nameList.trim().length() != 0) {
            String[] names = nameList.split(",");
            for (int j = 0; j < names.length; j++) {
                if (!names[j].trim().equals("")) {  // just in case...
                    set.add(names[j]);
                }
            }
        }
        return set;
    }

    /**
     * The round trip through a sorted set rewrites the property sorted and without duplicates.
     * Listeners are notified even when the name was already present.
     */
    public static void addHardcodedDataSource(Project project, String dataSourceName) {
        SortedSet set = getHardcodedDataSources_internal(project);

        set.add(dataSourceName);

        project.setProperty(HARDCODED_DATASOURCE_NAMES, composeCsv(set));

        fireChangeEvent(project);  // let listeners refresh their enumerations
    }

    static void fireChangeEvent(Project project) {
        if (!listeners.isEmpty()) {
            // With a null project, listeners get null arrays. Every registered listener is told,
            // whatever project its pair was registered with.
            String[] dynamicDataSources = project == null ? null : getDynamicDataSources(project);
            String[] hardcodedDataSources = project == null ? null : getHardcodedDataSources(project);
            Iterator i = DataSourceTracker.listeners.iterator();

            while (i.hasNext()) {
                ProjectListenerPair pair = (ProjectListenerPair) i.next();
                pair.listener.dataSourceChange(new DataSourceChangeEvent(dynamicDataSources, hardcodedDataSources));
            }
        }
    }

    public static void removeHardcodedDataSource(Project project, String dataSourceName) {
        SortedSet set = getHardcodedDataSources_internal(project);

        set.remove(dataSourceName);

        project.setProperty(HARDCODED_DATASOURCE_NAMES, composeCsv(set));

        fireChangeEvent(project);  // let listeners refresh their enumerations
    }

    /**
     * For example, {"a","b"} gives "a,b" and an empty set gives "". An empty property is read back
     * as no names.
     */
    private static String composeCsv(SortedSet set) {
        String val = "";
        Iterator i = set.iterator();
        while (i.hasNext()) {
            if (val.length() != 0) {
                val += ",";
            }
            val += i.next();
        }
        return val;
    }

    /**
     * Returns an array of RequestedJdbcResource objects common to the
     * "datasource-names" and "hardcoded-datasource-names" properties of
     * dataSourceItem and its constituent components, if it's a folder.
     */
    public static RequestedJdbcResource[] getProjectDataSourceInfo(Project project) throws NamingException {
        // Dynamic names come from the whole item tree, hardcoded names only from the project
        // itself. Full names are deduplicated, but entries are not trimmed here.
        ArrayList namesList = new ArrayList(3);

        // Search the folders of this project for data source names,
        // recording each extant datasource name.
        DataSourceTracker.getDynamicItemDataSourceList(namesList, project);

        // Add the data sources that have been hard-coded on the project itself
        DataSourceTracker.getHardcodedItemDataSourceList(namesList, project);

        // move all ArrayList items to Hashtable, using fullName as the key
        Hashtable hash = new Hashtable();
        DesignTimeDataSourceHelper dsh = new DesignTimeDataSourceHelper();
        Iterator i = namesList.iterator();
        while (i.hasNext()) {
            String concatenatedString = (String) i.next();
            String[] names = concatenatedString.split(",");
            for (int j = 0; j < names.length; j++) {
                if (hash.get(names[j]) == null) {
                    String resName;
                    // The resource name is relative to java:comp/env/. For example,
                    // "java:comp/env/jdbc/Foo" becomes "jdbc/Foo".
                    if (names[j].startsWith(DATASOURCE_PREFIX)) {
                        resName = names[j].substring(DATASOURCE_PREFIX.length());
                    } else {
                        resName = names[j];
                    }
                    try {
                        DesignTimeDataSource ds = dsh.getDataSourceFromFullName(names[j]);
                        String validationTable = null;
                        String validationQuery = ds.getValidationQuery();
                        if (validationQuery != null && !validationQuery.trim().equals("")) {
                            // now parse out table name
                            StringTokenizer st = new StringTokenizer(validationQuery);
                            while (st.hasMoreTokens()) {
                                if (st.nextToken().toUpperCase().equals("FROM")) {
                                    if (st.hasMoreTokens()) {
                                        validationTable = st.nextToken();
                                    }
                                    break;
                                }
                            }
                        }

                        hash.put(names[j], new RequestedJdbcResource(resName,
                                ds.getDriverClassName(),
                                ds.getUrl(),
                                ds.getValidationQuery(),
                                ds.getUsername(),
                                ds.getPassword(),
			        DataSourceConfigInfoList.getInstance().findDriverJarNames(ds.getDriverClassName()),
                                validationTable
                                ));
                    } catch (NamingException e) {
                        // A failed lookup still yields an entry carrying only the resource name,
                        // with every other field null.
                        hash.put(names[j], new RequestedJdbcResource(resName, null, null, null, null, null, null));
                    }
                }
            }
        }

        // move all items from Hashtable to array
        RequestedJdbcResource[] rjr = new RequestedJdbcResource[hash.size()];
        int index = 0;
        // Hashtable enumeration order is unspecified, so the array is in no particular order.
        Enumeration e = hash.elements();
        while (e.hasMoreElements()) {
            rjr[index++] = (RequestedJdbcResource) e.nextElement();
        }
        logInfo("returning RequestedJdbcResource array of length " + rjr.length);
        for (int j = 0; j < rjr.length; j++) {
            logInfo("resourceName     : " + rjr[j].getResourceName() + " ");
            logInfo("  driverClassName: " + rjr[j].getDriverClassName() + " ");
            logInfo("  url            : " + rjr[j].getUrl() + " ");
            logInfo("  username       : " + rjr[j].getUsername() + " ");
            // The password is passed through encryptPassword rather than logged as it is.
            logInfo("  password       : " + DesignTimeDataSource.encryptPassword(rjr[j].getPassword()) + " ");
            logInfo("  validatonTable : " + rjr[j].getValidationTable());
        }
        return rjr;
    }

    /**
     * Returns an list of data source names occurring in the datasource-name
     * properties of the folders of this data source item.
     */
    private static void getDynamicItemDataSourceList(ArrayList namesList, GenericItem item) {
        getItemDataSourceListInternal(DATASOURCE_NAMES, namesList, item, true);
    }

    /**
     * Returns an list of data source names occurring in the hardcoded-datasource-name
     * properties of the folders of this data source item.
     */
    private static void getHardcodedItemDataSourceList(ArrayList namesList, GenericItem item) {
        getItemDataSourceListInternal(HARDCODED_DATASOURCE_NAMES, namesList, item, false);
        // false means don't recurse:  only catch the properties belonging to the
        // top project folder, NOT the pages or sub-folders.
    }

    /**
     * Returns an list of data source names occurring in the propertyName properties
     * of the folders of this data source item.
     */
    private static void getItemDataSourceListInternal(String propertyName, ArrayList namesList, GenericItem item, boolean recurse) {
        // Blank values are skipped. Raw comma-separated strings are appended depth-first, and
        // splitting is left to the caller.
        String names = item.getProperty(propertyName);
        if (names != null && names.trim().length() != 0) {
            namesList.add(names);
        }
        if (recurse && item.isFolder()) {
            Collection c = ((GenericFolder) item).getContents();
            Iterator i = c.iterator();
            while (i.hasNext()) {
                getItemDataSourceListInternal(propertyName, namesList, (GenericItem) i.next(), recurse);
            }
        }
    }

    /**
     * Both listeners are registered on static hubs, so each construction adds another pair.
     */
    public DataSourceTracker() {
        GenericItem.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent pce) {
                // Only datasource-names changes notify here. Hardcoded names notify through
                // add/removeHardcodedDataSource.
                if (pce.getPropertyName().equals(DataSourceTracker.DATASOURCE_NAMES)) {
                    // project is the most recently opened project and is null before any open or
                    // after a close.
                    DataSourceTracker.fireChangeEvent(project);
                    // log this entire event to the logger
                    logInfo("GenericItem PropertyChangeEvent:");
                    logInfo("    source      : " + pce.getSource());
                    logInfo("    propertyName: " + pce.getPropertyName());
                    logInfo("    oldValue    : " + pce.getOldValue());
                    logInfo("    newValue    : " + pce.getNewValue());
                }
            }
        });
        Portfolio.addProjectStateListener(new ProjectStateAdapter() {

            public void projectCreated(ProjectStateEvent pse) {
            }

            public void projectClosing(ProjectStateEvent pse) {
            }

            public void projectClosed(ProjectStateEvent pse) {
                // Closing any project drops every registered listener, whichever project it was
                // for.
                listeners.clear();
                project = null;
            }

            public void projectOpened(ProjectStateEvent pse) {
                project = pse.getProject();  // remember which project
                pse.getProject().getCookieSet().add(new DataSourceCookieImpl());
            }

            public void projectRenamed(ProjectStateEvent pse) {
            }
        });
    }

    public static void addListener(Project project, DataSourceListener listener) {
        listeners.add(new ProjectListenerPair(project, listener));
    }

    public static void removeListener(Project project, DataSourceListener listener) {
        listeners.remove(new ProjectListenerPair(project, listener));
    }

    static class ProjectListenerPair {

        Project project;
        DataSourceListener listener;

        ProjectListenerPair(Project proj, DataSourceListener list) {
            this.project = proj;
            this.listener = list;
        }

        public boolean equals(ProjectListenerPair rhs) {
            return rhs != null && this.project == rhs.project && this.listener == rhs.listener;
        }

        /**
         * Delegates to the identity comparison above. Together with the identity-based hashCode,
         * this lets removeListener find a pair built from the same two objects.
         */
        public boolean equals(Object obj) {
            return obj instanceof ProjectListenerPair && equals((ProjectListenerPair) obj);
        }

        public int hashCode() {
            return System.identityHashCode(project) * 31 + System.identityHashCode(listener);
        }
    }

    private static void logInfo(String msg) {
        ErrorManager em = ErrorManager.getDefault().getInstance("com.sun.rave.dataconnectivity.datasource");
        em.log(ErrorManager.INFORMATIONAL, msg);  // to logger, not stdout
    }
}
