package org.talrorex.partyband.importer.api;

import java.util.List;

import org.talrorex.partyband.db.api.ISong;
import org.talrorex.partyband.db.api.ISongResource;

public interface ISongImport {

	ISong getSongInDb();

	void setSongInDb(ISong song);

	ISong getSongToImport();

	void setSongToImport(ISong song);

	IEvaluation getEvaluation();

	void setEvaluation(IEvaluation evaluation);

	interface IEvaluator {

		/**
		 * Compares two songs and evaluates, which fields, files and other
		 * properties would be changed if we import one into other. Can produce
		 * import issues.
		 *
		 * @param songImport
		 * @return
		 */
		IEvaluation evaluate(ISongImport songImport);

		/**
		 * When changing the author of import song, re-evaluates fields and
		 * issues.
		 *
		 * @param songImport
		 * @param eval
		 * @return
		 */
		IEvaluation reevaluateAuthor(ISongImport songImport, IEvaluation eval);

		/**
		 * When changing the name of import song, re-evaluates fields and
		 * issues.
		 *
		 * @param songImport
		 * @param eval
		 * @return
		 */
		IEvaluation reevaluateSongName(ISongImport songImport, IEvaluation eval);
	}

	interface IEvaluation {

		/**
		 * Fields that were never set read as enabled.
		 */
		enum Field {

			NAME,
			AUTHOR,
			SINGERS
		}

		/**
		 * Flag, if some value would be copied from the import song to
		 * DB song
		 *
		 * @return
		 */
		boolean isImportEnabled(Field field);

		void setImportEnabled(Field field, boolean enabled);

		/**
		 * Flag, if some resource should be imported
		 *
		 * @param resource
		 * @return
		 */
		boolean isImportEnabled(ISongResource resource);

		/**
		 *
		 * @param resource
		 * @return Comparable resource in db or null, if importing a new one
		 */
		ISongResource getDbResource(ISongResource resource);

		/**
		 * Flag, if some resource should be imported.
		 *
		 * @param resource
		 * @param enabled
		 */
		void setImportEnabled(ISongResource resource, boolean enabled);

		/**
		 * Flag, if some resource from import song should be imported and
		 * overwrite some existing resource in DB song
		 *
		 * @param resource
		 * @param dbResource
		 * @param enabled
		 */
		void setImportEnabled(ISongResource resource, ISongResource dbResource, boolean enabled);

		List<? extends IImportIssue> getIssues();

		void addIssue(IImportIssue issue);

		void removeIssue(IImportIssue issue);
	}

	interface IImportIssue {

		enum Category {

			/** General issue */
			GENERAL,
			/** Issue refers to author */
			AUTHOR,
			/** Issue refers to singers */
			SINGERS,
			/** Issue refers to song resources */
			RESOURCES,
			/** Issue refers to song name */
			NAME
		}

		/**
		 * Only DEFECT blocks import, as checked by Utils.hasDefects.
		 */
		enum Severity {

			/** Fault in import, won't allow importing */
			DEFECT,
			/** Something fishy, but still importable */
			WARNING,
			/** Additional info */
			INFO
		}

		/**
		 * Null for issues that are not about a resource.
		 */
		ISongResource getResourceInDb();

		ISongResource getResourceToImport();

		/**
		 *
		 * @return Why was the import flagged
		 */
		String getDescription();

		/**
		 *
		 * @return Even if the description is internationalized, we still need
		 * category
		 */
		Category getCategory();

		Severity getSeverity();
	}
}
