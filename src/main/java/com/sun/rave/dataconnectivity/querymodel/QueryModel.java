package com.sun.rave.dataconnectivity.querymodel;

/**
 * The query model's switches.
 */
public class QueryModel {
    /** When set, the model prints its steps to standard out. */
    public static final boolean DEBUG = false;
}
