/*
 * Holds one import pairing: the song already in the database, the song read for import, and the
 * evaluation of merging them. The nested Evaluation records import flags per field and per
 * resource, plus the list of issues found; anything never set counts as enabled. ImportIssue is an
 * immutable issue record. ResourceImport is the mutable entry that Evaluation keeps for each
 * import resource, linking it to a database resource and an enabled flag.
 */
package org.talrorex.partyband.importer.impl;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.talrorex.partyband.db.api.ISong;
import org.talrorex.partyband.db.api.ISongResource;
import org.talrorex.partyband.importer.api.ISongImport;

public class SongImport implements ISongImport {

	private ISong dbSong;
	private ISong importSong;
	private IEvaluation evaluation;

	public ISong getSongInDb() {
		return dbSong;
	}

	public void setSongInDb(ISong song) {
		this.dbSong = song;
	}

	public ISong getSongToImport() {
		return importSong;
	}

	public void setSongToImport(ISong songFromFile) {
		this.importSong = songFromFile;
	}

	public IEvaluation getEvaluation() {
		return evaluation;
	}

	public void setEvaluation(IEvaluation eval) {
		this.evaluation = eval;
	}

	public static class Evaluation implements IEvaluation {

		private List<IImportIssue> issues = new ArrayList<IImportIssue>();
		/**
		 * A missing entry means the field was never decided, and it reads as enabled, so a fresh
		 * evaluation imports every field.
		 */
		private Map<Field, Boolean> importFields = new EnumMap<Field, Boolean>(Field.class);
		/**
		 * Keyed by the import resource through ISongResource's equals and hashCode; each value
		 * holds the matching database resource, if any, and the enabled flag.
		 */
		private Map<ISongResource, ResourceImport> importResources =
				new HashMap<ISongResource, ResourceImport>();

		/**
		 * Returns the live list, so addIssue and removeIssue change what earlier callers see;
		 * removeIssue drops only the first equal issue.
		 */
		public List<? extends IImportIssue> getIssues() {
			return issues;
		}

		public void addIssue(IImportIssue issue) {
			issues.add(issue);
		}

		public void removeIssue(IImportIssue issue) {
			issues.remove(issue);
		}

		public boolean isImportEnabled(Field field) {
			Boolean enabled = importFields.get(field);
			return enabled != null ? enabled : true;
		}

		public void setImportEnabled(Field field, boolean enabled) {
			importFields.put(field, enabled);
		}

		/**
		 * Resources never recorded count as enabled, the same default used for fields.
		 */
		public boolean isImportEnabled(ISongResource resource) {
			ResourceImport resImp = importResources.get(resource);
			return resImp != null ? resImp.enabled : true;
		}

		/**
		 * Replaces any earlier entry for the resource, overwriting both the database pairing and
		 * the flag.
		 */
		public void setImportEnabled(ISongResource resource, ISongResource dbResource, boolean overwrite) {
			importResources.put(resource, new ResourceImport(dbResource, overwrite));
		}

		/**
		 * Returns null both for resources never recorded and for those recorded without a database
		 * counterpart.
		 */
		public ISongResource getDbResource(ISongResource resource) {
			ResourceImport ri = importResources.get(resource);
			return ri != null ? ri.resource : null;
		}

		/**
		 * Changes only the flag and keeps any database pairing already recorded; an unknown
		 * resource gets a new entry with no database resource.
		 */
		public void setImportEnabled(ISongResource resource, boolean enabled) {
			ResourceImport resImp = importResources.get(resource);
			if (resImp == null) {
				resImp = new ResourceImport(null, enabled);
				importResources.put(resource, resImp);
			} else {
				resImp.enabled = enabled;
			}
		}
	}

	public static class ImportIssue implements IImportIssue {

		private final ISongResource dbResource, importResource;
		private final String description;
		private final Category category;
		private final Severity severity;

		/**
		 * Both public constructors delegate here; this private one accepts any mix of resources
		 * and category.
		 */
		private ImportIssue(Severity severity, ISongResource dbResource, ISongResource importResource,
				String description, Category category) {
			this.dbResource = dbResource;
			this.importResource = importResource;
			this.description = description;
			this.category = category;
			this.severity = severity;
		}

		/**
		 * For issues not tied to resources, so both resource references stay null.
		 */
		public ImportIssue(Severity severity, String description, Category category) {
			this(severity, null, null, description, category);
		}

		/**
		 * Resource issues are always filed under Category.RESOURCES, so findIssue with that
		 * category finds them.
		 */
		public ImportIssue(Severity severity, ISongResource dbResource, ISongResource importResource,
				String description) {
			this(severity, dbResource, importResource, description, Category.RESOURCES);
		}

		public ISongResource getResourceInDb() {
			return dbResource;
		}

		public ISongResource getResourceToImport() {
			return importResource;
		}

		public String getDescription() {
			return description;
		}

		public Category getCategory() {
			return category;
		}

		public Severity getSeverity() {
			return severity;
		}
	}

	/**
	 * Kept mutable so that setImportEnabled(resource, enabled) can change the flag in place
	 * without losing the database pairing.
	 */
	private static class ResourceImport {

		ISongResource resource;
		boolean enabled;

		public ResourceImport(ISongResource resource, boolean enabled) {
			this.resource = resource;
			this.enabled = enabled;
		}
	}
}
