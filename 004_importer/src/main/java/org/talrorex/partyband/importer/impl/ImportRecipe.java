/*
 * Keeps song imports in insertion order in an ArrayList.
 */
package org.talrorex.partyband.importer.impl;

import java.util.ArrayList;
import java.util.List;

import org.talrorex.partyband.importer.api.IImportRecipe;
import org.talrorex.partyband.importer.api.ISongImport;

public class ImportRecipe implements IImportRecipe {

	/**
	 * getSongImports returns this list itself, so callers see later additions and removals.
	 * Duplicates are allowed, and remove drops only the first equal entry.
	 */
	List<ISongImport> imports = new ArrayList<ISongImport>();

	public List<? extends ISongImport> getSongImports() {
		return imports;
	}

	public void addSongImport(ISongImport songImport) {
		imports.add(songImport);
	}

	public void removeSongImport(ISongImport songImport) {
		imports.remove(songImport);
	}

	/**
	 * Returns a new empty recipe; nothing from this one is copied.
	 */
	public IImportRecipe createRecipe() {
		return new ImportRecipe();
	}
}
