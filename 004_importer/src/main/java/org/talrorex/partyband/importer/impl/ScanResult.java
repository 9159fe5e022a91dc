/*
 * Maps each song root name to the set of files found for it; a name must be added before any of
 * its files.
 */
package org.talrorex.partyband.importer.impl;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.talrorex.partyband.importer.api.IScanResult;

public class ScanResult implements IScanResult {

	/** Key: song name, value: files located on the directory */
	private Map<String, Set<File>> name2Files = new HashMap<String, Set<File>>();

	/**
	 * Returns the map's live key set, which reflects later additions.
	 */
	public Set<String> getRootNames() {
		return name2Files.keySet();
	}

	/**
	 * Returns null for a name that was never added.
	 */
	public Set<File> getFiles(String rootName) {
		return name2Files.get(rootName);
	}

	/**
	 * Replaces any existing set for the name with an empty one, which discards its files.
	 */
	public void addSongName(String rootName) {
		name2Files.put(rootName, new HashSet<File>());
	}

	public void addFile(String rootName, File file) {
		Set<File> files = name2Files.get(rootName);
		// Without assertions enabled, an unknown name fails here with a NullPointerException.
		assert files != null : "Song name " + rootName + " must exist in scan root names first";
		files.add(file);
	}
}
