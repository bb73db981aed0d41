/*
 * Stand-in for the IDE core's property editor of String[] values (comma separated text), which the
 * host registers with PropertyEditorManager.
 */
package org.netbeans.beaninfo.editors;

import java.beans.PropertyEditorSupport;

public class StringArrayEditor extends PropertyEditorSupport {

    public String getAsText() {
        String[] values = (String[]) getValue();
        return values == null ? "" : String.join(", ", values);
    }

    public void setAsText(String text) {
        setValue(text.trim().length() == 0 ? new String[0] : text.trim().split("\\s*,\\s*"));
    }
}
