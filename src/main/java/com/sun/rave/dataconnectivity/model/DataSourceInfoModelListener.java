package com.sun.rave.dataconnectivity.model;

/**
 * Told by DataSourceInfoModel when a data source is added, modified or removed.
 */
public interface DataSourceInfoModelListener {
    public void connectionAdded(DataSourceInfoModelEvent evt);
    /**
     * The event carries the data source's id, which stays the same across a rename.
     */
    public void connectionModified(DataSourceInfoModelEvent evt);
    public void connectionRemoved(DataSourceInfoModelEvent evt);
}
