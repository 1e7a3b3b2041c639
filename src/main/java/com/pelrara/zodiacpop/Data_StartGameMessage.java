package com.pelrara.zodiacpop;

import com.google.gson.Gson;

/**
 * Serialized with Gson and sent to Unity; field names become the JSON keys.
 */
public class Data_StartGameMessage
{
    private int gameSessionID;
    private String token;
    private int gameID;
    private String address;
    private int port;

    private int userID;
    private int loginSessionID;

    private int mode;
    private int joinGameTimeOut;

    private Data_PlayerData[] playersData;

    public Data_StartGameMessage(int gameSessionID, String token, int gameID, String address, int port, int userID, int loginSessionID,
                                    int mode, int joinGameTimeOut, String playersDataJson)
    {
        this.gameSessionID = gameSessionID;
        this.token = token;
        this.gameID = gameID;
        this.address = address;
        this.port = port;
        this.userID = userID;
        this.loginSessionID = loginSessionID;
        this.mode = mode;
        this.joinGameTimeOut = joinGameTimeOut;

        // remove caption from json
        if ( playersDataJson.length() > 0 )
            try {
                // 15 is the length of {"playersData": so the cut expects that caption at the very
                // start with no spaces, and it also drops the object's closing brace; an empty
                // string leaves playersData null, which Gson leaves out when serializing.
                this.playersData = new Gson().fromJson(
                        playersDataJson.contains("\"playersData\"") ? playersDataJson.substring(15, playersDataJson.lastIndexOf('}')) : playersDataJson,
                        Data_PlayerData[].class);
            }
            catch (Exception e) { e.printStackTrace(); }
    }
}
