/*
 * Stand-in for the IDE's rowset bean (com.sun.sql.rowset), on the public JdbcRowSet implementation.
 */
package com.sun.sql.rowset;

import com.nqadmin.rowset.JdbcRowSetImpl;

public class JdbcRowSetXImpl extends JdbcRowSetImpl implements JdbcRowSetX {
}
