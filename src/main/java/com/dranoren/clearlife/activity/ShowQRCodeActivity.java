/*
 * Decodes the PNG bytes from the intent into a bitmap for the image view; without the extra, the
 * view keeps whatever its layout sets.
 */
package com.dranoren.clearlife.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.dranoren.clearlife.databinding.ActivityShowQrcodeBinding;

/**
 * Shows a QR image full size: the PNG bytes in the "image" extra.
 */
public class ShowQRCodeActivity extends BaseActivity {
    private ActivityShowQrcodeBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityShowQrcodeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        toolbar();

        byte[] png = getIntent().getByteArrayExtra("image");
        if (png != null) {
            // decodeByteArray returns null for bytes it cannot decode, and setting that clears the
            // image view.
            Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
            binding.qrIv.setImageBitmap(image);
        }
    }
}
