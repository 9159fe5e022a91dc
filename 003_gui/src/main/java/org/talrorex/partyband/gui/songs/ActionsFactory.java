/*
 * Builds the Swing actions of the songs screen. Each factory method returns a new instance of one
 * private action class. All of those classes except the add action take their selection from a
 * Lookup result, listen to it, and recompute their enabled state on each change. Open and print
 * first copy a resource out of the database into a temp file through exportToTempFile. Opened temp
 * files are then handed to the shared synchronizer so that edits flow back. Add, find, delete and
 * merge go through the table models passed in. Play hands an MP3 resource to the media player
 * component.
 */
package org.talrorex.partyband.gui.songs;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.talrorex.partyband.db.api.IBandModelFactory;
import org.talrorex.partyband.db.api.ISong;
import org.talrorex.partyband.db.api.ISongResource;
import org.talrorex.partyband.db.api.handlers.ISongHandler;
import org.talrorex.partyband.db.api.handlers.ISongResourceHandler;
import org.talrorex.partyband.dochandler.api.DocumentUtils;
import org.talrorex.partyband.gui.DbManager;
import org.talrorex.partyband.gui.Utilities;
import org.talrorex.partyband.gui.songs.MaterialsTable.MaterialsModel;
import org.talrorex.partyband.gui.songs.SongsTable.SongsModel;
import org.talrorex.partyband.importer.api.IImporterServices;
import org.talrorex.partyband.importer.api.IMimeTypeDetector;
import org.talrorex.partyband.mediaplayer.PlayerTopComponent;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbBundle;

public class ActionsFactory {

	/**
	 * These handlers and services are resolved once, when the class is initialised, and every
	 * action instance shares them.
	 */
	private static final ISongHandler songHandler =
			DbManager.getBandManager().getHandlersLookup().lookup(ISongHandler.class);
	private static final ISongResourceHandler resHandler =
			DbManager.getBandManager().getHandlersLookup().lookup(ISongResourceHandler.class);
	private static final IMimeTypeDetector mimeDetector = Lookup.
			getDefault().lookup(IImporterServices.class).getMimeDetector();
	private static final IBandModelFactory dbFactory =
			Lookup.getDefault().lookup(IBandModelFactory.class);
	/**
	 * A single synchronizer serves both open actions, so every file they open is watched by the
	 * same monitor, which starts when this class is initialised.
	 */
	private static final ExternalModificationsSynchronizer externalSyncher =
			new ExternalModificationsSynchronizer();

	public static Action createOpenMaterialsAction(Lookup songResLkp) {
		return new OpenMaterialAction(songResLkp);
	}

	public static Action createPrintMaterialsAction(Lookup songResLkp, String name, String tooltip) {
		return new PrintMaterialAction(songResLkp, name, tooltip);
	}

	public static Action createAddMaterialsAction(MaterialsModel materialsModel, JComponent parent) {
		return new AddMaterialsAction(materialsModel,
				parent);
	}

	public static Action createDeleteMaterialsAction(Lookup selMaterialsLkp, MaterialsModel materialsModel,
			JComponent parent) {
		return new DeleteMaterialsAction(selMaterialsLkp, materialsModel);
	}

	public static Action createPlayMp3MaterialAction(Lookup selMaterialsLkp, Lookup curSongLkp) {
		return new PlayMp3MaterialAction(selMaterialsLkp, curSongLkp);
	}

	public static Action createPlayMp3SongAction(Lookup songLkp) {
		return new PlayMp3SongAction(songLkp);
	}

	public static Action createOpenTextSongAction(Lookup songLkp) {
		return new OpenTextSongAction(songLkp);
	}

	public static Action createDeleteSongsAction(Lookup songLkp, SongsModel songsModel) {
		return new DeleteSongsAction(songLkp, songsModel);
	}

	public static Action createMergeSongsAction(Lookup songLkp, SongsModel songsModel) {
		return new MergeSongsAction(songLkp, songsModel);
	}

	public static Action createFindMaterialsAction(Lookup curSongLkp, MaterialsModel materialsModel, JComponent parent) {
		return new FindMaterialsAction(curSongLkp, materialsModel, parent);
	}

