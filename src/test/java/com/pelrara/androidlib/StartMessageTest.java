package com.pelrara.androidlib;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartMessageTest {
    /**
     * Two players. Results are compared as parsed JSON, so spacing in the sent text does not
     * matter.
     */
    static final String PLAYERS = "[{\"userID\":1,\"nick\":\"Ann\",\"countryID\":34},{\"userID\":2,\"nick\":\"Bob\",\"countryID\":7}]";

    /** The lobby's launch extras. */
    static Bundle lobbyExtras(String playersData) {
        Bundle extras = new Bundle();
        extras.putInt("gameSessionID", 11);
        extras.putString("token", "tok");
        extras.putInt("gameID", 3);
        extras.putString("address", "game.example");
        extras.putInt("port", 7777);
        extras.putInt("userID", 1);
        extras.putInt("loginSessionID", 99);
        extras.putInt("mode", 2);
        extras.putInt("joinGameTimeOut", 30);
        // The caller passes either {"playersData":[...]} or the bare array as this string.
        extras.putString("playersData", playersData);
        return extras;
    }

    /** What Unity received: one "object.method(message)" line. */
    private static String unityCall(Bundle extras) {
        AppLaunch.launch(extras).sendMessage();
        List<ShadowLog.LogItem> calls = ShadowLog.getLogsForTag("UnityPlayer");
        // Exactly one call is expected: nothing is sent during launch, and sendMessage sends a
        // single message.
        assertEquals(1, calls.size());
        return calls.get(0).msg;
    }

    private static JsonObject startGameJson(Bundle extras) {
        String call = unityCall(extras);
        String prefix = "Nemesis.StartGame(";
        assertEquals(prefix, call.substring(0, prefix.length()));
        // For "Nemesis.StartGame({...})", dropping the prefix and the last character leaves
        // "{...}".
        return JsonParser.parseString(call.substring(prefix.length(), call.length() - 1)).getAsJsonObject();
    }

    @Test
    public void lobbyExtrasWithCaptionedPlayersStartTheGame() {
        JsonObject json = startGameJson(lobbyExtras("{\"playersData\":" + PLAYERS + "}"));

        assertEquals(11, json.get("gameSessionID").getAsInt());
        assertEquals("tok", json.get("token").getAsString());
        assertEquals(3, json.get("gameID").getAsInt());
        assertEquals("game.example", json.get("address").getAsString());
        assertEquals(7777, json.get("port").getAsInt());
        assertEquals(1, json.get("userID").getAsInt());
        assertEquals(99, json.get("loginSessionID").getAsInt());
        assertEquals(2, json.get("mode").getAsInt());
        assertEquals(30, json.get("joinGameTimeOut").getAsInt());
        // The object form must come out as the same player array, not nested under a second
        // playersData.
        assertEquals(JsonParser.parseString(PLAYERS), json.get("playersData"));
    }

    @Test
    public void bareArrayGivesTheSamePlayers() {
        // A bare array string must give the same playersData as the wrapped form.
        assertEquals(JsonParser.parseString(PLAYERS), startGameJson(lobbyExtras(PLAYERS)).get("playersData"));
    }

    @Test
    public void practiceStartsAPracticeGame() {
        Bundle extras = new Bundle();
        extras.putBoolean("practice", true);
        // Only the practice flag is set; none of the lobby extras are present.
        assertEquals("Nemesis.StartPracticeGame()", unityCall(extras));
    }

    @Test
    public void noExtrasSendStartGameWithAnEmptyMessage() {
        // With no extras the launch intent carries nothing, and the message between the
        // parentheses is empty.
        assertEquals("Nemesis.StartGame()", unityCall(null));
    }
}
