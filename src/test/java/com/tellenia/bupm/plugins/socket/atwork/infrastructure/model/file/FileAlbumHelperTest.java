package com.tellenia.bupm.plugins.socket.atwork.infrastructure.model.file;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.tellenia.bupm.activity.MediaRows;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Files listed from the media store: a file over 2 GB, and the downloads collection. */
@RunWith(RobolectricTestRunner.class)
public class FileAlbumHelperTest {

    private static final long SIZE = 3L * 1024 * 1024 * 1024;
    private static String path;

    /** The media store with one file of SIZE bytes in the external volume's Downloads collection. */
    public static class Downloads extends MediaRows {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Downloads.EXTERNAL_CONTENT_URI)) {
                cursor.addRow(new Object[]{"movie", path, 100L, 1L, SIZE});
            }
            return cursor;
        }
    }

    @Test
    public void aDownloadOverTwoGigabytesIsListedWithItsSize() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "movie.mp4");
        file.createNewFile();
        path = file.getPath();
        Robolectric.setupContentProvider(Downloads.class, MediaStore.AUTHORITY);
        FileAlbumHelper helper = FileAlbumHelper.getHelper();
        helper.init(RuntimeEnvironment.getApplication());

        ArrayList<FileData> files = helper.getFileDataList(FileAlbumHelper.CommonFileUriType.downloads);
        assertEquals(1, files.size());
        assertEquals(SIZE, files.get(0).size);
    }
}
