/*
 * Checks how decodeScaledBitmap sizes a GIF for the default display. A 600×1600 image on a
 * 720×1280 portrait screen comes back at 300×800. Half size already fits the 1280 height and 720
 * width, so it is not reduced to a quarter.
 */
package com.belnonex.mobile_phone.nxmail.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.Display;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MailUtilTest {

    @Test
    public void tallGifThatFitsAPortraitScreenAtHalfSizeIsNotShrunkFurther() throws Exception {
        Display display = ShadowDisplay.getDefaultDisplay();
        ShadowDisplay shadow = Shadows.shadowOf(display);
        // The sizes are set on the display's shadow before decoding, because the decode is given
        // that display.
        shadow.setWidth(720);
        shadow.setHeight(1280);
        File gif = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tall.gif");
        // An indexed image lets ImageIO's GIF writer encode it as is.
        ImageIO.write(new BufferedImage(600, 1600, BufferedImage.TYPE_BYTE_INDEXED), "gif", gif);
        Bitmap bitmap = MailUtil.decodeScaledBitmap(gif.getPath(), display);
        assertEquals(300, bitmap.getWidth());
        assertEquals(800, bitmap.getHeight());
    }
}
