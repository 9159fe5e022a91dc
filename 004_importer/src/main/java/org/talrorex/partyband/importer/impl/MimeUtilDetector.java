/*
 * Detects MIME types with the MimeUtil library through the registered extension and magic-number
 * detectors, then turns them into localized display names and coarse content types. Two static
 * tables keyed by exact MIME strings handle formats such as word-processor documents, tablature
 * files and MP3 specially. Types not listed fall back to MimeUtil's media type. Only getMimeType
 * reads the file; the other two methods work purely on the string they receive, so they accept
 * getMimeType's result or any other MIME string.
 */
package org.talrorex.partyband.importer.impl;

import eu.medsea.mimeutil.MimeType;
import eu.medsea.mimeutil.MimeUtil;
import eu.medsea.mimeutil.detector.ExtensionMimeDetector;
import eu.medsea.mimeutil.detector.MagicMimeMimeDetector;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.talrorex.partyband.importer.api.IMimeTypeDetector;
import org.openide.util.NbBundle;

public class MimeUtilDetector implements IMimeTypeDetector {

	/** This map helps MIME-based detection for some cases and simplifies display type */
	private static final Map<String, IMimeTypeDetector.ContentType> MIME_2_TYPE =
			new HashMap<String, IMimeTypeDetector.ContentType>() {
		{
			put("application/vnd.oasis.opendocument.text", IMimeTypeDetector.ContentType.TEXT_WITH_CHORDS);
			put("application/x-vnd.oasis.opendocument.text", IMimeTypeDetector.ContentType.TEXT_WITH_CHORDS);
			// The x-gtp, x-ptb and x-tuxguitar entries have the audio media type but map to
			// TABLATURES_NOTES; getContentType checks this table first so they are not classed as
			// AUDIO.
			put("audio/x-gtp", IMimeTypeDetector.ContentType.TABLATURES_NOTES);
			put("audio/midi", IMimeTypeDetector.ContentType.AUDIO);
			put("audio/x-mpeg", IMimeTypeDetector.ContentType.AUDIO);
			put("application/msword", IMimeTypeDetector.ContentType.TEXT_WITH_CHORDS);
			put("audio/x-ptb", IMimeTypeDetector.ContentType.TABLATURES_NOTES);
			put("text/rtf", IMimeTypeDetector.ContentType.TEXT_WITH_CHORDS);
			put("text/x-tab", IMimeTypeDetector.ContentType.TABLATURES_NOTES);
			put("audio/x-tuxguitar", IMimeTypeDetector.ContentType.TABLATURES_NOTES);
		}
	};
	/** Maps MIME types to resource keys of their display names */
	private static final Map<String, String> MIME_2_DISPLAY =
			new HashMap<String, String>() {
		{
			// Each value must exist in this package's Bundle, or getMimeDisplayName throws
			// MissingResourceException.
			put("application/vnd.oasis.opendocument.text", "OpenOffice");
			put("application/x-vnd.oasis.opendocument.text", "OpenOffice");
			put("audio/x-gtp", "GuitarPro");
			put("audio/midi", "Midi");
			put("audio/x-mpeg", "Mp3");
			put("application/msword", "MsWord");
			put("audio/x-ptb", "PowerTab");
			put("text/rtf", "RichText");
			put("text/x-tab", "Tablature");
			put("audio/x-tuxguitar", "TuxGuitar");
		}
	};


	static {
		// Extension-based is faster, Magic-based is more specific. Try Ext first.
		MimeUtil.registerMimeDetector(ExtensionMimeDetector.class.getName());
		MimeUtil.registerMimeDetector(MagicMimeMimeDetector.class.getName());
	}

	public String getMimeType(File file) {
		// MimeUtil returns all candidate types from the registered detectors, and the most
		// specific one is the default answer.
		Collection mts = MimeUtil.getMimeTypes(file);
		MimeType mt = MimeUtil.getMostSpecificMimeType(mts);
		String result = mt.toString();

		// Example: if the candidates are application/zip and
		// application/vnd.oasis.opendocument.text and the zip type is chosen as most specific, the
		// loop switches to the OpenDocument type, which MIME_2_TYPE maps to TEXT_WITH_CHORDS. With
		// any other number of candidates, the zip result is kept.
		if (mts.size() == 2 && mt.getSubType().contains("zip")) {
			// A zip container; look for an opendocument type among the candidates.
			for (Iterator i = mts.iterator(); i.hasNext();) {
				MimeType curMt = (MimeType) i.next();
				if (curMt.getSubType().contains("opendocument")) {
					result = curMt.toString();
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Known types give localized text from the Bundle; any other type gives only MimeUtil's media
	 * type, so 'image/png' yields 'image'.
	 */
	public String getMimeDisplayName(String mimeType) {
		String mimeDisplay = MIME_2_DISPLAY.get(mimeType);
		if (mimeDisplay != null) {
			return NbBundle.getMessage(MimeUtilDetector.class, mimeDisplay);
		}
		return MimeUtil.getMediaType(mimeType);
	}

	/**
	 * Checks for an exact match in MIME_2_TYPE, then the media type (text, audio or video), and
	 * otherwise returns UNKNOWN, so the result is never null. Example: 'audio/ogg' is not in the
	 * table and becomes AUDIO through its media type, 'image/png' becomes UNKNOWN, and any
	 * unlisted 'text/...' type becomes TEXT_WITH_CHORDS.
	 */
	public IMimeTypeDetector.ContentType getContentType(String mimeType) {
		IMimeTypeDetector.ContentType mediaType = MIME_2_TYPE.get(mimeType);
		if (mediaType == null) {
			String detectedMedia = MimeUtil.getMediaType(mimeType);
			if ("text".equals(detectedMedia)) {
				mediaType = IMimeTypeDetector.ContentType.TEXT_WITH_CHORDS;
			} else if ("audio".equals(detectedMedia)) {
				mediaType = IMimeTypeDetector.ContentType.AUDIO;
			} else if ("video".equals(detectedMedia)) {
				mediaType = IMimeTypeDetector.ContentType.VIDEO;
			}
		}
		return mediaType != null ? mediaType : IMimeTypeDetector.ContentType.UNKNOWN;
	}
}
