package com.sun.rave.dataconnectivity.querymodel;

/**
 * Two values compared with an operator, for example "ORDERS.ID = ITEMS.ORDER_ID" (a join) or
 * "ORDERS.TOTAL > 10" (a criterion).
 */
public class Predicate implements Condition {
    private Value _val1;
    private Value _val2;
    private String _op;

    public Predicate(Value val1, Value val2, String op) {
        _val1 = val1;
        _val2 = val2;
        _op = op;
    }

    public Value getVal1() {
        return _val1;
    }

    public Value getVal2() {
        return _val2;
    }

    /**
     * True when a column is compared with a literal, false when two columns are compared.
     */
    public boolean isCriterion() {
        // Two literals or two columns give false; only a column with a literal, in either order,
        // is a criterion.
        return (_val1 instanceof Column && _val2 instanceof Literal)
            || (_val1 instanceof Literal && _val2 instanceof Column);
    }

    void renameTableSpec(String oldTableSpec, String corrName) {
        if (_val1 instanceof Column) ((Column) _val1).renameTableSpec(oldTableSpec, corrName);
        if (_val2 instanceof Column) ((Column) _val2).renameTableSpec(oldTableSpec, corrName);
    }

    public String genText() {
        // Example: ORDERS.TOTAL, ">" and 10 give ORDERS.TOTAL > 10.
        return _val1.genText() + " " + _op + " " + _val2.genText();
    }
}
