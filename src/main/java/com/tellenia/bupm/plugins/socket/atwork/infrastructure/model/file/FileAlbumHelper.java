/*
 * Reads the Android media store through one shared ContentResolver and turns its rows into model
 * objects: FileData for files, AudioItem for audio, VedioItem for video, and ImageItem grouped
 * into ImageBucket albums. Callers get the single instance with getHelper and must call init with
 * a Context before any instance query, because each of those uses the resolver set there. Each
 * query opens a cursor, walks it from first to last row, copies the chosen columns, takes the
 * title from the file path and closes the cursor. Image methods share mImageList, which
 * buildImagesBucketList appends to and the public image methods reset and return.
 */
package com.tellenia.bupm.plugins.socket.atwork.infrastructure.model.file;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FileAlbumHelper {
    /**
     * Log tag, equal to the simple class name, used by the album and image-bucket logging.
     */
    final String TAG = getClass().getSimpleName();

    /**
     * Set only by the first init call. Later calls leave both this and the resolver unchanged.
     */
    private Context context;
    private ContentResolver contentResolver;
    /**
     * Created lazily by getHelper and kept for the life of the process.
     */
    private static FileAlbumHelper instance;

    private FileAlbumHelper() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards. The instance
     * has no resolver until init has run.
     */
    public static FileAlbumHelper getHelper() {
        if (instance == null) {
            instance = new FileAlbumHelper();
        }
        return instance;
    }

    /**
     * Only the first Context is kept, because a second call finds context already set and does
     * nothing.
     */
    public void init(Context context) {
        if (this.context == null) {
            this.context = context;
            this.contentResolver = context.getContentResolver();
        }
    }

    /**
     * Lists files in the chosen media-store collection, oldest added first. A row is kept only
     * when its path names an existing file whose reported size is above zero.
     */
    public ArrayList<FileData> getFileDataList(CommonFileUriType type) {
        ArrayList<FileData> result = new ArrayList<>();

        // TITLE is read, but it is then replaced by the file name taken from DATA.
        String[] projection = new String[]{MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns._ID, MediaStore.MediaColumns.SIZE};

        // The volume name comes from the enum's toString, e.g. "external"; downloads is no volume
        // but the external volume's Downloads collection (there since Android 10).
        Uri mUri = type == CommonFileUriType.downloads && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? MediaStore.Downloads.EXTERNAL_CONTENT_URI : MediaStore.Files.getContentUri(type.toString());
        String sortOrder = MediaStore.MediaColumns.DATE_ADDED + " ASC";
        // A null cursor or one with no rows yields an empty list.
        Cursor cursor = contentResolver.query(mUri, projection, null, null, sortOrder);
        if (cursor != null && cursor.moveToFirst()) {
            // Column indexes are looked up once before the loop, since the projection is the same
            // for every row.
            int photoIDIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
            int photoPathIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            int titleName = cursor.getColumnIndex(MediaStore.MediaColumns.TITLE);
            int SIZE = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
            int DATE = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED);

            do {
                FileData fileData = new FileData();
                fileData.title = cursor.getString(titleName);
                fileData.filePath = cursor.getString(photoPathIndex);
                // A continue inside do-while jumps to the while test, so moveToNext still advances
                // and the row is simply dropped.
                if (TextUtils.isEmpty(fileData.filePath)) {
                    continue;
                }
                // Title is the text after the last slash, e.g. "/sdcard/a/b.pdf" gives "b.pdf".
                int start = fileData.filePath.lastIndexOf("/") + 1;
                int end = fileData.filePath.length();
                fileData.title = fileData.filePath.substring(start, end);
                fileData.fileType = FileData.getFileType(fileData.title);
                fileData.size = cursor.getLong(SIZE);
                fileData.date = cursor.getLong(DATE);
                // The exists check touches the file system once per row. A row whose file is
                // missing, or whose size is 0, is dropped even if the media store still lists it.
                if (!TextUtils.isEmpty(fileData.filePath) && new File(fileData.filePath).exists() && fileData.size > 0) {
                    result.add(fileData);
                }
            } while (cursor.moveToNext());
        }
        // The cursor is closed after the loop whether or not any row was kept.
        if (cursor != null) {
            cursor.close();
        }

        return result;
    }

    /**
     * Lists every external audio row, oldest added first. The null projection asks for all
     * columns. getColumnIndexOrThrow throws IllegalArgumentException if a named column is absent.
     */
    public ArrayList<AudioItem> getAudioItemList() {
        ArrayList<AudioItem> arrayList = new ArrayList<>();
        Cursor cursor = contentResolver.query
                (MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
                        null, MediaStore.Audio.Media.DATE_ADDED + " ASC");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                AudioItem item = new AudioItem();
                item.audioId = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                item.title = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                item.album = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                item.artist = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                item.path = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                // As in getFileDataList, continue still reaches moveToNext, so rows without a path
                // are skipped.
                if (TextUtils.isEmpty(item.path)) {
                    continue;
                }
                // Replaces the media-store title with the file name.
                int start = item.path.lastIndexOf("/") + 1;
                int end = item.path.length();
                item.title = item.path.substring(start, end);
                item.display_name = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                item.year = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.YEAR));
                item.duration = cursor
                        .getInt(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                item.size = cursor
                        .getInt(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                item.addDate = cursor
                        .getLong(cursor
                                .getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED));
                // Unlike getFileDataList, this method does not check that the file exists or that
                // its size is positive.
                arrayList.add(item);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Counts the list from getAudioItemList. That method always returns a list, so the null test
     * passes and an empty store gives 0. Each call to getAudioItemList runs a new query.
     */
    public int getAllAudioSizes() {
        int size = 0;

        if (getAudioItemList() != null) {
            size = getAudioItemList().size();
        }
        return size;
    }

    /**
     * Lists external videos with their thumbnail paths. Thumbnail rows are read first into a map
     * keyed by video id as a decimal string (id 42 gives "42"). Each video row then looks up its
     * own id, and a video with no match gets a null thumbnailPath.
     */
    public ArrayList<VedioItem> getVedioItemList() {

        HashMap<String, String> thumbnailMap = new HashMap<>();
        ArrayList<VedioItem> arrayList = new ArrayList<>();
        String[] thumbColumns = new String[]{
                MediaStore.Video.Thumbnails.DATA,
                MediaStore.Video.Thumbnails.VIDEO_ID};


        String[] projection = new String[]{MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Media._ID,
                MediaStore.Video.Media.TITLE, MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.SIZE};

        // The thumbnail table is queried with no filter and no sort order.
        Cursor thumbCursor = contentResolver.
                query(MediaStore.Video.Thumbnails.INTERNAL_CONTENT_URI, thumbColumns,
                        null, null, null);
        if (thumbCursor != null && thumbCursor.moveToFirst()) {
            do {

                // These indexes are looked up again on every row, although they do not change
                // between rows.
                int thumbnailPathIndex = thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA);
                int videoId = thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.VIDEO_ID);

                int videoIdData = thumbCursor.getInt(videoId);
                String thumbnailPath = thumbCursor.getString(thumbnailPathIndex);


                // If two thumbnail rows share a video id, the later row's path wins because put
                // overwrites the earlier one.
                thumbnailMap.put(videoIdData + "", thumbnailPath);


            } while (thumbCursor.moveToNext());
        }

        if (thumbCursor != null) {
            thumbCursor.close();
        }

        // No sort order is given, so videos come in the provider's default order.
        Cursor cursor = contentResolver.
                query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                        null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int vedioPathIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                int videoID = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                int titleIndex = cursor.getColumnIndex(MediaStore.Video.Media.TITLE);
                int mimeTypeIndex = cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE);
                int takenTimeIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
                int addedTimeIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
                int modifiedTimeIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED);
                int vedioSize = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);
                VedioItem item = new VedioItem();
                item.vedioId = cursor.getInt(videoID);
                item.vedioPath = cursor.getString(vedioPathIndex);
                // The continue reaches moveToNext, so a video without a path is skipped and the
                // loop goes on.
                if (TextUtils.isEmpty(item.vedioPath)) {
                    continue;
                }
                // Title is the file name after the last slash.
                int start = item.vedioPath.lastIndexOf("/") + 1;
                int end = item.vedioPath.length();
                item.vedioTitle = item.vedioPath.substring(start, end);
                item.vedioType = cursor.getString(mimeTypeIndex);
                item.takenTimeStamp = cursor.getLong(takenTimeIndex);
                item.modifyTimeStamp = cursor.getLong(modifiedTimeIndex);
                item.addedTimeStamp = cursor.getLong(addedTimeIndex);
                item.size = cursor.getLong(vedioSize);

                int photoId = item.vedioId;
                // The key is built the same way as in the thumbnail loop, id plus an empty string,
                // so the two match as strings.
                item.thumbnailPath = thumbnailMap.get(item.vedioId + "");

                arrayList.add(item);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Counts the list from getVedioItemList, which always returns a list. Each call runs both the
     * thumbnail query and the video query.
     */
    public int getAllVedioSizes() {
        int size = 0;

        if (getVedioItemList() != null) {
            size = getVedioItemList().size();
        }
        return size;
    }

    // 得到缩略图
    private HashMap<String, String> getThumbnail() {
        // Maps each external image id, as a decimal string, to its thumbnail file path.
        // buildImagesBucketList uses this map to fill ImageItem.thumbnailPath. If an image has
        // several thumbnail rows, the last one read wins. An empty or null cursor gives an empty
        // map.
        String[] projection = new String[]{MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA};

        Cursor cursor = contentResolver.
                query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection,
                        null, null, null);
        HashMap<String, String> thumbnailMap = new HashMap<>();
        if (cursor != null && cursor.moveToFirst()) {
            int thumbnailIDIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails._ID);
            int photoIDIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            int thumbnailPathIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);

            do {
                int thumbnailID = cursor.getInt(thumbnailIDIndex);
                int photoID = cursor.getInt(photoIDIndex);
                String thumbnailPath = cursor.getString(thumbnailPathIndex);
                thumbnailMap.put(photoID + "", thumbnailPath);

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        return thumbnailMap;
    }

    /**
     * Queries the external album table and hands the cursor to getAlbumColumnData, which only
     * reads it. This method keeps ownership of the cursor and closes it afterwards, including when
     * it is null-checked or empty.
     */
    void getAlbum() {
        String[] projection = new String[]{
                MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM,
                MediaStore.Audio.Albums.ALBUM_ART, MediaStore.Audio.Albums.ALBUM_KEY,
                MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.NUMBER_OF_SONGS};

        Cursor cursor = contentResolver.
                query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                        projection, null, null, null);

        getAlbumColumnData(cursor);

        if (cursor != null) {
            cursor.close();
        }
    }


    /**
     * Walks every row of the given cursor from the first one, since moveToFirst rewinds it. It
     * logs each album at info level and builds one map per row with keys _id, album, albumArt,
     * albumKey, artist and numOfSongs. The cursor is left open for the caller to close.
     */
    private void getAlbumColumnData(Cursor cursor) {
        List<HashMap<String, String>> list = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            // The _id index is fetched once, while the other column indexes are fetched again on
            // each row.
            int id = cursor.getColumnIndex(MediaStore.Audio.Albums._ID);
            int albumColumn, albumArtColumn, albumKeyColumn, artistColumn, numOfSongsColumn;
            int ID;
            String album, albumArt, albumKey, artist, numOfSongs;
            do {
                //Get the field values
                ID = cursor.getInt(id);

                albumColumn = cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM);
                album = cursor.getString(albumColumn);

                albumArtColumn = cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART);
                albumArt = cursor.getString(albumArtColumn);

                albumKeyColumn = cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_KEY);
                albumKey = cursor.getString(albumKeyColumn);

                artistColumn = cursor.getColumnIndex(MediaStore.Audio.Albums.ARTIST);
                artist = cursor.getString(artistColumn);

                numOfSongsColumn = cursor.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS);
                int songCount = cursor.getInt(numOfSongsColumn);
                // The song count is read as an int and stored as its decimal string, so every map
                // value is a String. For example, 12 becomes "12".
                numOfSongs = "" + songCount;
                Log.i(TAG, ID + " album:" + album +
                        " albumArt:" + albumArt + "albumKey: " + albumKey +
                        " artist: " + artist + " numOfSongs: " + numOfSongs + "---");
                HashMap<String, String> map = new HashMap<>();
                map.put("_id", ID + "");
                map.put("album", album);
                map.put("albumArt", albumArt);
                map.put("albumKey", albumKey);
                map.put("artist", artist);
                map.put("numOfSongs", numOfSongs);
                list.add(map);

            } while (cursor.moveToNext());
        }
    }

    /**
     * Groups all external images into albums keyed by BUCKET_ID, newest added first within each
     * album, and appends every image to mImageList. mImageList is appended to, not reset here, so
     * callers must reset it first, as getImagesBucketList does. Otherwise images from earlier
     * builds stay in it.
     */
    HashMap<String, ImageBucket> buildImagesBucketList() {
        long startDate = System.currentTimeMillis();

        // Thumbnails are loaded before the image query so each ImageItem can be matched to its
        // thumbnail by image id.
        HashMap<String, String> thumbnailMap = getThumbnail();

        String columns[] = new String[]{
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.PICASA_ID,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.TITLE,
                MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN};
        // 得到一个游标
        Cursor cur = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
        // 按相册归类图片
        HashMap<String, ImageBucket> bucketList = new HashMap<>();

        if (cur != null && cur.moveToFirst()) {
            // 获取指定列的索引
            int photoIDIndex = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);

            int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);

            int photoNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME);

            int photoTitleIndex = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.TITLE);

            int sizeIndex = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE);
            int photoBucketNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);

            int photoBucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID);

            int photoPichasaIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.PICASA_ID);

            int photoTakenDateIndex = cur.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);

            // 获取图片总数
            int totalNum = cur.getCount();

            do {
                int _id = cur.getInt(photoIDIndex);

                String name = cur.getString(photoNameIndex);

                String path = cur.getString(photoPathIndex);
                // The continue reaches moveToNext, so an image without a path is left out of every
                // bucket and of mImageList.
                if (TextUtils.isEmpty(path)) {
                    continue;
                }

                String title = cur.getString(photoTitleIndex);

                int size = cur.getInt(sizeIndex);

                String bucketName = cur.getString(photoBucketNameIndex);

                String bucketId = cur.getString(photoBucketIdIndex);

                String picasaId = cur.getString(photoPichasaIdIndex);

                // DATE_TAKEN is read as text and parsed as a long. When it is null, the current
                // time in milliseconds is used instead. A non-numeric value would make parseLong
                // throw NumberFormatException.
                String duration = cur.getString(photoTakenDateIndex);

                if (duration == null) {
                    duration = System.currentTimeMillis() + "";
                }
                long time = Long.parseLong(duration);
                Log.i(TAG, _id + ", bucketId: " + bucketId + ", picasaId: " + picasaId + " name:" + name + " path:" + path + " title: " + title +
                        " size: " + size + " bucket: " + bucketName + "taken_date:" + time + "---");
                // A bucket is created the first time its bucket id appears and takes its name from
                // that row. HashMap accepts a null key, so images without a bucket id share one
                // bucket.
                ImageBucket bucket = bucketList.get(bucketId);
                if (bucket == null) {

                    bucket = new ImageBucket();

                    bucketList.put(bucketId, bucket);
                    bucket.imageList = new ArrayList<>();
                    bucket.bucketName = bucketName;
                }
                // count grows with each image added to imageList, so the two stay equal.
                bucket.count++;
                ImageItem imageItem = new ImageItem();

                imageItem.imageId = _id;
                imageItem.imagePath = path;
                imageItem.thumbnailPath = thumbnailMap.get(_id + "");
                imageItem.takenTimeStamp = time;
                imageItem.title = title;
                // The TITLE value set above is overwritten with the file name after the last
                // slash, for example "/DCIM/Camera/a.jpg" gives "a.jpg".
                int start = imageItem.imagePath.lastIndexOf("/") + 1;
                int end = imageItem.imagePath.length();
                imageItem.title = imageItem.imagePath.substring(start, end);
                imageItem.size = size;
                bucket.imageList.add(imageItem);
                // mImageList holds the same ImageItem objects as the buckets, in overall
                // newest-first order.
                mImageList.add(imageItem);
            } while (cur.moveToNext());
        }

        if (cur != null) {
            cur.close();
        }

        // Set after each completed build. Nothing in this class sets it back to false.
        hasBuildImagesBucketList = true;

        long endDate = System.currentTimeMillis();

        // Logs the build time in milliseconds at debug level.
        Log.d(TAG, "use time: " + (endDate - startDate) + " ms");
        return bucketList;
    }

    /**
     * Flat list of all images from the latest build. getImagesBucketList assigns a new list before
     * each build, and the all-images bucket shares that same list object.
     */
    private List<ImageItem> mImageList = new ArrayList<>();

    boolean hasBuildImagesBucketList = false;



    /**
     * Returns the columns of the most recently added external image, the first row of a DATE_ADDED
     * DESC query, as ContentValues keyed by the media-store column names. It is static and uses
     * the given Context, so it does not need init. With no images or a null cursor it returns an
     * empty ContentValues.
     */
    public static ContentValues getLastInsertImageCv(Context context) {

        ContentValues cv = new ContentValues();

        String columns[] = new String[]{
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.PICASA_ID,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.TITLE,
                MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN};

        ContentResolver cr = context.getContentResolver();

        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");

        if (cur != null && cur.moveToFirst()) {
            // 获取指定列的索引
            int photoIDIndex = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);

            int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);

            int photoNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME);

            int photoTitleIndex = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.TITLE);

            int sizeIndex = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE);
            int photoBucketNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);

            int photoBucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID);

            int photoPichasaIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.PICASA_ID);

            int photoTakenDateIndex = cur.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);

            // Only the first row is read, because there is no loop here.
            cv.put(MediaStore.Images.ImageColumns._ID, cur.getInt(photoIDIndex));
            cv.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, cur.getString(photoNameIndex));

            cv.put(MediaStore.Images.ImageColumns.DATA, cur.getString(photoPathIndex));

            cv.put(MediaStore.Images.ImageColumns.TITLE, cur.getString(photoTitleIndex));

            cv.put(MediaStore.Images.ImageColumns.SIZE, cur.getInt(sizeIndex));

            cv.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, cur.getString(photoBucketNameIndex));

            cv.put(MediaStore.Images.ImageColumns.BUCKET_ID, cur.getString(photoBucketIdIndex));

            cv.put(MediaStore.Images.ImageColumns.PICASA_ID, cur.getString(photoPichasaIdIndex));
        }

        if (cur != null) {
            cur.close();
        }
        return cv;
    }

    /**
     * get image list
     *
     * @param refresh         unused, the data is always rebuilt
     * @param needAddAllImage need show "All Image" ImageLis
     * @return the bucket which need be used
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh, boolean needAddAllImage) {

        List<ImageBucket> tmpList = new ArrayList<>();

        // A new list is assigned before the build so the all-images bucket holds only this build's
        // images.
        mImageList = new ArrayList<>();
        HashMap<String, ImageBucket> bucketInfoNeedBeUsed = buildImagesBucketList();

        //add all image group
        ImageBucket bucket = new ImageBucket();
        // The all-images bucket gets a new random identifier on each call, so its identifier
        // differs between calls. Its count is the total number of images, for example albums of 2,
        // 5 and 1 images give 8.
        bucket.bucketName = "所有图片";
        bucket.count = mImageList.size();
        bucket.identifier = UUID.randomUUID().toString();
        bucket.imageList = mImageList;

        // When requested, the all-images bucket comes first, before the real albums.
        if (needAddAllImage) {
            tmpList.add(bucket);
        }
        // buildImagesBucketList always returns a map, so this test holds. The albums follow in
        // HashMap iteration order, not by name or date.
        if (bucketInfoNeedBeUsed != null) {

            Iterator<Map.Entry<String, ImageBucket>> itr = bucketInfoNeedBeUsed.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<String, ImageBucket> entry = itr.next();
                tmpList.add(entry.getValue());
            }
        }
        return tmpList;
    }


    /**
     * Each call rebuilds the buckets and mImageList; the sum counts only this build.
     */
    public int getAllImageSizes() {

        int totalImage = 0;
        // needAddAllImage is false, so the all-images bucket is not counted on top of the albums.
        // For example, albums of 2 and 5 give 7; with that bucket the sum would be 14.
        for (ImageBucket bucket : getImagesBucketList(true, false)) {
            totalImage += bucket.imageList.size();
        }
        return totalImage;
    }

    /**
     * Returns the flat newest-first list of all external images from a new build.
     */
    public List<ImageItem> getAllImagesList() {

        if (mImageList == null) {
            mImageList = new ArrayList<>();
        }
        // clear empties the list object from the previous build, which an earlier caller or an
        // earlier all-images bucket may still hold. getImagesBucketList then assigns a new list,
        // and that new list is what this method returns.
        mImageList.clear();
        getImagesBucketList(true, true);
        return mImageList;
    }

    /**
     * Each constant's toString returns the name that getFileDataList passes to
     * MediaStore.Files.getContentUri.
     */
    public enum CommonFileUriType {

        internal {
            @Override

            public String toString() {
                return "internal";
            }
        },
        external {
            @Override
            public String toString() {
                return "external";
            }
        },
        downloads {
            @Override
            public String toString() {
                return "downloads";
            }
        };

        /**
         * Declaring toString abstract forces every constant to supply its own name string.
         */
        @Override
        public abstract String toString();
    }


}
