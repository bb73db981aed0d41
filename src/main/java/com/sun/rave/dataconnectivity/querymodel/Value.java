package com.sun.rave.dataconnectivity.querymodel;

/**
 * An operand of a predicate.
 */
public interface Value {
    /**
     * The text as it appears in the SQL, for example ORDERS.ID.
     */
    public String genText();
}
