package com.example.testaplayerandroidsdk;

/**
 * One search result: a torrent's name, size text, add time and info hash.
 */
public class sha1 {

	/**
	 * name and size are the two texts LikeboAdapter shows in each row.
	 */
	String name;
	String size;
	String add_time;
	String sha1;

	public String getSha1() {
		return sha1;
	}

	public String getName() {
		return name;
	}
}
