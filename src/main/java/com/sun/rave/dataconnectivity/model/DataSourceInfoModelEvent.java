/*
 * Carries the id of the added, removed or modified data source to DataSourceInfoModelListener
 * callbacks.
 */
package com.sun.rave.dataconnectivity.model;

public class DataSourceInfoModelEvent {
    String dataSourceId;
    public DataSourceInfoModelEvent(String id) {
        dataSourceId = id;
    }
    
    public void setConnectionId(String id) {
        dataSourceId = id;
    }

    public String getConnectionId() {
        return dataSourceId;
    }
        
}
