/*
 * Reads the device's media through the MediaStore content provider. listAlldir collects images and
 * listVideodir collects mp4 videos with their thumbnails. The two are merged either into one list
 * sorted newest first or into groups keyed by parent folder name. listVideodir also refills
 * videoIdData, which getVideoIdData hands out, so that list stays empty until listVideodir has
 * run. getPathBitmap decodes a downsampled bitmap from a URI, and imgExcute runs that decode on an
 * AsyncTask and reports the result through ImgCallBack.
 */
package com.tellenia.bupm.plugins.imagehandle.picker;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.tellenia.bupm.common.utils.TextUtil;
import com.tellenia.bupm.entity.VideoThumbnailsBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class Util {

	Context context;
	/**
	 * The same list object is cleared and refilled on each listVideodir call, so a reference taken
	 * from getVideoIdData sees the new contents.
	 */
	private ArrayList<VideoThumbnailsBean> videoIdData=new ArrayList<>();
	public Util(Context context) {
		this.context = context;
	}

	public ArrayList<FileItem> listAlldir() {// 筛选图片文件

		// The intent only carries the images content URI, which getData returns for the query.
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		Uri uri = intent.getData();

		ArrayList<FileItem> fileItems = new ArrayList<FileItem>();

		String[] proj = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED };

		Cursor cur = context.getContentResolver().query(uri, proj, null,
                null, MediaStore.Images.Media.DATE_MODIFIED+" desc");

		// This block reads the first row and the loop below reads the rest, so each row is read
		// once; an empty result gives an empty list.
		if (cur.moveToNext()) {

			int columnIndex=cur.getColumnIndex(MediaStore.Images.Media.DATA);
			long modifyDate=cur.getLong(cur.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
			
			String path = cur.getString(columnIndex);
			if (TextUtil.isValidate(path)) {
				// Paths ending in .mp4 and paths TextUtil.isValidate rejects are skipped; each
				// kept item is typed "img".
				if(!path.endsWith(".mp4")){
					FileItem item=new FileItem();
					item.fileType="img";
					item.filePath=path;
					item.modifyDate=modifyDate;
					fileItems.add(item);
				}
			}

			while (cur.moveToNext()) {

				columnIndex=cur.getColumnIndex(MediaStore.Images.Media.DATA);
				modifyDate=cur.getLong(cur.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
				
				path = cur.getString(columnIndex);
				if (TextUtil.isValidate(path)) {
					if(!path.endsWith(".mp4")){
						FileItem item=new FileItem();
						item.fileType="img";
						item.filePath=path;
						item.modifyDate=modifyDate;
						fileItems.add(item);
					}
				}
			}
		}
		return fileItems;
	}
	
	public ArrayList<FileItem> listVideodir() {//筛选视频文件
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

		ArrayList<FileItem> fileItems = new ArrayList<FileItem>();

		String[] projection = {MediaStore.Video.Media._ID,
							MediaStore.Video.Media.DATA,
							MediaStore.Video.Media.DURATION,
							MediaStore.Video.Media.SIZE,
							MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Images.Media.DATE_MODIFIED};

		String selection = MediaStore.Video.Media.MIME_TYPE + "=?";

		String[] selectionArgs = { "video/mp4" };

		Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                MediaStore.Images.Media.DATE_MODIFIED+" desc");
		// Cleared here so the thumbnail table matches only the videos this call returns.
		videoIdData.clear();
		while (cursor.moveToNext()) {
			FileItem fi = new FileItem();
			 fi.fileType = "vid";

			int videoId = cursor.getInt(cursor
					.getColumnIndex(MediaStore.Video.Media._ID));
			// 触发系统生成缩略图
			MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), videoId, MediaStore.Images.Thumbnails.MICRO_KIND,
					null);

			// Runs after getThumbnail so the thumbnail row it looks up has been created; an empty
			// string comes back when no row exists.
			String thumbnailPath = listVideoThumbnail(videoId);

			String data = cursor.getString(cursor
					.getColumnIndex(MediaStore.Video.Media.DATA));
			long duration = cursor.getLong(cursor
					.getColumnIndex(MediaStore.Video.Media.DURATION));
			long durationModify=cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
			 fi.filePath = data;
			 fi.thumbnail = thumbnailPath;
			 fi.duration = duration;
			fi.modifyDate = durationModify;
			// Each video is recorded both as a FileItem and as a VideoThumbnailsBean pairing its
			// id, path, thumbnail path and duration.
			videoIdData.add(new VideoThumbnailsBean(videoId,data,thumbnailPath, duration));
			fileItems.add(fi);
		}
		return fileItems;
	}

	public ArrayList<VideoThumbnailsBean> getVideoIdData(){
		return videoIdData;
	}


	//获取ThumbnailsPath
	public  String  listVideoThumbnail(int videoId){
		String[] projection={MediaStore.Video.Thumbnails._ID,MediaStore.Video.Thumbnails.DATA};
		ArrayList<FileItem> fileItems=new ArrayList<FileItem>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, "video_id=?",
				new String[]{videoId+""}, null);
		String thumbnailPath="";
		// Only the first matching thumbnail row is used.
		if(cursor.moveToNext()){
			thumbnailPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
		}
		cursor.close();
		return thumbnailPath;
	}

	public List<FileItem> localImgFileListAll(boolean keepVideo) {
			List<FileItem> imgs = listAlldir();
			List<FileItem> videos = null;
			if (keepVideo) {
				videos = listVideodir();
			}
			if(keepVideo&&videos!=null&&imgs!=null){
				imgs.addAll(videos);
			}
			if(imgs!=null){
				//按存储时间降序排列
				Collections.sort(imgs, new Comparator<FileItem>() {
					@Override
					public int compare(FileItem o1, FileItem o2) {
						// Descending, so a larger modifyDate sorts first; for equal dates the
						// stable sort keeps images ahead of the videos appended after them.
						return (int) (o2.modifyDate-o1.modifyDate);
					}
				});
			}
			return imgs;
	}
	
	/**
	 * 筛选文件名类别返回数据
	 * 
	 * @param isFilterVideo
	 *            是否包含视频
	 */
	public List<FileTraversal> localImgFileList(boolean isFilterVideo) {
		List<FileTraversal> listData = new ArrayList<FileTraversal>();
			List<FileItem> listImg = listAlldir();
			List<FileItem> listVideo = null;
			if (isFilterVideo) {
				listVideo = listVideodir();
			}
			List<String> fileNames = new ArrayList<String>();

			if(isFilterVideo&&listVideo!=null&&listImg!=null){
				listImg.addAll(listVideo);
			}
			
			if (listImg != null) {
				// A TreeSet drops duplicate folder names and orders them as strings, so groups
				// come out alphabetical. Grouping is by folder name alone, so same-named folders
				// under different parents share one group.
				Set<String> ssSet = new TreeSet<String>();
				for (int i = 0; i < listImg.size(); i++) {
					fileNames.add(getfileinfo(listImg.get(i).filePath));
				}
				for (int i = 0; i < fileNames.size(); i++) {
					ssSet.add(fileNames.get(i));
				}
				String[] ss = {};
				ss = ssSet.toArray(ss);
				for (int i = 0; i < ss.length; i++) {
					String filename = ss[i];
					FileTraversal fT = new FileTraversal();
					fT.filename = filename;
					listData.add(fT);
				}
				// Each group collects its items by scanning the whole merged list, keeping that
				// list's order within the group.
				for (int i = 0; i < listData.size(); i++) {

					for (int j = 0; j < listImg.size(); j++) {
						if (listData.get(i).filename.equals(getfileinfo(listImg
								.get(j).filePath))) {
							listData.get(i).filecontent
									.add(listImg.get(j));
						}
					}
				}
			}
		return listData;
	}

	/**
	 * Decodes twice: first with inJustDecodeBounds to read only the size, then with a sample size
	 * for the real bitmap. The stream is reopened for the second pass.
	 */
	public Bitmap getPathBitmap(Uri uri, int width, int heigh)
			throws FileNotFoundException {
		/**
		 * 创建optons对象
		 */ 
		BitmapFactory.Options options = new BitmapFactory.Options();
		/**
		 * 如果设为true的话，取bitmap的时候就为空了
		 */
		options.inJustDecodeBounds = true;
		InputStream in = context.getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, options);
		closeQuietly(in);
		/** 图片实际的宽和高 */
		int imageWidth = options.outWidth;
		int imageHeight = options.outHeight;

		/** 可以理解为缩放倍数 */
		int widthRatio = (int) Math.ceil(imageWidth / (float) width);
		// Ratios round up. Example: a 4000 x 3000 image for 200 x 200 gives 20 and 15, and the
		// larger, 20, becomes inSampleSize. Sampling applies only when both ratios exceed 1, so a
		// 300 x 150 image (ratios 2 and 1) decodes at full size.
		int heighRatio = (int) Math.ceil(imageHeight / (float) heigh);
		if (widthRatio > 1 && heighRatio > 1) {
			if (widthRatio > heighRatio) {
				options.inSampleSize = widthRatio;
			} else {
				options.inSampleSize = heighRatio;
			}

		}

		options.inJustDecodeBounds = false;
		in = context.getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null,
				options);
		closeQuietly(in);
		return bitmap;
	}

	/**
	 * Closes the stream if present, printing an IOException instead of throwing it.
	 */
	private void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the path's second-to-last segment, its parent folder name; e.g.
	 * "/storage/emulated/0/DCIM/Camera/a.jpg" gives "Camera".
	 */
	public String getfileinfo(String filepath) {
		String[] str = filepath.split("/");
		if (str != null) {
			return str[str.length - 2];
		} else
			return null;
	}

	/**
	 * Each call starts a new task; execute must be called on the main thread.
	 */
	public void imgExcute(ImageView imageView, ImgCallBack icb, String... path) {
		LoadBitAsynk loadBitAsynk = new LoadBitAsynk(imageView, icb);
		loadBitAsynk.execute(path);
	}

	public class LoadBitAsynk extends AsyncTask<String, Integer, Bitmap> {

		ImgCallBack icb;
		ImageView imageView;

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			if (params != null) {
				try {
					// Each path is decoded in turn into the same variable, so the result is the
					// last path's bitmap at a size near 200 x 200. A missing file ends the loop,
					// leaving whatever was decoded before it.
					for (int i = 0; i < params.length; i++) {
						bitmap = getPathBitmap(Uri.fromFile(new File(params[i])), 200, 200);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Runs on the main thread; the callback fires only when decoding produced a bitmap.
			if (result != null) {
				icb.resultImgCall(imageView, result);
			}
		}

		LoadBitAsynk(ImageView imageView, ImgCallBack icb) {
			this.imageView = imageView;
			this.icb = icb;
		}

	}
}
