/*
 * Contract for reducing a name to a normalized key, so that names written differently compare
 * equal.
 */
package org.talrorex.partyband.importer.api;

public interface INameEncoder {

	String encodeName(String name);
}
