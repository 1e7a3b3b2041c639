/*
 * Gson fills one player's profile from each playersData JSON entry.
 */
package com.pelrara.zodiacpop;

public class Data_PlayerData
{
    private int userID;
    private String nick;
    private String sex;
    private String birthdate;
    private int countryID;
    private String avatarURL;
}
