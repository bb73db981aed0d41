/*
 * Stand-in for the IDE core's property editor of String[] values, shown as comma separated text.
 * The host registers it with PropertyEditorManager; the data source node's sheet looks it up.
 */
package org.netbeans.beaninfo.editors;

import java.beans.PropertyEditorSupport;

public class StringArrayEditor extends PropertyEditorSupport {

    /**
     * Only getAsText is overridden, so setAsText with a String[] value throws
     * IllegalArgumentException in this stub, unlike the IDE editor, which parses comma separated
     * text.
     */
    public String getAsText() {
        String[] values = (String[]) getValue();
        return values == null ? "" : String.join(", ", values);
    }
}
