/*
 * Read-only view of a scan, mapping each song root name to its set of files.
 */
package org.talrorex.partyband.importer.api;

import java.io.File;
import java.util.Set;

public interface IScanResult {

	Set<String> getRootNames();

	Set<File> getFiles(String rootName);
}
