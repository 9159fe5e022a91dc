/*
 * Static helpers that query an evaluation's issue list by severity and category.
 */
package org.talrorex.partyband.importer.api;

public final class Utils {

	/**
	 * Returns true as soon as one issue has DEFECT severity; an empty issue list gives false.
	 */
	public static boolean hasDefects(ISongImport.IEvaluation eval) {
		for (ISongImport.IImportIssue issue : eval.getIssues()) {
			if (ISongImport.IImportIssue.Severity.DEFECT.equals(issue.getSeverity())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Linear search that returns the first issue, in list order, matching both category and
	 * severity, or null if none does. Category and severity must be non-null because equals is
	 * called on them.
	 */
	public static ISongImport.IImportIssue findIssue(ISongImport.IEvaluation eval,
			ISongImport.IImportIssue.Category category, ISongImport.IImportIssue.Severity severity) {
		for (ISongImport.IImportIssue issue : eval.getIssues()) {
			if (category.equals(issue.getCategory()) && severity.equals(issue.getSeverity())) {
				return issue;
			}
		}
		return null;
	}

	public static boolean hasIssue(ISongImport.IEvaluation eval,
			ISongImport.IImportIssue.Category category, ISongImport.IImportIssue.Severity severity) {
		return findIssue(eval, category, severity) != null;
	}
}
