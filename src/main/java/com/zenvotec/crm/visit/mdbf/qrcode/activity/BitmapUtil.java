/*
 * Loads images from raw resources or file paths into RGB_565 bitmaps, turns a bitmap into
 * NV21-ordered YUV bytes for barcode decoding, and saves a source image to a destination path.
 * Both save2Path variants follow the same steps. isBitmap reads only the bounds and
 * getRotateDegree reads the EXIF orientation. getPreviewBitmapFile then either hands back the
 * source File untouched, which copyFile copies byte for byte, or a decoded, rotated and possibly
 * cropped Bitmap, which compress2File scales and writes as JPEG. Most failures come back as null
 * or false, but Errors such as OutOfMemoryError are rethrown, and helpers given a recycle or
 * filter flag recycle the bitmap passed to them.
 */
package com.zenvotec.crm.visit.mdbf.qrcode.activity;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;

import com.zenvotec.crm.CrmApplication;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

	/**
	 * Shared by every resource and file-path load, so changing a field here changes all of them;
	 * RGB_565 drops alpha and stores two bytes per pixel.
	 */
	private static final BitmapFactory.Options DEFAULT_OPTIONS;
	public static final int SCREEN_MAX_WIDTH = 960;
	    public static final int SCREEN_MAX_HEIGHT = 1280;

	static {
		DEFAULT_OPTIONS = new Options();
		DEFAULT_OPTIONS.inPurgeable = true;
		DEFAULT_OPTIONS.inInputShareable = true;
		DEFAULT_OPTIONS.inPreferredConfig = Bitmap.Config.RGB_565;
	}
	
	/**
	 * Returns null when rawId is 0, the resource cannot be opened, or the data does not decode.
	 */
	public static Bitmap getBitmapByRes(int rawId) {
		return creatBitmap(getInputStreamByRes(rawId), DEFAULT_OPTIONS);
	}
	
	private static InputStream getInputStreamByRes(int rawId) {
		InputStream inputStream = null;
		if(rawId!=0) {
			try {
				inputStream = CrmApplication.getApp().getResources().openRawResource(rawId);
			}
			catch(Exception e) {}
		}
		return inputStream;
	}
	
	/**
	 * Takes ownership of the stream and closes it on every path. An Exception yields null, while
	 * other Throwables are rethrown after the close. With inJustDecodeBounds set, the result is
	 * null and only the options' out fields are filled.
	 */
	private static Bitmap creatBitmap(InputStream is, Options options) {
		Bitmap bm = null;
		if(is != null) {
			try {
				bm = BitmapFactory.decodeStream(is, null, options);
			}
			catch(Exception e) {}
			catch(Throwable e) {
				throw e;
			}
			finally {
				if(is != null) {
					try {
						is.close();
					}
					catch (IOException e) {}
				}
			}
		}
		return bm;
	}
	
	/**
	 * A null, empty or blank path, a missing file or undecodable data all yield null.
	 */
	public static Bitmap getBitmap(String strImgPath) {
		if(strImgPath == null || strImgPath.trim().length() < 1) {
			return null;
		}
		return creatBitmap(getInputStreamByFile(new File(strImgPath)), DEFAULT_OPTIONS);
	}
	
	private static InputStream getInputStreamByFile(File file) {
		InputStream inputStream = null;
		if(file != null && file.exists()) {
			try {
				inputStream = new FileInputStream(file);
			}
			catch(Exception e) {}
		}
		return inputStream;
	}
	
	/**
	 * 位图生成byte数据，ARGB ---> YUV420SP
	 * @param inputWidth
	 * @param inputHeight
	 * @param bmp
	 * @return YUV420SP数据
	 */
	public static byte[] getYUV420sp(int inputWidth, int inputHeight, Bitmap bmp) {
		// width and height must fit inside the bitmap, because getPixels reads that region from
		// (0,0). The output is width*height luma bytes followed by width*height/2 chroma bytes, so
		// 4x2 gives 8+4=12 bytes.
		int[] argb = new int[inputWidth * inputHeight];
		bmp.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);
		byte[] yuv = new byte[inputWidth * inputHeight * 3 / 2];
		encodeYUV420SP(yuv, argb, inputWidth, inputHeight);
		return yuv;
	}

	/**
	 * Fills the luma plane in row order from index 0, and the chroma area from index frameSize as
	 * alternating V,U bytes.
	 */
	private static void encodeYUV420SP(byte[] yuv420sp, int[] argb, int width,
			int height) {
		final int frameSize = width * height;
		int yIndex = 0;
		int uvIndex = frameSize;
		int a, R, G, B, Y, U, V;
		int index = 0;
		int length = yuv420sp.length;
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				a = (argb[index] & 0xff000000) >> 24;
				R = (argb[index] & 0xff0000) >> 16;
				G = (argb[index] & 0xff00) >> 8;
				B = (argb[index] & 0xff) >> 0;
				// well known RGB to YUV algorithm
				Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
				U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
				V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
				// NV21 has a plane of Y and interleaved planes of VU each
				// sampled by a factor of 2
				// meaning for every 4 Y pixels there are 1 V and 1 U. Note the
				// sampling is every other
				// pixel AND every other scanline.
				Y = Math.max(0, Math.min(Y, 255));
				// 赋值亮度
				yuv420sp[yIndex++] = (byte) Y;
				// Only pixels on an even row and an even column emit a chroma pair, so each 2x2
				// block contributes one V and one U.
				if (j % 2 == 0 && i % 2 == 0) {
					// Clamping comes before the narrowing cast; values above 127 are stored as
					// negative bytes with their unsigned bits intact.
					U = Math.max(0, Math.min(U, 255));
					V = Math.max(0, Math.min(V, 255));

					// These bounds matter for odd sizes. At 3x3 the length is 13 and the chroma
					// starts at 9. Pixel (0,0) writes 9 and 10, and pixel (0,2) writes 11 and 12.
					// The third and fourth samples find uvIndex 13 and are dropped.
					if (uvIndex < length - 1) {
						// 赋值V
						yuv420sp[uvIndex++] = (byte) V;
					}
					if (uvIndex < length) {
						// 赋值U
						yuv420sp[uvIndex++] = (byte) U;
					}
				}
				index++;
			}
		}
	}
	
	
	
	/**
	 * Copies the file unchanged when it needs no rotation and either minSize < 1 or the file is at
	 * most minSize bytes. Otherwise it re-encodes the image as JPEG from quality 100 and steps
	 * down until the output is at most minSize kilobytes. Returns false for a blank path or an
	 * image that is not decodable.
	 */
	public static boolean save2Path(File srcFile, String desPath, int minSize) {
		if(desPath == null || desPath.trim().length() < 1) {
			return false;
		}
		Object imgFile = getPreviewBitmapFile(srcFile, minSize);
		// The identity test separates "keep the original" from a decoded Bitmap; null, from a
		// non-image or a failed decode, falls through to false.
		if(imgFile == srcFile) {
			return copyFile(srcFile, new File(desPath));
		}
		else if(imgFile instanceof Bitmap) {
			return compress2File((Bitmap)imgFile, 
				new File(desPath), CompressFormat.JPEG, 100, 0, 0, minSize, true);
		}
		return false;
	}
	
	/**
	 * Returns f itself, a full-size decoded and rotated Bitmap, or null.
	 */
	private static Object getPreviewBitmapFile(File f, int minSize) {
		Object objImgFile = f;
		Options options = isBitmap(f);
		if(options == null) {
			objImgFile = null;
		}
		else {
			int rotate = getRotateDegree(f);
			// Here minSize is compared with the raw byte length of the file.
			if(rotate != 0 || (minSize >= 1 && f.length() > minSize)) {
				options.inJustDecodeBounds = false;
				options.inPurgeable = true;
				options.inInputShareable = true;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				Bitmap bitmap = creatBitmap(getInputStreamByFile(f), options);
				if(bitmap != null && rotate != 0) {
					Matrix matrix = new Matrix();
					matrix.setRotate(rotate, bitmap.getWidth(), bitmap.getHeight());
					// With filter true, the unrotated bitmap is recycled once the rotated copy
					// exists.
					bitmap = createBitmap(bitmap, 0, 0, matrix, true);
				}
				objImgFile = bitmap;
			}
		}
		return objImgFile;
	}
	
	/**
	 * Decodes only the bounds; a file that is null, missing or has no positive width and height
	 * gives null, so callers can read outWidth and outHeight from the result.
	 */
	public static Options isBitmap(File f) {
		if(f==null || !f.exists()) {
			return null;
		}
		Options options = new Options();
		options.inJustDecodeBounds = true;
		creatBitmap(getInputStreamByFile(f), options);
		if(options.outWidth < 1 || options.outHeight < 1) {
			return null;
		}
		return options;
	}
	
	/**
	 * Maps EXIF orientation to clockwise degrees. Mirrored orientations, a missing tag (default
	 * -1) or a read failure all give 0.
	 */
	private static int getRotateDegree(File f) {
		int angle = 0;
		if(f != null && f.exists()) {
			try {
				ExifInterface exif = new ExifInterface(f.getAbsolutePath());
				int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
				switch (ori) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					angle = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					angle = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					angle = 270;
					break;
				}
			}
			catch(Exception e) {}
		}
		return angle;
	}
	
	/**
	 * An x or y of 0 means the full width or height; nonzero values become the width and height of
	 * a region anchored at the top-left corner, which is how cropThumbBitmap crops.
	 */
	private static Bitmap createBitmap(Bitmap bitmap, int x, int y, Matrix matrix, boolean filter) {
		return bitmap == null ? bitmap : 
			createBitmap(
			bitmap, 0, 0, x == 0 ? bitmap.getWidth() : x, y == 0 ? bitmap.getHeight() : y, matrix, filter
		);
	}
	
	/**
	 * filter does not reach Bitmap.createBitmap, which always gets false; it decides whether
	 * source is recycled after a new bitmap is made. On an exception the original source comes
	 * back.
	 */
	public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix m, boolean filter) {
		if(source != null) {
			Bitmap newSource = null;
			try {
				newSource = Bitmap.createBitmap(source, x, y, width, height, m, false);
				if(newSource != null) {
					if(filter && !source.isRecycled()) {
						source.recycle();
					}
					source = newSource;
				}
			}
			catch(Exception e) {}
		}
		return source;
	}
	
	public static boolean copyFile(File srcFile, File destFile) {
		if(srcFile==null || !srcFile.exists() || destFile==null) {
			return false;
		}
		FileInputStream fileIn = null;
		DataInputStream in = null;
		FileOutputStream fileOut = null;
		DataOutputStream out = null;
		try {
			// Any old destination is removed first so the copy does not start from a leftover
			// file.
			if(destFile.exists()) {
				destFile.delete();
			}
			fileIn = new FileInputStream(srcFile);
			in = new DataInputStream(fileIn);
			fileOut = new FileOutputStream(destFile);
			out = new DataOutputStream(fileOut);
			byte[] buff = new byte[1024];
			int len = 0;
			while(true) {
				len = in.read(buff);
				if(len == -1) {
					break;
				}
				out.write(buff, 0, len);
			}
			out.flush();
			return true;
		}
		catch(Exception e) {
			return false;
		}
		finally {
			// Wrapper streams are closed before the streams they wrap; each close failure is
			// ignored so the others still run.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (fileOut != null) {
				try {
					fileOut.close();
				} catch (IOException e) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (fileIn != null) {
				try {
					fileIn.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * Scales down by the smaller of desWidth/width and desHeight/height, using only those that are
	 * positive, and never scales up. It then writes the bitmap. If minSize >= 1 and the output is
	 * larger than minSize kilobytes, it retries with lower quality or smaller size.
	 */
	public static boolean compress2File(
			Bitmap bitmap, File file, 
			Bitmap.CompressFormat compressFormat, int quality,
			float desWidth, float desHeight, int minSize, boolean recycle) {
		if(bitmap == null || file == null || quality < 1) {
			return false;
		}
		float widthRate = 1, heightRate = 1;
		if(desWidth > 0) {
			widthRate = desWidth / bitmap.getWidth();
		}
		if(desHeight > 0) {
			heightRate = desHeight / bitmap.getHeight();
		}
		// 1920x1080 with 960x1280 gives rates 0.5 and about 1.185, so 0.5 wins and the result is
		// 960x540.
		float rate = widthRate > heightRate ? heightRate : widthRate;
		if(rate < 1) {
			Matrix matrix = new Matrix();
			matrix.setScale(rate, rate);
			bitmap = createBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), matrix, recycle);
		}
		// recycle is false so the bitmap stays usable for the retries; it is recycled once at the
		// end.
		boolean result = compress2File(bitmap, file, compressFormat, quality, false);
		if(minSize >= 1 && result && (file.length()/1024 > minSize)) {
			// At most 50 tries. Every fourth try (i=3,7,...) shrinks both sides to 80% while they
			// are above 20 px. The other tries cut quality by 20%, truncated, or by 1 once it is
			// 10 or less, giving 100, 80, 64, 51, (shrink), 40. The loop stops when quality falls
			// below 1, a write fails, or the file fits.
			for(int i=0; i<50; i++) {
				if(i % 4 == 3 && bitmap.getWidth() > 20 && bitmap.getHeight() > 20) {
					Matrix matrix = new Matrix();
					matrix.setScale(0.8f, 0.8f);
					bitmap = createBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				}
				else {
					if(quality <= 10) {
						quality = quality-1;
					}
					else {
						quality = (int)(quality * 0.8f);
					}
					if(quality < 1) {
						break;
					}
				}
				boolean bRet = compress2File(bitmap, file, compressFormat, quality, false);
				result = bRet;
				if(!bRet) {
					break;
				}
				if(file.length()/1024 <= minSize) {
					break;
				}
			}
			if(recycle && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		else {
			if(recycle && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		return result;
	}
	
	/**
	 * A null format defaults to JPEG. The return value of bitmap.compress is not checked, so true
	 * means the stream was written and flushed without an exception.
	 */
	public static boolean compress2File(
			Bitmap bitmap, File file, 
			Bitmap.CompressFormat compressFormat, int quality, boolean recycle) {
		if(bitmap == null || file == null || quality < 1) {
			return false;
		}
		if(compressFormat == null) {
			compressFormat = CompressFormat.JPEG;
		}
		boolean result = false;
		FileOutputStream fileOut = null;
		try {
			if(file.exists()) {
				file.delete();
			}
			fileOut = new FileOutputStream(file);
			bitmap.compress(compressFormat, quality, fileOut);
			fileOut.flush();
			result = true;
		}
		catch(Exception e) {}
		catch(Throwable e) {
			throw e;
		}
		finally {
			if (fileOut != null) {
				try {
					fileOut.close();
				} catch (IOException e) {}
			}
			// On failure any partial output file is removed, and Errors are rethrown only after
			// this cleanup.
			if(!result && file.exists()) {
				file.delete();
			}
			if(recycle && bitmap!=null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		return result;
	}
	
	/**
	 * Copies the file unchanged unless it needs rotation, is larger than desWidth x desHeight
	 * (both must be at least 1), or, with isThumb, is more than 3:1 in either direction. Otherwise
	 * it decodes, rotates, crops and scales the image, then writes a JPEG at quality 100.
	 */
	public static boolean save2Path(File srcFile, String desPath, float desWidth, float desHeight, boolean isThumb) {
		if(desPath == null || desPath.trim().length() < 1) {
			return false;
		}
		Object imgFile = getPreviewBitmapFile(srcFile, desWidth, desHeight, isThumb);
		if(imgFile == srcFile) {
			return copyFile(srcFile, new File(desPath));
		}
		else if(imgFile instanceof Bitmap) {
			return compress2File((Bitmap)imgFile, 
				new File(desPath), CompressFormat.JPEG, 100, desWidth, desHeight, 0, true);
		}
		return false;
	}
	
	private static Object getPreviewBitmapFile(File f, float desWidth, float desHeight, boolean isThumb) {
		Object objImgFile = f;
		Options options = isBitmap(f);
		if(options == null) {
			objImgFile = null;
		}
		else {
			int rotate = getRotateDegree(f);
			if(rotate != 0 || 
				!(desWidth < 1) && !(desHeight < 1) && (options.outWidth > desWidth || options.outHeight > desHeight) || 
				(isThumb && isCropThumb(options.outWidth, options.outHeight) != null)) {
				// For 90 or 270 degrees the stored width and height are the output's height and
				// width, so the rates are measured against the swapped sides.
				boolean swap = rotate == 90 || rotate == 270;
				float widthRate = desWidth / (swap ? options.outHeight : options.outWidth);
				float heightRate = desHeight / (swap ? options.outWidth : options.outHeight);
				float rate = (widthRate > heightRate ? heightRate : widthRate);
				if(rate < 1 && rate > 0) {
					// 4000x3000 with 960x1280 gives rate 0.24 and inSampleSize (int)4.17=4, so
					// about 1000x750 is decoded; compress2File then scales by 0.96 to 960x720. A
					// dimension below 1 makes rate 0 or negative, and no subsampling is applied.
					options.inSampleSize = (int)(1/rate);
				}
				options.inJustDecodeBounds = false;
				options.inPurgeable = true;
				options.inInputShareable = true;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				Bitmap bitmap = creatBitmap(getInputStreamByFile(f), options);
				if(bitmap != null) {
					if(rotate != 0) {
						Matrix matrix = new Matrix();
						matrix.setRotate(rotate, bitmap.getWidth(), bitmap.getHeight());
						bitmap = createBitmap(bitmap, 0, 0, matrix, true);
					}
					if(isThumb) {
						bitmap = cropThumbBitmap(bitmap);
					}
				}
				objImgFile = bitmap;
			}
		}
		return objImgFile;
	}

	/**
	 * Returns the size of a top-left region clamped to 3:1 when one side is more than three times
	 * the other: 100x500 gives 100x300 and 1000x200 gives 600x200. Exactly 3:1 or a non-positive
	 * size gives null.
	 */
	private static Point isCropThumb(int bwidth, int bheight) {
		if(bwidth <= 0 || bheight <= 0) {
			return null;
		}
		int rate = 3;
		if(bwidth * rate < bheight) {
			return new Point(bwidth, rate * bwidth);
		}
		if(bheight * rate < bwidth) {
			return new Point(rate * bheight, bheight);
		}
		return null;
	}
	
	/**
	 * Crops from the top-left corner and recycles the uncropped bitmap when a crop applies.
	 */
	private static Bitmap cropThumbBitmap(Bitmap bitmap) {
		if(bitmap != null) {
			Point point = isCropThumb(bitmap.getWidth(), bitmap.getHeight());
			if(point != null) {
				bitmap = createBitmap(bitmap, point.x, point.y, null, true);
			}
		}
		return bitmap;
	}

}
