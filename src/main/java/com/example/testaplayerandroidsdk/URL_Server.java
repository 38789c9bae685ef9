/*
 * Shared constants: two default start pages, two server endpoints that take a value appended to
 * them, and the preferences file name.
 */
package com.example.testaplayerandroidsdk;

public class URL_Server {

	static String HOME = "http://bt0.com/film-download/";
	static String BT_HOME = "http://btdb.in/";
	static String SERVER_IP = "http://203.0.113.10:8080/iiplayer/iiplayerServer?hash=";
	static String Search_IP = "http://203.0.113.10:8080/iiplayer/iiplayerSeach?name=";
	static String CONFIG="config_ini";
}
