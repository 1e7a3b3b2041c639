/*
 * Unity player activity that turns launch-intent extras into a start message for the game.
 * onCreate either marks a practice launch or copies the session fields into Data_StartGameMessage
 * and serializes that to JSON with Gson. sendMessage then forwards the result to the Unity object
 * "Nemesis" by calling StartPracticeGame or StartGame. The state is held in three fields, so
 * sendMessage reflects the latest onCreate, and onStop clears message and extras.
 */
package com.pelrara.zodiacpop;

import android.os.Bundle;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class StartGameActivity extends UnityPlayerActivity{

    Bundle extras;
    boolean isPractice;
    String message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        extras = this.getIntent().getExtras();

        message = "";
        isPractice = false;

        // A "practice" key wins over "gameSessionID" when both are present; missing int extras
        // read as 0 and missing strings as null.
        if (extras != null && extras.size() > 0 && (extras.containsKey("gameSessionID") || extras.containsKey("practice"))) {
            try {
                if (extras.containsKey("practice")) {
                    isPractice = true;
                } else {
                    int gameSessionID = extras.getInt("gameSessionID");
                    String token = extras.getString("token");
                    int gameID = extras.getInt("gameID");
                    String address = extras.getString("address");
                    int port = extras.getInt("port");
                    int userID = extras.getInt("userID");
                    int loginSessionID = extras.getInt("loginSessionID");
                    int mode = extras.getInt("mode");
                    int joinGameTimeOut = extras.getInt("joinGameTimeOut");

                    Data_StartGameMessage startMessage;

                    if (extras.containsKey("playersData")) {
                        String playersData = extras.getString("playersData");
                        startMessage = new Data_StartGameMessage(gameSessionID, token, gameID, address, port, userID, loginSessionID, mode, joinGameTimeOut, playersData);
                    } else {
                        startMessage = new Data_StartGameMessage(gameSessionID, token, gameID, address, port, userID, loginSessionID, mode, joinGameTimeOut, "");
                    }

                    // Gson names the JSON keys after the private fields, e.g. "gameSessionID", and
                    // skips null ones; if anything throws, message stays empty.
                    message = new Gson().toJson(startMessage);
                }
            }
            catch (Exception e) { e.printStackTrace(); }
        }
    }

    public void sendMessage()
    {
        if (isPractice) {
            UnityPlayer.UnitySendMessage("Nemesis", "StartPracticeGame", "");
        } else {
            UnityPlayer.UnitySendMessage("Nemesis", "StartGame", message);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // These stay cleared until the next onCreate fills them again.
        message = null;
        extras = null;
    }
}
