package org.talrorex.partyband.importer.api;

import com.echonest.api.v4.EchoNestAPI;

import org.talrorex.partyband.db.api.IBandManager;
import org.talrorex.partyband.db.api.IBandModelFactory;

public interface ISongImporter {

	void setDirectoryScanner(IDirectoryScanner scanner);

	void setMimeTypeDetector(IMimeTypeDetector detector);

	void setNameEncoder(INameEncoder encoder);

	void setDbFactory(IBandModelFactory dbFactory);

	void setDbManager(IBandManager manager);

	/**
	 * The EchoNest client comes from the external Echo Nest Java library.
	 */
	void setEchoNestAPI(EchoNestAPI api);

	void setTitleCorrector(ITitleCorrector corrector);

	/**
	 * Prepares import and creates {@link ISongImport} instances with evaluations.
	 *
	 * @return
	 */
	IImportRecipe prepare();

	/**
	 * Performs import according to the recipe.
	 *
	 * @param recipe
	 */
	void doImport(IImportRecipe recipe);

	void addImportObserver(IImportObserver observer);

	void removeImportObserver(IImportObserver observer);
}
