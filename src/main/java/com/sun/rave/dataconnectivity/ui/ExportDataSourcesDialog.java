/*
 * Lets the user export data sources from DataSourceInfoModel to an XML file. The constructor fills
 * a list with every model entry, all preselected, and adds a file row. displayDialog wraps the
 * panel in a modal dialog. Its OK handler checks the file name and hands the selected entries to
 * ExportWriter, which builds a DOM with helpers inherited from DataSourceXmlUtil and writes it.
 * The tag constants and fileRow are package-visible.
 */
package com.sun.rave.dataconnectivity.ui;

import com.sun.rave.dataconnectivity.datasource.DataSourceXmlUtil;
import com.sun.rave.dataconnectivity.model.DataSourceInfo;
import com.sun.rave.dataconnectivity.model.DataSourceInfoModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.awt.JFileChooserRave;
import org.openide.util.NbBundle;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Panel in which the user picks data sources and a file; OK writes them to that file as XML:
 * a DataSources root with one DataSource element per data source, named by its name attribute,
 * holding one Property element per value.
 */
public class ExportDataSourcesDialog extends JPanel {

    static final String EXPORT_ROOT_TAG = "DataSources"; // NOI18N
    static final String EXPORT_TAG = "DataSource"; // NOI18N
    /**
     * Names are paired by index with the values array built in ExportWriter.write, so both must
     * keep the same order.
     */
    static final String[] PROPERTIES = {"DriverClassName", "Url", "Username", "Password", "ValidationQuery"}; // NOI18N

    private final JList dataSourceList = new JList();
    private final JTextField fileName = new JTextField(30);
    /**
     * The OK and Cancel labels are read from the bundles of other dialogs in the package.
     */
    private final JButton okButton = new JButton(NbBundle.getMessage(ModifyDataSourceDialog.class, "OK"));
    private final JButton cancelButton = new JButton(NbBundle.getMessage(AddDataSourceDialog.class, "CANCEL"));
    /**
     * Set only by displayDialog, and the OK handler disposes it, so the handler relies on
     * displayDialog having built it first.
     */
    private JDialog dialog;

    public ExportDataSourcesDialog() {
        super(new BorderLayout(0, 5));
        setBorder(new EmptyBorder(10, 10, 10, 10));
        Vector infos = new Vector();
        Iterator iter = DataSourceInfoModel.getInstance().getList().iterator();
        while (iter.hasNext()) {
            // The model list holds ids, so each one is looked up. The list shows DataSourceInfo
            // objects through toString, which returns the name.
            infos.add(DataSourceInfoModel.getInstance().getDataSourceInfo(iter.next()));
        }
        dataSourceList.setListData(infos);
        // Preselects every entry, so OK exports all of them unless the user narrows the selection.
        dataSourceList.setSelectionInterval(0, infos.size() - 1);
        add(new JLabel(NbBundle.getMessage(ExportDataSourcesDialog.class, "EXPORT_LIST_LABEL")), BorderLayout.NORTH);
        add(new JScrollPane(dataSourceList), BorderLayout.CENTER);
        // No listener is passed, because this dialog reads the field only when OK is pressed.
        add(fileRow(fileName, null), BorderLayout.SOUTH);
    }

    /**
     * A file name field with a Browse button that fills it; listener, if any, is told of the
     * chosen file as a field action.
     */
    static JPanel fileRow(final JTextField field, final ActionListener listener) {
        JPanel row = new JPanel(new BorderLayout(5, 0));
        row.add(new JLabel(NbBundle.getMessage(ExportDataSourcesDialog.class, "FILE_NAME")), BorderLayout.WEST);
        row.add(field, BorderLayout.CENTER);
        if (listener != null) {
            field.addActionListener(listener);
        }
        JButton browse = new JButton(NbBundle.getMessage(ExportDataSourcesDialog.class, "BROWSE"));
        browse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                JFileChooser chooser = JFileChooserRave.getJFileChooser();
                // Cancelling the chooser leaves the field as it was.
                if (chooser.showDialog(field, null) == JFileChooser.APPROVE_OPTION) {
                    field.setText(chooser.getSelectedFile().getAbsolutePath());
                    // postActionEvent fires the field's action listeners, so a listener passed in
                    // reacts to Browse just as it does to Enter in the field.
                    field.postActionEvent();
                }
            }
        });
        row.add(browse, BorderLayout.EAST);
        return row;
    }

    public void displayDialog() {
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // DialogDescriptor sends every option press here; only OK does work, while Cancel
                // closes through the closing options.
                if (evt.getSource() != okButton) {
                    return;
                }
                // A blank or spaces-only name is rejected, and the dialog stays open for
                // correction.
                if (fileName.getText().trim().equals("")) { // NOI18N
                    DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                            NbBundle.getMessage(ExportDataSourcesDialog.class, "NO_FILE_ERROR"), NotifyDescriptor.ERROR_MESSAGE));
                    return;
                }
                try {
                    // The trimmed name is used. An empty selection still writes a DataSources root
                    // with no DataSource elements.
                    new ExportWriter().write(new File(fileName.getText().trim()), dataSourceList.getSelectedValues());
                } catch (ParserConfigurationException e) {
                    // A parser setup failure is reported, and the dialog still closes below.
                    ErrorManager.getDefault().notify(e);
                }
                // OK is not a closing option, so the dialog is closed by hand once the export has
                // been attempted.
                dialog.dispose();
            }
        };
        DialogDescriptor dlg = new DialogDescriptor(this,
                NbBundle.getMessage(ExportDataSourcesDialog.class, "EXPORT_TITLE"), true, listener);
        dlg.setOptions(new Object[] { okButton, cancelButton });
        // Only Cancel closes the dialog on its own; OK closes only after the checks above.
        dlg.setClosingOptions(new Object[] { cancelButton });
        dialog = (JDialog) DialogDisplayer.getDefault().createDialog(dlg);
        dialog.pack();
        // The descriptor is modal, so this returns only once the dialog has closed.
        dialog.show();
    }

    /**
     * Writes data sources with the shared DOM helpers.
     */
    static class ExportWriter extends DataSourceXmlUtil {

        void write(File file, Object[] infos) throws ParserConfigurationException {
            // A fresh, empty DOM is made for each export.
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Node root = insertNode(document, document, EXPORT_ROOT_TAG);
            for (int i = 0; i < infos.length; i++) {
                DataSourceInfo info = (DataSourceInfo) infos[i];
                Node dsNode = insertNode(document, root, EXPORT_TAG, NAME_ATTR, info.getName());
                // Same order as PROPERTIES; a null value is put in the attribute map as it is.
                String[] values = {info.getDriverClassName(), info.getUrl(), info.getUsername(),
                    info.getPassword(), info.getValidationQuery()};
                for (int j = 0; j < PROPERTIES.length; j++) {
                    Map attrs = new HashMap();
                    attrs.put(NAME_ATTR, PROPERTIES[j]);
                    attrs.put(VALUE_ATTR, values[j]);
                    insertNode(document, dsNode, PROPERTY_TAG, attrs);
                }
            }
            // The file is written once, after every element has been built.
            writeXml(file, document);
        }
    }
}
