/*
 * Stand-in for the IDE's rowset interface (com.sun.sql.rowset).
 */
package com.sun.sql.rowset;

import javax.sql.rowset.JdbcRowSet;

public interface JdbcRowSetX extends JdbcRowSet {
}