	/**
	 * Moves all resources of one of two selected songs onto the other, then removes the first
	 * song; the panel reports which song is the source and which is the target.
	 */
	private static class MergeSongsAction extends AbstractAction implements LookupListener {

		private final Lookup.Result<ISong> songRes;
		private final SongsModel songsModel;

		public MergeSongsAction(Lookup songLkp, SongsModel songsModel) {
			super(NbBundle.getMessage(ActionsFactory.class, "ACT_MergeSongs"));
			putValue(SHORT_DESCRIPTION, NbBundle.getMessage(ActionsFactory.class, "HINT_MergeSongs"));
			songRes = songLkp.lookupResult(ISong.class);
			songRes.addLookupListener(this);
			this.songsModel = songsModel;

			updateEnabled();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The action is enabled only while exactly two songs are selected, so the two next()
			// calls below take both of them.
			Collection<? extends ISong> songs = songRes.allInstances();
			Iterator<? extends ISong> iter = songs.iterator();
			MergeSongsPanel msp = new MergeSongsPanel(iter.next(), iter.next());
			DialogDescriptor dd = new DialogDescriptor(msp, NbBundle.getMessage(SongsTable.class,
					"MSG_MergeSongsTitle"));
			Dialog dlg = DialogDisplayer.getDefault().createDialog(dd);
			dlg.setVisible(true);

			// The merge is applied only when the dialog is closed with OK; cancelling or closing
			// the window leaves both songs untouched.
			if (NotifyDescriptor.OK_OPTION.equals(dd.getValue())) {
				ISong sourceSong = msp.getSourceSong();
				ISong targetSong = msp.getTargetSong();
				for (ISongResource curRes : sourceSong.getResources()) {
					songHandler.addResource(targetSong, curRes, false);
				}

				// Unlike DeleteSongsAction, this keeps the source song's resources: they now belong
				// to the target song.
				songsModel.deleteSong(sourceSong, false);
			}
		}

		@Override
		public void resultChanged(LookupEvent ev) {
			updateEnabled();
		}

		/**
		 * Example: one or three selected songs disable the action; exactly two enable it.
		 */
		private void updateEnabled() {
			setEnabled(songRes.allInstances().size() == 2);
		}
	}

	private static class OpenMaterialAction extends AbstractAction implements LookupListener {

		private final Lookup.Result<ISongResource> songResLkpResult;

		public OpenMaterialAction(Lookup songResLkp) {
			super(NbBundle.getMessage(ActionsFactory.class, "ACT_OpenMaterials"));

			// When neither way of opening is available, the action stays disabled for good. No
			// lookup result is kept and no listener is registered, so resultChanged is never
			// called.
			if (!DocumentUtils.isOpenNativeSupported() && !DocumentUtils.isOpenInOOfficeSupported()) {
				putValue(SHORT_DESCRIPTION,
						NbBundle.getMessage(ActionsFactory.class, "HINT_OpenMaterials_Not_Avail"));
				setEnabled(false);

				songResLkpResult = null;
			} else {
				putValue(SHORT_DESCRIPTION, NbBundle.getMessage(ActionsFactory.class, "HINT_OpenMaterials"));
				songResLkpResult = songResLkp.lookupResult(ISongResource.class);
				setEnabled(songResLkpResult.allInstances().size() == 1);
				songResLkpResult.addLookupListener(this);
			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The action is enabled only with exactly one selected resource, so element 0 is that
			// resource.
			ISongResource songRes = ((List<? extends ISongResource>) songResLkpResult.allInstances()).get(0);
			File tempFile = exportToTempFile(songRes);
			// Text resources go to openInOOffice when it is available; everything else, and text
			// when that route is missing, goes to openNative.
			if (Utilities.isTextType(songRes) && DocumentUtils.isOpenInOOfficeSupported()) {
				DocumentUtils.openInOOffice(tempFile);
			} else {
				DocumentUtils.openNative(tempFile);
			}

			// The temp file is registered after opening, so later saves made in the external
			// program are imported back into the database.
			externalSyncher.addSyncPair(songRes, tempFile);
		}

		@Override
		public void resultChanged(LookupEvent ev) {
			// This repeats the platform check from the constructor. The listener exists only if
			// support was found there, so in practice this reduces to the single-selection test.
			setEnabled((DocumentUtils.isOpenNativeSupported() || DocumentUtils.isOpenInOOfficeSupported()) &&
					songResLkpResult.allInstances().size() == 1);
		}
	}

