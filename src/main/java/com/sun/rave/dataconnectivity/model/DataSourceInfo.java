/*
 * Holds one data source's name and connection settings, and records the outcome of its last
 * connection test. Every setting except the name is passed through to the wrapped
 * DesignTimeDataSource. Ids are drawn from the shared DataSourceInfoModel at construction, so the
 * model singleton must be usable before any instance is made. A lazily built metadata helper
 * serves the explorer nodes that list tables, views and procedures.
 */
package com.sun.rave.dataconnectivity.model;

import com.sun.rave.sql.DatabaseMetaDataHelper;
import com.sun.rave.sql.DesignTimeDataSource;

import java.sql.Connection;
import java.sql.SQLException;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;

/**
 * One data source: its name, its design-time data source and the state of its last connection
 * test. The id is unique in the model and stays the same when the data source is renamed.
 */
public class DataSourceInfo {

    private final String id;
    private String name;
    private final DesignTimeDataSource ds;
    /**
     * Built from ds on first use and then reused; later changes to the settings never replace it.
     */
    private DatabaseMetaDataHelper dbmdh = null;
    /**
     * Stays false until testConnection has run once, so connected and connectionMsg only mean
     * something after that.
     */
    private boolean connectionTested = false;
    private boolean connected = false;
    private String connectionMsg = null;

    public DataSourceInfo(String name, DesignTimeDataSource ds) {
        // Every instance draws a new id, even one that never joins the model.
        this.id = DataSourceInfoModel.getInstance().getUniqueDataSourceId();
        this.name = name;
        this.ds = ds;
    }

    public DataSourceInfo(String name, String driverClassName, String url, String validationQuery,
            String username, String password) {
        // Builds the wrapped data source from the raw settings; after this, the settings live only
        // in that object.
        this(name, new DesignTimeDataSource(null, false, driverClassName, url, validationQuery, username, password));
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Only the name changes; the id, and any node keyed by it, stay the same.
        this.name = name;
    }

    public DesignTimeDataSource getDataSource() {
        return ds;
    }

    public String getDriverClassName() {
        return ds.getDriverClassName();
    }

    public void setDriverClassName(String driverClassName) {
        ds.setDriverClassName(driverClassName);
    }

    public String getUrl() {
        return ds.getUrl();
    }

    public void setUrl(String url) {
        ds.setUrl(url);
    }

    public String getUsername() {
        return ds.getUsername();
    }

    public void setUsername(String username) {
        ds.setUsername(username);
    }

    public String getPassword() {
        return ds.getPassword();
    }

    public void setPassword(String password) {
        ds.setPassword(password);
    }

    public String getValidationQuery() {
        return ds.getValidationQuery();
    }

    public void setValidationQuery(String validationQuery) {
        ds.setValidationQuery(validationQuery);
    }

    public String getSchemas() {
        return ds.getSchemas();
    }

    public void setSchemas(String schemas) {
        ds.setSchemas(schemas);
    }

    public boolean isConnectionTested() {
        return connectionTested;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getConnectionMsg() {
        return connectionMsg;
    }

    /**
     * Opens and closes a connection and records the result. A failure is also shown to the user
     * with the driver's message. A data source of the model then tells the model's listeners.
     */
    public void testConnection() {
        try {
            Connection conn = ds.getConnection();
            // The connection is closed at once; only whether it could be opened is recorded.
            conn.close();
            connected = true;
            connectionMsg = NbBundle.getMessage(DataSourceInfo.class, "CONNECTION_SUCCEEDED", name); // NOI18N
        } catch (SQLException e) {
            connected = false;
            connectionMsg = e.getLocalizedMessage();
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                    NbBundle.getMessage(DataSourceInfo.class, "CONNECTION_FAILED", name, connectionMsg), // NOI18N
                    NotifyDescriptor.ERROR_MESSAGE));
        }
        // Set whether the test passed or failed.
        connectionTested = true;
        // Identity check: only the instance the model holds under this id reports the change, as a
        // modification of itself, so listeners such as the navigator rebuild its node. An instance
        // outside the model tells no one.
        if (DataSourceInfoModel.getInstance().getDataSourceInfo(id) == this) {
            DataSourceInfoModel.getInstance().modifyDataSource(this, this);
        }
    }

    /**
     * Synchronized so two callers asking at once share one helper rather than each building one.
     */
    public synchronized DatabaseMetaDataHelper getDatabaseMetaDataHelper() {
        if (dbmdh == null) {
            dbmdh = new DatabaseMetaDataHelper(ds);
        }
        return dbmdh;
    }

    public String toString() {
        return name;
    }
}
