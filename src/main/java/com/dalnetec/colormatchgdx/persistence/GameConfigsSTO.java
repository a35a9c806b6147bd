package com.dalnetec.colormatchgdx.persistence;

import com.jalvono.common.storage.DefaultSTO;
import com.jalvono.common.storage.IDefaultValuesProviderSTO;

/**
 * GameConfigsSTO is a storage object for game config JSON data.
 *
 */
public class GameConfigsSTO extends DefaultSTO {

	/** The game config JSON data. */
	private String gameConfigJsonData;

	/**
	 * Instantiates a new game configs storage object.
	 */
	public GameConfigsSTO() {
		super();
	}

	/**
	 * Instantiates a new game configs storage object with the given storage name.
	 */
	public GameConfigsSTO(final String storageName) {
		// No default values provider is passed to the base class.
		super(storageName, null);
	}

	/**
	 * @return true if params are updated, false otherwise.
	 */
	@Override
	public boolean checkForUpgrade() {
		return false;
	}

	/**
	 * Gets the game config JSON data.
	 *
	 * @return the gameConfigJsonData
	 */
	public String getGameConfigJsonData() {
		// Stays null until a value is set or loaded, because initDefault sets nothing.
		return gameConfigJsonData;
	}

	/**
	 * Initialize default STO object data values.
	 */
	@Override
	public void initDefault(IDefaultValuesProviderSTO defValuesProvider) {
	}

	/**
	 * Sets the game config JSON data.
	 *
	 * @param gameConfigJsonData the gameConfigJsonData to set
	 */
	public void setGameConfigJsonData(String gameConfigJsonData) {
		this.gameConfigJsonData = gameConfigJsonData;
	}
}
