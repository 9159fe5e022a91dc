/*
 * Contract for deriving a corrected song name and author name from an original title string.
 */
package org.talrorex.partyband.importer.api;

public interface ITitleCorrector {

	String getSongName(String originalName);

	String getAuthorName(String originalName);
}
