package com.melvirex;

public class Config {
	// used to share GCM regId with application server - using php app server
    public static final String URL = "http://pushserver.example/gcmgps/";
    public static final String REGISTRATION_URL = "registerGCM.php";
	public static final String REGISTRATION_LOCATION_URL = "registerPosition.php";
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
}
