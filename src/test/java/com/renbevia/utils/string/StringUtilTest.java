/*
 * Checks StringUtil's thousand-separator formatting, comma joining, rounding and Base64 image
 * encoding by calling its static methods under Robolectric with fixed inputs.
 */
package com.renbevia.utils.string;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {
    @Test
    public void formatsNumbersWithSeparators() {
        assertEquals("1,234.568", StringUtil.numberWithDots(1234.5678));
        assertEquals("1,234,568", StringUtil.createTousandSeparator(1234567.5, 0));
        assertEquals("1,234,567.5", StringUtil.createTousandSeparator(1234567.5, 1));
        assertEquals("1,234,567.50", StringUtil.createTousandSeparator(1234567.5, 2));
        // Precision 3 is expected to give null, while 0, 1 and 2 give strings padded to that many
        // places, as in 1234567.5 with 2 giving "1,234,567.50".
        assertNull(StringUtil.createTousandSeparator(1, 3));
    }

    @Test
    public void joinsWithCommas() {
        assertEquals("a,b,c", StringUtil.concatStringSetListWithComma(List.of("a", "b", "c")));
        assertEquals("", StringUtil.concatStringSetListWithComma(List.of()));
    }

    @Test
    public void roundsNumbers() {
        // A delta of 0 demands an exact double; 2.25 is expected to become 2.2, not 2.3.
        assertEquals(2.2, StringUtil.roundNumber(2.25), 0);
        // At 0 places, -2.9 is expected as "-2", while at 2 places 2.345 goes up to "2.35".
        assertEquals("-2", StringUtil.roundingNumber(0, -2.9));
        assertEquals("2.5", StringUtil.roundingNumber(1, 2.50));
        assertEquals("2.35", StringUtil.roundingNumber(2, 2.345));
        assertEquals("2.345", StringUtil.roundingNumber(3, 2.345));
    }

    @Test
    public void encodesTheImageAtAUrlAsBase64() throws IOException {
        final File file = File.createTempFile("image", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a 4x3 PNG to a temporary file, whose file: URI is then handed to
            // getBase64String as the image URL.
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        final byte[] jpeg = Base64.decode(StringUtil.getBase64String(file.toURI().toString()), Base64.DEFAULT);

        // Only width and height are compared, so the check shows that the image came back but says
        // nothing of the encoded format.
        final Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(4, decoded.getWidth());
        assertEquals(3, decoded.getHeight());
    }
}
