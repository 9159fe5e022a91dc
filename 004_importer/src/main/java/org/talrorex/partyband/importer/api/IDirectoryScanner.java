/*
 * Contract for scanning a directory into groups of files by song name and for finding files with
 * similar names.
 */
package org.talrorex.partyband.importer.api;

import java.io.File;
import java.util.List;

public interface IDirectoryScanner {

	IScanResult scan();

	void setDirectory(File dir);

	void setEncoder(INameEncoder encoder);

	INameEncoder getEncoder();

	List<File> findSimilar(String songName);
}
