/*
 * Decodes a barcode or QR code from a Bitmap or an image path by trying three decoders in turn.
 * ZXing runs first on the RGB pixels; if that fails, the bitmap is turned into YUV bytes and tried
 * with ZBar and then with ZXing's planar luminance source. The first success is stored in the
 * shared result field, which each public decode clears first. The bitmap is always recycled
 * afterwards, so a caller's bitmap cannot be used once decode returns.
 */
package com.zenvotec.crm.visit.mdbf.qrcode.activity;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.zbar.ZBarDecoder;
import com.zenvotec.crm.visit.mdbf.qrcode.code.ZBarCodeToFormat;

/**
 * 解析图片二维码或条形码
 */
public class DecodeFromPic {

	/**
	 * Holds the latest success; each decoder writes it only on success, and decodeBmp returns it.
	 */
	MyDecodeResult result = null;

	public MyDecodeResult decode(Bitmap bitmap, float desW) {
		result = null;
		return decodeBmp(bitmap);
	}

	public MyDecodeResult decode(String strImgFile, float desW) {
		result = null;
		return decodeBmp(BitmapUtil.getBitmap(strImgFile));
	}

	private MyDecodeResult decodeBmp(Bitmap mBitmap) {
		if (mBitmap == null) {
			return null;
		}
		int[] pixels;
		try {
			int width = mBitmap.getWidth(); // 图像的宽度
			int height = mBitmap.getHeight(); // 图像的高度

			pixels = new int[width * height]; // 定义数组长度为图片像素个数，一个像素用一个int类型表示
			mBitmap.getPixels(pixels, 0, width, 0, 0, width, height); // 得到图片像素值
			// Short-circuiting stops the chain at the first decoder that returns true.
			if (!RGBMODE(pixels, width, height)) {
				byte[] yuvData = BitmapUtil.getYUV420sp(width, height, mBitmap);
				if (!ZbarMode(yuvData, width, height))
					PlanarMode(yuvData, width, height);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even after an exception, so the bitmap is recycled on every path.
			mBitmap.recycle();
		}
		return result;
	}

	private boolean RGBMODE(int[] pixels, int width, int height) {
		Result r = null;
		MultiFormatReader mMultiFormatReader = new MultiFormatReader();
		try {
			RGBLuminanceSource source = new RGBLuminanceSource(width, height,
					pixels);
			BinaryBitmap mBinaryBitmap = new BinaryBitmap(new HybridBinarizer(
					source)); // 将图片转换为二进制图片
			r = mMultiFormatReader.decode(mBinaryBitmap);
			if (r != null) {
				result = new MyDecodeResult(r.getText(), r.getBarcodeFormat());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mMultiFormatReader.reset();
		}
		return r != null;
	}

	private boolean PlanarMode(byte[] yuvData, int width, int height) {
		MultiFormatReader mMultiFormatReader = new MultiFormatReader();
		Result r = null;
		try {
			// Reads the whole frame from (0,0); only the first width*height bytes, the luma plane,
			// serve as luminance.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
					yuvData, width, height, 0, 0, width, height, false);
			BinaryBitmap mBinaryBitmap = new BinaryBitmap(new HybridBinarizer(
					source));
			r = mMultiFormatReader.decode(mBinaryBitmap);
			if (r != null) {
				result = new MyDecodeResult(r.getText(), r.getBarcodeFormat());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mMultiFormatReader.reset();
		}
		return r != null;
	}

	private boolean ZbarMode(byte[] yuvData, int width, int height) {
		new ZBarDecoder();
		String r = null;
		try {
			// A null return means nothing was found, and the format is read from ZBarDecoder right
			// after that call.
			r = ZBarDecoder.decodeRaw(yuvData, width, height);
			if (r != null)
				result = new MyDecodeResult(r, ZBarCodeToFormat
						.getZBarcodeFormat(ZBarDecoder.getType()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r != null;
	}

}
