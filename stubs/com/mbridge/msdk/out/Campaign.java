package com.mbridge.msdk.out;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/** Stand-in for the Mintegral SDK's native ad (see MBridgeSDK): its texts, and its image cached as a file. */
public class Campaign {
    private final String unitId;
    private final String imageUrl;

    Campaign(Context context, String unitId, String payload) {
        this.unitId = unitId;
        // A blank 4 by 4 PNG is written to the cache and its file URI is given, whereas Mintegral
        // gives the creative's web address.
        File image = new File(context.getCacheDir(), "mbridge-" + payload + ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception ignored) {
            // an image that could not be cached is not shown
        }
        imageUrl = image.toURI().toString();
    }

    public String getAppName() {
        return "Ad of " + unitId;
    }

    public String getAppDesc() {
        return "An ad from the Mintegral stand-in";
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAdCall() {
        return "Install";
    }
}
