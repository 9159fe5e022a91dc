/*
 * Contract for detecting a file's MIME type, naming that type for display and reducing it to a
 * coarse content category.
 */
package org.talrorex.partyband.importer.api;

import java.io.File;

import org.openide.util.NbBundle;

public interface IMimeTypeDetector {

	/** Simplifies some MimeUtil types for easier detection */
	public static enum ContentType {
		TEXT_WITH_CHORDS("TextType"),
		AUDIO("AudioType"),
		VIDEO("VideoType"),
		TABLATURES_NOTES("TablatureType"),
		UNKNOWN("UnknownType");
		/**
		 * Key looked up in the Bundle resources of this interface's package; NbBundle.getMessage
		 * throws MissingResourceException if the key is absent.
		 */
		private String resourceKey;

		private ContentType(String resourceKey) {
			this.resourceKey = resourceKey;
		}

		public String getDisplayName() {
			return NbBundle.getMessage(IMimeTypeDetector.class, resourceKey);
		}

		@Override
		public String toString() {
			return getDisplayName();
		}
	}

	String getMimeType(File file);

	String getMimeDisplayName(String mimeType);

	ContentType getContentType(String mimeType);
}
