/*
 * Holds the game settings read at init. Instances are built only through the nested ConfigParser,
 * because the constructor is private. The parser takes orientation and game name from the
 * parameter provider and the game id from a properties map, and the chained setters return the
 * same instance.
 */
package com.galsavan.android.fusion.platform;

import android.text.TextUtils;

import com.galsavan.android.fusion.open.iface.IParameterProvider;

import java.util.Map;

public class SdkConfig {

    private boolean landscape = true;
    private String gameId = "";
    private String gameName;

    private SdkConfig() {}

    public SdkConfig setGameId(String gameId) {
        this.gameId = gameId;
        return this;
    }

    public SdkConfig setLandscape(boolean landscape) {
        this.landscape = landscape;
        return this;
    }

    public String getGameId() {
        return gameId;
    }

    public SdkConfig setGameName(String gameName) {
        this.gameName = gameName;
        return this;
    }

    public String getGameName() {
        return gameName;
    }

    public static class ConfigParser {

        public SdkConfig parse(IParameterProvider provider, Map<String,String> sdkProperties) {
            String orientation = provider.getString(2, "orientation", "Landscape");
            // Only an explicit "portrait", in any letter case, turns landscape off; a missing
            // value or any other value such as "sensor" stays landscape.
            boolean landscape = !"PORTRAIT".equalsIgnoreCase(orientation);

            String gameId = null;
            if(null!=sdkProperties&&sdkProperties.containsKey("GameID")){
                gameId = sdkProperties.get("GameID").trim();
            }
            // Covers a null map, a missing key and a value that is blank after trim; each falls
            // back to the fixed id "707".
            if(TextUtils.isEmpty(gameId)){
                gameId = "707";
            }


            SdkConfig config = new SdkConfig();
            config.setLandscape(landscape).setGameId(gameId);
            config.setGameName(provider.getString(2, "game_name", ""));
            return config;
        }

    }

}
