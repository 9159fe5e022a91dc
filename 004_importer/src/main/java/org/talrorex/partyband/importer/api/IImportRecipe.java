/*
 * Contract for the list of song imports that an importer prepares and later carries out.
 */
package org.talrorex.partyband.importer.api;

import java.util.List;

public interface IImportRecipe {

	List<? extends ISongImport> getSongImports();

	void addSongImport(ISongImport songImport);

	void removeSongImport(ISongImport songImport);

	IImportRecipe createRecipe();
}