	private static class PrintMaterialAction extends AbstractAction implements LookupListener {

		private final Lookup.Result<ISongResource> songResLkpResult;

		public PrintMaterialAction(Lookup songResLkp, String name, String tooltip) {
			super(name);
			putValue(SHORT_DESCRIPTION, tooltip);
			songResLkpResult = songResLkp.lookupResult(ISongResource.class);
			songResLkpResult.addLookupListener(this);
			updateEnabled();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Every selected resource is printed, each one exported to its own temp file first.
			Collection<? extends ISongResource> songRescs = songResLkpResult.allInstances();
			for (ISongResource songRes : songRescs) {
				File tempFile = exportToTempFile(songRes);
				if (Utilities.isTextType(songRes) && DocumentUtils.isOOPrintSupported()) {
					DocumentUtils.printUsingOOffice(tempFile);
				} else {
					DocumentUtils.printNative(tempFile);
				}
			}
		}

		@Override
		public void resultChanged(LookupEvent ev) {
			updateEnabled();
		}

		/**
		 * The action is enabled when something is selected and native printing exists. With only
		 * office printing, every selected resource must be text. Example: two resources, native
		 * printing missing, office printing present, one of them not text, gives disabled.
		 */
		private void updateEnabled() {
			boolean result = false;
			Collection<? extends ISongResource> songRes = songResLkpResult.allInstances();
			if (songRes.size() > 0) {
				if (DocumentUtils.isNativePrintSupported()) {
					result = true;
				} else if (DocumentUtils.isOOPrintSupported()) {
					// office printing handles text resources only
					result = true;
					for (ISongResource curRes : songRes) {
						if (!Utilities.isTextType(curRes)) {
							result = false;
							break;
						}
					}
				}
			}

			// The tooltip switches along with the enabled state, so a disabled action shows the
			// not-available hint.
			setEnabled(result);
			if (result) {
				putValue(SHORT_DESCRIPTION, NbBundle.getMessage(ActionsFactory.class,
						"HINT_PrintMaterials"));
			} else {
				putValue(SHORT_DESCRIPTION, NbBundle.getMessage(ActionsFactory.class,
						"HINT_PrintMaterials_Not_Avail"));
			}
		}
	}

	/**
	 * This action is always enabled and has no selection to listen to.
	 */
	private static class AddMaterialsAction extends AbstractAction {

		private final MaterialsModel materialsModel;
		private final JComponent parent;

