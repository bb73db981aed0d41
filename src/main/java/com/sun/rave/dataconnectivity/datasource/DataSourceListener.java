package com.sun.rave.dataconnectivity.datasource;

/**
 * Told by DataSourceTracker when the data sources of a project change.
 */
public interface DataSourceListener {
    /**
     * Either array of the event may be null, so implementations check before use.
     */
    public void dataSourceChange(DataSourceChangeEvent evt);
}
