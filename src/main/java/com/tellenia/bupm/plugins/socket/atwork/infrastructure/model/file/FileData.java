package com.tellenia.bupm.plugins.socket.atwork.infrastructure.model.file;

import java.io.Serializable;
import java.util.Locale;

/**
 * 媒体库中的一个文件
 */
public class FileData implements Serializable {

    public String title;

    public String filePath;

    public FileType fileType;

    public long size;

    /**
     * 加入媒体库的时间
     */
    public long date;

    /**
     * 按文件名的扩展名判断类型，如 "a.PDF" 为 File_Pdf；没有或不认识的扩展名为 File_Unknown
     */
    public static FileType getFileType(String fileName) {
        if (fileName == null || fileName.lastIndexOf('.') < 0) {
            return FileType.File_Unknown;
        }
        String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp":
                return FileType.File_Image;
            case "mp3": case "amr": case "wav": case "aac": case "m4a": case "ogg":
                return FileType.File_Audio;
            case "mp4": case "3gp": case "avi": case "mov": case "mkv": case "wmv":
                return FileType.File_Video;
            case "doc": case "docx":
                return FileType.File_Word;
            case "xls": case "xlsx":
                return FileType.File_Excel;
            case "ppt": case "pptx":
                return FileType.File_Ppt;
            case "pdf":
                return FileType.File_Pdf;
            case "txt":
                return FileType.File_Txt;
            case "zip": case "rar": case "7z":
                return FileType.File_Archive;
            case "apk":
                return FileType.File_Apk;
            default:
                return FileType.File_Unknown;
        }
    }

    public enum FileType {
        File_Image, File_Audio, File_Video, File_Word, File_Excel, File_Ppt, File_Pdf, File_Txt,
        File_Archive, File_Apk, File_Unknown
    }
}
