/*
 * Holds a configuration record: three version numbers, a package id, two flags, a promo message
 * list and a generic game-data payload. The server version also marks validity, staying at a
 * sentinel until something sets it. equals and hashCode cover every field, so isSame reports
 * whether two configs differ anywhere, including their messages and game data.
 */
package com.jalvono.common.storage;

import com.jalvono.common.IMarkerGsonSerializable;

import java.util.List;

public class GameConfig<GD extends IGameData> implements IMarkerGsonSerializable {

    /**
     * Sentinel meaning no server version was set; a real version equal to this number would make
     * the config look invalid.
     */
    public static final int INVALID_VERSION_NUMBER = -99911999;
    /**
     * Starts at the sentinel, so isValid stays false until setServerVersion stores another value.
     */
    private int serverVersion = INVALID_VERSION_NUMBER;
    private int gameVersion;
    private int levelsVersion;
    private String newPackageId;
    private boolean di = false;
    private boolean feOffBeRe;
    private List<PromoMessage> promoMessages;
    private GD gameData;


    public boolean isValid() {
        return serverVersion != INVALID_VERSION_NUMBER;
    }

    public int getServerVersion() {
        return serverVersion;
    }

    public int getGameVersion() {
        return gameVersion;
    }

    public boolean isDi() {
        return di;
    }

    public boolean isFeOffBeRe() {
        return feOffBeRe;
    }

    public List<PromoMessage> getPromoMessages() {
        return promoMessages;
    }

    public GD getGameData() {
        return gameData;
    }

    public int getLevelsVersion() {
        return levelsVersion;
    }

    public String getNewPackageId() {
        return newPackageId;
    }

    public void setServerVersion(int serverVersion) {
        this.serverVersion = serverVersion;
    }

    public void setGameVersion(int gameVersion) {
        this.gameVersion = gameVersion;
    }

    public void setDi(boolean di) {
        this.di = di;
    }

    public void setFeOffBeRe(boolean feOffBeRe) {
        this.feOffBeRe = feOffBeRe;
    }

    public void setGameData(GD gameData) {
        this.gameData = gameData;
    }

    public void setLevelsVersion(int levelsVersion) {
        this.levelsVersion = levelsVersion;
    }

    public void setNewPackageId(String newPackageId) {
        this.newPackageId = newPackageId;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Delegates to equals, so the comparison is field by field and needs the same runtime class; a
     * null argument gives false.
     */
    public boolean isSame(GameConfig other) {
        return equals(other);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // GameConfig even with identical fields.
        if (o == null || getClass() != o.getClass()) return false;

        GameConfig that = (GameConfig) o;

        if (feOffBeRe != that.feOffBeRe) return false;
        if (di != that.di) return false;
        if (gameVersion != that.gameVersion) return false;
        if (levelsVersion != that.levelsVersion) return false;
        if (serverVersion != that.serverVersion) return false;
        if (newPackageId != null ? !newPackageId.equals(that.newPackageId) : that.newPackageId != null) return false;
        if (promoMessages != null ? !promoMessages.equals(that.promoMessages) : that.promoMessages != null)
            return false;
        // Relies on the GD type's own equals; if that type does not override it, only the same
        // instance compares equal.
        return gameData != null ? gameData.equals(that.gameData) : that.gameData == null;
    }

    @Override
    public int hashCode() {
        // Folds each field in order with multiplier 31, so configs equal under equals hash alike;
        // for example serverVersion 1 and gameVersion 2 give 31*1+2 = 33 after the first two
        // steps.
        int result = serverVersion;
        result = 31 * result + gameVersion;
        result = 31 * result + levelsVersion;
        result = 31 * result + (newPackageId != null ? newPackageId.hashCode() : 0);
        result = 31 * result + (di ? 1 : 0);
        result = 31 * result + (feOffBeRe ? 1 : 0);
        result = 31 * result + (promoMessages != null ? promoMessages.hashCode() : 0);
        result = 31 * result + (gameData != null ? gameData.hashCode() : 0);
        return result;
    }
}
