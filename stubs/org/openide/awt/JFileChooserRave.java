/*
 * Stand-in for the IDE's addition to its platform: the shared file chooser factory.
 */
package org.openide.awt;

import javax.swing.JFileChooser;

public class JFileChooserRave {
    public static JFileChooser getJFileChooser() {
        return new JFileChooser();
    }
}
