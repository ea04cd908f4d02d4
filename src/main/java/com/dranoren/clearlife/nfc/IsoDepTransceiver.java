/*
 * Sends a text request over IsoDep and gathers text replies: communicate encodes it as US-ASCII,
 * toPages splits it into frames headed by 0xa2 and an offset byte, and each reply is checked and
 * its tail appended. The connection is opened and closed within each call.
 */
package com.dranoren.clearlife.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IsoDepTransceiver {
	private static final String TAG = "NfcATransceiver";

	private IsoDep iso;
	private int maxLength;

	public IsoDepTransceiver(Tag tag) {
		iso = IsoDep.get(tag);
		maxLength = iso != null ? iso.getMaxTransceiveLength() : 0;
	}

	private List<byte[]> toPages(byte[] writeRequest)
	{
		// Example with maxLength 10: pageSize 8, so a 20-byte request becomes frames at offsets 0,
		// 8 and 16, each 10 bytes long, the last carrying 4 data bytes and 4 zero bytes.
		int pageSize = maxLength - 2; // They reserve 2 bytes for themselves.
		List<byte[]> out = new ArrayList<>();
		if (writeRequest.length <= pageSize)
		{
			byte[] current = new byte[writeRequest.length + 2];
			current[0] = (byte)0xa2; // "Write" command
			current[1] = 0; // Page 0
			System.arraycopy(writeRequest, 0, current, 2, writeRequest.length);
			out.add(current);
		}
		else
		{
			for (int i = 0; i < writeRequest.length;)
			{
				byte[] current;
				if (i + pageSize < writeRequest.length)
				{
					current = new byte[maxLength];
					System.arraycopy(writeRequest, i, current, 2, pageSize);
				}
				else
				{
					current = new byte[maxLength];
					System.arraycopy(writeRequest, i, current, 2, writeRequest.length - i);
				}

				current[0] = (byte)0xa2; // "Write" command, Mifare Ultralight, NFC forum type 2 (NTAG)
				// Only the low eight bits of the byte offset fit here.
				current[1] = (byte)i;

				out.add(current);

				i += pageSize;
			}
		}

		return out;
	}

	public String communicate(String writeRequest) {
		final StringBuilder read = new StringBuilder();
		if (iso != null) {
			try {
				iso.connect();

				List<byte[]> pages = toPages(writeRequest.getBytes(StandardCharsets.US_ASCII));
				for (int i = 0; i < pages.size(); ++i)
				{
					byte[] result = iso.transceive(pages.get(i));
					// Reply layout: two bytes skipped, a big-endian int count, then text; replies
					// of six bytes or fewer add nothing.
					if(result.length > 6) {
						ByteBuffer bb = ByteBuffer.wrap(Arrays.copyOfRange(result, 2, result.length));
						int written = bb.getInt();
						// The count must equal the frame's data length, which for a padded last
						// frame includes the zero padding.
						if (written != pages.get(i).length - 2)
						{
							throw new IOException("NFC write was not received full by other side.");
						}
						read.append(new String(Arrays.copyOfRange(result, 6, result.length), StandardCharsets.US_ASCII));
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "Error writing message to NFC tag.", e);
				return null;
			} finally {
				try {
					iso.close();
				} catch (Exception e) {
					Log.e(TAG, "Error closing NFC tag connection.");
				}
			}
		}

		// Returns an empty string when the tag has no IsoDep; null only on failure.
		return read.toString();
	}
}
