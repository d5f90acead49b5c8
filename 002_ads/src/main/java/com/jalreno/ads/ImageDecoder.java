/*
 * Static helpers, sharing no state, that turn base64 payloads into media and build an inline
 * loading page. decodeBitmap yields a Bitmap or null, writeNotificationSound stores audio in the
 * app cache and returns a file Uri, and buildLoaderPage returns HTML for a CSS spinner. Each
 * writeNotificationSound call replaces the one cached file, so a Uri returned earlier then points
 * at the newest sound.
 */
package com.jalreno.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;

class ImageDecoder
{
    /**
     * Returns null for null, invalid base64 or data that is not an image.
     */
    static Bitmap decodeBitmap(String base64)
    {
        if (base64 == null)
            return null;

        try
        {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            // decodeByteArray returns null rather than throwing when the bytes are not an image,
            // so null covers both kinds of failure.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        catch (RuntimeException e)
        {
            // Invalid base64, or image data the decoder rejects.
            return null;
        }
    }

    /**
     * A spinner of the given size centred in the page. size is a CSS length with its ';', e.g.
     * "62px;". With transparent the page has no background, otherwise it is white. The page is
     * passed to WebView.loadData, so it holds no '#' or '%'.
     */
    static String buildLoaderPage(boolean transparent, String size)
    {
        String background = transparent ? "transparent" : "white";

        // With border-box sizing, the 5px border sits inside the box, so the spinner's outer size
        // equals size.
        return "<html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>"
                + "html,body{margin:0;padding:0;overflow:hidden;background:" + background + ";}"
                + ".spinner{position:absolute;top:0;bottom:0;left:0;right:0;margin:auto;"
                + "box-sizing:border-box;-webkit-box-sizing:border-box;"
                + "width:" + size + "height:" + size
                + "border:5px solid rgba(128,128,128,0.25);border-top-color:rgb(128,128,128);"
                + "border-radius:9999px;"
                + "-webkit-animation:spin 1s linear infinite;animation:spin 1s linear infinite;}"
                + "@-webkit-keyframes spin{from{-webkit-transform:rotate(0deg);}to{-webkit-transform:rotate(360deg);}}"
                + "@keyframes spin{from{transform:rotate(0deg);}to{transform:rotate(360deg);}}"
                + "</style></head>"
                + "<body><div class=\"spinner\"></div></body></html>";
    }

    /**
     * Writes the decoded sound over the same cache file each time and returns its file Uri. Returns
     * null for missing data or any failure.
     */
    static Uri writeNotificationSound(Context context, String soundData)
    {
        // Empty input returns before any file is touched, so the cached file keeps its previous
        // content.
        if (soundData == null || soundData.isEmpty())
            return null;

        FileOutputStream out = null;
        try
        {
            // Invalid base64 throws here, before the file is opened, and the catch below turns
            // that into null.
            byte[] bytes = Base64.decode(soundData, Base64.DEFAULT);
            File file = new File(context.getCacheDir(), "notification_sound");

            // FileOutputStream truncates an existing file, so a shorter sound leaves no trailing
            // bytes of the previous one.
            out = new FileOutputStream(file);
            out.write(bytes);

            return Uri.fromFile(file);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            // The finally block runs before the Uri reaches the caller, so the file is closed and
            // fully written by then.
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (Exception ignored)
                {
                }
            }
        }
    }
}
