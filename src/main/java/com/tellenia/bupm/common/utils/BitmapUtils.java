/*
 * Decodes, rotates, recompresses, saves and Base64-encodes Android bitmaps, with every method
 * static and no shared state. getBitmapDegree turns the EXIF orientation tag into 0, 90, 180 or
 * 270, and rotateBitmapByDegree applies that angle. checkImagePath rotates a file and writes it
 * back as PNG, while checkImagePathForBase64 and bitmapToBase64 pass a decoded bitmap through
 * compressImage before rotating or encoding it. decodeFile never returns null and falls back to a
 * 1x1 ALPHA_8 bitmap instead.
 */
package com.tellenia.bupm.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	/* 旋转图片
	  * @param bm
	  * @param degree
	  * @return Bitmap
	  */
	 public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
	  // returnBm stays null if createBitmap throws OutOfMemoryError, and in that case the original
	  // bitmap is returned unchanged.
	  Bitmap returnBm = null;
	  // 根据旋转角度，生成旋转矩阵
	  Matrix matrix = new Matrix();
	  // With filter true, createBitmap builds a new bitmap sized to the rotated bounds, so a
	  // 400x300 input rotated by 90 comes back as 300x400.
	  matrix.postRotate(degree);
	  try {
	   // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
	   returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	  } catch (OutOfMemoryError e) {
	  }
	  if (returnBm == null) {
	   returnBm = bm;
	  }
	  // The input is recycled only when a different bitmap was produced, so after this call the
	  // caller may use only the returned reference.
	  if (bm != returnBm) {
	   bm.recycle();
	  }
	  return returnBm;
	 }
	 
    /**
	 * 保存图片
	 * @param b
	 * @param file
	 */
	public static boolean saveBitmap(Bitmap b, File file) {
		FileOutputStream out = null;
		// A null bitmap or null file skips writing and returns false.
		if (b != null && file != null) {
			try {
				out = new FileOutputStream(file);
				// PNG is lossless, so the quality argument 80 has no effect. The compress result
				// is returned after the finally block has flushed and closed the stream.
				return b.compress(Bitmap.CompressFormat.PNG, 80, out);
			} catch (Exception e) {
				// An open or write failure, such as a missing parent directory, is logged and the
				// method falls through to return false.
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.flush();
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 获取指定路径的图片文件
	 * @param filePath
	 * @return
	 */
	public static Bitmap decodeFile(String filePath) {
		Bitmap bitmap = null;
		File file = new File(filePath);
		// 判断文件是否存在,不存在或解码失败则返回1x1的占位图
		if (file.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inInputShareable = true;
			// ALPHA_8 stores one byte per pixel.
			options.inPreferredConfig = Bitmap.Config.ALPHA_8;
			options.inDither = true;
			bitmap = BitmapFactory.decodeFile(filePath, options);
		}
		// A missing file and a failed decode both end here, so callers always get a non-null
		// bitmap, which is 1x1 in these cases.
		if (bitmap == null) {
			return Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
		}
		return bitmap;
	}
	
	/**
	 * 图片路径检测，按EXIF角度旋转后覆盖保存
	 */
	@SuppressWarnings("unused")
	public static void checkImagePath(String filePath) {
		// A result of 0 covers both an upright image and an unreadable EXIF header, and in both
		// cases the file is left as it is.
		int degree = BitmapUtils.getBitmapDegree(filePath);
		if (degree != 0) {
			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			if (bitmap == null) {
				return;
			}
			// rotateBitmapByDegree recycles the decoded bitmap once it has made a rotated copy, so
			// only the reassigned reference stays valid.
			bitmap = rotateBitmapByDegree(bitmap, degree);
			if (bitmap != null) {
				// The original file is overwritten with PNG data whatever its earlier format or
				// extension, and the save result is ignored.
				saveBitmap(bitmap, new File(filePath));
			}
		}
	}
	
	/**
	 * 图片路径检测，压缩后按EXIF角度旋转
	 */
	@SuppressWarnings("unused")
	public static Bitmap checkImagePathForBase64(String filePath) {
		Bitmap bitmap = null;
		// Orientation is read from the file itself, because neither the decoded bitmap nor the
		// compressed one carries an EXIF tag.
		int degree = BitmapUtils.getBitmapDegree(filePath);
		bitmap = BitmapFactory.decodeFile(filePath);
		if (bitmap == null) {
			return null;
		}
		// Compression runs before rotation, so the angle is applied to the re-decoded bitmap.
		Bitmap bitmap2 = compressImage(bitmap);
		if (degree != 0) {
			bitmap2 = rotateBitmapByDegree(bitmap2, degree);
		}
		return bitmap2;
	}
	
	/**
	 * Re-encodes the bitmap as JPEG in memory and decodes those bytes into a new Bitmap. The
	 * quality of the second pass depends on the size of the first pass.
	 */
	public static Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        // Integer division gives the size in whole kilobytes, so anything under 1024 bytes counts
        // as 0 and quality stays 100.
        int length = baos.toByteArray().length  / 1024;
        // 不足1KB时保持原质量
        quality = length > 0 ? 20000 / length : 100;
        // Quality is 20000 divided by the size in KB, clamped to 1..100. A 400 KB first pass gives
        // 50, 100 KB gives 200 which is clamped to 100, and 30000 KB gives 0 which is raised to 1.
        if(quality < 1) {
        	quality = 1;
        } else if(quality > 100) {
        	quality = 100;
        }
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        // Returns null if the stream does not decode.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap;
    }
	
	/**
	 * 转换bitmap为base64
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		// The bitmap is first run through compressImage and then encoded again as JPEG at quality
		// 80. If compressImage yields null, the result stays null.
		bitmap = compressImage(bitmap);
		if (bitmap != null) {
			try {
				baos = new ByteArrayOutputStream();

				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);

				// Closing a ByteArrayOutputStream has no effect, so toByteArray still works after
				// close, and the second flush and close in finally do nothing.
				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				// NO_WRAP gives a single line with no newline characters.
				result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (baos != null) {
						baos.flush();
						baos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * 转换bitmap为base64
	 */
	public static String bitmapToBase64NoCompress(Bitmap bitmap) {
		// Uses the same encoding as bitmapToBase64 but skips compressImage, so the JPEG comes
		// straight from the caller's bitmap. A null input returns null.
		String result = null;
		ByteArrayOutputStream baos = null;
		if (bitmap != null) {
			try {
				baos = new ByteArrayOutputStream();

				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);

				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (baos != null) {
						baos.flush();
						baos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * 将本地图片文件转换为base64
	 * @param imageFilePath 图片文件路径
	 */
	public static String bitmapToBase64(String imageFilePath) {
		// decodeFile never returns null, so a missing or unreadable file still yields a string,
		// namely the encoding of the 1x1 fallback bitmap.
		Bitmap image = decodeFile(imageFilePath);
		return bitmapToBase64(image);
	}
	
	/**
	 * 获取图片旋转的角度
	 * @param filepath
	 * @return
	 */
	public static int getBitmapDegree(String filepath) {
		int digree = 0;
		ExifInterface exif = null;
		// 读取图片中相机方向信息
		try {
			// If the file cannot be read, the IOException is logged and the degree stays 0.
			exif = new ExifInterface(filepath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (null != exif) {
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Only plain rotations map to a degree. Mirrored orientations (flip, transpose,
			// transverse) and a missing tag, which defaults to ORIENTATION_NORMAL, all give 0.
			switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				digree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				digree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				digree = 270;
				break;
			}
		}
		return digree;
	}
}
