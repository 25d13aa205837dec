/*
 * Converts integer barcode type codes into ZXing BarcodeFormat values, either by enum position or
 * through a fixed table of numbers. Both methods return QR_CODE for any code they cannot match, so
 * callers always get a non-null format.
 */
package com.zenvotec.crm.visit.mdbf.qrcode.code;

import com.google.zxing.BarcodeFormat;

public class ZBarCodeToFormat {
    /**
     * Walks BarcodeFormat.values() and returns the constant whose ordinal equals iFormat. A
     * negative value, or one at or past the number of constants, matches nothing and yields
     * QR_CODE.
     */
    public static BarcodeFormat intToBarcodeFormat(int iFormat)
    {
        for(BarcodeFormat temp : BarcodeFormat.values())
        {
            if(temp.ordinal() == iFormat)
                return temp;
        }
        return BarcodeFormat.QR_CODE;
    }

    /**
     * 绑定zbar中的编码格式
     */
    public static BarcodeFormat getZBarcodeFormat(int code) {
        // Starting at QR_CODE means a code with no case, such as 0 or 5, comes back as QR_CODE.
        // Codes 10, 13 and 14 all map to EAN_13, and 64 sets the value the default already holds.
        BarcodeFormat format = BarcodeFormat.QR_CODE;
        int mFormatType = code;
        switch(mFormatType) {
        case 8:  format = BarcodeFormat.EAN_8; break;
        case 9:  format = BarcodeFormat.UPC_E; break;
        case 10:  format = BarcodeFormat.EAN_13; break;
        case 12:  format = BarcodeFormat.UPC_A; break;
        case 13:  format = BarcodeFormat.EAN_13; break;
        case 14:  format = BarcodeFormat.EAN_13; break;
        case 15:  format = BarcodeFormat.UPC_EAN_EXTENSION; break;
        case 25:  format = BarcodeFormat.ITF; break;
        case 34:  format = BarcodeFormat.RSS_14; break;
        case 35:  format = BarcodeFormat.RSS_EXPANDED; break;
        case 38:  format = BarcodeFormat.CODABAR; break;
        case 39:  format = BarcodeFormat.CODE_39; break;
        case 57:  format = BarcodeFormat.PDF_417; break;
        case 64:  format = BarcodeFormat.QR_CODE; break;
        case 93:  format = BarcodeFormat.CODE_93; break;
        case 128:  format = BarcodeFormat.CODE_128; break;

        }

        return format;
    }
}
