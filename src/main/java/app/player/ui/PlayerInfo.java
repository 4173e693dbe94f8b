/*
 * Parses a JSON reply and keeps three strings from its PLAYER_INFO object.
 */
package app.player.ui;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlayerInfo {
    public String linkUrl;
    public String introUrl;
    public String statusCode;

    public PlayerInfo(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A non-object value here throws ClassCastException, which the catch below does not
            // handle.
            JSONObject playerInfo = (JSONObject) jsonObject.get("PLAYER_INFO");

            // Unused values are still read, so any missing key throws and stops parsing. For
            // example, without INTRO_RES_URL, statusCode is set but introUrl and linkUrl stay
            // null.
            playerInfo.getString("NFC_TITLE");
            playerInfo.getString("NFC_TYPE_CODE");
            statusCode = playerInfo.getString("NFC_STATUS_CODE");
            playerInfo.getString("NFC_START_DATE");
            playerInfo.getString("NFC_END_DATE");
            introUrl = playerInfo.getString("INTRO_RES_URL").replace("\\", "");
            playerInfo.getString("LOGO_RES_URL").replace("\\", "");
            playerInfo.getString("PLAY_TYPE_CODE");
            linkUrl = playerInfo.getString("LINK_URL");
            playerInfo.getString("MSG");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
