package com.example.testaplayerandroidsdk;

/**
 * One file of a torrent: its index in the torrent, its decoded name and its size text.
 */
public class FileCili {

	/**
	 * The torrent's own file index, sent to playback. It is not a list position.
	 */
	int index;
	String filename;
	String size;

	public int getIndex() {
		return index;
	}
}
