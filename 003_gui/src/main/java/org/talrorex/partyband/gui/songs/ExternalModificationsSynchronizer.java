/*
 * Keeps database song resources in step with temp files edited outside the application.
 * addSyncPair records a file-to-resource pair and a FileObject-to-file pair, then adds the
 * FileObject to the monitor that the constructor starts. When the monitor reports a change, the
 * listener follows both maps back to the resource and imports the file into the database.
 * Creations and deletions are ignored.
 */
package org.talrorex.partyband.gui.songs;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.vfs.FileChangeEvent;
import org.apache.commons.vfs.FileListener;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.VFS;
import org.apache.commons.vfs.impl.DefaultFileMonitor;
import org.talrorex.partyband.db.api.ISongResource;
import org.talrorex.partyband.db.api.handlers.ISongResourceHandler;
import org.talrorex.partyband.gui.DbManager;
import org.openide.util.Exceptions;

public class ExternalModificationsSynchronizer {

	private final static ISongResourceHandler resHandler =
			DbManager.getBandManager().getHandlersLookup().lookup(ISongResourceHandler.class);
	private DefaultFileMonitor fm;
	// The monitor thread reads these maps while addSyncPair fills them.
	private Map<File, ISongResource> file2SongRes = new ConcurrentHashMap<File, ISongResource>();
	private Map<FileObject, File> fo2File = new ConcurrentHashMap<FileObject, File>();

	public ExternalModificationsSynchronizer() {
		fm = new DefaultFileMonitor(new FileListener() {

			@Override
			public void fileCreated(FileChangeEvent fce) throws Exception {
			}

			@Override
			public void fileDeleted(FileChangeEvent fce) throws Exception {
			}

			@Override
			public void fileChanged(FileChangeEvent fce) throws Exception {
				// The event's FileObject maps back to the File registered in addSyncPair, and that
				// File maps to its resource.
				File file = fo2File.get(fce.getFile());
				ISongResource songRes = file2SongRes.get(file);
				updateSongResFromFile(songRes, file);
			}
		});
		// Only the added files themselves are watched, not any children.
		fm.setRecursive(false);
		fm.start();
	}

	/**
	 * Registering the same file again replaces the resource it maps to.
	 */
	public void addSyncPair(ISongResource songRes, File file) {
		file2SongRes.put(file, songRes);
		try {
			FileObject fo = VFS.getManager().resolveFile(file.getPath());
			fo2File.put(fo, file);
			fm.addFile(fo);
		} catch (FileSystemException ex) {
			Exceptions.printStackTrace(ex);
		}
	}

	/**
	 * The finally block restores the original path even when the import throws, so the resource
	 * never keeps the temp path.
	 */
	private static void updateSongResFromFile(ISongResource songRes, File file) {
		// the handler imports from the resource's file path, so point it at the edited file meanwhile
		String origPath = songRes.getFilePath();
		songRes.setFilePath(file.getPath());
		try {
			resHandler.importFromFileToDb(songRes);
		} finally {
			songRes.setFilePath(origPath);
		}

		System.out.println("song resource updated: " + origPath);
	}
}
