package androidmads.library.qrgenearator;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

/**
 * Stand-in for the QR generator library, which no registry here serves: it encodes text as a
 * square QR bitmap, handing the work on to ZXing.
 */
public class QRGEncoder {
    private final String data;
    private final int dimension;

    /**
     * Only text is encoded; the bundle and type of the library's other contents are not used.
     */
    public QRGEncoder(String data, Bundle bundle, String type, int dimension) {
        this.data = data;
        this.dimension = dimension;
    }

    public Bitmap getBitmap() throws WriterException {
        return new BarcodeEncoder().encodeBitmap(data, BarcodeFormat.QR_CODE, dimension, dimension);
    }
}
