/*
 * Builds the Swing actions that edit a concert's playlist: adding songs through a dialog, deleting
 * or moving selected songs, printing the playlist table and exporting the selection. Each editing
 * action changes the concert through one shared IConcertHandler and then refreshes the
 * PlaylistPanel so the table shows the new order. The delete and move actions follow the song
 * selection through a Lookup.Result and recompute their enabled state whenever it changes.
 */
package org.talrorex.partyband.gui.concerts;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;

import org.talrorex.partyband.db.api.IConcert;
import org.talrorex.partyband.db.api.ISong;
import org.talrorex.partyband.db.api.handlers.IConcertHandler;
import org.talrorex.partyband.gui.DbManager;
import org.talrorex.partyband.gui.exports.ExportWizardAction;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.Exceptions;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbBundle;

/**
 * Factory for concert actions
 * @see org.talrorex.partyband.gui.songs.ActionsFactory
 */
public class ConcertActionsFactory {

    /**
     * Looked up once at class load and shared by every action this factory creates.
     */
    private final static IConcertHandler handler =
	DbManager.getBandManager().
	getHandlersLookup().lookup(IConcertHandler.class);

    /**
     * indexDelta is added to the selected song's position, so -1 targets one row up and +1 one row
     * down.
     */
    public static Action createMoveSongAction(String name, String tooltip,
	    IConcert concert, PlaylistPanel playlistPanel, Lookup selSongLkp, int indexDelta) {
	return new MoveSongAction(name, tooltip, concert, selSongLkp, playlistPanel, indexDelta);
    }

    public static Action createDeleteSongAction(IConcert concert, PlaylistPanel playlistPanel,
	    Lookup selSongLookup) {
	return new DeleteSongAction(concert, playlistPanel, selSongLookup);
    }

    public static Action createAddAction(IConcert concert, PlaylistPanel playlistPanel) {
	return new AddAction(concert, playlistPanel);
    }

    public static Action createPrintPlaylistAction(IConcert concert, PlaylistPanel playlistPanel) {
        return new PrintPlaylistAction(concert, playlistPanel);
    }

    /**
     * The export wizard receives the same selection lookup, so it works on whichever songs are
     * selected.
     */
    public static Action createExportSongAction(Lookup selSongLkp) {
	return new ExportWizardAction(NbBundle.getMessage(ConcertActionsFactory.class, "ACT_ExportSongs"),
		selSongLkp);
    }

    private static class AddAction extends AbstractAction {

	private final IConcert concert;
	private final PlaylistPanel playlistPanel;

	public AddAction(IConcert concert, PlaylistPanel playlistPanel) {
	    super(NbBundle.getMessage(ConcertActionsFactory.class, "ACT_Add2Concert"));

	    this.concert = concert;
	    this.playlistPanel = playlistPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	    final AddSongsPanel panel = new AddSongsPanel();
	    final JButton addButton = new JButton(NbBundle.getMessage(ConcertActionsFactory.class, "AddSongsPanel.addButton")); // NOI18N
	    final JButton closeButton = new JButton(NbBundle.getMessage(ConcertActionsFactory.class, "AddSongsPanel.closeButton")); // NOI18N
	    // The listener needs the descriptor to learn which option was pressed, but the descriptor
	    // takes the listener in its constructor, so the reference is passed in afterwards through
	    // attachDescriptor.
	    class ButtonListener implements ActionListener {

		private DialogDescriptor dd;

		public void actionPerformed(ActionEvent e) {
		    // Only the add button acts here; the close button is handled by the closing options.
		    if (dd.getValue() == addButton) {
			List<? extends ISong> selSongs = panel.getSelectedSongs();
			// Songs are added in the order of the selected view rows, then the search is cleared
			// so the next search starts fresh.
			for (ISong song : selSongs) {
			    handler.addSong(concert, song);
			}
			playlistPanel.refresh();
			panel.clearSearchText();
		    }
		}

		void attachDescriptor(DialogDescriptor dd) {
		    this.dd = dd;
		}
	    }
	    final ButtonListener btnListener = new ButtonListener();
	    // Non-modal, so the playlist stays usable while songs are being added.
	    DialogDescriptor dd = new DialogDescriptor(panel,
		    NbBundle.getMessage(CreateConcertAction.class, "TIT_Add2Concert"), // NOI18N
		    false, new Object[]{addButton, closeButton}, addButton,	DialogDescriptor.DEFAULT_ALIGN,
		    HelpCtx.DEFAULT_HELP, btnListener);

	    // Only the close button closes the dialog; pressing add leaves it open for more additions.
	    dd.setClosingOptions(new Object[]{closeButton});
	    // Both hand-overs happen before the dialog is shown, so the add button starts disabled and
	    // the listener has its descriptor before any button can be pressed.
	    panel.attachAddButton(addButton);
	    btnListener.attachDescriptor(dd);
	    final Dialog dlg = DialogDisplayer.getDefault().createDialog(dd);
	    dlg.setVisible(true);
	}
    }

