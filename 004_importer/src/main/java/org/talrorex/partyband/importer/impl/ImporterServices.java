/*
 * Creates one instance of each importer component per services object and returns the same
 * instances on every call. The SongImporter also serves as the evaluator, so getSongImporter and
 * getImportEvaluator return one object with shared state.
 */
package org.talrorex.partyband.importer.impl;

import org.talrorex.partyband.importer.api.IDirectoryScanner;
import org.talrorex.partyband.importer.api.IImporterServices;
import org.talrorex.partyband.importer.api.IMimeTypeDetector;
import org.talrorex.partyband.importer.api.INameEncoder;
import org.talrorex.partyband.importer.api.ISongImport;
import org.talrorex.partyband.importer.api.ISongImporter;
import org.talrorex.partyband.importer.api.ITitleCorrector;

public class ImporterServices implements IImporterServices {

	private NameEncoder encoder = new NameEncoder();
	/**
	 * Created with no encoder and no directory, and nothing here passes it the encoder field, so
	 * callers must call setEncoder and setDirectory before scanning.
	 */
	private DirectoryScanner dirScan = new DirectoryScanner();
	private SongImporter songImporter = new SongImporter();
	private MimeUtilDetector mimeDetector = new MimeUtilDetector();
	private ITitleCorrector titleCorrector = new TitleCorrector();

	public IDirectoryScanner getDirectoryScanner() {
		return dirScan;
	}

	public ISongImporter getSongImporter() {
		return songImporter;
	}

	public INameEncoder getNameEncoder() {
		return encoder;
	}

	public ISongImport.IEvaluator getImportEvaluator() {
		return songImporter;
	}

	public IMimeTypeDetector getMimeDetector() {
		return mimeDetector;
	}

	public ITitleCorrector getTitleCorrector() {
		return titleCorrector;
	}
}
