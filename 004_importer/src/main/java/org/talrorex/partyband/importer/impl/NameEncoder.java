/*
 * Normalizes a name into a comparison key by dropping hyphens, underscores and whitespace,
 * stripping accents and lowercasing.
 */
package org.talrorex.partyband.importer.impl;

import java.text.Normalizer;

import org.talrorex.partyband.importer.api.INameEncoder;

public class NameEncoder implements INameEncoder {

	public String encodeName(String name) {
		String trimmedName = name.replaceAll("[-_\\s]", "");
		String decomposed = Normalizer.normalize(trimmedName, Normalizer.Form.NFD);
		// NFD splits each accented letter into a base letter and a combining mark, and dropping
		// non-ASCII keeps the base, so 'Café-Del_Mar' becomes 'cafedelmar'. Letters with no ASCII
		// base are removed entirely.
		String noAccents = decomposed.replaceAll("[^\\p{ASCII}]", "");
		return noAccents.toLowerCase();

	}
}
