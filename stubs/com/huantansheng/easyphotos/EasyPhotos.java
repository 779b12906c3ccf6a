/*
 * Stand-in for EasyPhotos (com.huantansheng.easyphotos), which no registry here serves. Written
 * from this project's callers: createAlbum(...).setXxx(...).getIntent(context) gives the intent of
 * EasyPhotosActivity, which hands on to the platform's picker and answers with the picked
 * Photo list under "keyOfEasyPhotosResult". The platform picker has no camera button, puzzle or
 * clean menu, preselection or preview switch of its own: those settings are taken and not used.
 */
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

public class EasyPhotos {

    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder();
    }

    public static class AlbumBuilder {

        private int count = 1;
        private boolean video;

        AlbumBuilder() {
        }

        /** Most items that may be picked; 0 or less sets no limit. */
        public AlbumBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        public AlbumBuilder setVideo(boolean video) {
            this.video = video;
            return this;
        }

        public AlbumBuilder setPuzzleMenu(boolean show) {
            return this;
        }

        public AlbumBuilder setCleanMenu(boolean show) {
            return this;
        }

        public AlbumBuilder setDefaultSelectList(String selectedPaths) {
            return this;
        }

        public AlbumBuilder setEnablePreview(boolean enable) {
            return this;
        }

        public Intent getIntent(Context context) {
            Intent intent = new Intent(context, EasyPhotosActivity.class);
            intent.putExtra(EasyPhotosActivity.EXTRA_COUNT, count);
            intent.putExtra(EasyPhotosActivity.EXTRA_VIDEO, video);
            return intent;
        }
    }
}
