package com.sun.rave.dataconnectivity.querymodel;

/**
 * A literal operand, kept as it is written in the SQL text ("?" for a parameter).
 */
public class Literal implements Value {
    private Object _value;

    public Literal(Object value) {
        _value = value;
    }

    public Object getValue() {
        return _value;
    }

    public String genText() {
        // The value's text goes into the SQL as is; a null value makes this throw.
        return _value.toString();
    }
}
