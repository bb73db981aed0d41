/*
 * Holds one qualified column reference and prints it as tableSpec.columnName, for example
 * ORDERS.ID.
 */
package com.sun.rave.dataconnectivity.querymodel;

/**
 * A column of a table spec (a table name or its correlation name).
 */
public class Column implements Value {
    private String _tableSpec;
    private String _columnName;

    public Column(String tableSpec, String columnName) {
        _tableSpec = tableSpec;
        _columnName = columnName;
    }

    public String getTableSpec() {
        return _tableSpec;
    }

    public String getColumnName() {
        return _columnName;
    }

    /**
     * Renames only on an exact, case-sensitive match and leaves other specs alone; it is
     * package-private, so only code in this package can rename.
     */
    void renameTableSpec(String oldTableSpec, String corrName) {
        if (_tableSpec.equals(oldTableSpec)) {
            _tableSpec = corrName;
        }
    }

    public String genText() {
        return _tableSpec + "." + _columnName;
    }
}
