/*
 * Stand-in for the page designer's design-time property (com.sun.rave.designtime): writes
 * one property of a bean through its setter.
 */
package com.sun.rave.designtime;

import java.beans.PropertyDescriptor;

public class DesignProperty {
    private final Object bean;
    private final PropertyDescriptor descriptor;

    DesignProperty(Object bean, PropertyDescriptor descriptor) {
        this.bean = bean;
        this.descriptor = descriptor;
    }

    public void setValue(Object value) {
        try {
            descriptor.getWriteMethod().invoke(bean, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
