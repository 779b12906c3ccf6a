package com.tellenia.bupm.plugins.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import com.tellenia.bupm.AppStart;
import com.tellenia.bupm.WebPage;
import com.tellenia.standin.server.AppServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Uploads that pages start through UploadPlugin, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UploadPluginTest {

    private AppServer server;
    private File photo;

    @Before
    public void serverAndPhoto() throws Exception {
        server = AppStart.startServer();
        photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void uploadedPhotoIsAnsweredWithTheAddressWhereTheServerServesIt() throws Exception {
        PluginResult answer = new WebPage().call("UploadPlugin", "uploadPhoto", new JSONArray().put(photo.getPath()).put("avatar").toString());
        String address = new JSONArray((String) WebPage.value(answer)).getString(0);
        try (InputStream served = new URL(address).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), served.readAllBytes());
        }
    }

    @Test
    public void uploadWithoutATokenIsAnsweredAsFailed() throws Exception {
        String args = new JSONArray().put(new JSONArray().put(photo.getPath()).toString()).put("[\"avatar-1\"]")
                .put("/gbss-otms/front/no-such-token").put(new JSONObject()).put("").toString();
        PluginResult answer = new WebPage().call("UploadPlugin", "uploadFileByByte", args);
        assertEquals(PluginResult.Status.ERROR, answer.getStatus());
        assertEquals("获取token错误", WebPage.value(answer));
    }

    @Test
    public void uploadThatFailsIsAnsweredAsFailed() throws Exception {
        String args = new JSONArray().put(new JSONArray().put(photo.getPath()).toString()).put("[\"avatar-1\"]")
                .put("").put(new JSONObject().put("isMultipleCallBack", false)).put("a-token").toString();
        PluginResult answer = new WebPage().call("UploadPlugin", "uploadFileByByte", args);
        assertEquals(PluginResult.Status.ERROR, answer.getStatus());
    }

    @Test
    public void aFileInAFolderNamedPicIsUploadedAsAPath() throws Exception {
        File inPic = new File(photo.getParentFile(), "pic/avatar.jpg");
        inPic.getParentFile().mkdirs();
        Files.copy(photo.toPath(), inPic.toPath());
        String args = new JSONArray().put(new JSONArray().put(inPic.getPath()).toString()).put("[\"avatar-1\"]")
                .put("").put(new JSONObject().put("isMultipleCallBack", false)).put("a-token").toString();
        PluginResult answer = new WebPage().call("UploadPlugin", "uploadFileByByte", args);
        // the path reaches the upload (which refuses the token) instead of being read as {"pic":...}
        assertEquals(PluginResult.Status.ERROR, answer.getStatus());
    }

    @Test
    public void uploadWithoutNetworkIsAnsweredAsFailed() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        String args = new JSONArray().put(new JSONArray().put(photo.getPath()).toString()).put("[\"avatar-1\"]")
                .put("").put(new JSONObject()).put("a-token").toString();
        PluginResult answer = new WebPage().call("UploadPlugin", "uploadFileByByte", args);
        assertEquals(PluginResult.Status.ERROR, answer.getStatus());
    }
}
