/*
 * Holds three fixed lists of ZXing barcode formats, filled once when the class loads:
 * one-dimensional symbologies, QR Code and Data Matrix. Callers pick the groups they want and hand
 * them to a reader as decode hints.
 */
package com.zenvotec.framework.camera;

import com.google.zxing.BarcodeFormat;

import java.util.Vector;

/**
 * 扫描时默认识别的码制：一维码、二维码(QR)、Data Matrix。
 */
final class DecodeFormatManager
{
    /**
     * Gets the nine linear formats added in the static block below. The lists are package-visible
     * Vectors, so any class in this package can still add or remove entries.
     */
    static final Vector<BarcodeFormat> ONE_D_FORMATS = new Vector<BarcodeFormat>();
    static final Vector<BarcodeFormat> QR_CODE_FORMATS = new Vector<BarcodeFormat>();
    static final Vector<BarcodeFormat> DATA_MATRIX_FORMATS = new Vector<BarcodeFormat>();

    static
    {
        ONE_D_FORMATS.add(BarcodeFormat.UPC_A);
        ONE_D_FORMATS.add(BarcodeFormat.UPC_E);
        ONE_D_FORMATS.add(BarcodeFormat.EAN_13);
        ONE_D_FORMATS.add(BarcodeFormat.EAN_8);
        ONE_D_FORMATS.add(BarcodeFormat.CODE_39);
        ONE_D_FORMATS.add(BarcodeFormat.CODE_93);
        ONE_D_FORMATS.add(BarcodeFormat.CODE_128);
        ONE_D_FORMATS.add(BarcodeFormat.ITF);
        ONE_D_FORMATS.add(BarcodeFormat.CODABAR);
        QR_CODE_FORMATS.add(BarcodeFormat.QR_CODE);
        DATA_MATRIX_FORMATS.add(BarcodeFormat.DATA_MATRIX);
    }

    private DecodeFormatManager()
    {
    }
}
