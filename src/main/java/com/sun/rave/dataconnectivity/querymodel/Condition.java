package com.sun.rave.dataconnectivity.querymodel;

/**
 * A condition of a WHERE clause.
 */
public interface Condition {
    public String genText();
}
