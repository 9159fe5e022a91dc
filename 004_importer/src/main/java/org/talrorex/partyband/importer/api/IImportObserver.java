/*
 * Callback that an importer notifies once an import has been performed.
 */
package org.talrorex.partyband.importer.api;

public interface IImportObserver {

	void importPerformed();
}
