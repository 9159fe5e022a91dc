package org.talrorex.partyband.gui.concerts;

import java.awt.BorderLayout;

import org.talrorex.partyband.db.api.IConcert;
import org.talrorex.partyband.gui.Utilities;
import org.openide.windows.TopComponent;

/**
 * Window of one concert: its playlist with the concert actions beside it. It is not kept between
 * runs; saved concerts are opened again through OpenConcertAction.
 */
public final class ConcertTopComponent extends TopComponent {

    public ConcertTopComponent(IConcert concert) {
        // The window title is the concert's text from Utilities.
        setName(Utilities.getConcertString(concert));
        setLayout(new BorderLayout());
        PlaylistPanel playlistPanel = new PlaylistPanel(concert);
        add(playlistPanel, BorderLayout.CENTER);
        // The actions panel gets the playlist panel so its actions can work on the shown playlist.
        add(new ConcertActionsPanel(concert, playlistPanel), BorderLayout.EAST);
    }

    public static void openConcert(IConcert concert) {
        // A new window on every call, so the same concert can be open in two windows.
        ConcertTopComponent tc = new ConcertTopComponent(concert);
        tc.open();
        tc.requestActive();
    }

    @Override
    public int getPersistenceType() {
        return TopComponent.PERSISTENCE_NEVER;
    }

    @Override
    protected String preferredID() {
        // Every concert window reports this same ID.
        return "ConcertTopComponent";
    }
}
