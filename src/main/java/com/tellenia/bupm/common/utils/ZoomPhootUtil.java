/*
 * Compresses images and videos for upload or display. Image paths are decoded with a reduced
 * sample size (getSmallBitmap, getimage, getImageThumbnail) and then re-encoded as JPEG by the
 * saveBitmap overloads into an "image" folder under a cache root from FileUtils. The batch methods
 * return the new paths in input order. Video work is handed to the VideoCompress library:
 * compressVideos chains one compression after another through its callbacks and notifies its
 * listener once at the end. Apart from TAG there is no shared state; output names come from
 * System.currentTimeMillis().
 */
package com.tellenia.bupm.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.util.Log;

import com.iamkdblue.videocompressor.VideoCompress;
import com.tellenia.bupm.entity.VideoThumbnailsBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.xutils.common.util.LogUtil;

public class ZoomPhootUtil {

    /**
     * Tag for the LogUtil calls in getSmallBitmap and in the video failure callback.
     */
    private static final String TAG = ZoomPhootUtil.class.getSimpleName();

    /**
     * @Title: compressImageForCrop
     * @Description: 压缩图片 用于剪切后的图片
     * @param bm 图片
     * @param picName 路径
     * @return: void
     */
    public static void compressImageForCrop(Bitmap bm, File picName) {
        // Writes bm as JPEG at quality 40 and ignores the compress result; a null bitmap or file
        // does nothing, and an unopenable file only prints a stack trace.
        FileOutputStream fos = null;
        if (bm != null && picName != null) {
            try {
                fos = new FileOutputStream(picName);
                bm.compress(Bitmap.CompressFormat.JPEG, 40, fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * 
     * @param imgUrls 图片的路径数组
     * @return JSONArray 返回类型
     * @Description: 压缩图片, .mp4 路径原样保留
     */
    public static JSONArray compressImage2(JSONArray imgUrls)
    {
        // Each entry gets its own slot, so the output keeps the input's order and length. Entries
        // containing ".mp4" and images that fail to decode keep their original path. All other
        // entries point to a new JPEG made from getSmallBitmap at quality 40.
        String rootPath = FileUtils.getSystemCachePath();

        JSONArray urls = new JSONArray();
        // Results are copied into urls only after the loop finishes, so an exception on any entry
        // makes the method return an empty array rather than a partial one.
        try
        {
            if (imgUrls != null && imgUrls.length() > 0)
            {
                ArrayList<String> filteredUrls = new ArrayList<String>();
                File file = null;
                File file1 = new File(rootPath + "/image");
                if (!file1.exists())
                {
                    file1.mkdirs();
                }
                for (int i = 0, l = imgUrls.length(); i < l; i++)
                {
                    // createTempFile inserts random characters between prefix and suffix and
                    // creates the empty file itself, so two names made in the same millisecond
                    // still differ.
                    file = File.createTempFile(String.valueOf(System.currentTimeMillis()), ".png",
                            file1);
                    if (!file.exists())
                    {
                        file.createNewFile();
                    }
                    String imageUrl = imgUrls.getString(i);
                    // contains matches ".mp4" anywhere in the string, not just as the extension.
                    if (imageUrl.contains(".mp4"))
                    {
                        filteredUrls.add(imageUrl);
                        continue;
                    }
                    Bitmap bm = getSmallBitmap(imageUrl);
                    if (bm == null)
                    {
                        filteredUrls.add(imageUrl);
                        continue;
                    }
                    FileOutputStream out = new FileOutputStream(file);
                    boolean is = bm.compress(Bitmap.CompressFormat.JPEG, 40, out);
                    Log.e("Log", "图片压缩是否成功：" + is);
                    out.close();
                    filteredUrls.add(file.getAbsolutePath());
                }

                for (String url : filteredUrls)
                {
                    urls.put(url.toString());
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return urls;
    }

    /**
     * @Title: calculateInSampleSize
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return: int
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
            int reqHeight)
    {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        // options must already hold outWidth/outHeight from a bounds-only decode; after a failed
        // decode these are -1, so neither test passes and 1 is returned.
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Example: 3000 wide, 4000 high, target 480x800 gives heightRatio round(5.0)=5 and
        // widthRatio round(6.25)=6, so 5 is chosen; an image inside the target keeps 1.
        if (height > reqHeight || width > reqWidth)
        {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * @Title: compressImage
     * @param imgUrls 图片的路径数组
     * @return JSONArray 返回类型
     */
    public static JSONArray compressImage(JSONArray imgUrls)
    {
        String rootPath = FileUtils.getSystemCachePath();

        JSONArray urls = new JSONArray();
        try
        {
            if (imgUrls != null && imgUrls.length() > 0)
            {
                ArrayList<String> filteredUrls = new ArrayList<String>();
                File file = null;
                File file1 = new File(rootPath + "/image");
                if (!file1.exists())
                {
                    file1.mkdirs();
                }
                for (int i = 0, l = imgUrls.length(); i < l; i++)
                {
                    file = new File(rootPath + "/image" + File.separator + System.currentTimeMillis()
                            + ".png");
                    if (!file.exists())
                    {
                        file.createNewFile();
                    }
                    boolean s = ZoomPhootUtil.saveBitmap(
                            ZoomPhootUtil.getimage(imgUrls.getString(i)), file);
                    Log.e("Log", "图片压缩是否成功：" + s);
                    filteredUrls.add(file.getAbsolutePath());
                }

                for (String url : filteredUrls)
                {
                    urls.put(url.toString());
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return urls;

    }

    /**
     * @Title: getSmallBitmap
     * @Description: 按 480*800 计算采样率读取图片
     * @param filePath 图片路径
     * @return Bitmap 返回类型
     */
    public static Bitmap getSmallBitmap(String filePath)
    {
        // Two-pass decode: the first pass only reads the size into options, then the pixels are
        // decoded at the sample size computed for 480x800.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no pixels are allocated and the return value is null; only
        // options is filled.
        BitmapFactory.decodeFile(filePath, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, 480, 800);

        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;

        FileInputStream fs = null;
        Bitmap bm_bitmap = null;
        try
        {
            fs = new FileInputStream(filePath);

            // BitmapFactory may round inSampleSize down to a power of two, so a computed 5 can
            // decode at 1/4 size.
            bm_bitmap = BitmapFactory.decodeStream(fs, null, options);

        }
        catch (FileNotFoundException e)
        {
            LogUtil.e(TAG, e);
        }
        finally
        {
            if (fs != null)
            {
                try
                {
                    fs.close();
                }
                catch (IOException e)
                {
                    LogUtil.e(TAG, e);
                }
            }
        }

        // A second try through decodeFile with the same options; if the file cannot be read at all
        // this also yields null, which callers must handle.
        if (bm_bitmap == null)
        {
            Log.e("Log", "bitmap == null");
            return BitmapFactory.decodeFile(filePath, options);
        }
        return bm_bitmap;
    }

    /**
     * 图片保存至本地, 质量80
     * 
     * @return boolean 是否压缩成功
     */
    public static boolean saveBitmap(Bitmap bm, File picName)
    {
        // Fixed quality 80; used for thumbnails and by the JSONArray compressImage.
        return saveBitmap(bm, picName, 80);
    }

    /**
     * @Title: getimage
     * @Description: 等比例压缩
     * @param srcPath
     * @return: Bitmap
     */
    public static Bitmap getimage(String srcPath)
    {
        // Scales by the long side: landscape or square images by width against 480, portrait by
        // height against 800, using a truncated ratio.
        final BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

        newOpts.inJustDecodeBounds = false;

        // 横图按宽480、竖图按高800计算采样率
        if (newOpts.outWidth >= newOpts.outHeight && newOpts.outWidth > 480)
        {

            // Example: 1920x1080 gives (int)4.0 = 4, decoding to about 480x270; 1080x2400 takes
            // the next branch with (int)3.0 = 3. Because width exceeds 480 here, be is at least 1,
            // so the guard below never changes it.
            int be = (int) (newOpts.outWidth / (float) 480);
            if (be <= 0)
                be = 1;
            newOpts.inSampleSize = be;

        }
        else if (newOpts.outWidth < newOpts.outHeight && newOpts.outHeight > 800)
        {
            int be = (int) (newOpts.outHeight / (float) 800);
            if (be <= 0)
                be = 1;
            newOpts.inSampleSize = be;
        }
        else
        {
            // Small images, and unreadable ones whose bounds stay -1, decode at full size; an
            // unreadable path then returns null.
            newOpts.inSampleSize = 1;
        }

        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        return bitmap;
    }

    /**
     * 图片保存至本地
     * 
     * @param quality JPEG 质量
     * @return boolean 是否压缩成功
     */
    public static boolean saveBitmap(Bitmap bm, File picName, int quality)
    {
        // Returns the compress result, or false for a null bitmap or file or for any exception.
        // The file is opened, and so created or truncated, before encoding starts.
        FileOutputStream fos = null;
        boolean result = false;
        if (bm != null && picName != null)
        {
            try
            {
                fos = new FileOutputStream(picName);
                result = bm.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (fos != null)
                {
                    try
                    {
                        fos.flush();
                        fos.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * 如果两个参数值都不为0， 以其中一个条件压缩方式进行压缩 如果只有一个 >0, 一这个为条件去压缩 如果都为
     * <=0这直接进行质量为100的压缩
     * 
     * @param picName 文件名，必有后缀
     * @param maxSide 图片长宽的最大值 图片显示的最大width; <=0则此条件不生效
     * @param maxKb 图片压缩后的最大KB <=0则此条件不生效
     * @return boolean 是否压缩成功
     */
    public static boolean saveBitmap(Bitmap bm, File picName, double maxSide, double maxKb)
    {
        // Encodes into memory first so the size can be checked before anything is written; the
        // file is still opened (and truncated) at the start. maxSide never resizes pixels, it only
        // lowers the starting JPEG quality.
        FileOutputStream fos = null;
        ByteArrayOutputStream baos = null;
        boolean result = false;
        if (bm != null && picName != null)
        {
            try
            {
                fos = new FileOutputStream(picName);
                // 在内存中压缩
                baos = new ByteArrayOutputStream();
                int quality = 100;// 默认质量100

                // 按指定大小压缩
                if (maxSide > 0)
                {
                    int longSide = 0;
                    longSide = bm.getHeight() > bm.getWidth() ? bm.getHeight() : bm.getWidth();

                    // Example: maxSide 720 with a 1440-pixel long side gives quality 50; if
                    // maxSide is at least the long side the value exceeds 100 and falls back to
                    // 100.
                    quality = (int) (100 * (maxSide / longSide));
                    if (quality <= 0 || quality > 100)
                    {
                        quality = 100;
                    }
                    bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                }

                if (maxKb > 0)
                {
                    // When maxSide was not given, baos is still empty and needs a first encoding
                    // at quality 100 before its size can be measured.
                    if (baos.toByteArray().length == 0)
                    {
                        bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    }
                    // Size is measured in whole KB by integer division, so 200.9 KB passes a maxKb
                    // of 200. The first pass re-encodes at the same quality that was just too
                    // large, and only later passes drop by 2. If the size never fits, quality goes
                    // below 0, compress throws IllegalArgumentException and the catch leaves
                    // result false.
                    while (baos.toByteArray().length / 1024 > maxKb)
                    {
                        baos.reset();// 重置baos即清空baos
                        bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 把压缩后的数据存放到baos中
                        quality -= 2;

                    }

                }
                // Only the buffered bytes are written; the else branch encodes straight to the
                // file at quality 100, and finally still closes fos after that return.
                if (maxSide > 0 || maxKb > 0)
                {
                    baos.writeTo(fos);
                }
                else
                {
                    // 按质量压缩
                    result = bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    return result;
                }
                result = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (fos != null)
                {
                    try
                    {
                        fos.flush();
                        fos.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                if (baos != null)
                {
                    try
                    {
                        baos.flush();
                        baos.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * @param imgArrays 图片的路径数组
     * @param isThumb 是否是压缩缩略图,压缩成72*72
     * @param quality 质量/比例 范围是0.00-1.00, 超出范围时按100质量压缩; maxSide 与 maxKb 都小于或等于0时才生效
     * @param maxSide 图片显示的最大width; 小于或等于0这不进行此条件的压缩
     * @param maxKb 图片压缩后的最大KB 小于或等于0这不进行此条件的压缩
     * @param isFileCachePath 是否使用文件缓存目录, 否则使用系统缓存目录
     * @return ArrayList 压缩后的路径; 参数为空或出错时返回原数组
     */

    public static ArrayList<String> compressImage(ArrayList<String> imgArrays,
            boolean isThumb, double quality, double maxSide, double maxKb,
            boolean isFileCachePath)
    {
        // The cache root is chosen before the empty check, so FileUtils is called even for empty
        // input. Null or empty input returns the same object, and any exception returns the
        // original list, so callers cannot tell a failed batch from one that was never processed.
        try
        {
            String rootPath = null;
            if (isFileCachePath)
            {
                rootPath = FileUtils.getFileCachePath();
            }
            else
            {
                rootPath = FileUtils.getSystemCachePath();
            }
            if (imgArrays == null || imgArrays.isEmpty())
            {
                return imgArrays;
            }
            ArrayList<String> urls = new ArrayList<String>();
            File file = null;
            File file1 = new File(rootPath + "/image");
            if (!file1.exists())
            {
                file1.mkdirs();
            }
            for (String imgUrl : imgArrays)
            {
                file = File.createTempFile(String.valueOf(System.currentTimeMillis()), ".png",
                        file1);
                if (!file.exists())
                {
                    file.createNewFile();
                }
                boolean result = false;
                // Priority of modes: isThumb wins, then maxSide or maxKb, and quality is used only
                // when both limits are 0 or less.
                if (isThumb)
                {
                    result = ZoomPhootUtil.saveBitmap(
                            ZoomPhootUtil.getImageThumbnail(imgUrl, 72, 72), file);
                }
                else
                {

                    if (maxSide > 0 || maxKb > 0)
                    {
                        result = ZoomPhootUtil.saveBitmap(ZoomPhootUtil.getimage(imgUrl), file,
                                maxSide, maxKb);
                    }
                    else
                    {

                        // Example: 0.6 gives 60, while 0 or 1.5 give 100. Truncation after a
                        // double multiply can lose one step, as 0.57 gives (int)56.99999999999999
                        // = 56.
                        int q = (int) (100 * quality);
                        if (q <= 0 || q > 100)
                        {
                            q = 100;
                        }
                        result = ZoomPhootUtil.saveBitmap(ZoomPhootUtil.getimage(imgUrl), file, q);
                    }
                }
                // The save result is only logged; the new path is added whether or not saving
                // succeeded.
                Log.e("Log", "图片压缩是否成功：" + result);
                urls.add(file.getAbsolutePath());
            }
            return urls;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return imgArrays;
    }

    /**
     * 获取缩略图
     * 
     * @param imgPath
     * @param width
     * @param height
     */
    public static Bitmap getImageThumbnail(String imgPath, int width, int height)
    {
        // Subsamples by the smaller of the two integer ratios so that neither side drops below the
        // target before cropping.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 获取这个图片的宽和高，注意此处的bitmap为null
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);

        options.inJustDecodeBounds = false; // 设为 false
        // 计算缩放比
        int h = options.outHeight;
        int w = options.outWidth;
        // Example: 4000x3000 to 72x72 gives 55 and 41, so be is 41. An image smaller than 72 in
        // either side gives 0, which is raised to 1.
        int beWidth = w / width;
        int beHeight = h / height;
        int be = 1;
        if (beWidth < beHeight)
        {
            be = beWidth;
        }
        else
        {
            be = beHeight;
        }
        if (be <= 0)
        {
            be = 1;
        }
        options.inSampleSize = be;
        // 重新读入图片，读取缩放后的bitmap，注意这次要把options.inJustDecodeBounds 设为 false
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
        // 利用ThumbnailUtils来创建缩略图，这里要指定要缩放哪个Bitmap对象
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        // extractThumbnail centre-crops and scales to exactly width by height, and
        // OPTIONS_RECYCLE_INPUT recycles the intermediate decoded bitmap.
        return bitmap;
    }

    // 释放bitmap
    public static void recycledBitmap(Bitmap bitmap)
    {
        // The null and isRecycled checks make repeated calls on the same bitmap harmless.
        if (bitmap != null && !bitmap.isRecycled())
        {
            bitmap.recycle();
        }
    }

    /**
     * 同compressImage(imgArrays, isThumb, quality, maxSide, maxKb, isFileCachePath)
     *
     * @param isOriginal 是否需要原图：为true时不压缩，原样返回imgArrays
     */
    public static ArrayList<String> compressImage(ArrayList<String> imgArrays,
            boolean isThumb, double quality, double maxSide, double maxKb,
            boolean isFileCachePath, boolean isOriginal)
    {
        // Skips all compression and returns the very same list object.
        if (isOriginal)
        {
            return imgArrays;
        }
        return compressImage(imgArrays, isThumb, quality, maxSide, maxKb, isFileCachePath);
    }

    /**
     * 压缩视频，输出到 外部存储根目录/fuiou_wmp/videoTemp/VID_时间戳.mp4，
     * 开始、进度、成功（输出路径）、失败通过listener回调
     */
    public static void compressVideo(String videoPath, VideoCompress.CompressListener listener)
    {
        // A new timestamped output path is made for each call; the private overload creates its
        // folder before compressing.
        String outputPath = newVideoTempPath();
        compressVideo(videoPath, outputPath, listener);
    }

    /**
     * 多个视频压缩完成后的回调
     */
    public interface OnCompressVideosListener
    {
        /**
         * @param videoList 传入的视频列表；压缩失败的视频其压缩路径被清空，使用原视频
         */
        void onComplete(ArrayList<VideoThumbnailsBean> videoList);
    }

    /**
     * 依次将每个视频（getVideoPath）压缩到其压缩路径（getVideoCompressVideo），全部结束后回调；
     * isNeedCompress为false时不压缩，直接回调
     */
    public static void compressVideos(final ArrayList<VideoThumbnailsBean> videoList,
            boolean isNeedCompress, final OnCompressVideosListener listener)
    {
        // When no compression is needed, the listener is called at once on the caller's thread,
        // with null if videoList is null; listener itself must not be null.
        if (!isNeedCompress || videoList == null || videoList.isEmpty())
        {
            listener.onComplete(videoList);
            return;
        }
        // Starts the chain; each later step is started from the previous step's callback, so only
        // one video is compressed at a time.
        compressVideoAt(videoList, 0, listener);
    }

    private static void compressVideoAt(final ArrayList<VideoThumbnailsBean> videoList,
            final int index, final OnCompressVideosListener listener)
    {
        // End of the chain; the listener fires exactly once, after every index has either
        // succeeded or failed.
        if (index >= videoList.size())
        {
            listener.onComplete(videoList);
            return;
        }
        final VideoThumbnailsBean bean = videoList.get(index);
        // A compress path already set on the bean is reused as the target; only empty ones get a
        // fresh temp path.
        if (TextUtils.isEmpty(bean.getVideoCompressVideo()))
        {
            bean.setVideoCompressVideo(newVideoTempPath());
        }
        compressVideo(bean.getVideoPath(), bean.getVideoCompressVideo(), new VideoCompress.CompressListener()
        {
            @Override
            public void onStart()
            {
            }

            @Override
            public void onSuccess(String outputPath)
            {
                // The library's reported path replaces the planned one before moving to the next
                // index.
                bean.setVideoCompressVideo(outputPath);
                compressVideoAt(videoList, index + 1, listener);
            }

            @Override
            public void onFail()
            {
                LogUtil.e(TAG + " 视频压缩失败：" + bean.getVideoPath());
                // An empty compress path tells the onComplete receiver to use getVideoPath for
                // this bean.
                bean.setVideoCompressVideo("");
                compressVideoAt(videoList, index + 1, listener);
            }

            @Override
            public void onProgress(float percent)
            {
            }
        });
    }

    /**
     * The output folder is created here because the library writes straight to outputPath; the
     * mkdirs result is not checked.
     */
    private static void compressVideo(String videoPath, String outputPath,
            VideoCompress.CompressListener listener)
    {
        File parent = new File(outputPath).getParentFile();
        if (parent != null && !parent.exists())
        {
            parent.mkdirs();
        }
        VideoCompress.compressVideo(videoPath, outputPath, listener);
    }

    /**
     * Builds a path under the external file root in a fixed videoTemp folder, named VID_ plus the
     * current millisecond time.
     */
    private static String newVideoTempPath()
    {
        return FileUtils.getExtenalFileRoot().getAbsolutePath() + "/fuiou_wmp/videoTemp"
                + File.separator + "VID_" + System.currentTimeMillis() + ".mp4";
    }
}
