package com.tellenia.bupm.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tellenia.bupm.R;
import com.tellenia.bupm.plugins.imagehandle.picker.ClipView;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片预览与裁剪（拍照或选图之后）。传入 "filepath"；"isNeedClip" 为 true 时显示裁剪框，图片可拖动、
 * 双指缩放，确定后裁出框内部分；"arguments" 为裁剪参数 JSON（type、width、height：type 为 2 时
 * 输出固定为 width×height 像素，否则 width:height 只定框的比例，缺省 2.5:3.5）。
 * "isNeedCompress"（缺省 true）时结果按 JPEG 质量 80 保存；"thumbScale" 为缩略图相对结果的百分比
 * （缺省 100）。确定后以 RESULT_OK 返回 "pic_file"、"thumb_file"；取消返回 RESULT_CANCELED。
 */
public class CropImageActivity extends AppCompatActivity {

    private static final int CLIP_TYPE_FIXED_SIZE = 2;
    /** 解码原图时长边的上限 */
    private static final int MAX_SIDE = 2048;

    private ImageView imageView;
    private ClipView clipView;
    private Bitmap bitmap;
    private String filepath;
    private boolean isNeedClip;
    private boolean isNeedCompress;
    private int thumbScale;
    private int clipType;
    private double clipWidth = 2.5;
    private double clipHeight = 3.5;
    /** 裁剪框在视图中的位置 */
    private final RectF clipRect = new RectF();

    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private float startDistance;
    private boolean zooming;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        Intent intent = getIntent();
        filepath = intent.getStringExtra("filepath");
        isNeedClip = intent.getBooleanExtra("isNeedClip", false);
        isNeedCompress = intent.getBooleanExtra("isNeedCompress", true);
        thumbScale = intent.getIntExtra("thumbScale", 100);
        readClipArguments(intent.getStringExtra("arguments"));

        imageView = findViewById(R.id.crop_image);
        clipView = findViewById(R.id.crop_clip_view);
        bitmap = loadBitmap(filepath);
        if (bitmap == null) {
            Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        imageView.setImageBitmap(bitmap);
        clipView.setVisibility(isNeedClip ? View.VISIBLE : View.GONE);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (imageView.getWidth() > 0 && imageView.getHeight() > 0) {
                    imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    layoutImage();
                }
            }
        });
        if (isNeedClip) {
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return onImageTouch(event);
                }
            });
        }
        findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.crop_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private void readClipArguments(String arguments) {
        if (TextUtils.isEmpty(arguments)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(arguments);
            clipType = json.optInt("type", 0);
            double width = json.optDouble("width", 0);
            double height = json.optDouble("height", 0);
            if (width > 0 && height > 0) {
                clipWidth = width;
                clipHeight = height;
            } else if (clipType == CLIP_TYPE_FIXED_SIZE) {
                clipType = 0;
            }
        } catch (Exception e) {
            // 参数不是 JSON 时用缺省的比例
        }
    }

    /** 放好裁剪框和图片：裁剪时图片盖满裁剪框，预览时整张图居中显示 */
    private void layoutImage() {
        float viewWidth = imageView.getWidth();
        float viewHeight = imageView.getHeight();
        float scale;
        if (isNeedClip) {
            float maxWidth = viewWidth - ClipView.BORDERDISTANCE * 2;
            float maxHeight = viewHeight - ClipView.BORDERDISTANCE * 2;
            float frameWidth = maxWidth;
            float frameHeight = (float) (maxWidth / clipWidth * clipHeight);
            if (frameHeight > maxHeight) {
                frameHeight = maxHeight;
                frameWidth = (float) (maxHeight / clipHeight * clipWidth);
            }
            clipView.setWidth((int) frameWidth);
            clipView.setHeight((int) frameHeight);
            clipView.invalidate();
            clipRect.set((viewWidth - (int) frameWidth) / 2, (viewHeight - (int) frameHeight) / 2,
                    (viewWidth + (int) frameWidth) / 2, (viewHeight + (int) frameHeight) / 2);
            scale = Math.max(clipRect.width() / bitmap.getWidth(), clipRect.height() / bitmap.getHeight());
        } else {
            scale = Math.min(viewWidth / bitmap.getWidth(), viewHeight / bitmap.getHeight());
        }
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2, (viewHeight - bitmap.getHeight() * scale) / 2);
        imageView.setImageMatrix(matrix);
    }

    private boolean onImageTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                zooming = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                if (startDistance > 10f) {
                    savedMatrix.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    zooming = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                matrix.set(savedMatrix);
                if (zooming && event.getPointerCount() > 1) {
                    float factor = distance(event) / startDistance;
                    matrix.postScale(factor, factor, mid.x, mid.y);
                } else if (!zooming) {
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                }
                imageView.setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 松开一指后不再跟随剩下的手指移动，避免图片跳动
                savedMatrix.set(matrix);
                break;
            default:
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void confirm() {
        Bitmap result = bitmap;
        if (isNeedClip) {
            result = cropBitmap();
            if (result == null) {
                Toast.makeText(this, "请将图片移入裁剪框内", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        try {
            File dir = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "crop");
            dir.mkdirs();
            long time = System.currentTimeMillis();
            String picFile = filepath;
            if (isNeedClip || isNeedCompress) {
                picFile = save(result, new File(dir, "IMG_" + time + ".jpg"), isNeedCompress ? 80 : 100);
            }
            int thumbWidth = Math.max(1, result.getWidth() * thumbScale / 100);
            int thumbHeight = Math.max(1, result.getHeight() * thumbScale / 100);
            Bitmap thumb = Bitmap.createScaledBitmap(result, thumbWidth, thumbHeight, true);
            String thumbFile = save(thumb, new File(dir, "THUMB_" + time + ".jpg"), 80);
            Intent data = new Intent();
            data.putExtra("pic_file", picFile);
            data.putExtra("thumb_file", thumbFile);
            setResult(RESULT_OK, data);
            finish();
        } catch (IOException e) {
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    /** 把裁剪框映射回原图坐标裁出框内部分；固定尺寸时再缩放到该尺寸。框内没有图片时为 null */
    private Bitmap cropBitmap() {
        Matrix inverse = new Matrix();
        if (clipRect.isEmpty() || !matrix.invert(inverse)) {
            return null;
        }
        RectF source = new RectF(clipRect);
        inverse.mapRect(source);
        int left = Math.max(0, Math.round(source.left));
        int top = Math.max(0, Math.round(source.top));
        int right = Math.min(bitmap.getWidth(), Math.round(source.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(source.bottom));
        if (right - left < 1 || bottom - top < 1) {
            return null;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        if (clipType == CLIP_TYPE_FIXED_SIZE) {
            cropped = Bitmap.createScaledBitmap(cropped, (int) clipWidth, (int) clipHeight, true);
        }
        return cropped;
    }

    private static String save(Bitmap bitmap, File file, int quality) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    /** 按 MAX_SIDE 缩小解码，并按 EXIF 方向转正 */
    private static Bitmap loadBitmap(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            degrees = 0;
        }
        if (degrees != 0) {
            Matrix rotate = new Matrix();
            rotate.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotate, true);
        }
        return bitmap;
    }
}
