/*
 * Stands in for the platform dialog displayer. notify stores each message's text and returns the
 * static answer without blocking. createDialog takes the next queued Script and returns a dialog
 * whose show runs that script with the descriptor, so a script can press options. reset restores
 * the shared static state between tests.
 */
package com.sun.rave.dataconnectivity;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JDialog;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

/**
 * The tests' dialog displayer: records each message, answers with a set option, and runs the next
 * script in place of showing a dialog.
 */
public class TestDialogs extends DialogDisplayer {

    public static final List messages = new ArrayList();
    public static final LinkedList scripts = new LinkedList();
    public static Object answer = NotifyDescriptor.OK_OPTION;

    public interface Script {
        void run(DialogDescriptor d) throws Exception;
    }

    public static void reset() {
        messages.clear();
        scripts.clear();
        answer = NotifyDescriptor.OK_OPTION;
    }

    public Object notify(NotifyDescriptor d) {
        synchronized (messages) {
            messages.add(String.valueOf(d.getMessage()));
        }
        return answer;
    }

    public Dialog createDialog(final DialogDescriptor d) {
        // Throws NoSuchElementException when nothing is queued, so a script must be added before
        // each dialog is created.
        final Script script = (Script) scripts.removeFirst();
        return new JDialog() {
            public void show() {
                try {
                    script.run(d);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }

    /** Presses an option the way its button in the dialog does. */
    public static void press(DialogDescriptor d, int option) {
        // The event source is the option object itself, which matches listeners that compare the
        // source by identity; option 0 is OK in dialogs whose options are set as OK, Cancel.
        d.getButtonListener().actionPerformed(new ActionEvent(d.getOptions()[option], ActionEvent.ACTION_PERFORMED, ""));
    }

    public static String lastMessage() {
        synchronized (messages) {
            return messages.isEmpty() ? null : (String) messages.get(messages.size() - 1);
        }
    }
}