		public AddMaterialsAction(MaterialsModel materialsModel, JComponent parent) {
			super(NbBundle.getMessage(ActionsFactory.class, "ACT_AddMaterials"));
			this.materialsModel = materialsModel;
			this.parent = parent;
			putValue(SHORT_DESCRIPTION, NbBundle.getMessage(ActionsFactory.class, "HINT_AddMaterials"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fileChooser.setMultiSelectionEnabled(true);
			// The dialog title includes the name of the model's current data source.
			fileChooser.setDialogTitle(NbBundle.getMessage(SongsTable.class,
					"LBL_AddResDialogTitle", materialsModel.getDataSource().getName()));

			// The chooser is owned by the window that contains parent.
			int resultOption = fileChooser.showDialog(
					SwingUtilities.getWindowAncestor(parent),
					NbBundle.getMessage(SongsTable.class, "LBL_PerformAdd"));

			if (resultOption == JFileChooser.APPROVE_OPTION) {
				// Each chosen file becomes a new song resource built from its path, size,
				// modification time and detected MIME type, and is added through the model.
				// Cancelling adds nothing.
				File[] files2Add = fileChooser.getSelectedFiles();
				for (int i = 0; i < files2Add.length; i++) {
					File curFile = files2Add[i];
					materialsModel.addResource(
							dbFactory.createSongResource(
							curFile.getPath(), curFile.length(), curFile.lastModified(),
							mimeDetector.getMimeType(curFile), null), true);
				}
			}
		}
	}

	private static class FindMaterialsAction extends AbstractAction implements LookupListener {

		private final MaterialsModel materialsModel;
		private final Lookup.Result<ISong> curSongResult;
		private JComponent parent;

		public FindMaterialsAction(Lookup curSongLkp, MaterialsModel materialsModel, JComponent parent) {
			super(NbBundle.getMessage(ActionsFactory.class, "ACT_FindMaterials"));
			putValue(SHORT_DESCRIPTION, NbBundle.getMessage(ActionsFactory.class, "HINT_FindMaterials"));
			this.materialsModel = materialsModel;
			this.parent = parent;
			curSongResult = curSongLkp.lookupResult(ISong.class);
			curSongResult.addLookupListener(this);
			updateEnabled();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The action is enabled only with exactly one current song, so next() takes that song.
			ISong song = curSongResult.allInstances().iterator().next();
			FindResourcesPanel frp = new FindResourcesPanel(song, parent);
			DialogDescriptor dd = new DialogDescriptor(frp, NbBundle.getMessage(SongsTable.class,
					"MSG_FindMaterialsTitle", song.getName()));
			// The panel receives the descriptor before the dialog is built from it.
			frp.attachDialogDescriptor(dd);
			Dialog dlg = DialogDisplayer.getDefault().createDialog(dd);
			dlg.setVisible(true);

			// Only on OK are the files returned by the panel turned into resources, in the same
			// way the add action does it.
			if (NotifyDescriptor.OK_OPTION.equals(dd.getValue())) {
				List<File> resources2Add = frp.getMaterials();
				for (File curFile : resources2Add) {
					materialsModel.addResource(
							dbFactory.createSongResource(
							curFile.getPath(), curFile.length(), curFile.lastModified(),
							mimeDetector.getMimeType(curFile), null), true);
				}
			}
		}

		@Override
		public void resultChanged(LookupEvent ev) {
			updateEnabled();
		}

		private void updateEnabled() {
			setEnabled(curSongResult.allInstances().size() == 1);
		}
	}

	private static class DeleteMaterialsAction extends AbstractAction implements LookupListener {

		private final MaterialsModel materialsModel;
		private final Lookup.Result<ISongResource> selMaterialsResult;

		public DeleteMaterialsAction(Lookup selMaterialsLkp, MaterialsModel materialsModel) {
			super(NbBundle.getMessage(ActionsFactory.class, "ACT_DeleteMaterials"));
			selMaterialsResult = selMaterialsLkp.lookupResult(ISongResource.class);
			this.materialsModel = materialsModel;
			selMaterialsResult.addLookupListener(this);
			putValue(SHORT_DESCRIPTION, NbBundle.getMessage(ActionsFactory.class, "HINT_DeleteMaterials"));
			updateEnabled();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The user is asked to confirm first. Any answer other than OK, including closing the
			// dialog, aborts without deleting anything.
			Object option = DialogDisplayer.getDefault().notify(new NotifyDescriptor.Confirmation(
					NbBundle.getMessage(SongsTable.class, "MSG_DeleteResource"),
					NbBundle.getMessage(SongsTable.class, "MSG_DeleteResourceTitle")));
			if (!NotifyDescriptor.OK_OPTION.equals(option)) {
				return;
			}

			// The selection is read after the dialog closes, so it reflects the state at
			// confirmation time.
			Collection<? extends ISongResource> selMaterials = selMaterialsResult.allInstances();
			if (!selMaterials.isEmpty()) {
				for (ISongResource songRes : selMaterials) {
					materialsModel.deleteResource(songRes);
				}
			}
		}

		@Override
		public void resultChanged(LookupEvent ev) {
			updateEnabled();
		}

		private void updateEnabled() {
			setEnabled(!selMaterialsResult.allInstances().isEmpty());
		}
	}

	private static class PlayMp3MaterialAction extends AbstractAction implements LookupListener {

		private final Lookup.Result<ISongResource> selMaterialsResult;
		/**
		 * Holds the single selected resource as of the last updateEnabled call. actionPerformed
		 * plays this cached value and does not re-read the selection.
		 */
		private ISongResource material;
		private final Lookup.Result<ISong> curSongResult;

		public PlayMp3MaterialAction(Lookup selMaterialsLkp, Lookup curSongLkp) {
			super(NbBundle.getMessage(
					ActionsFactory.class, "ACT_PlayMp3Material"));
			selMaterialsResult = selMaterialsLkp.lookupResult(ISongResource.class);
			curSongResult = curSongLkp.lookupResult(ISong.class);
			// Only the material selection is listened to; the current song is read from curSongLkp
			// when the action runs, and that lookup must then hold a song.
			selMaterialsResult.addLookupListener(this);
			putValue(SHORT_DESCRIPTION,
					NbBundle.getMessage(ActionsFactory.class, "HINT_PlayMp3Material"));
			updateEnabled();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			PlayerTopComponent player = PlayerTopComponent.findInstance();
			player.open();
			player.requestActive();
			player.playSongResource(material, resHandler, curSongResult.allInstances().iterator().next());
		}

		@Override
		public void resultChanged(LookupEvent ev) {
			updateEnabled();
		}

		/**
		 * The action is enabled only for exactly one selected resource whose MIME type contains
		 * "mp3" or "mpeg"; a null type disables it. Example: "audio/mpeg" enables, "audio/wav"
		 * disables. With any other selection count, material keeps its previous value but the
		 * action is disabled.
		 */
		private void updateEnabled() {
			Collection<? extends ISongResource> selMaterials = selMaterialsResult.allInstances();
			if (selMaterials.size() != 1) {
				setEnabled(false);
				return;
			}

			material = selMaterials.iterator().next();
			String mime = material.getMimeType();
			setEnabled(mime != null ? mime.contains("mp3") || mime.contains("mpeg") : false);
		}
	}

	/**
	 * Copies the stored content of the resource out of the database into a new temp file and
	 * returns that file, or returns null when the temp file cannot be created. The resource's file
	 * name is used as the suffix, so a name ending in .pdf gives a temp file that also ends in
	 * .pdf.
	 */
	private static File exportToTempFile(ISongResource songRes) {
		File tempFile = null;
		try {
			tempFile = File.createTempFile("partyband", songRes.getFileName());
		} catch (IOException ex) {
			Exceptions.printStackTrace(ex);
			return null;
		}

		// the handler exports to the resource's file path, so point it at the temp file meanwhile
		String origPath = songRes.getFilePath();
		songRes.setFilePath(tempFile.getPath());
		resHandler.exportFromDbToFile(songRes);
		// Restoring the path leaves the resource pointing at its original location for every later
		// use.
		songRes.setFilePath(origPath);

		return tempFile;
	}

	/**
	 * Deletes every selected song, after confirmation, together with its resources.
	 */
	private static class DeleteSongsAction extends AbstractAction implements LookupListener {

		private final Lookup.Result<ISong> selSongsRes;
		private final SongsModel songsModel;

		public DeleteSongsAction(Lookup selSongsLkp, SongsModel songsModel) {
			super(NbBundle.getMessage(ActionsFactory.class, "ACT_DeleteSongs"));
			selSongsRes = selSongsLkp.lookupResult(ISong.class);
			this.songsModel = songsModel;
			selSongsRes.addLookupListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Any answer other than OK, including closing the dialog, aborts without deleting.
			Object option = DialogDisplayer.getDefault().notify(new NotifyDescriptor.Confirmation(
					NbBundle.getMessage(SongsTable.class, "MSG_DeleteSong"),
					NbBundle.getMessage(SongsTable.class, "MSG_DeleteSongTitle")));
			if (!NotifyDescriptor.OK_OPTION.equals(option)) {
				return;
			}

			for (ISong song : selSongsRes.allInstances()) {
				songsModel.deleteSong(song, true);
			}
		}

		@Override
		public void resultChanged(LookupEvent ev) {
			updateEnabled();
		}

		private void updateEnabled() {
			setEnabled(!selSongsRes.allInstances().isEmpty());
		}
	}

	/**
	 * Opens the text-with-chords resource of the single selected song the same way a material is
	 * opened, and registers it for sync.
	 */
	private static class OpenTextSongAction extends AbstractAction implements LookupListener {

		private final Lookup.Result<ISong> songResult;

		public OpenTextSongAction(Lookup songLkp) {
			super(NbBundle.getMessage(ActionsFactory.class, "ACT_OpenTextSong"));
			putValue(SHORT_DESCRIPTION,
					NbBundle.getMessage(ActionsFactory.class, "HINT_OpenTextSong"));
			songResult = songLkp.lookupResult(ISong.class);
			songResult.addLookupListener(this);
			updateEnabled();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The result is non-null whenever the action is enabled, because updateEnabled
			// requires it.
			ISongResource songRes = getTextResource();

			File tempFile = exportToTempFile(songRes);
			if (Utilities.isTextType(songRes) && DocumentUtils.isOpenInOOfficeSupported()) {
				DocumentUtils.openInOOffice(tempFile);
			} else {
				DocumentUtils.openNative(tempFile);
			}

			externalSyncher.addSyncPair(songRes, tempFile);
		}

		@Override
		public void resultChanged(LookupEvent ev) {
			updateEnabled();
		}

		/**
		 * Three conditions must all hold: one selected song, a way to open files, and a text
		 * resource. Example: a single selected song with no text-with-chords resource leaves the
		 * action disabled.
		 */
		private void updateEnabled() {
			setEnabled(songResult.allInstances().size() == 1 &&
					(DocumentUtils.isOpenNativeSupported() ||
					DocumentUtils.isOpenInOOfficeSupported()) &&
					getTextResource() != null);
		}

		/**
		 * Returns null for zero or several selected songs.
		 */
		private ISongResource getTextResource() {
			Collection<? extends ISong> selSongs = songResult.allInstances();
			if (selSongs.size() == 1) {
				return Utilities.getTextWithChords(selSongs.iterator().next());
			}

			return null;
		}
	}

	private static class PlayMp3SongAction extends AbstractAction implements LookupListener {

		private final Lookup.Result<ISong> songResult;

		public PlayMp3SongAction(Lookup songLkp) {
			super(NbBundle.getMessage(ActionsFactory.class, "ACT_PlayMp3Song"));
			putValue(SHORT_DESCRIPTION, NbBundle.getMessage(ActionsFactory.class, "HINT_PlayMp3Song"));
			songResult = songLkp.lookupResult(ISong.class);
			songResult.addLookupListener(this);
			updateEnabled();
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			PlayerTopComponent player = PlayerTopComponent.findInstance();
			player.open();
			player.requestActive();
			// The MP3 resource is looked up again at click time, unlike the cached value in the
			// material action.
			player.playSongResource(getMp3Resource(), resHandler, songResult.allInstances().iterator().next());
		}

		@Override
		public void resultChanged(LookupEvent ev) {
			updateEnabled();
		}

		private void updateEnabled() {
			setEnabled(getMp3Resource() != null);
		}

		/**
		 * Returns the first resource of the single selected song whose content type is AUDIO and
		 * whose MIME type contains "mp3" or "mpeg". Returns null when nothing matches or when the
		 * selection count is not one. A resource with "mpeg" in its type but a content type other
		 * than AUDIO is skipped.
		 */
		private ISongResource getMp3Resource() {
			Collection<? extends ISong> selSongs = songResult.allInstances();
			if (selSongs.size() == 1) {
				ISong song = selSongs.iterator().next();
				for (ISongResource songRes : song.getResources()) {
					String mime = songRes.getMimeType();
					if (IMimeTypeDetector.ContentType.AUDIO.equals(mimeDetector.getContentType(mime)) &&
							(mime.contains("mp3") || mime.contains("mpeg"))) {
						return songRes;
					}
				}
			}

			return null;
		}
	}
}
