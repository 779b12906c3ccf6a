package com.tellenia.bupm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.tellenia.bupm.R;
import com.tellenia.bupm.entity.VideoThumbnailsBean;
import com.tellenia.bupm.plugins.imagehandle.picker.CropImageAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 已选文件的宫格（选图 ImgsActivity 的结果：路径列表 "select_file_list"，视频信息 JSON "videoData"），
 * 点一张图片用 CropImageActivity 裁剪并替换为裁剪后的文件（"arguments" 转交给裁剪页），视频不裁剪。
 * 确定后以 RESULT_OK 返回新的 "select_file_list" 和原样的 "videoData"。
 */
public class CropImgsActivity extends AppCompatActivity {

    private static final int REQUEST_CROP = 1336;

    private ArrayList<String> fileList;
    private String videoData;
    private List<VideoThumbnailsBean> videoIdData = new ArrayList<VideoThumbnailsBean>();
    private CropImageAdapter adapter;
    private int cropPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_imgs);
        fileList = getIntent().getStringArrayListExtra("select_file_list");
        if (fileList == null) {
            fileList = new ArrayList<String>();
        }
        videoData = getIntent().getStringExtra("videoData");
        if (!TextUtils.isEmpty(videoData)) {
            VideoThumbnailsBean[] beans = new Gson().fromJson(videoData, VideoThumbnailsBean[].class);
            if (beans != null) {
                videoIdData = new ArrayList<VideoThumbnailsBean>(Arrays.asList(beans));
            }
        }
        adapter = new CropImageAdapter(this, fileList, new CropImageAdapter.OnItemClickClass() {
            @Override
            public void onItemClick(View v, int position) {
                String path = fileList.get(position);
                if (TextUtils.isEmpty(path) || path.contains(".mp4")) {
                    return;
                }
                cropPosition = position;
                Intent intent = new Intent(CropImgsActivity.this, CropImageActivity.class);
                intent.putExtra("filepath", path);
                intent.putExtra("isNeedClip", true);
                intent.putExtra("isNeedCompress", false);
                if (!TextUtils.isEmpty(getIntent().getStringExtra("arguments"))) {
                    intent.putExtra("arguments", getIntent().getStringExtra("arguments"));
                }
                startActivityForResult(intent, REQUEST_CROP);
            }
        });
        ((GridView) findViewById(R.id.crop_imgs_grid)).setAdapter(adapter);
        findViewById(R.id.crop_imgs_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.crop_imgs_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra("select_file_list", fileList);
                if (videoData != null) {
                    data.putExtra("videoData", videoData);
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /** 视频路径与其缩略图的对应，供 CropImageAdapter 显示视频缩略图 */
    public List<VideoThumbnailsBean> getVideoIdData() {
        return videoIdData;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CROP && resultCode == RESULT_OK && data != null
                && cropPosition >= 0 && cropPosition < fileList.size()
                && !TextUtils.isEmpty(data.getStringExtra("pic_file"))) {
            fileList.set(cropPosition, data.getStringExtra("pic_file"));
            adapter.notifyDataSetChanged();
        }
        cropPosition = -1;
    }
}
