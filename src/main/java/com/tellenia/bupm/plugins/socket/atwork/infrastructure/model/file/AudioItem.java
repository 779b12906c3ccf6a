/*
 * Serializable record of one audio row, filled by FileAlbumHelper.getAudioItemList. Its title is
 * the file name and addDate comes from DATE_ADDED.
 */
package com.tellenia.bupm.plugins.socket.atwork.infrastructure.model.file;

import java.io.Serializable;

public class AudioItem implements Serializable {
    public int audioId;
    public String album;
    public String artist;
    public String title;
    public String path;
    public String display_name;
    public long addDate;
    public int duration;
    public String year;
    public int size;
}