    /**
     * Removes every selected song from the concert; it is enabled while the selection lookup holds
     * at least one song.
     */
    private static class DeleteSongAction extends AbstractAction
	    implements LookupListener {

	private final IConcert concert;
	private final Lookup.Result<ISong> selSongResult;
	private final PlaylistPanel playlistPanel;

	public DeleteSongAction(IConcert concert, PlaylistPanel playlistPanel,
		Lookup selSongLkp) {
	    super(NbBundle.getMessage(ConcertActionsFactory.class, "ACT_DeleteSong"));
	    putValue(SHORT_DESCRIPTION,
		    NbBundle.getMessage(ConcertActionsFactory.class, "HINT_DeleteSong"));

	    this.concert = concert;
	    this.playlistPanel = playlistPanel;

	    selSongResult = selSongLkp.lookupResult(ISong.class);
	    selSongResult.addLookupListener(this);
	    updateEnabled();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	    Collection<? extends ISong> songs = selSongResult.allInstances();
	    // Keeps the playlist position of the first selected song found in the concert, taken
	    // before that song is removed.
	    int index = -1;
	    for (ISong curSong : songs) {
		if (index < 0) {
		    index = concert.getSongs().indexOf(curSong);
		}
		handler.removeSong(concert, curSong);
	    }

	    playlistPanel.refresh();

	    // select the song at the given index (if possible)
	    int songCount = concert.getSongs().size();
	    // Keeps a selection near the deleted rows. Deleting B from A,B,C,D gives index 1, which
	    // now selects C; deleting the last song C from A,B,C gives min(2, 1) = 1, which selects B.
	    if (songCount > 0) {
		playlistPanel.setSelectedIndex(Math.min(index, songCount-1));
	    }
	}

	private void updateEnabled() {
	    setEnabled(selSongResult.allInstances().size() > 0);
	}

	@Override
	public void resultChanged(LookupEvent ev) {
	    updateEnabled();
	}
    }

    /**
     * Shifts the single selected song by indexDelta positions by removing it and inserting it
     * again at the computed index.
     */
    private static class MoveSongAction extends AbstractAction
	    implements LookupListener {

	private final IConcert concert;
	private final Lookup.Result<ISong> selSongResult;
	private final int indexDelta;
	private final PlaylistPanel playlistPanel;

	public MoveSongAction(String name, String tooltip, IConcert concert, Lookup selSongLkp,
		PlaylistPanel playlistPanel, int indexDelta) {
	    super(name);
	    putValue(SHORT_DESCRIPTION, tooltip);

	    this.concert = concert;
	    this.indexDelta = indexDelta;
	    this.playlistPanel = playlistPanel;

	    selSongResult = selSongLkp.lookupResult(ISong.class);
	    selSongResult.addLookupListener(this);
	    updateEnabled();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	    // exactly one song selection assumed
	    ISong song = ((List<? extends ISong>) selSongResult.allInstances()).get(0);
	    // The target is the current position plus indexDelta, computed before the removal;
	    // position 2 with delta -1 gives 1, and that row is selected afterwards.
	    int newIndex = concert.getSongs().indexOf(song) + indexDelta;
	    // not elegant but works
	    handler.removeSong(concert, song);
	    handler.addSong(concert, song, newIndex);

	    playlistPanel.refresh();
	    playlistPanel.setSelectedIndex(newIndex);
	}

	private void updateEnabled() {
	    List<? extends ISong> selSongs = (List<? extends ISong>) selSongResult.allInstances();
	    // Moving requires exactly one selected song.
	    if (selSongs.size() != 1) {
		setEnabled(false);
	    } else {
		ISong selSong = selSongs.get(0);
		List<? extends ISong> concertSongs = concert.getSongs();
		int newIndex = concertSongs.indexOf(selSong) + indexDelta;
		// Enabled only while the target stays inside the playlist: with 3 songs, the last one
		// (index 2) with delta +1 gives 3, which is past size-1, so the action is disabled.
		setEnabled(newIndex>=0 && newIndex<=concertSongs.size()-1);
	    }
	}

	@Override
	public void resultChanged(LookupEvent ev) {
	    updateEnabled();
	}
    }

    private static class PrintPlaylistAction extends AbstractAction {

	private final IConcert concert;
	private final PlaylistPanel playlistPanel;

	public PrintPlaylistAction(IConcert concert, PlaylistPanel playlistPanel) {
	    super(NbBundle.getMessage(ConcertActionsFactory.class, "ACT_PrintPlaylist"));
	    putValue(SHORT_DESCRIPTION,
		    NbBundle.getMessage(ConcertActionsFactory.class, "HINT_PrintPlaylist"));

	    this.concert = concert;
	    this.playlistPanel = playlistPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	    try {
		// Prints the panel's table directly; a printer failure is reported through Exceptions
		// instead of being thrown.
		playlistPanel.getPlaylistTable().print();
	    } catch (PrinterException ex) {
		Exceptions.printStackTrace(ex);
	    }
	}
    }
}
