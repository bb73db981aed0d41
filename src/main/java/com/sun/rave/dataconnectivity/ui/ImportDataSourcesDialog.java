package com.sun.rave.dataconnectivity.ui;

import com.sun.rave.dataconnectivity.datasource.DataSourceXmlUtil;
import com.sun.rave.dataconnectivity.model.DataSourceInfo;
import com.sun.rave.dataconnectivity.model.DataSourceInfoModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Panel in which the user picks a file written by the export dialog, sees the data sources in it,
 * and adds the chosen ones to the model, bound so that they are kept.
 */
public class ImportDataSourcesDialog extends JPanel {

    private final JList dataSourceList = new JList();
    private final JTextField fileName = new JTextField(30);
    private final JButton okButton = new JButton(NbBundle.getMessage(ModifyDataSourceDialog.class, "OK"));
    private final JButton cancelButton = new JButton(NbBundle.getMessage(AddDataSourceDialog.class, "CANCEL"));
    private JDialog dialog;
    /**
     * Starts empty, so OK with a field that was never filled in reads no file and adds nothing.
     */
    private String loadedFileName = ""; // NOI18N

    public ImportDataSourcesDialog() {
        super(new BorderLayout(0, 5));
        setBorder(new EmptyBorder(10, 10, 10, 10));
        add(ExportDataSourcesDialog.fileRow(fileName, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The name is remembered before the read, so OK can tell whether the field has
                // changed since the last read.
                loadedFileName = fileName.getText().trim();
                loadFile(new File(loadedFileName));
            }
        }), BorderLayout.NORTH);
        add(new JScrollPane(dataSourceList), BorderLayout.CENTER);
        add(new JLabel(NbBundle.getMessage(ImportDataSourcesDialog.class, "IMPORT_LIST_LABEL")), BorderLayout.SOUTH);
    }

    /** Lists the data sources of the file, all chosen; a file that is no export is refused. */
    private void loadFile(File file) {
        Vector infos = new ImportReader().read(file);
        if (infos == null) {
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                    NbBundle.getMessage(ImportDataSourcesDialog.class, "NOT_EXPORT_FILE", file.getPath()),
                    NotifyDescriptor.ERROR_MESSAGE));
            // An empty list replaces the old one, so no data source from an earlier file stays
            // listed or chosen.
            infos = new Vector();
        }
        dataSourceList.setListData(infos);
        // With n data sources this selects rows 0 to n-1. For example, 3 sources select rows 0, 1
        // and 2.
        dataSourceList.setSelectionInterval(0, infos.size() - 1);
    }

    public void displayDialog() {
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (evt.getSource() != okButton) {
                    return;
                }
                // A typed name that was not yet read is read now, as Enter in the field does.
                if (!fileName.getText().trim().equals(loadedFileName)) {
                    // postActionEvent calls the field's listeners at once, so the list is refilled
                    // before the selection is read below. A file that is not an export leaves an
                    // empty list, and OK then adds nothing and closes.
                    fileName.postActionEvent();
                }
                Object[] selections = dataSourceList.getSelectedValues();
                for (int i = 0; i < selections.length; i++) {
                    DataSourceInfoModel.getInstance().addConnection((DataSourceInfo) selections[i]);
                }
                dialog.dispose();
            }
        };
        DialogDescriptor dlg = new DialogDescriptor(this,
                NbBundle.getMessage(ImportDataSourcesDialog.class, "IMPORT_TITLE"), true, listener);
        dlg.setOptions(new Object[] { okButton, cancelButton });
        // OK is left out here because its listener disposes the dialog itself, after adding.
        dlg.setClosingOptions(new Object[] { cancelButton });
        dialog = (JDialog) DialogDisplayer.getDefault().createDialog(dlg);
        dialog.pack();
        dialog.show();
    }

    /**
     * Reads the data sources of an export file with the shared DOM helpers.
     */
    static class ImportReader extends DataSourceXmlUtil {

        /** The data sources of the file, or null when it is not an export file. */
        Vector read(File file) {
            // A missing path or a directory counts as not an export file and is never parsed.
            Document document = file.isFile() ? parse(file) : null;
            if (document == null || !ExportDataSourcesDialog.EXPORT_ROOT_TAG.equals(document.getDocumentElement().getTagName())) {
                return null;
            }
            Vector infos = new Vector();
            // Searches every descendant in document order, not only the children of the root.
            NodeList dsNodes = document.getElementsByTagName(ExportDataSourcesDialog.EXPORT_TAG);
            for (int i = 0; i < dsNodes.getLength(); i++) {
                Element dsElement = (Element) dsNodes.item(i);
                Map values = new HashMap();
                // Finds property elements at any depth under this data source. A property that is
                // absent ends up as null in the constructor below.
                NodeList propNodes = dsElement.getElementsByTagName(PROPERTY_TAG);
                for (int j = 0; j < propNodes.getLength(); j++) {
                    Element prop = (Element) propNodes.item(j);
                    String value = prop.getAttribute(VALUE_ATTR);
                    // insertNode writes a null value as the text "null"
                    values.put(prop.getAttribute(NAME_ATTR), "null".equals(value) ? null : value); // NOI18N
                }
                String[] p = ExportDataSourcesDialog.PROPERTIES;
                // The constructor takes name, driver class, URL, validation query, user and
                // password, as the modify dialog's call shows. So p[4] goes to the validation
                // query slot, and p[2] and p[3] go to the user and password slots.
                infos.add(new DataSourceInfo(dsElement.getAttribute(NAME_ATTR), (String) values.get(p[0]),
                        (String) values.get(p[1]), (String) values.get(p[4]), (String) values.get(p[2]),
                        (String) values.get(p[3])));
            }
            return infos;
        }
    }
}
