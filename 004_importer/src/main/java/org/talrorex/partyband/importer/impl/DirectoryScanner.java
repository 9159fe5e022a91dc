/*
 * Walks the configured directory breadth first and groups non-hidden files under one song name
 * when their base names encode to the same key. The encoder and the directory must both be set
 * before scan or findSimilar runs. findSimilar repeats the walk but instead collects files that
 * share at least one significant word with a given song name. Neither method caches anything, so
 * each call reads the file system again.
 */
package org.talrorex.partyband.importer.impl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.talrorex.partyband.importer.api.IDirectoryScanner;
import org.talrorex.partyband.importer.api.INameEncoder;
import org.talrorex.partyband.importer.api.IScanResult;

public class DirectoryScanner implements IDirectoryScanner {

	/**
	 * Characters that split names into words for isSimilar: hyphen, comma, underscore, colon,
	 * semicolon, double quote and space.
	 */
	private static final String delimExp = "[-,_:;\" ]";
	private INameEncoder encoder;
	private File dir;

	public IScanResult scan() {
		// These asserts fire only when assertions are enabled; otherwise a missing encoder or
		// directory surfaces later as a NullPointerException.
		assert encoder != null : "Need name encoder";
		assert dir != null : "Need directory to scan";

		ScanResult result = new ScanResult();
		// Maps each encoded name to the first raw name seen with it, and that raw name becomes the
		// group's key in the result.
		Map<String, String> encoded2Names = new HashMap<String, String>();
		Queue<File> fileQueue = new LinkedList<File>();
		File curFile;
		fileQueue.add(dir);
		// Directories are expanded into the queue and files are grouped as they are polled, so the
		// first file found for a key depends on listing order.
		while (!fileQueue.isEmpty()) {
			curFile = fileQueue.poll();
			if (curFile.isDirectory()) {
				File[] children = curFile.listFiles();
				// listFiles returns null on an I/O error, so that subtree is skipped and only a
				// console line is printed.
				if (children != null) {
					fileQueue.addAll(Arrays.asList(children));
				} else {
					// Probably insufficient access rights
					System.out.println("NULL voe...: " + curFile.toString());
				}

			} else if (curFile.isFile() && !curFile.isHidden()) {
				String fileName = curFile.getName();
				// The name is cut at the first dot, so 'song.live.mp3' and 'song.pdf' both give
				// 'song'; a name without a dot is used whole.
				int index = fileName.indexOf('.');
				String name = index >= 0 ? fileName.substring(0, index) : fileName;
				// With NameEncoder, 'My Song.mp3' and 'my_song.pdf' both encode to 'mysong' and
				// are grouped under whichever raw name was polled first.
				String encodedName = encoder.encodeName(name);
				String storedName = encoded2Names.get(encodedName);
				// This is the first file for the key, so its raw name opens a new group. Equal raw
				// names always encode equally, so addSongName never replaces an existing group
				// here.
				if (storedName == null) {
					result.addSongName(name);
					result.addFile(name, curFile);
					encoded2Names.put(encodedName, name);
				} else {
					Set<File> storedFiles = result.getFiles(storedName);
					// Files are compared by name only, so a second 'x.mp3' in another subfolder is
					// dropped and the one polled first is kept.
					boolean alreadyThere = false;
					for (File file : storedFiles) {
						if (curFile.getName().equals(file.getName())) {
							alreadyThere = true;
							break;
						}
					}
					if (!alreadyThere) {
						result.addFile(storedName, curFile);
					}
				}
			}
		}
		return result;
	}

	public void setDirectory(File dir) {
		this.dir = dir;
	}

	public void setEncoder(INameEncoder encoder) {
		this.encoder = encoder;
	}

	public INameEncoder getEncoder() {
		return encoder;
	}

	/**
	 * Unlike scan, this skips unreadable directories silently and returns every matching file,
	 * including files with the same name in different folders.
	 */
	public List<File> findSimilar(String songName) {
		assert encoder != null : "Need name encoder";
		assert dir != null : "Need directory to scan";

		List<File> result = new ArrayList<File>();
		Queue<File> fileQueue = new LinkedList<File>();
		File curFile;
		fileQueue.add(dir);
		while (!fileQueue.isEmpty()) {
			curFile = fileQueue.poll();
			if (curFile.isDirectory()) {
				File[] children = curFile.listFiles();
				if (children != null) {
					fileQueue.addAll(Arrays.asList(children));
				}

			} else if (curFile.isFile() && !curFile.isHidden()) {
				String fileName = curFile.getName();
				int index = fileName.indexOf('.');
				String name = index >= 0 ? fileName.substring(0, index) : fileName;
				if (isSimilar(songName, name)) {
					result.add(curFile);
				}
			}
		}
		return result;
	}

	/**
	 * Splits both names into words and reports a match when any song word and resource word encode
	 * to equal text, ignoring case, and the encoded resource word is longer than three characters.
	 * Example: 'Hotel California' and 'hotel_california_live' match on 'hotel', but 'The End' and
	 * 'the_start' do not, because 'the' encodes to only three characters. Empty words from leading
	 * or doubled delimiters encode to empty strings and never match.
	 */
	private boolean isSimilar(String songName, String resourceName) {
		String[] songNameWords = songName.split(delimExp);
		String[] resourceWords = resourceName.split(delimExp);
		for (int j = 0; j < songNameWords.length; j++) {
			String songWord = encoder.encodeName(songNameWords[j]);
			for (int i = 0; i < resourceWords.length; i++) {
				String resourceWord = encoder.encodeName(resourceWords[i]);
				if (resourceWord.length() > 3 && songWord.equalsIgnoreCase(resourceWord)) {
					return true;
				}
			}
		}
		return false;
	}
}
