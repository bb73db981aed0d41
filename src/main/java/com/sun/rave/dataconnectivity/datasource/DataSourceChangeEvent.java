package com.sun.rave.dataconnectivity.datasource;

/**
 * The data source names of a project after a change: those its pages use (dynamic) and those
 * added to the project by hand (hardcoded). Either may be null when no project is open.
 */
public class DataSourceChangeEvent {
    private final String[] dynamicDataSources;
    private final String[] hardcodedDataSources;

    /**
     * The arrays are kept as given, not copied; a caller that changes them later changes what
     * listeners see.
     */
    public DataSourceChangeEvent(String[] dynamicDataSources, String[] hardcodedDataSources) {
        this.dynamicDataSources = dynamicDataSources;
        this.hardcodedDataSources = hardcodedDataSources;
    }

    public String[] getDynamicDataSources() {
        return dynamicDataSources;
    }

    public String[] getHardcodedDataSources() {
        return hardcodedDataSources;
    }
}
