/*
 * Single access point for the importer's collaborators: scanner, importer, evaluator, encoder,
 * MIME detector and title corrector.
 */
package org.talrorex.partyband.importer.api;

public interface IImporterServices {

	IDirectoryScanner getDirectoryScanner();

	ISongImporter getSongImporter();

	ISongImport.IEvaluator getImportEvaluator();

	INameEncoder getNameEncoder();

	IMimeTypeDetector getMimeDetector();

	ITitleCorrector getTitleCorrector();

}
