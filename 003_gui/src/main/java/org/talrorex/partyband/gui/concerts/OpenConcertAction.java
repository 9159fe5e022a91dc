/*
 * Loads every stored concert, shows their descriptions in a single-choice list dialog and opens
 * the chosen one in a new concert window.
 */
package org.talrorex.partyband.gui.concerts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.talrorex.partyband.db.api.IConcert;
import org.talrorex.partyband.db.api.queries.IConcertQuery;
import org.talrorex.partyband.gui.DbManager;
import org.talrorex.partyband.gui.Utilities;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.NbBundle;

/**
 * Lists the stored concerts and opens the chosen one in the concert window.
 */
public final class OpenConcertAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        List<? extends IConcert> concerts =
                DbManager.getBandManager().getQueriesLookup().lookup(IConcertQuery.class).getAllConcerts();
        // names[i] describes concerts.get(i), so the selected list index maps straight back to its
        // concert.
        String[] names = new String[concerts.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = Utilities.getConcertString(concerts.get(i));
        }
        JList<String> list = new JList<String>(names);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        DialogDescriptor dd = new DialogDescriptor(new JScrollPane(list),
                NbBundle.getMessage(OpenConcertAction.class, "TIT_OpenConcert"));
        // Cancelling or confirming without a selection opens nothing. With no stored concerts, the
        // list is empty and nothing can be chosen.
        if (DialogDescriptor.OK_OPTION.equals(DialogDisplayer.getDefault().notify(dd)) && list.getSelectedIndex() != -1) {
            // openConcert builds a new window each time, so a concert that is already open gets a
            // second window.
            ConcertTopComponent.openConcert(concerts.get(list.getSelectedIndex()));
        }
    }
}
