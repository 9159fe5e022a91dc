/*
 * Runs the new-concert dialog until its date and hour parse or the user cancels, then stores the
 * concert through the concert handler, commits, and opens it in its own window.
 */
package org.talrorex.partyband.gui.concerts;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.talrorex.partyband.db.api.IBandModelFactory;
import org.talrorex.partyband.db.api.IConcert;
import org.talrorex.partyband.db.api.ISong;
import org.talrorex.partyband.db.api.handlers.IConcertHandler;
import org.talrorex.partyband.gui.DbManager;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/**
 * Asks for the date, start hour, location and description of a new concert, stores it with an
 * empty playlist and opens it in the concert window.
 */
public final class CreateConcertAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        // The same format objects fill the fields and parse them, so the prefilled text for today
        // always reads back.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        DateFormat hourFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        // GridLayout gives every cell the largest preferred size, so these 20 columns set the
        // width of all four fields.
        JTextField date = new JTextField(dateFormat.format(new Date()), 20);
        JTextField hour = new JTextField(hourFormat.format(new Date()));
        JTextField location = new JTextField();
        JTextField description = new JTextField();
        // Zero rows lets the grid add rows as needed, each holding a label and then its field.
        JPanel panel = new JPanel(new GridLayout(0, 2, 6, 6));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        // Each row pairs a bundle key for the label with the field it names.
        for (Object[] row : new Object[][] {{"LBL_ConcertDate", date}, {"LBL_ConcertStartHour", hour},
                {"LBL_ConcertLocation", location}, {"LBL_ConcertDescription", description}}) {
            panel.add(new JLabel(NbBundle.getMessage(CreateConcertAction.class, (String) row[0])));
            panel.add((JTextField) row[1]);
        }
        DialogDescriptor dd = new DialogDescriptor(panel, NbBundle.getMessage(CreateConcertAction.class, "TIT_CreateConcert"));
        // the dialog comes back until its date and hour can be read, or it is cancelled
        while (DialogDescriptor.OK_OPTION.equals(DialogDisplayer.getDefault().notify(dd))) {
            try {
                // Both values are parsed before anything is stored, so a bad text creates no
                // concert. parse reads from the start and ignores trailing text, e.g. extra words
                // after a valid hour.
                ConcertTopComponent.openConcert(createConcert(dateFormat.parse(date.getText()),
                        hourFormat.parse(hour.getText()), location.getText(), description.getText()));
                // Leaving here ends the loop after success, or the dialog would show again.
                return;
            } catch (ParseException ex) {
                // After the message, the loop shows the same dialog again with the typed text
                // kept.
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                        NbBundle.getMessage(CreateConcertAction.class, "MSG_ConcertDateOrHour"), NotifyDescriptor.ERROR_MESSAGE));
            }
        }
    }

    /**
     * Stores a new concert with an empty song list and commits it.
     */
    static IConcert createConcert(Date date, Date startHour, String location, String description) {
        IBandModelFactory factory = Lookup.getDefault().lookup(IBandModelFactory.class);
        IConcert concert = factory.createConcert(date, location, new ArrayList<ISong>(), startHour, description);
        DbManager.getBandManager().getHandlersLookup().lookup(IConcertHandler.class).storeConcert(concert);
        // Commit ends the transaction, so the stored concert is written at once rather than when
        // the container closes.
        DbManager.getObjectContainer().commit();
        return concert;
    }
}
