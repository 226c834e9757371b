package com.lordato.jhome.ui.activity.devices.broadlink.soundcontrol;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the text out of a speech recognition result: {"ws":[{"cw":[{"w":..}, ..]}, ..]} gives
 * the first candidate word of every segment, joined.
 */
public class JsonParser {

    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
