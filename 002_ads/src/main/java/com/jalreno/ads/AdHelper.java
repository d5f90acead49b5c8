/*
 * Provides static helpers for an ad SDK: it renders an HTML banner into a WebView, reads view
 * backgrounds to pick logo colours, animates and fades views, builds device parameters for
 * requests, manages cache folders and tracks app installs. Install tracking saves the set of
 * launchable non-system packages as a JSON baseline. Later it diffs the current set against that
 * baseline and reports each new package that has stored click data, or it parses a stored install
 * referrer and registers that. Tracking runs as a JobScheduler job on API 23 and up, or as a
 * started service below that. Per-task Timers live in the shared static timers array, keyed by
 * task id, which startPeriodicTask, stopTimer and stopAllTimers all modify. Most methods also read
 * or write global state held in AdConfig and SettingsStore.
 */
package com.jalreno.ads;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Every member is static, so the class holds no per-instance state; the only mutable field it owns
 * is the timers array.
 */
class AdHelper
{

    /**
     * Namespace URI under which isPersistent looks up its custom layout attribute; an attribute
     * declared in any other namespace is not found and reads as the default.
     */
    private static final String ATTRS_NAMESPACE = "http://ads-sdk.example";
    /**
     * Task id for referrer tracking. It doubles as the JobScheduler job id, the timers key, the
     * PendingIntent request code and the "JOB_ID" intent extra; every method that branches on ids
     * treats any id other than INSTALL_TASK_ID as this task.
     */
    static final int REFERRER_TASK_ID = 2000;
    /**
     * Task id for install tracking; scheduleTracking and isTaskActive branch on this exact value
     * to choose which kill flag and start time in SettingsStore apply.
     */
    static final int INSTALL_TASK_ID = 2100;
    /**
     * Maps task id to its running Timer; the array is raw-typed, so stopTimer casts each value
     * back to Timer. volatile only makes replacement of the reference visible across threads, and
     * the methods below read and change entries without locking.
     */
    static volatile SparseArray timers = new SparseArray();

    /**
     * The "persistent" attribute is read in the ATTRS_NAMESPACE namespace and defaults to false.
     */
    static boolean isPersistent(final AttributeSet attrs) {
        return attrs.getAttributeBooleanValue(ATTRS_NAMESPACE, "persistent", false);
    }

    @SuppressWarnings("deprecation")
    static NetworkInfo getActiveNetworkInfo(final Context context) {
        // A null context yields null rather than an exception; the platform's getActiveNetworkInfo
        // can itself also return null when no network is active, so callers must handle null
        // either way.
        if (context == null) {
            return null;
        }

        // The service is looked up through the application context, so the manager is not tied to
        // whatever Activity or wrapper the caller passed in.
        final ConnectivityManager manager =
                (ConnectivityManager) context
                        .getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

        return manager.getActiveNetworkInfo();
    }

    static boolean isSdkInitialized() {
        // Counts as initialized only when an AdConfig instance exists and still has an activity
        // attached; clearing that activity makes this false again even after setup.
        return AdConfig.initializedInstance != null
                && AdConfig.initializedInstance.activity != null;
    }

    static boolean isSdkReady() {
        // Ready is stricter than initialized: it also needs the AdConfig.initialized flag, so an
        // SDK can be initialized but not yet ready.
        return isSdkInitialized() && AdConfig.initialized;
    }

    /**
     * Checks run in order: SDK initialized, then network, then no ad on screen. Each failure
     * logs and returns false.
     */
    static boolean canShowInterstitial(final Activity activity, final String method) {

        if (!isSdkInitialized()) {
            log(Log.ERROR, method + ": The SDK in not initialized");
            return false;
        }

        // A missing connection is logged at DEBUG, which log() drops unless debug mode is on; the
        // other two failures use ERROR and so always print.
        if (!Utils.isNetworkAvailable(activity)) {
            log(Log.DEBUG, "No Internet connection");
            return false;
        }

        if (AdConfig.adOnScreen) {
            log(Log.ERROR, method + ": Cannot display multiple interstitial ads at once");
            return false;
        }

        return true;
    }

    /**
     * Builds the page in stages by placeholder replacement, and the order matters: colour, margin
     * and content placeholders exist only after the CSS, JS and BODY fragments have been spliced
     * in, and __NOANIM__ is filled last, inside the loadDataWithBaseURL call. status chooses
     * colours and wording, compact chooses vertical offsets, and disableFade makes the script show
     * the content at once.
     */
    static void loadBannerHtml(final WebView webView, final int status, final boolean compact, final boolean disableFade) {
        String html;

        // The script's fade(dir, ms, instant) steps opacity every 50ms by 50/ms. For example,
        // fade('in',700) adds about 0.071 per tick and reaches full opacity after roughly 14
        // ticks. fitText shrinks h and desc by 1px, from 27px, while the banner is taller than
        // 70px, for at most 27 steps. window.onload fades in over 700ms, and fadeOut() fades out
        // over 500ms and then hides the content.
        html = "<html>__CSS__ __JS__ __BODY__</html>"
                .replace("__CSS__", "<style type='text/css'>" +
                        "TD.rightcol,desc,h{text-align:center}body{background-color:transparent;margin:0 10px}" +
                        "TD.leftcol{width:70px;vertical-align:middle}" +
                        "TD.rightcol{vertical-align:top}" +
                        "h{font-style:normal;font-weight:700;letter-spacing:0.075em;font-size:12px}" +
                        "desc{font-style:italic;font-weight:400}" +
                        "table{border:2px solid __BORDER_COLOR__;width:100%;height:50px;border-spacing:5px 2px;padding:0;" +
                        "border-radius:10px}" +
                        "img{width:57px;height:57px}" +
                        "#content{opacity:0;display:block;border-radius:10px;background:#777;" +
                        "background:linear-gradient(to bottom, rgba(127,127,127,1) 0%," +
                        "rgba(15,15,15,1) 100%);margin-top:__MARGIN_TOP__px}" +
                        "#logo{width:35px;height:10px;top:__LOGO_TOP_OFFSET__px;position:absolute;right:15px}" +
                        "h,desc{text-shadow:#000000 -1px -1px 1px,#000000 1px -1px 1px,#000000 -1px 1px 1px,#000000 1px 1px 1px;}" +
                        "</style>")
                .replace("__JS__", "<script type='text/JavaScript'>" +
                        "function fade(t,e,n){" +
                        "void 0===n&&(n=!1);" +
                        "var i=document.getElementById('content'),o='in'===t,a=o?0:1,l=50/e;" +
                        "o&&(i.style.display='block',i.style.opacity=n?1:a," +
                        "fitText('desc',27,70),fitText('h',27,70));" +
                        "var d=n?null:window.setInterval(" +
                        "function(){a=o?a+l:a-l,i.style.opacity=a," +
                        "a<=0&&(i.style.display='none'),(a<=0||a>=1)&&window.clearInterval(d)" +
                        "},50)" +
                        "}" +
                        "" +
                        "function getBannerHeight(){" +
                        "return document.getElementById('content').getBoundingClientRect().height" +
                        "}" +
                        "" +
                        "function fitText(t,e,n){" +
                        "var i=document.getElementsByTagName(t);" +
                        "for(l in i){" +
                        "var o=i[l];" +
                        "if(null!=o.parentElement){" +
                        "var a=e;o.style.fontSize=a+'px';" +
                        "for(var l=0;" +
                        "getBannerHeight()>n&&(a--,o.style.fontSize=a+'px',!(l>=e-1));" +
                        ")l++" +
                        "}" +
                        "}" +
                        "}" +
                        "" +
                        "function fadeOut(){" +
                        "fade('out',500,!1)" +
                        "}" +
                        "window.onload=function(){fade('in',700,__NOANIM__)};" +
                        "</script>")
                .replace("__BODY__", "<body><div id='content'>" +
                        " <table> <tbody> <tr> <td class='leftcol' rowspan='2'>" +
                        " <img src='__ICON__'>" +
                        " </td><td class='rightcol'>" +
                        " <h style='color:__HEADER_COLOR__'>__HEADER_CONTENT__</h>" +
                        " </td></tr><tr>" +
                        " <td class='rightcol' style='padding-bottom:5px;'>" +
                        " <desc style='color:#fff'>__BODY_CONTENT__</desc>" +
                        " </td></tr></tbody></table>" +
                        "<img src='data:image/png;base64,__LOGO__' id='logo' style='filter: invert(100%);'/>" +
                        "</div></body>");

        // status 0 is the regular banner, any other value is an error banner
        if (status == 0) {
            html = html
                    .replace("__BORDER_COLOR__", "#555")
                    .replace("__HEADER_COLOR__", "#adf");
        } else {
            html = html
                    .replace("__BORDER_COLOR__", "#f4645f")
                    .replace("__HEADER_COLOR__", "#f4645f");
        }

        String title, text;

        // Only 1 and 2 get specific wording; any other nonzero status, negative ones included,
        // falls to the network-error text. For example, status 3 shows the network-error title
        // with the red colours chosen above.
        switch (status) {
            case 0:
                title = "AdJalreno Network";
                text = "Free cross promotion system for Android apps";
                break;
            case 1:
                title = "SERVICE IS NOT AVAILABLE";
                text = "An error occurred while getting the requested content!" +
                        "<br>" + "Try again later to see other apps from AdJalreno Network";
                break;
            case 2:
                title = "NO CONTENT";
                text = "Today there are no offers for you." +
                        "<br>" + "Try again later to see other apps from AdJalreno Network";
                break;
            default:
                title = "NETWORK ERROR";
                text = "Cannot connect to the server!" +
                        "<br>" + "Enable WiFi or mobile network to see other apps from AdJalreno Network";
                break;
        }

        // Icon and logo are inline base64 PNG data URIs, so the page needs no network fetch to
        // draw its images.
        html = html
                .replace("__HEADER_CONTENT__", title)
                .replace("__BODY_CONTENT__", text)
                .replace("__ICON__", "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAEgAAABICAQAAAD/5HvMAAAP70lEQVRo3rVaB1gUV9f+y+66LLCgLL0sSF1sIFaMMcSuvyXWT1ETW0z8bbH9RBMlibFEMYkxqMgnliAJ9hL9YkEUUUHsIGIBA7LUlbZ15k757gLLzmwDjf/M4/PI3Cnvnvuec95z7gUQvIPTBgqgCLpCbyiBATAIBqN/AdAPeqFrItgBctr/rjZvoK2e6FM8KCL81GMUqxQHlFeUt1QP1IWqJ6onivyG3Pqr1aml3+SNzvS5bw9tLLzh3QHSQYG+2EDNSvVx9UP1K0xBEBRFGw6KINTqennF45dHnyzN7vHMVWer/xdAaIqE0JPoo43VZmAlJE63eWg1NYUvU3ImZPkWCt4xIATGDvph07Qn8L9pin6jQ1Fb/NfZsZe9IP8dAUKMEaJJmo5dIRrptzzqawuOHhpw2PEdAIJ86KmdgP1J1NP/8HhZmDJnn+cf3H8ACE2UCHbDDxK19Ds5ahvOx/8kjevwloCQP3lgs+EDyx+gzPzP+qHBL6Wt6blE8BaAoC0Mwn60ZptGmmT8dY38t+q3+pMNl5XZmuewliItPKWGx/9YHrGA/2aAOCjs9YeXLYMpok/gRZB5ZZui+xnpd+Hrem3s//OIg4uvJDzPapQR5p5VwsP7F3WJ5rUfkA3sqJ1APLNgdDqb/Fk5+fnxFwTDCJDeXOUdC0KAB/AB/o5hnaPCJ0Wvnnc4+Um+yhRVnXbbD5MkgNM+QDZQjM0kXpk1N32T/Lah950BKcdP4Gr2yNelPvNBR71vAhtg6+gikUaNmRh3IPel2vhNT+Wfzh/l3B5AXOiGLSJfm4Ih6SxyeV33bO9dkQuvxJFGn6inFz1znQFE7HAKOKBDgMfQ6Flxl1+ojEh19t6/hnTt0BYgG+iCfUEqTOG8on9Q93jgliCc3r9vQQxRbZiq5qOG/viB00fAzlzKAby+ntPG/XpMpmK+8TX8NjE6ENhYA8SBnbBZpNwUzlUyplJySvg5CI/xaBwA8/TXy+iqFn8vo8bfshsOBJZS8gDh1PCNm0rqmG/NqRg/083BGiCRdgpZbRL06Z1Yj0fin/ijgGeiHewKb+tHKulkdRnW4nXk4Et2gwDPskqI5s2XfPfFiypGjiNXHu7ZpZna5uDYwj5EkTGcZ9SyhqB04TLQA4jOCWAgfs4w9rP2mwKsZc7yiH6nQG9gY01FAc5C9w2fldYY3pBRMWwGsDMPiA9DYKYxnAJqcpXnH8JpQAL4iO4+eIJhLJcaUnDtlv6vbLznYdAdcOg2pN0Gt/2rG1q5VAFn7e4cYA6QDfTEfzWG85gaWu6SzBsFXAEX3eGOrae0+rFSemLlwOTy3Nbfqg1PAqFtwdEphwT/q/shqffchEe9hqMfC0zZM49UsuHkUUNl4iQwGHTUTQQKlQsMd6jplQqvo9NnNz7UXzmn7rYDBLYNiAbpvL29n91vTTj17y8DnYwB8WAX+IgNp5yeXuOyH8Fx1E0DtMeGMEPlIRiS5fDJmUGaVs6lNUo3A0l7ANHgiMOJj+Utke4JNmaXRyAbEAe6Yr+w4ajoZQqvE7wxyDqcpjTbB+YbRrOpiCf2X3oE143EWgmaWBu0Dni1DxDkPo6UZbckEeqrqwFRgMsEJMA+JIyc/SAMyrSdBdyaJosPpfC6YayYHlMh3gEidzqq5hBqfXjcVu23Ari2Cw4HOmtj9ZGepPcU9ZgK7Jj28cRS2HByqZ5P7GNBZ8Bt0kT++O/MJPqlwiuNPww4QJFivV5jaOivSr0/A53aBcgOH0nIDG88Ku+73FHMiD74KELOnq45teLdoBfQ6Tou9MJ/YI6mwOAbtp8gv+NAsSKpVVDQS1+4zjTOZGbh8FFoZUm+K8pJP3r7GQC5Y0fZ9kmDIRn8icCxybhi7VqDqzexp9B+DQhssp2X8oL+upyek+88yXwmY7MH+uKp7O9d18w/5NPVEA4jYTlzWEaPKnFaj6ZLxx4RPp7JrhJ6cqV4J4hszlgwQH2vNadRU247jrKcyQzswb6gIBtQDrbkZGA/PSAxvpM9nIoHnkHOboseF2oHEi8NIxi9AsUe/ojmiYEcIlxboh97QQ5Pt4sG/DbZM5rJnubjEf51elC0Xvt0h8XMwTJ6UknHNcAXMUQAu8Ec5lgSw/N0XND0xVqtl0f0P92hL+C2wZ4u8J6pkriDr8roPKIZkD22iGLpyz9h6Hn+cCBEDwfDC8yRW1R4gf3/gc47BKiCdYWdtYO0O4hWduXCXr+j9Muxyh4f/IA5FXoLX3BBMrSF0JojrJKXnlcp/g4EpPOgBN/PzvnDZEG/Thn8NEQ7QLtEtU97F5Mxa/ssLGIfkFplTydsCYWbK6OysNmnvd5vjkDBGpYD3iYjbvAnBDsiz9vALLSeUnNrJpzMSKg/ps7ByknM9Fde1PRIAEFW2TPMWKWTdAZZheLYJfWo30S9myKQdhJklcf7VP5Jgh6lYu1nZB0zFN6A6RWvKwmt5aLopDJsG/C3wh4pvGX8zHVyXukrlK4P10m3C6Q6+7hodrMD4mKZ2+qJAdhIoop5HdJkm/VoSqN0A/Cxwp5k4yfK6THlU1KVyCA7ZH5rgRdKCdpIFUuQlVIj70um579PPHnTip2kd78O/gp4WgDUEVtsHHtq6c8b/I8mrSPUBBlb5LEQOKMJU01VPmbedIPof35VDHb9zVsIGnprpd8X5lMrimbvE8Xs+3F6s8b/oufMxwspokYz7q5oKrAH0LFxrYoVpI6oPzpclc5+FFppIlCMMmBdiZ/Z1IrYE2rKngQ8+Kbws9EhtUtp+n5tj7P8QYAPoKsyBVMyf+XXVaeNavkM8puGX6r3VO+q2V2TWJMoT5QnyZNr99cm1+6SpysMgKqoZYWeM4Cjma6bF5ZkDOcIEXbPYQUIzPVQ7qXpYy8DfgVSVFCi1HiZYATFl9SJKhWrP5ZPDS7x2RewPHhJyPLgFehcKV0lXR2yOiw2OPbD9ZeuMXIc9XGu83jT1AqdsHmU2ti3wgsd1oEwpKP9NNk09eVd8UrgrlOMPoprJGEwfz0FWbPTQM+udUkG0UhoOAOXptO15XQD7vFd5RcZYZMcf9V+iHFqReyJZubCpjRBDfq7YzzoCQTIeuF4Rb1iyCX+JGCvAyRR3CQpy/yIx/wv8Cc0S1gz3PBTZRvufkgMPMOPYheJSNiFwBvstz6nR8qQ0hqgsyUKlXNRKC6RpoD+qKZBgPyUdy37zSWy6wPhYuBjvvBDMUyqKWREeLx3Kghn3ttUVhnpdDk9r849hT8UiJp0ursmBVeuyhTHAf/mukyiyLHkQo90ht0MulqSE5CLReOM+vO6SSZD7JlLadgUiFVJ/kTCz7kJDhd20eYXP+17kD8eODQD8mnIJMz2t17TM+Qu/wbvWdZ/UKCOIRidjEtGmQwlpffYRTkqArQBV5D09WwRLw7aT7GKfed9dfS2aQbkVX8ZQnNRd6vG7zxvPHCyLCagg3IVCVmZLN6QyRB7gvEM9lt/J6S5wkXAr1kxoSn3UqeV3Rnyk3CirkhsBuRak6pWmwI6T3a5J/xf4G2tbQCdFayy+7eG0NZMhtjjge1gvzOd7P7Y4SsQoqcAsnC08ub+vX5LES14ekCOZd/Xm3SC7lNRxU4bdFHCqvbzVJ1jeuTu10FrgUfLmAibxWbPLapvUcctiPQCg7JWrX3228Cl9kNBR0MHzbZoptyo+VJJz5K77AVRSDFa18b+6jvMzLS1Sp/JmmrcAna3dqSs0y+gHxC2Pt1B1Vsev3WR91jdFBoAce+ElWWw2fOzNuhP/jjg1MbyFAd20RQxZcuaEp8FukyG2BMIWdmwmo6pdT3EHwwcDE8ToobpWZ/3Gi7o0twZau2gPez0fCtznYukD9R3+x6htmkDEBcbiFUyWrz0wqeuMUCEgLphrKKyjl6t8D6NHKSTwUEgV+n5eOj8KNeu6KoNuwvLzxunYLGoGBu33UfS5gKeQDkZb2BYgZp+H2UyIRRpp5L1LH/Vdk5HdYq7wUEgh7Qt81rt7euD4pFJ45yTH1CZzZ60hNvvRTffaAWQg3IN0+nLqLFZ9kO3ilDJyWJPMgzNQf4qYRZHkFNhf8SpmwOwAzzAMenkVzsWbmQtTtJ5ysmxIa5tAHJWJLIyFDn4ossHr4zKpnNEtzz7WBBs7K9p3F58pH5szC++cK/1q5OxtdyBnNEf6GxkBZCH4gwr0RBRp8YN025kJqJMMuIpCh/ddA0Lw0naNLXSbZqSh/nVoEKXgn1s15dpP/9+kLdVQBIlK4vnwg/STi1mNtvzqIElTttBL11BzmAPr9g2jaunt6XlKd6ZgTVG9dId2dxpH4msOH2IOo95/2nNJ2mNjMLgBT26QpzIzIXoGS5pWyo80qHZOlZXFK+63I4njOqcEzfmf7BEYGmRHBusZfwEgt5Zd+0OM7gurPNIReW4I0OKdFC6y7zj7RF72gYEuanhT7ON1nyI34+viIzrYL6KUM2FjUxtcFNhSNJqepVSchZpQHHzh5Ft+FCkiijtE++FfIvHiEeWVxTThEnjKquMV/1Opa3paQ4SFCm+MSwWUrSGFTa2YwEZTSKD22Ibe41UMfPFhFhpsBsQsiSctSXOA64nYhs1Rqt++H+O/dA/0VS4OzfutaQzjxJhd5HO1IsMAfTUTGz88eHyeQM9A5Gc4bV/IwFnu//JnQqjJgJOPsrZ8z9/uLB3byCnP2VJ9oYXOHwNQnWRB02UCxGBJSkyLn47aIy4JyoR+G+0syGOFxeWtrfepK8hK7+6+Vj3Kw6GvRvGTq8/7lL9ikSbQbi/LbKMG+yN7dHklP+VsCl8jsMAVKfw33jvxwL+6q6piXITyabGinIzF18Ne+4EmyciWPPUFM7f9JhK8S6HAT+5QF98mHYvUUlo7mWOiPOdba+Dw3ur3TEL+ItCN28oqDaz0qqW3c/feCOqzBc6wUiswnSFOkbePW1yzN0B2CJt0w6IKln8pYg9HechRSiyULm0Z90+mjdJ8uncvx68NqO1IVFfWXW9eIt8C260/6OYXlO3MP3GsYZM2FSJlFfsuR113GubcAoItNyXbedGAsAZ22nG0PiDt6uVZptCEGoUxsXTSypfoWnx0Vf1ic+i/vLeaTsbRCC9Y6UJ+gY7G6JtR4ZOmrvpzC15FdH+lky56nzViie9r3knCxegLCa2ttj5xptRgE2gU/+IUfMXH9r/9KaiGCopSwW3ki6hbsIjDev/HnQ76Ih4PX8ysoxrW/3qt9odA2zEjsHSPmMHfznz0Jbcw2UXGrLU97ACWAALiXwiB7+OndMk1seVT8uPOB+8x32tMAYJeV/gYH3V9R9uaELaRSBydQ+VDo6cM+rbBclrz23K2pS75V7c3cXXZpyNTg7a4r2i0wz+h6AL8AKObU3SPwTEJDpSeCI/L0loaP+QEdKPQiYHTPYZ6xIt6gWCkF52BAJT/ffm538B/Zphi9zG9u4AAAAASUVORK5CYII=")
                .replace("__LOGO__", "iVBORw0KGgoAAAANSUhEUgAAAKwAAAAtCAQAAACZ1EguAAAXk0lEQVRo3u2aeVzO2dvHP2VJKYpMohqSUgmVkGQbsmZNkT1kpOx71kgqIcbMqCxZG6OxZUkZ2bOVaMUUYtqJ9rrv+/P8cX/vuzvLmN/zen7P83vN43u9Xl66r++5vue8zznXuc51Doiv8u8QEDV/KSJIQLABTavHFi/L3ZYd8nxvVsiL7TnLy0axLUFIIPqCjf9/8gWwAlSTCs/skw8yz0hCuJmruIgLuYTe3CqKSHsQVjmcDQhC/Lc+KFKQ/9mm/Lvs/hvAikHQsnj748zf6MOJtKMxdanFJtSkNvVowm4cwSU1F06W9yFqwC82SlxnslSj+n+oGdUfTMPq/1ywIhBs+y7g8Z/hdKcNm33SkSizKXVpwQXFySuq6pV/gJYN2JZGNKQhDdmeelQi1mOKIO4QQ/KXsCSgtry8EXUJkdAdVKUh29FQ+FedSjFyu6448Tdnz/8BWBEIyZinycfoTjMqf8FPq1GNdowNzVHPA0GIUA0R2Crn1I3MuOdXM69l3si69cInI3FpIhQf/iVYMSoHJz6+8SIu61rm9ay456HpmRtZ7w0ISfPME9cy455fzbyeeee5X2bAqTztpgp293xx3fg/AisB1cp842s2sKsC1IaS+gRBDYlzjSsH04YtanUE9Xk6/IlqMh6gEiJQvTB6GwfQkt3YnT1pR9C9INS0tvkxX2g+8STCnb1pxe7swR7U5re8cqBCpQIcFsxBtGQ32tGG4NCyTX2gJLO78G/7+/9lsGJQt/CXU5yuAK41J5QNqtEkCJoyJOP7CPdj3pfXZXhW9BLeaEDwW8ZtiYQb3oLK1cd+puUHI3sAA5fL2u/zBawiUPdCpnkdtwNq8txhqr31caOKgsY7q+N0NJDa9f1P9bFi8NvXseEczHpCtdvRufREdkzJKDYkCNpwQUzD/jDQ6mQ52H3BjhPriiwIgkoEh0qixx4DwaDdH2EF2/CHiNaNAcAU/OJ45eiNH3j2BgTV+OTU+9u2Cr+acWmC0kjpiN30H4L1I7ASUDf79xDaC5VuTBd6Zvxw/v7LDdQSRo0dl0Sq6gsDT9lId7nTwfNj5c1cfS9LPWF2r8944+UPbA0BYPMXvSBxc8enbTSiVZ2/R9LtKEwBTcT8x2D9AKwYbJx7MoS95GNhRdno2PEbb1w7Sh2C5jUqBB244KBK61pfqQ533Sg/txppGQtem7/dzTVqaNrAvIGFDvkyGZQ/pNCuyDpWwwZojDdfBCvB746u54e/HFA0sKDWikP+wALrgi7Phz8bnDuwwCF/SMGg4pHZ+t7QMkHeF2dBDaqFgO+vA73qf7mDPvbqCmBFIN5tOcT+AtZe9M03P2zjmrgvjuYEB9fML1cnOJpzdiu1UFzdNeGhfH3xWCFI9U8t7Z5vGbkoJCAsYK9/rezfun+75xx9U6CH9EVVtmYr6grSijpUlkbDlDZN9XmfI6v3BIUF7PcP99/nH+a/13+vf5j/Xr/Da46s3ucXFhAW8FtA8IY2y2EP/AmCzevYa0VVafhHZepSj3psTmUiFnHCNoJK1GVreQmp6FGLyjW4B7G0E7QVbOpSl62pI3jJ+mzF1mxNdSoJNdamHvVkejlYQjT6nGSsEAf05uZXWrvb2z9d9bimH8GWPFewokyb4AS6bUFTfPBswA0/E4KgE1OyryZcehideCnhUmKtxD08nBR86a5ZI7iBYI9n1+9k3EqLT41PjU+9kxqfHpNy5TRHEDl4BjEqhybfuvkwOjE6MSbxQmLEw6jE36V2Ei4lXkyKTrqUGJN4/eHOxHmnl5irIxLsWHwg6dHt9HjB4t20uPST1wunEhKlnB/vpN7PuJ2xJPH2nBsANKQdq517/E7a7XTp+1J5kHYrY1lCwrStmAiC3YqOPHxcazM+9W5qQsbG5L0BFSjXeXH2bnpCxvmMFfHpfX/CY0jmP0i6n/EgY+PjSP/sWrASUDcx2YtaBEFL+uc03aXbOcv1Zcl4gg25Iv9o/KJybYLTqiashmpdrC0RjD+b/BanT7AJh3AgB3EIB9eRMdSnBu+vM0AA2LTo7nL2Y3f2Yi/2oj3t2Z1t6SB6OfcCVoBIPenOQfyOQzmEpmzJFuzFIXVsDuNwgn3FQf2ngdavnwdwJHvSTm6xDxvQjI/60voUh7MP9Qluj7TXBAZJwQbv4hB2k5foxV50oB7B7Ud01faAw9ILfDmctgpvfEcrgqOSQ5tnTg3jUPZmfYLbVjVVetnsxXNn9mdngp6pXoYCWBGIt+u2U7q+t+Dmd233qXRJ7VP8eh5BcLJo7im/iCUSNYKzS0YtkAU3wFJcQAYqQVDr6c0JX0z6rH1g2Soehf42n9Fb8lifKWDLcy+MFX5dUDy35tPvexTazAjVufzA4DP2fjyS5N9SbnvTaVgB60GUjZ762Rp4Raob5Bjvqfzmk3oVzr89u9eJg7KAz4nDAlXrVzg4ymN6v8TmQwWwEtDocvYYSrcAcyXDz6NPrJn4oQ81CPal16OucyJC3ahEcF7RwJlQlmI1VPhiWXAYe3wR7My3E+3jlEOi2uWblJlXdam0rurErrSmGTtUmldaVndhf59h4MAdbKkQZq17EnFs5puPrWlwbpbW2OPG8x+1KTaqsKrsTEt2pRmNq80rzCttqjpXzzm3apdZdqfyLlXdq1yqe+9De+nO7NfN7d/olxpWGVUbVdVK+6qOonGi9qEWTZMHdS9s+a51paFc366qjciYXenIrudGdtmx2SjPqMq4xqjaMVvJczRy7Tplty81qjYXOXB0LPoQkO7A367xpRFB0JqLn2D6TiOe+4n6BA24oaCh3wjzO0cdCCpzyStbF9l4PSo4EqLa7QxHCx3zVzKKs9wXorz36/OpWY9eJr88krLs0oyoiedWxVxLT3mZ8frkH919Fzcs855JTXmZzpxxRav3Kae1ObJ4WSZWnPJ7m67ptuJ9fyY8fX7xD5/rXmcnnvc8eyHh8cuUF6nZWx+P2nV2Y1XU0ycZryOfjT6jPBmNgXQQr9q92vD49u3Ht5PiH0rl9sM7SamPztwbHImJ49UlXasCn165nXT7kaBNuvrgUmzg0bGne0VhySITOr8/+uBBfErco+DLgesLHDm+IjDtalLK9UT3i42XQZ+Q1lDvStoYNiCoRM+qzrumWknCItmZYD16lVqGK5nf0k6O705Qg8ufdhouxdqkdgW3uVXkziayySSeIHHkCDpyHId+ANaa3wcuQc2ccFGwZGdNP5FNwdypMIVhyLJTVWGijSIjyfTQp1oJZ3vLNyigEyfvh24XnHf0zVSvA3YU++1c1iHv0s/cJZ4r0q/x2KVugXZBk64UhYqDRT1Fps/u7Yh5/xODa5xFJlVLljXSBoBHICp7Rr8+WBZStq9EJvtLfin1KrV7M2tWA5Xfm2XGHX2/v3Rv6b5SqW5v6e73vlmhBxfZon3n5m8WXS0+UhJasq90X8mR0vNVp3mo5sj7iJLAUutir22mraAsgC2dvoUdhNExPWHguGz/q+xHEJxR4Rs7c+mtyfz5cokVwZZc8ciknxSsBwgxJKDmHzd9+K28uRvfbY0eFz453PXAlNBjV+vuwDTp+csp3bTokTRkC4IT365yBULA9TNpSjWC88+lOf6SZaJQxvOd7UqoA6dRFDagzqyY8dZyVtTQM2IbtiKoz59+gMYKcKU3O7M5QfenxTc82IEtCfaW7Fyq1BgwQSWInG1z2ZWG7CAXM5oT7E1/dxWIm/m9a0ZjmijoLahHE17eugvP8erGCHagETuwA01pTEO2pREtWJ+qDPuxTXNAAJu6fxKbEgSdK6ftuLDhUc04guB31bH5l1IfPXsgDhNyB0ZceVuvuxRsmuBGioPC2E3uD1U5N6+TJ9rCAG3RIrifd27d6Tv7Vtqko9kGwjZ4ZW4zD4B4E2MrZMq8rpzc6i/Slb/fkstT1ccC7mC9uzH2CmCbc1py7/7Jy5YKmQNnTgxDi0K8i5XV5uDT86+6C/+fUz58E5oDi0Cwwc0bXT7pqhZU2K9Bw1xcOfixTolgN16zFRkef9v6M65uGL0Oo4MMrN7pR/ZUJtiYXinHdz/O96QqQRWJa/Vm0UZOZXe2FhrUhSsva3cCAGsQEhDicRckYwR0XTiuSo2LMzs7yrxwIS6crwt25h8Fv3iLpSuuEd3uwT4QdPpFJG1oWwb+evS3WVSXv9+XXlGwAl6B1mHvjRQs9eSYk25WKccHSY8w6P624ZJ6YPtfS4wE8DfStr8zETbCXi9UpwBtpFsJi73v2gpWuohmlw4oHVQ2qGxYxZDq0amYASShqvn8Y31z+5X0fde/eHyplkT2TT0Grr8325fS+mtzbrVL1feVxiKZflblAH/oCGCrHLZUtpc2VHIhMelFbfJDjZofLEg9ufS0hjEAXJCC7ZD4cp4w2jV48q17SWOuvKPXR4p1N4hkn8Z1LIwr/jPbRRhjEyWeIR7tOS6zaAalbzmUh+06fL+vQldMrxkZhJYtQNBjERVDoPFi+81BXX9/3I4gaMjNSS37hINe3kJebnBp0uMFQhfacsNlA8slqAJBSGYtlufuAop+2j9ppecKL+9Vq0dswjJ0PKVEg2rj5L6nl4UG7A78YVNexO4KWUd/w9CQi8dcqUoQHC3ec6V7wIVf14qbCLmVpS/0p6KeALZgtpfwGafSJ0XB0hNCKiksH4qpvwWHVfQBHekZg+qri1uEaKIR576LiB1VZMGlxxt2AWRb15oR3etYsK08WW4n69+qRzfexibQQ/h+G86+77clvKC9QqZ38Z/tZqPBHBBPDw0TGiQ4lYK2k4/32JWnKoz+yOc3Q+n3+rmrUPNtf5xLHSPk5AZLYlNu/Uxf+mf7JH3/5LwzGwlWgot/PX9me2zQ1Z0HAteNM9VYAHrczr6ed/lZzJ2Y6xduXr6ekhYi1hPeNuL5w0ce95S5l5LWa7W1b61bItTfkouvobc0iQ8i1WcsmxJU4pyKIIl0senHTSUexR7vPN57lMwuWVbiXNGASgRHcO5PSt8Aa6WL3qZwecpmrnh8lM/WMZXDq2f44lsAcJAqDOa8UnQGRhIntha6zpzruJr2QiMbc+k7+6DwbdsVMsEduTQe3wG/gDqX0xUXQgPOT1K2v2+wOEf6dxOO53b6cSalEPqIT8bueylD8C29uIPrOJnggvKE7O7ycH8gtzCYu7iaWvwpYjv+UC5ImsjutOEAjqYTXTiSHeXz1jXnVETo+/bCQrzkDzjuASMGCs7IiVP2wlAO9l7wd1Kfyu40JQgaMzDbMbyrd+/lvVf1Wt1x6Sq/8BcdqUTQhTMCoQk8ASEefUnsLCCbSre7utMj1thxdnovN2gCgLHAYF/056LahsJ4ki5S3hU9T/UddeuE4jZjLGccgjGQD45YQrU6c2fOaRjfQfwhWSJchWpCA8HBnPdg5/GV1RryRbURG7MhwW/5ImFlaSOFnZQaValOsAE3RHc2yLbbU6PymfqO5LLze85MFL5iS49YmD43iH2uJVv63vdYDnU52Fs/9qAKwfpCvzThhrL+R+GApmiMpmiCehFdf82UjpYpNZPXobEzCJokZS0SwnhHrn6CFTMNTx2w5epDGg6opwg2adVfbxrq0YiOXJzf8xzGbTdYnaZ4ajCrrMsqaOiASF5Zt9QEDghEMx+w3aq7nRRchBq7cmblpKQOyzz3N/zoW3oMSFpz7dP16MuhZ1q3vTlV85Padpwqcro/wMv9Sm18bbNLVbWoh6Xc9oL0pmNl53kgbu60omIVPCXTr2AiGstW9mDQdut7fenKWzpyEeqfBFVfXQwUvGtP+r1qEQSjFKMlWZOfTfKEubRcXyFueKm/fNfk+07pzinOyR+KS/L4lHGPJt4YEqG+Fv20cBs3nBYeH//YKd0l2TV1RJr5SfTXx1kQz4x8tky/6ZQ+LsU52TV1VJrVJYxtjnO4D5+WSzdPujbhsUuKS4pzyoTE8TGWP2OqbovjZlsDpsVLSzgnOydPSHFJHXKvhb/duM2bPK46pY9Lra3HhBTntL73scxM6Vmz7RvcrtfVjk8ZmzI+vuchzLD+JrLPxpCJCS5PxqR3uwJXa5TVC1k6+5Jz2sSno7PMj6CrAtg7vpYKa/9QeidrLEErGdaTIMpdFwjr8bw35rO0UQXJxkO0E9yGf2HHMPRYiuwZAwvXbNUdJEsqWgsmn+MXo6PLDuwIDzwY8CkJ9ffb4LNwz/ib/cptaUub627hW/YHHQw4FBC6dePaIy7iXrRjL9q8GnLce19QeMDBgEMBe7f6+oRMed+bduz5R9foQZGeRzcdDDgYEB74g9/G1VtmRw7PtqPl62ERa6QlDgYcDDgUEB7ov8V3/sN+hd+dXlH7u1R3YGuA39Y5TwfQ6s2AyBX7ghRreyhgf4Cf7/qFx0a/tqNVssuhTQe27QvavHHP9MK+tCnvdXbh8W0HfYfOxyBoKYDN8KrNNRnT50+jbbCQYf0NBJG1agq1CDbkwpxvnBaBg+NEzgRBHfqV9DuOIU1QoeJ3YMavk0fBTFZ2CAgxxJDg1ubjr2LyzuZGfUpyzuVeyruaH194p/hq+cnyU+/OFUTlRuVINZfzb7+7XB5ZcaLit9KoN1F5UTkyTUzereK48hMVpyqulF4tvJRzLkeqO597Oe9Gwd03N0rOlJwpkpfIjcqNyonKuZh3vTCuOOrNWcXfBV103o03V8t+KzvzJupjbW503rX8O2+ulpx+f7ZQ+v6lvFvFV8ojy88UX84PyxvyIsR9oMLRPojiwQ7CVRJ1+r4fdAT9pT4SCBIm86OdjmxMUJPuz2zsE/WL0hZRg6Aq11SPPQ8XqIXhVY8xQWucmlvXJsFXyq5XIDXQml3YkZ0+IxbsSDN2oAlN2IHmdTRmNBHEjBZ1NOZCCROa0lxBZ0Fzmn6ihFQ6sgNNP/G7TGfyF1pToX4WdWpgRiuCmozY0k6jDli2mpciDYhU6Vs0zEOWxtaG9E4W61850YcqBHU46c6mfkX7f6YhQSUulMy8hllo3gAv6m+z8e5p2wG6tSf8e+RJ9KpRHf/x1wtdJdN/hlFdsDgeKlN/Jwlf9Z2gnCfFCmqfuG3NegRbck30veDfhdh1OhclqCyGPnATZY28mzpqoDkayky3Fg73RBCB7ea+/KeDnV/SY63MwwpgJcgbbiUPfYKT4gxHQANtcRYSaVLQOPSZNJ9vILmW9LBwuhDTrU1vuh7t1RGFXOWTynZAA5kLAYD5wk0uMSpRrhwS+c/GasDFGTrjUdfHilHZaLc8iO/AyzuPI0p+pEvU9PF7L81G9ai4+34j1Qj25eYXLYNgYYEnSNXYqO6o9OHx4l6F71Yiy279uXl/fl/kkf/PE898r8KpudbHlLp9AJZ4iyeDHWrk91lESd+/kJ/SE8UTFlOHIDikylvSimAX+ue2+hFdJ0FS/6LNcrPDKkYfcsVg7MZO7MQP2AVPuKJ/G4tpZgs7enX0/KeJhafFPD0vOEL7I7DEC1zc1kp+R8qtLGNWIURCvvXVomnUIliP7diMoD43FOmFottO0GrnhjnTQ1vZNJCdgv3lUx8qaPiPFBU0qj1grQ23UIJbuKZ9KKap4Gfrc6okMVB2nvcwaBTVBeRgQ84r7nnAduCDzk/WT0uYu2tH587N0AhfH3wEdhuCEID9uGnyY3xrIWWhziE8mpgzj7qsn3DMQX67T5krS/ZE/7D597DVOcNKfXautm9pDK2/NV7//4E1wLdog7aYjYsd91+qvRBnTk8eTy05mpUmOzNXlbhVXsj1y5pZ2Z+j8/wDXAbDCi2+Yv0M2NpnKLYYHP5h/vv28mSbISfSk+0Ubsrq0YKOxT6nl65oOwHdPr5s9PX5BFhAByPUtkzcEe1V0l/hyoQ0XmhGU9pzStHqOM8dpnMwBO2h8hXh3wQrhdujjbvb2oOrExfkTa8YJx5FZ8nkGvfS+XkL02ZFD9ih8z0GwwRqX/H9i2ABQAmaOqY9+04Z7T1+u+sel7ARP/b277BMcyocYAEd1P+K7r8JVnZjG+rQgQHaoS1aozlUofQV2t8G+1X+HfJf3lBkXRW8Ha0AAAAASUVORK5CYII=");

        String content;

        // The compact layout moves the content up by 10px and the logo up by 9px compared with the
        // regular one.
        if (compact) {
            content = html.replace("__MARGIN_TOP__", "7").replace("__LOGO_TOP_OFFSET__", "67");
        } else {
            content = html.replace("__MARGIN_TOP__", "17").replace("__LOGO_TOP_OFFSET__", "76");
        }

        // __NOANIM__ becomes the literal "true" or "false", which the script passes as fade's
        // third argument. With true, the content is set to full opacity and no interval is
        // started. The page is loaded as UTF-8 HTML text with an empty history URL.
        webView.loadDataWithBaseURL("blarg://ignored",
                content.replace("__NOANIM__", disableFade + ""),
                "text/html", "utf-8", "");
    }

    /**
     * Picks a square icon edge in pixels from the display density factor: below 1.5 gives 24,
     * exactly 1.5 gives 36, above 1.5 up to 2.0 gives 48, above 2.0 up to 3.0 gives 72, and
     * anything higher gives 96. For example, density 2.625 lands in the 72 bucket.
     */
    static int getDensityIconSize(final Context context) {
        final float density = context.getResources().getDisplayMetrics().density;

        if (density < 1.5f) {
            return 24;
        } else if (density == 1.5f) {
            return 36;
        } else if (density > 1.5f && density <= 2.0f) {
            return 48;
        } else if (density > 2.0f && density <= 3.0f) {
            return 72;
        } else {
            return 96;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    static Icon createScaledIcon(final Context context, final int largeIcon) {
        // largeIcon must name a resource that decodes to a bitmap; it is then scaled to a
        // size-by-size square without filtering, ignoring its aspect ratio. For example, at
        // density 3.0 any source becomes 72x72.
        final Bitmap b = BitmapFactory.decodeResource(context.getResources(), largeIcon);
        final int size = getDensityIconSize(context);
        return Icon.createWithBitmap(Bitmap.createScaledBitmap(b, size, size, false));
    }

    /**
     * Copies in 1 KB chunks. A read or write error is thrown to the caller, whose output is then
     * incomplete. Neither stream is closed here, so the caller owns both.
     */
    static void copyStream(final InputStream input, final OutputStream output) throws IOException {
        final byte[] buffer = new byte[1024];
        int bytesRead;

        while ((bytesRead = input.read(buffer, 0, buffer.length)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Decodes a file with a power-of-two downsample. The sampleSize argument acts as a minimum
     * edge: the sample doubles while both halved dimensions still reach it. For example, a
     * 1000x600 image with sampleSize 200 halves once to 500x300, but a second halving would give
     * 150, so inSampleSize is 2. On an IOException it returns null.
     */
    static Bitmap decodeSampledBitmap(final File file, final int sampleSize) {
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds pass consumes its stream, so the real decode opens a second one; each
            // try-with-resources closes its own stream. A file that is not an image leaves
            // outWidth at -1, so the sample stays 1 and the second decode returns null.
            try (FileInputStream in = new FileInputStream(file)) {
                BitmapFactory.decodeStream(in, null, options);
            }

            int width = options.outWidth;
            int height = options.outHeight;
            int sample = 1;

            // Both dimensions must stay at or above sampleSize after halving; the loop stops as
            // soon as the shorter side would drop below it.
            while (width / 2 >= sampleSize && height / 2 >= sampleSize) {
                width /= 2;
                height /= 2;
                sample *= 2;
            }

            final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = sample;

            try (FileInputStream in = new FileInputStream(file)) {
                return BitmapFactory.decodeStream(in, null, decodeOptions);
            }
        } catch (IOException ignored) {
            return null;
        }
    }

    /**
     * Once AdConfig.receiversReleased is set, tasks are dropped silently. Otherwise each call
     * starts a fresh thread that runs the task through InitReceiverTask; there is no pool or
     * queue, so calls are not serialized.
     */
    static void runInBackground(final Callable task) {
        if (AdConfig.receiversReleased) {
            return;
        }

        new Thread(new InitReceiverTask(task)).start();
    }

    static Map getAuthHeaders() {
        // Holds exactly one header, whose value is the current AdConfig.deviceId; HashMap accepts
        // null, so an unset id goes out as a null value.
        final HashMap map = new HashMap<>();
        map.put("API-TOKEN", AdConfig.deviceId);
        return map;
    }

    static float getLuminance(final int color) {
        // Weights the channels 299/587/114 per thousand and divides by 255000, so the result runs
        // from 0.0 to 1.0. For example, white gives 255*1000/255000 = 1.0 and pure red gives
        // 255*299/255000 ≈ 0.299.
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 255000.0f;
    }

    /**
     * Walks up the hierarchy and returns the first non-null background, starting with the view
     * itself. Once the next parent is not a ViewGroup, such as the window root, it returns null.
     */
    static Drawable findBackground(ViewGroup view) {
        while (true) {
            final Drawable bg = view.getBackground();

            if (bg != null) {
                return bg;
            }

            final ViewParent parent = view.getParent();

            if (parent instanceof ViewGroup) {
                view = (ViewGroup) parent;
            } else {
                return null;
            }
        }
    }

    /**
     * A solid-colour shape has no gradient colours and gives its fill colour, or 0 without one.
     */
    @TargetApi(Build.VERSION_CODES.N)
    static int getLastGradientColor(final GradientDrawable drawable) {
        final int[] colors = drawable.getColors();
        if (colors == null) {
            final ColorStateList fill = drawable.getColor();
            return fill != null ? fill.getDefaultColor() : 0;
        }
        // For a real gradient the last entry is the end colour. For example, a TOP_BOTTOM gradient
        // built from {A, B} yields B.
        return colors[colors.length - 1];
    }

    /**
     * Gives 0 when no background can be read, which isDarkBackground treats as "no colour".
     * Gradient shapes are read only on API 24 and up, because getColors needs it; on older
     * versions a GradientDrawable falls through to 0. A bitmap background is sampled at its
     * bottom-right pixel.
     */
    static int getBackgroundColor(final ViewGroup view) {
        final Drawable background = findBackground(view);

        if (background == null) {
            return 0;
        }

        if (background instanceof ColorDrawable) {
            return ((ColorDrawable) background).getColor();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && background instanceof GradientDrawable) {
            return getLastGradientColor((GradientDrawable) background);
        }

        if (background instanceof BitmapDrawable) {
            final Bitmap bitmap = ((BitmapDrawable) background).getBitmap();
            return bitmap.getPixel((bitmap.getWidth() - 1), (bitmap.getHeight() - 1));
        }

        return 0;
    }

    /**
     * True for any found background that is not a plain ColorDrawable, such as gradients, bitmaps
     * or layered drawables; false when no ancestor has a background at all.
     */
    static boolean hasNonColorBackground(final ViewGroup view) {
        final Drawable background = findBackground(view);

        if (background == null) {
            return false;
        }

        return !(background instanceof ColorDrawable);
    }

    static boolean isDarkBackground(int bgColor) {
        // 0 stands for "unknown", so a fully transparent colour never counts as dark. Otherwise
        // the background is dark exactly when Utils would pick white text over it.
        return bgColor != 0 && Utils.getForegroundColorBasedOnBrightness(bgColor) == Color.WHITE;
    }

    /**
     * Peels ContextWrapper layers until an Activity is found. Activity is itself a ContextWrapper,
     * so the check runs inside the loop. Reaching a base context that is not a wrapper ends the
     * search with null.
     */
    static Activity unwrapActivity(Context context) {
        if (context == null) {
            return null;
        }

        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }

            context = ((ContextWrapper) context).getBaseContext();
        }

        return null;
    }

    /**
     * Needs the VISIBLE flag and a parent. getLocalVisibleRect then overwrites rc with the
     * unclipped part of the view and returns true when any part of it is on screen.
     */
    static boolean isVisibleOnScreen(final View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }

        final Rect rc = new Rect();
        final View parent = (View) view.getParent();

        if (parent == null) {
            return false;
        }

        parent.getHitRect(rc);

        return view.getLocalVisibleRect(rc);
    }

    /**
     * True only when both references name the same activity and that activity's window currently
     * holds input focus; a null currentActivity gives false.
     */
    static boolean isActivityFocused(final Activity activity, final Activity currentActivity) {
        if (currentActivity == null) {
            return false;
        }

        if (activity.equals(currentActivity)) {
            return currentActivity.hasWindowFocus();
        }

        return false;
    }

    /**
     * Adds two children to view: a logo ImageView and a 125x20dp caption strip aligned to the
     * bottom-right corner. The caption is offset sideways and faded to invisible at once, and a
     * click on the logo hands it to SlideOutClickListener. The RelativeLayout rules only apply
     * when view is a RelativeLayout. Padding arguments arrive in top, right, bottom, left order
     * and are passed to setPadding as left, top, right, bottom.
     */
    static void addBrandingView(final Context context, final ViewGroup view, final boolean toLeft,
                                final boolean isDark, final int color, final int maxWidth, final int maxHeight,
                                final int top, final int right, final int bottom, final int left, final int marginXRight, final int marginY) {
        final RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(Utils.dpToPx(125), Utils.dpToPx(20));

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // When toLeft is false the offset is the strip width minus 1, so the strip is pushed right
        // until only 1px stays in place. For example, 125dp at density 2 is 250px, so with
        // marginXRight 0 the left margin is 249 and the right margin is -249. The vertical margins
        // lift the strip up by marginY.
        final int offset = toLeft ? 0 : (params.width - 1);
        params.setMargins((offset - marginXRight), -1 * marginY, -1 * (offset - marginXRight), marginY);

        final GradientDrawable background = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xFF757775, 0xFF151515});
        // A strip that stays in place gets 10dp corners, and the shifted variant gets 3dp corners.
        background.setCornerRadius(toLeft ? Utils.dpToPx(10) : Utils.dpToPx(3));

        final RelativeLayout adJalrenoLabel = new RelativeLayout(context);
        // setBackground exists only from API 16, so older versions fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            adJalrenoLabel.setBackground(background);
        } else {
            adJalrenoLabel.setBackgroundDrawable(background);
        }
        adJalrenoLabel.setPadding(1, 1, 1, 1);

        final RelativeLayout.LayoutParams labelParams =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        labelParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        final TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setText("Ads by AdJalreno Network");
        tv.setTextSize(10);
        adJalrenoLabel.addView(tv, labelParams);

        final RelativeLayout.LayoutParams logoParams =
                new RelativeLayout.LayoutParams(Utils.dpToPx(maxWidth), Utils.dpToPx(maxHeight));
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        final ImageView logo = new ImageView(context);
        logo.setContentDescription("AdJalreno logotype");
        logo.setBackgroundColor(color);
        logo.setPadding(left, top, right, bottom);
        logo.setImageDrawable(createLogoDrawable(context, isDark));


        // A 10ms fade to zero with setFillAfter leaves the caption invisible from the start while
        // it still takes up layout space.
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(10);
        alphaAnimation.setFillAfter(true);
        adJalrenoLabel.startAnimation(alphaAnimation);

        logo.setOnClickListener(new SlideOutClickListener(offset, adJalrenoLabel));
        // The logo is added before the strip, so the strip draws on top of it; later children are
        // drawn over earlier ones by default.
        view.addView(logo, logoParams);
        view.addView(adJalrenoLabel, params);
    }

    /**
     * Builds the logo from an inline encoded image through ImageDecoder. On dark backgrounds it is
     * colour-inverted so it stays readable.
     */
    static Drawable createLogoDrawable(final Context context, final boolean isDark) {
        final Bitmap logo =
                ImageDecoder.decodeBitmap(
                        "iVBORw0KGgoAAAANSUhEUgAAAKwAAAAtCAQAAACZ1EguAAAXk0lEQVRo3u2aeVzO2dvHP2VJKYpMohqSUgmVkGQbsmZNkT1kpOx71kgqIcbMqCxZG6OxZUkZ2bOVaMUUYtqJ9rrv+/P8cX/vuzvLmN/zen7P83vN43u9Xl66r++5vue8zznXuc51Doiv8u8QEDV/KSJIQLABTavHFi/L3ZYd8nxvVsiL7TnLy0axLUFIIPqCjf9/8gWwAlSTCs/skw8yz0hCuJmruIgLuYTe3CqKSHsQVjmcDQhC/Lc+KFKQ/9mm/Lvs/hvAikHQsnj748zf6MOJtKMxdanFJtSkNvVowm4cwSU1F06W9yFqwC82SlxnslSj+n+oGdUfTMPq/1ywIhBs+y7g8Z/hdKcNm33SkSizKXVpwQXFySuq6pV/gJYN2JZGNKQhDdmeelQi1mOKIO4QQ/KXsCSgtry8EXUJkdAdVKUh29FQ+FedSjFyu6448Tdnz/8BWBEIyZinycfoTjMqf8FPq1GNdowNzVHPA0GIUA0R2Crn1I3MuOdXM69l3si69cInI3FpIhQf/iVYMSoHJz6+8SIu61rm9ay456HpmRtZ7w0ISfPME9cy455fzbyeeee5X2bAqTztpgp293xx3fg/AisB1cp842s2sKsC1IaS+gRBDYlzjSsH04YtanUE9Xk6/IlqMh6gEiJQvTB6GwfQkt3YnT1pR9C9INS0tvkxX2g+8STCnb1pxe7swR7U5re8cqBCpQIcFsxBtGQ32tGG4NCyTX2gJLO78G/7+/9lsGJQt/CXU5yuAK41J5QNqtEkCJoyJOP7CPdj3pfXZXhW9BLeaEDwW8ZtiYQb3oLK1cd+puUHI3sAA5fL2u/zBawiUPdCpnkdtwNq8txhqr31caOKgsY7q+N0NJDa9f1P9bFi8NvXseEczHpCtdvRufREdkzJKDYkCNpwQUzD/jDQ6mQ52H3BjhPriiwIgkoEh0qixx4DwaDdH2EF2/CHiNaNAcAU/OJ45eiNH3j2BgTV+OTU+9u2Cr+acWmC0kjpiN30H4L1I7ASUDf79xDaC5VuTBd6Zvxw/v7LDdQSRo0dl0Sq6gsDT9lId7nTwfNj5c1cfS9LPWF2r8944+UPbA0BYPMXvSBxc8enbTSiVZ2/R9LtKEwBTcT8x2D9AKwYbJx7MoS95GNhRdno2PEbb1w7Sh2C5jUqBB244KBK61pfqQ533Sg/txppGQtem7/dzTVqaNrAvIGFDvkyGZQ/pNCuyDpWwwZojDdfBCvB746u54e/HFA0sKDWikP+wALrgi7Phz8bnDuwwCF/SMGg4pHZ+t7QMkHeF2dBDaqFgO+vA73qf7mDPvbqCmBFIN5tOcT+AtZe9M03P2zjmrgvjuYEB9fML1cnOJpzdiu1UFzdNeGhfH3xWCFI9U8t7Z5vGbkoJCAsYK9/rezfun+75xx9U6CH9EVVtmYr6grSijpUlkbDlDZN9XmfI6v3BIUF7PcP99/nH+a/13+vf5j/Xr/Da46s3ucXFhAW8FtA8IY2y2EP/AmCzevYa0VVafhHZepSj3psTmUiFnHCNoJK1GVreQmp6FGLyjW4B7G0E7QVbOpSl62pI3jJ+mzF1mxNdSoJNdamHvVkejlYQjT6nGSsEAf05uZXWrvb2z9d9bimH8GWPFewokyb4AS6bUFTfPBswA0/E4KgE1OyryZcehideCnhUmKtxD08nBR86a5ZI7iBYI9n1+9k3EqLT41PjU+9kxqfHpNy5TRHEDl4BjEqhybfuvkwOjE6MSbxQmLEw6jE36V2Ei4lXkyKTrqUGJN4/eHOxHmnl5irIxLsWHwg6dHt9HjB4t20uPST1wunEhKlnB/vpN7PuJ2xJPH2nBsANKQdq517/E7a7XTp+1J5kHYrY1lCwrStmAiC3YqOPHxcazM+9W5qQsbG5L0BFSjXeXH2bnpCxvmMFfHpfX/CY0jmP0i6n/EgY+PjSP/sWrASUDcx2YtaBEFL+uc03aXbOcv1Zcl4gg25Iv9o/KJybYLTqiashmpdrC0RjD+b/BanT7AJh3AgB3EIB9eRMdSnBu+vM0AA2LTo7nL2Y3f2Yi/2oj3t2Z1t6SB6OfcCVoBIPenOQfyOQzmEpmzJFuzFIXVsDuNwgn3FQf2ngdavnwdwJHvSTm6xDxvQjI/60voUh7MP9Qluj7TXBAZJwQbv4hB2k5foxV50oB7B7Ud01faAw9ILfDmctgpvfEcrgqOSQ5tnTg3jUPZmfYLbVjVVetnsxXNn9mdngp6pXoYCWBGIt+u2U7q+t+Dmd233qXRJ7VP8eh5BcLJo7im/iCUSNYKzS0YtkAU3wFJcQAYqQVDr6c0JX0z6rH1g2Soehf42n9Fb8lifKWDLcy+MFX5dUDy35tPvexTazAjVufzA4DP2fjyS5N9SbnvTaVgB60GUjZ762Rp4Raob5Bjvqfzmk3oVzr89u9eJg7KAz4nDAlXrVzg4ymN6v8TmQwWwEtDocvYYSrcAcyXDz6NPrJn4oQ81CPal16OucyJC3ahEcF7RwJlQlmI1VPhiWXAYe3wR7My3E+3jlEOi2uWblJlXdam0rurErrSmGTtUmldaVndhf59h4MAdbKkQZq17EnFs5puPrWlwbpbW2OPG8x+1KTaqsKrsTEt2pRmNq80rzCttqjpXzzm3apdZdqfyLlXdq1yqe+9De+nO7NfN7d/olxpWGVUbVdVK+6qOonGi9qEWTZMHdS9s+a51paFc366qjciYXenIrudGdtmx2SjPqMq4xqjaMVvJczRy7Tplty81qjYXOXB0LPoQkO7A367xpRFB0JqLn2D6TiOe+4n6BA24oaCh3wjzO0cdCCpzyStbF9l4PSo4EqLa7QxHCx3zVzKKs9wXorz36/OpWY9eJr88krLs0oyoiedWxVxLT3mZ8frkH919Fzcs855JTXmZzpxxRav3Kae1ObJ4WSZWnPJ7m67ptuJ9fyY8fX7xD5/rXmcnnvc8eyHh8cuUF6nZWx+P2nV2Y1XU0ycZryOfjT6jPBmNgXQQr9q92vD49u3Ht5PiH0rl9sM7SamPztwbHImJ49UlXasCn165nXT7kaBNuvrgUmzg0bGne0VhySITOr8/+uBBfErco+DLgesLHDm+IjDtalLK9UT3i42XQZ+Q1lDvStoYNiCoRM+qzrumWknCItmZYD16lVqGK5nf0k6O705Qg8ufdhouxdqkdgW3uVXkziayySSeIHHkCDpyHId+ANaa3wcuQc2ccFGwZGdNP5FNwdypMIVhyLJTVWGijSIjyfTQp1oJZ3vLNyigEyfvh24XnHf0zVSvA3YU++1c1iHv0s/cJZ4r0q/x2KVugXZBk64UhYqDRT1Fps/u7Yh5/xODa5xFJlVLljXSBoBHICp7Rr8+WBZStq9EJvtLfin1KrV7M2tWA5Xfm2XGHX2/v3Rv6b5SqW5v6e73vlmhBxfZon3n5m8WXS0+UhJasq90X8mR0vNVp3mo5sj7iJLAUutir22mraAsgC2dvoUdhNExPWHguGz/q+xHEJxR4Rs7c+mtyfz5cokVwZZc8ciknxSsBwgxJKDmHzd9+K28uRvfbY0eFz453PXAlNBjV+vuwDTp+csp3bTokTRkC4IT365yBULA9TNpSjWC88+lOf6SZaJQxvOd7UqoA6dRFDagzqyY8dZyVtTQM2IbtiKoz59+gMYKcKU3O7M5QfenxTc82IEtCfaW7Fyq1BgwQSWInG1z2ZWG7CAXM5oT7E1/dxWIm/m9a0ZjmijoLahHE17eugvP8erGCHagETuwA01pTEO2pREtWJ+qDPuxTXNAAJu6fxKbEgSdK6ftuLDhUc04guB31bH5l1IfPXsgDhNyB0ZceVuvuxRsmuBGioPC2E3uD1U5N6+TJ9rCAG3RIrifd27d6Tv7Vtqko9kGwjZ4ZW4zD4B4E2MrZMq8rpzc6i/Slb/fkstT1ccC7mC9uzH2CmCbc1py7/7Jy5YKmQNnTgxDi0K8i5XV5uDT86+6C/+fUz58E5oDi0Cwwc0bXT7pqhZU2K9Bw1xcOfixTolgN16zFRkef9v6M65uGL0Oo4MMrN7pR/ZUJtiYXinHdz/O96QqQRWJa/Vm0UZOZXe2FhrUhSsva3cCAGsQEhDicRckYwR0XTiuSo2LMzs7yrxwIS6crwt25h8Fv3iLpSuuEd3uwT4QdPpFJG1oWwb+evS3WVSXv9+XXlGwAl6B1mHvjRQs9eSYk25WKccHSY8w6P624ZJ6YPtfS4wE8DfStr8zETbCXi9UpwBtpFsJi73v2gpWuohmlw4oHVQ2qGxYxZDq0amYASShqvn8Y31z+5X0fde/eHyplkT2TT0Grr8325fS+mtzbrVL1feVxiKZflblAH/oCGCrHLZUtpc2VHIhMelFbfJDjZofLEg9ufS0hjEAXJCC7ZD4cp4w2jV48q17SWOuvKPXR4p1N4hkn8Z1LIwr/jPbRRhjEyWeIR7tOS6zaAalbzmUh+06fL+vQldMrxkZhJYtQNBjERVDoPFi+81BXX9/3I4gaMjNSS37hINe3kJebnBp0uMFQhfacsNlA8slqAJBSGYtlufuAop+2j9ppecKL+9Vq0dswjJ0PKVEg2rj5L6nl4UG7A78YVNexO4KWUd/w9CQi8dcqUoQHC3ec6V7wIVf14qbCLmVpS/0p6KeALZgtpfwGafSJ0XB0hNCKiksH4qpvwWHVfQBHekZg+qri1uEaKIR576LiB1VZMGlxxt2AWRb15oR3etYsK08WW4n69+qRzfexibQQ/h+G86+77clvKC9QqZ38Z/tZqPBHBBPDw0TGiQ4lYK2k4/32JWnKoz+yOc3Q+n3+rmrUPNtf5xLHSPk5AZLYlNu/Uxf+mf7JH3/5LwzGwlWgot/PX9me2zQ1Z0HAteNM9VYAHrczr6ed/lZzJ2Y6xduXr6ekhYi1hPeNuL5w0ce95S5l5LWa7W1b61bItTfkouvobc0iQ8i1WcsmxJU4pyKIIl0senHTSUexR7vPN57lMwuWVbiXNGASgRHcO5PSt8Aa6WL3qZwecpmrnh8lM/WMZXDq2f44lsAcJAqDOa8UnQGRhIntha6zpzruJr2QiMbc+k7+6DwbdsVMsEduTQe3wG/gDqX0xUXQgPOT1K2v2+wOEf6dxOO53b6cSalEPqIT8bueylD8C29uIPrOJnggvKE7O7ycH8gtzCYu7iaWvwpYjv+UC5ImsjutOEAjqYTXTiSHeXz1jXnVETo+/bCQrzkDzjuASMGCs7IiVP2wlAO9l7wd1Kfyu40JQgaMzDbMbyrd+/lvVf1Wt1x6Sq/8BcdqUTQhTMCoQk8ASEefUnsLCCbSre7utMj1thxdnovN2gCgLHAYF/056LahsJ4ki5S3hU9T/UddeuE4jZjLGccgjGQD45YQrU6c2fOaRjfQfwhWSJchWpCA8HBnPdg5/GV1RryRbURG7MhwW/5ImFlaSOFnZQaValOsAE3RHc2yLbbU6PymfqO5LLze85MFL5iS49YmD43iH2uJVv63vdYDnU52Fs/9qAKwfpCvzThhrL+R+GApmiMpmiCehFdf82UjpYpNZPXobEzCJokZS0SwnhHrn6CFTMNTx2w5epDGg6opwg2adVfbxrq0YiOXJzf8xzGbTdYnaZ4ajCrrMsqaOiASF5Zt9QEDghEMx+w3aq7nRRchBq7cmblpKQOyzz3N/zoW3oMSFpz7dP16MuhZ1q3vTlV85Padpwqcro/wMv9Sm18bbNLVbWoh6Xc9oL0pmNl53kgbu60omIVPCXTr2AiGstW9mDQdut7fenKWzpyEeqfBFVfXQwUvGtP+r1qEQSjFKMlWZOfTfKEubRcXyFueKm/fNfk+07pzinOyR+KS/L4lHGPJt4YEqG+Fv20cBs3nBYeH//YKd0l2TV1RJr5SfTXx1kQz4x8tky/6ZQ+LsU52TV1VJrVJYxtjnO4D5+WSzdPujbhsUuKS4pzyoTE8TGWP2OqbovjZlsDpsVLSzgnOydPSHFJHXKvhb/duM2bPK46pY9Lra3HhBTntL73scxM6Vmz7RvcrtfVjk8ZmzI+vuchzLD+JrLPxpCJCS5PxqR3uwJXa5TVC1k6+5Jz2sSno7PMj6CrAtg7vpYKa/9QeidrLEErGdaTIMpdFwjr8bw35rO0UQXJxkO0E9yGf2HHMPRYiuwZAwvXbNUdJEsqWgsmn+MXo6PLDuwIDzwY8CkJ9ffb4LNwz/ib/cptaUub627hW/YHHQw4FBC6dePaIy7iXrRjL9q8GnLce19QeMDBgEMBe7f6+oRMed+bduz5R9foQZGeRzcdDDgYEB74g9/G1VtmRw7PtqPl62ERa6QlDgYcDDgUEB7ov8V3/sN+hd+dXlH7u1R3YGuA39Y5TwfQ6s2AyBX7ghRreyhgf4Cf7/qFx0a/tqNVssuhTQe27QvavHHP9MK+tCnvdXbh8W0HfYfOxyBoKYDN8KrNNRnT50+jbbCQYf0NBJG1agq1CDbkwpxvnBaBg+NEzgRBHfqV9DuOIU1QoeJ3YMavk0fBTFZ2CAgxxJDg1ubjr2LyzuZGfUpyzuVeyruaH194p/hq+cnyU+/OFUTlRuVINZfzb7+7XB5ZcaLit9KoN1F5UTkyTUzereK48hMVpyqulF4tvJRzLkeqO597Oe9Gwd03N0rOlJwpkpfIjcqNyonKuZh3vTCuOOrNWcXfBV103o03V8t+KzvzJupjbW503rX8O2+ulpx+f7ZQ+v6lvFvFV8ojy88UX84PyxvyIsR9oMLRPojiwQ7CVRJ1+r4fdAT9pT4SCBIm86OdjmxMUJPuz2zsE/WL0hZRg6Aq11SPPQ8XqIXhVY8xQWucmlvXJsFXyq5XIDXQml3YkZ0+IxbsSDN2oAlN2IHmdTRmNBHEjBZ1NOZCCROa0lxBZ0Fzmn6ihFQ6sgNNP/G7TGfyF1pToX4WdWpgRiuCmozY0k6jDli2mpciDYhU6Vs0zEOWxtaG9E4W61850YcqBHU46c6mfkX7f6YhQSUulMy8hllo3gAv6m+z8e5p2wG6tSf8e+RJ9KpRHf/x1wtdJdN/hlFdsDgeKlN/Jwlf9Z2gnCfFCmqfuG3NegRbck30veDfhdh1OhclqCyGPnATZY28mzpqoDkayky3Fg73RBCB7ea+/KeDnV/SY63MwwpgJcgbbiUPfYKT4gxHQANtcRYSaVLQOPSZNJ9vILmW9LBwuhDTrU1vuh7t1RGFXOWTynZAA5kLAYD5wk0uMSpRrhwS+c/GasDFGTrjUdfHilHZaLc8iO/AyzuPI0p+pEvU9PF7L81G9ai4+34j1Qj25eYXLYNgYYEnSNXYqO6o9OHx4l6F71Yiy279uXl/fl/kkf/PE898r8KpudbHlLp9AJZ4iyeDHWrk91lESd+/kJ/SE8UTFlOHIDikylvSimAX+ue2+hFdJ0FS/6LNcrPDKkYfcsVg7MZO7MQP2AVPuKJ/G4tpZgs7enX0/KeJhafFPD0vOEL7I7DEC1zc1kp+R8qtLGNWIURCvvXVomnUIliP7diMoD43FOmFottO0GrnhjnTQ1vZNJCdgv3lUx8qaPiPFBU0qj1grQ23UIJbuKZ9KKap4Gfrc6okMVB2nvcwaBTVBeRgQ84r7nnAduCDzk/WT0uYu2tH587N0AhfH3wEdhuCEID9uGnyY3xrIWWhziE8mpgzj7qsn3DMQX67T5krS/ZE/7D597DVOcNKfXautm9pDK2/NV7//4E1wLdog7aYjYsd91+qvRBnTk8eTy05mpUmOzNXlbhVXsj1y5pZ2Z+j8/wDXAbDCi2+Yv0M2NpnKLYYHP5h/vv28mSbISfSk+0Ubsrq0YKOxT6nl65oOwHdPr5s9PX5BFhAByPUtkzcEe1V0l/hyoQ0XmhGU9pzStHqOM8dpnMwBO2h8hXh3wQrhdujjbvb2oOrExfkTa8YJx5FZ8nkGvfS+XkL02ZFD9ih8z0GwwRqX/H9i2ABQAmaOqY9+04Z7T1+u+sel7ARP/b277BMcyocYAEd1P+K7r8JVnZjG+rQgQHaoS1aozlUofQV2t8G+1X+HfJf3lBkXRW8Ha0AAAAASUVORK5CYII=");

        final BitmapDrawable logoDrawable = new BitmapDrawable(context.getResources(), logo);

        if (isDark) {
            applyInvertFilter(logoDrawable);
        }

        return logoDrawable;
    }

    static void applyInvertFilter(final Drawable drawable) {
        // Each RGB channel becomes 255 minus its value and alpha is kept. For example, (30, 200,
        // 255) turns into (225, 55, 0).
        final float[] colorMatrix = {
                -1.0f, 0.0f, 0.0f, 0.0f, 255f,
                0.0f, -1.0f, 0.0f, 0.0f, 255f,
                0.0f, 0.0f, -1.0f, 0.0f, 255f,
                0.0f, 0.0f, 0.0f, 1.0f, 0.0f
        };

        drawable.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    /**
     * start and end are truncated when isInt is true, so 1.9 animates from 1. A null interpolator
     * means DecelerateInterpolator; setting it after the listeners is fine because everything is
     * configured before start(). time is in milliseconds. runCallback may be null, as expandView
     * and collapseView pass it.
     */
    static void animateValue(final boolean isInt, final float start, final float end, final int time
            , final TimeInterpolator interpolator, final SimpleCallback runCallback, final StringTransformer transformer) {
        final ValueAnimator valueAnimator =
                isInt ? ValueAnimator.ofInt((int) start, (int) end)
                        : ValueAnimator.ofFloat(start, end);

        if (interpolator != null) {
            valueAnimator.setInterpolator(interpolator);
        }

        valueAnimator.addUpdateListener(new StringValueUpdateListener(transformer));
        valueAnimator.addListener(new AnimationEndListener(runCallback));
        if (interpolator == null) {
            valueAnimator.setInterpolator(new DecelerateInterpolator());
        }
        valueAnimator.setDuration(time);
        valueAnimator.start();
    }

    /**
     * The height is forced to 1px before the animation, so it grows from 1 to targetHeight instead
     * of jumping to the measured size.
     */
    static void expandView(final View v, final int targetHeight, final int time) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.getLayoutParams().height = 1;
        // Always animates as integers, from 1px up to targetHeight; ViewHeightUpdater applies each
        // value to the view.
        animateValue(true, 1, targetHeight, time, null, null, new ViewHeightUpdater(v));
    }

    static void collapseView(final View v, final int time) {
        // Starts from the last measured height, so the view must already have been measured; an
        // unmeasured view reports 0 and the animation would run from 0 to 1.
        animateValue(true, v.getMeasuredHeight(), 1, time, null, null, new ViewHeightAdjuster(v));
    }

    /**
     * A null WebView is ignored. Otherwise the task is queued on the view's own message queue, so
     * it runs on the UI thread after the work already posted there.
     */
    static void postOnWebView(final WebView webView, final Callable task) {
        if (webView == null) {
            return;
        }

        webView.post(new WebViewFadeOutTask(webView, task));
    }

    static final void destroyWebView(final WebView view, boolean removeFromParent) {
        if (view == null) {
            return;
        }

        // Calls made from any thread other than the main thread return without doing anything,
        // because WebView must be torn down on the thread that owns it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }

        // Teardown order matters: it loads a blank page and stops loading first, then pauses the
        // view and drops its queued callbacks. Only after that does it detach and clear the tag,
        // history and clients. destroy() comes last because the view cannot be used after it.
        view.loadUrl("about:blank");
        view.stopLoading();

        // freeMemory is only called before API 19, where it still has an effect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            view.freeMemory();
        }
        view.onPause();

        if (view.getHandler() != null) {
            view.getHandler().removeCallbacksAndMessages(null);
        }

        view.removeAllViews();
        view.destroyDrawingCache();
        final ViewGroup parent = (ViewGroup) view.getParent();

        if (parent != null && removeFromParent) {
            parent.removeView(view);
        }

        view.setTag(null);
        view.clearHistory();
        view.setWebViewClient(null);
        view.setWebChromeClient(null);
        view.destroy();
    }

    @SuppressWarnings("deprecation")
    static boolean isScreenInteractive(final PowerManager powerManager) {
        // isInteractive exists from API 20 and isScreenOn before it; each call sits in its own
        // method so its API annotation or deprecation suppression covers only that call.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH
                ? isInteractiveApi20(powerManager) : isScreenOnLegacy(powerManager);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    private static boolean isInteractiveApi20(final PowerManager powerManager) {
        return powerManager.isInteractive();
    }

    @SuppressWarnings("deprecation")
    private static boolean isScreenOnLegacy(final PowerManager powerManager) {
        return powerManager.isScreenOn();
    }

    static String buildQueryString(final Context context) {
        // Every pair starts with '&', so the string is meant to be appended to a URL that already
        // has a query part. Values are concatenated as they are. debug comes from
        // AdJalrenoSDK.isDebug here, while addDeviceParams reads SettingsStore.isDebugMode.
        return "&lang=" + Locale.getDefault().getLanguage()
                + "&debug=" + AdJalrenoSDK.isDebug()
                + "&brand=" + Build.BRAND
                + "&hardware=" + Build.HARDWARE
                + "&model=" + Build.MODEL
                + "&android_sdk=" + Build.VERSION.SDK_INT
                + "&adnolesh_sdk=" + AdConfig.SDK_VERSION
                + "&landscape_orientation=" + Utils.isLandscapeOrientation(context)
                + "&tablet=" + isTablet(context)
                + "&wifi=" + Utils.isWifiAvailable(context)
                + "&country_code=" + SettingsStore.getCountryCode(context)
                + "&private_app=" + SettingsStore.isPrivateApp(context)
                + "&installed_app_ids=" + SettingsStore.getInstalledAppIds(context);
    }

    /**
     * Appends the same 13 keys, in the same order, as buildQueryString, turning booleans and ints
     * into strings with + "". Callers that need both forms therefore get matching key sets, though
     * the debug source differs.
     */
    static void addDeviceParams(final Context context, final ArrayList array) {
        array.add(new NameValuePair("lang", Locale.getDefault().getLanguage()));
        array.add(new NameValuePair("debug", SettingsStore.isDebugMode(context) + ""));
        array.add(new NameValuePair("brand", Build.BRAND));
        array.add(new NameValuePair("hardware", Build.HARDWARE));
        array.add(new NameValuePair("model", Build.MODEL));
        array.add(new NameValuePair("android_sdk", Build.VERSION.SDK_INT + ""));
        array.add(new NameValuePair("adnolesh_sdk", AdConfig.SDK_VERSION));
        array.add(new NameValuePair("landscape_orientation", Utils.isLandscapeOrientation(context) + ""));
        array.add(new NameValuePair("tablet", isTablet(context) + ""));
        array.add(new NameValuePair("wifi", Utils.isWifiAvailable(context) + ""));
        array.add(new NameValuePair("country_code", SettingsStore.getCountryCode(context)));
        array.add(new NameValuePair("private_app", SettingsStore.isPrivateApp(context) + ""));
        array.add(new NameValuePair("installed_app_ids", SettingsStore.getInstalledAppIds(context)));
    }

    static NameValuePair[] buildParams(final Context context, final NameValuePair... params) {
        // The caller's pairs come first and the 13 device pairs follow. For example, 2 caller
        // pairs produce an array of 15.
        final ArrayList array = new ArrayList(Arrays.asList(params));
        addDeviceParams(context, array);
        return (NameValuePair[]) array.toArray(new NameValuePair[array.size()]);
    }

    static WebView createPreloader(final Context context, final String size) {
        return createPreloaderOfClass(context, size, WebView.class);
    }

    /**
     * cls must have a public constructor taking a single Context. Any reflection failure is logged
     * and gives null. On success the view gets no scrollbars, a touch listener, the loader page
     * for the given size, full-parent layout params, a transparent background and software
     * rendering. It starts at alpha 0, so it stays invisible until something raises its alpha.
     */
    static WebView createPreloaderOfClass(final Context context, final String size, final Class cls) {
        WebView loader = null;

        try {
            final Constructor<WebView> constructor = cls.getConstructor(Context.class);
            loader = constructor.newInstance(context);
        } catch (Exception e) {
            log(Log.ERROR, "Failed to create an instance of preloader from " + cls.getName() + " class");
            e.printStackTrace();
        }

        if (loader == null) {
            return null;
        }

        loader.setVerticalScrollBarEnabled(false);
        loader.setHorizontalScrollBarEnabled(false);
        loader.setOnTouchListener(new MoveEventTouchListener());
        final String html = ImageDecoder.buildLoaderPage(true, size);
        loader.loadData(html, "text/html", "utf-8");
        loader.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loader.setBackgroundColor(Color.TRANSPARENT);
        loader.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        loader.setAlpha(0f);
        loader.setContentDescription("Progress bar");

        return loader;
    }

    /**
     * A null view is ignored. Fading in makes the view VISIBLE first, or the alpha change would
     * not show. When fading out, visibility is left to FadeEndListener. The animator starts on its
     * own after delay milliseconds and runs for time milliseconds.
     */
    static void fadeView(final View v, final boolean isFadeIn, final int time, final int delay, final Runnable runnable) {
        if (v == null) return;
        final float alpha = isFadeIn ? 1f : 0f;

        if (isFadeIn) {
            v.setVisibility(View.VISIBLE);
        }

        v
                .animate()
                .alpha(alpha)
                .setDuration(time)
                .setStartDelay(delay)
                .setListener(new FadeEndListener(v, alpha, runnable));
    }

    /**
     * JavaScript must be on for the banner page's fade and fitText scripts to run. Both clients
     * share clickListener, and the touch listener is installed before the page loads.
     */
    static void setupBannerWebView(final Context context, final WebView webView, final boolean compact, final WebEventListener clickListener) {
        webView.setContentDescription("AdJalreno Banner");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setOnTouchListener(new MoveBlockingTouchListener());
        webView.setWebViewClient(new AdWebViewClient(compact, clickListener, webView));
        webView.setWebChromeClient(new AdWebChromeClient(clickListener));
    }

    /**
     * Returns the SDK's fixed folder under the app cache dir when path is null or empty, and
     * otherwise a subfolder of it; mkdirs also creates the parent. The results of mkdir and mkdirs
     * are not checked, so the returned File may not exist when creation fails.
     */
    static File getCacheSubdir(final Context context, final String path) {
        final File cacheParent = new File(context.getCacheDir(), "AdJalrenoData");

        if (path == null || path.isEmpty()) {
            if (!cacheParent.exists()) {
                cacheParent.mkdir();
            }

            return cacheParent;
        }

        final File cacheChild = new File(cacheParent, path);

        if (!cacheChild.exists()) {
            cacheChild.mkdirs();
        }

        return cacheChild;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    static boolean hasEnoughStorage(final Context context, final long length) {
        // Uses a strict comparison, so a length exactly equal to the free bytes counts as not
        // enough. getAvailableBytes needs API 18, hence the annotation.
        return length < getAvailableCacheBytes(context);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static long getAvailableCacheBytes(final Context context) {
        final File cacheDir = context.getCacheDir();
        final StatFs stat = new StatFs(cacheDir.getPath());

        return stat.getAvailableBytes();
    }

    /**
     * A null receiver is skipped, and the platform's exception for a receiver that was never
     * registered is swallowed, so the method can be called on every teardown path.
     */
    static void unregisterSafely(final Context context, final BroadcastReceiver receiver) {
        if (receiver == null) {
            return;
        }

        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // the receiver was not registered
        }
    }

    /**
     * First clears the task's kill flag: the install task also records its start time, which
     * isTaskActive later uses for its 75-minute limit. On API 23 and up a job is scheduled only if
     * none with this id is pending; the install task saves its package baseline first so a later
     * diff has something to compare against. Earlier versions start the tracking service each
     * time.
     */
    static void scheduleTracking(final Context context, final int taskId) {
        if (taskId == INSTALL_TASK_ID) {
            SettingsStore.setKillServiceAm(context, false);
            SettingsStore.saveServiceStartTime(context);
        } else {
            SettingsStore.setKillServiceGp(context, false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isJobPending(context, taskId)) {
                if (taskId == INSTALL_TASK_ID) {
                    saveInstalledApps(context);
                }

                scheduleJob(context, taskId);
            }
        } else {
            setTrackingService(context, taskId, true);
        }
    }

    static void registerPackageReceiver(final Context context, final BroadcastReceiver packageReceiver) {
        if (packageReceiver == null) {
            return;
        }

        // Package broadcasts carry package: data URIs, so the filter must declare that scheme or
        // it will match nothing.
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package");
        context.registerReceiver(packageReceiver, intentFilter);
    }

    static void setTrackingService(final Context context, final int taskId, final boolean enable) {
        // Start and stop use the same intent, whose "JOB_ID" extra tells the service which task it
        // serves.
        final Intent i = new Intent(context, AppInstallTrackingService.class).putExtra("JOB_ID", taskId);

        if (enable) {
            context.startService(i);
        } else {
            context.stopService(i);
        }
    }

    /**
     * Cancels and removes any timer already held for this id, so each id has at most one. The new
     * timer fires at once (delay 0) and then every 60000ms at a fixed rate.
     */
    static void startPeriodicTask(final Context context, final int taskId, final Runnable runnable) {
        stopTimer(taskId, true);
        final Timer timer = new Timer();
        timer.scheduleAtFixedRate(new DelayedActionTask(taskId, context, runnable), 0, 60000L);
        timers.put(taskId, timer);
    }

    /**
     * Stops each timer with deleteFromArray false, because deleting by key while walking the array
     * by index would shift the entries; clear() then empties it in one step. The returned keys let
     * rescheduleTracking restart those tasks. An empty array yields an empty result.
     */
    static int[] stopAllTimers() {
        final int[] ids = new int[timers.size()];

        for (int i = 0; i < timers.size(); i++) {
            final int key = timers.keyAt(i);
            stopTimer(key, false);
            ids[i] = key;
        }

        timers.clear();
        return ids;
    }

    static void stopTimer(final int taskId, final boolean deleteFromArray) {
        // get returns null for an unknown id, which cancelTimer ignores, so stopping an id that
        // has no timer is harmless.
        cancelTimer((Timer) timers.get(taskId));

        if (deleteFromArray) {
            timers.delete(taskId);
        }
    }

    /**
     * cancel stops all future runs, and purge then removes the cancelled tasks from the timer's
     * queue.
     */
    static void cancelTimer(final Timer timer) {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    /**
     * Targets the caller's own class and is wrapped with getService, so context must be a Service
     * component. taskId as the request code keeps a separate PendingIntent per task. The alarm
     * fires 500ms later on the elapsed-realtime clock and does not wake a sleeping device.
     */
    static void scheduleAlarm(final Context context, final int taskId) {
        final Intent intent =
                new Intent(context, context.getClass());

        intent.setPackage(context.getPackageName());
        intent.putExtra("JOB_ID", taskId);

        final PendingIntent pendingIntent = PendingIntent.getService(context, taskId, intent, 0);
        final AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 500L, pendingIntent);
    }

    /**
     * Unregisters the package receiver and stops all timers. It then restarts every task that
     * isTaskActive does not report as finished, either as a started service or as an alarm aimed
     * back at the calling component.
     */
    static void rescheduleTracking(final Context context, final BroadcastReceiver packageReceiver, final boolean trackingWithService) {
        unregisterSafely(context, packageReceiver);

        for (int key : stopAllTimers()) {
            if (!isTaskActive(context, key)) {
                if (trackingWithService) {
                    setTrackingService(context, key, true);
                } else {
                    scheduleAlarm(context, key);
                }
            }
        }
    }

    /**
     * Returns true when the task should stop. For the referrer task that is only its kill flag.
     * For the install task it is either its kill flag or more than 4,500,000ms (75 minutes) since
     * saveServiceStartTime, whichever comes first.
     */
    static boolean isTaskActive(final Context context, final int taskId) {
        if (taskId == INSTALL_TASK_ID) {
            final long startTime = SettingsStore.getServiceStartTime(context);

            // Example: started 80 minutes ago gives 4,800,000 elapsed, above the limit, so the
            // result is true whatever the flag holds.
            if (System.currentTimeMillis() - startTime > 4500000L) {
                return true;
            } else {
                return SettingsStore.isKillServiceAm(context);
            }
        } else {
            return SettingsStore.isKillServiceGp(context);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    static boolean isJobPending(final Context context, final int jobId) {
        final JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        boolean hasBeenScheduled = false;

        // Scans every pending job for a matching id; with no pending jobs the result is false.
        for (JobInfo jobInfo : jobScheduler.getAllPendingJobs()) {
            if (jobInfo.getId() == jobId) {
                hasBeenScheduled = true;
                break;
            }
        }

        return hasBeenScheduled;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    static void scheduleJob(final Context context, final int jobId) {
        final ComponentName serviceName = new ComponentName(context, AppInstallTrackingJobService.class);
        final JobInfo.Builder builder = new JobInfo.Builder(jobId, serviceName);
        // A one-shot job: it runs no earlier than 60 seconds from now and only with some network
        // connected. Scheduling an id that is already queued replaces the queued job.
        builder.setMinimumLatency(60000L);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

        final JobScheduler jobScheduler =
                (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(builder.build());
    }

    static void handlePackageAdded(final Context context, final Intent intent) {
        final Uri uri = intent.getData();

        if (uri == null) {
            return;
        }

        // For a package: URI the scheme-specific part is the package name, taken in its encoded
        // form. Only packages with a stored click entry are reported, using source at index 0 and
        // medium at index 1.
        final String packageName = uri.getEncodedSchemeSpecificPart();
        final String[] utmData = SettingsStore.findClickEntry(context, packageName);

        if (utmData != null) {
            reportInstall(context, utmData[0], utmData[1]);
        }
    }

    /**
     * Nothing is reported when there is no baseline yet (the first call only records one) or when
     * the saved JSON cannot be read. Otherwise each new package with a click entry is reported,
     * and the baseline is refreshed so the same packages are not reported again.
     */
    static void processPendingInstalls(final Context context) {
        final List unreportedApps = getUnreportedApps(context);

        if (unreportedApps == null) {
            return;
        }

        for (String packageName : (List<String>) unreportedApps) {
            final String[] utmData = SettingsStore.findClickEntry(context, packageName);

            if (utmData != null) {
                reportInstall(context, utmData[0], utmData[1]);
            }
        }

        saveInstalledApps(context);
    }

    /**
     * Registers the install with the click's source and medium. It then deletes that click data,
     * so a later PACKAGE_ADDED or diff for the same package finds nothing. Once no click data
     * remains, the install kill flag is set, which isTaskActive reads as finished.
     */
    private static void reportInstall(final Context context, final String utmSource, final String utmMedium) {
        AdConfig.registerInstall(
                context,
                utmSource,
                context.getPackageName(),
                utmMedium,
                "adnolesh",
                null);

        SettingsStore.removeClickData(context, utmSource, utmMedium);

        if (SettingsStore.isClickDataEmpty(context)) {
            SettingsStore.setKillServiceAm(context, true);
        }
    }

    /**
     * Returns packages present now but missing from the saved baseline. For example, saved [a, b]
     * and current [a, b, c] give [c], while packages uninstalled since then simply drop out. An
     * empty saved state stores a fresh baseline and returns null, and any parse failure also
     * returns null. savedState must not be null.
     */
    private static List getUnreportedApps(final Context context) {
        final String savedState = SettingsStore.getInstalledPackages(context);

        if (savedState.isEmpty()) {
            saveInstalledApps(context);
            return null;
        }

        try {
            final JSONArray json = new JSONArray(savedState);
            final List installedApps = jsonToList(json);
            final List currentApps = getInstalledPackages(context, true);
            currentApps.removeAll(installedApps);
            return currentApps;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    static List jsonToList(final JSONArray json) throws JSONException {
        // Keeps array order and throws JSONException if an element cannot be read as a string.
        final List<String> result = new ArrayList<>();

        for (int i = 0; i < json.length(); i++) {
            result.add(json.getString(i));
        }

        return result;
    }

    static JSONArray listToJson(final List list) {
        final JSONArray array = new JSONArray();

        // Each element is cast to String, so the list must hold only strings; order is kept.
        for (String item : (List<String>) list) {
            array.put(item);
        }

        return array;
    }

    static String getInstalledAppsJson(final Context context) {
        return listToJson(getInstalledPackages(context, true)).toString();
    }

    /**
     * The stored baseline excludes this app's own package, matching the excludeSelf list that
     * getUnreportedApps diffs against.
     */
    private static void saveInstalledApps(final Context context) {
        SettingsStore.setInstalledPackages(context, getInstalledAppsJson(context));
    }

    /**
     * Decodes the whole referrer first, then splits it on '&' and '='. For example,
     * "utm_source%3Dapp%26utm_medium%3Dbanner" maps to utm_source=app and utm_medium=banner, plus
     * "referrer" holding the full decoded text. A pair with no '=' or with several '=' gets "" as
     * its value. On an exception the partial map is returned, possibly without "referrer".
     */
    private static Map parseReferrer(final String referrer) {
        final Map<String, String> map = new HashMap<>();

        try {
            final String decodedReferrer = URLDecoder.decode(referrer, "UTF-8");

            for (String pair : decodedReferrer.split("&")) {
                final String[] keyValuePair = pair.split("=");
                String value = "";

                if (keyValuePair.length == 2) {
                    value = keyValuePair[1];
                }

                map.put(keyValuePair[0], value);
            }

            map.put("referrer", decodedReferrer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Offline it returns false and changes nothing, so the caller can schedule a retry. Online it
     * registers the referrer when one is stored, passing null for keys the map lacks. It then sets
     * the referrer kill flag and returns true even when the referrer was empty.
     */
    static boolean trackReferrer(final Context context) {
        if (!Utils.isNetworkAvailable(context)) {
            return false;
        }

        final String referrer = SettingsStore.getInstallReferrer(context);

        if (!referrer.isEmpty()) {
            final Map referrerMap = parseReferrer(referrer);

            AdConfig.registerInstall(
                    context,
                    context.getPackageName(),
                    (String) referrerMap.get("utm_source"),
                    (String) referrerMap.get("utm_medium"),
                    (String) referrerMap.get("anid"),
                    (String) referrerMap.get("referrer"));
        }

        SettingsStore.setKillServiceGp(context, true);

        return true;
    }

    static void onInstallReferrer(final Context context, final Intent intent) {
        final String referrer = intent.getStringExtra("referrer");

        // Acts only on the install-referrer action carrying a non-null "referrer" extra; every
        // other intent is ignored.
        if (!"com.android.vending.INSTALL_REFERRER".equals(intent.getAction()) || referrer == null) {
            return;
        }

        // The referrer is stored before the first attempt, so a scheduled retry can read it back
        // through trackReferrer.
        SettingsStore.setInstallReferrer(context, referrer);

        if (!trackReferrer(context)) {
            scheduleTracking(context, REFERRER_TASK_ID);
        }
    }

    static String buildReferrerParam(final Context context, final String medium) {
        // %3D encodes '=' and %26 encodes '&', so once decoded the value reads
        // utm_source=<package>&utm_medium=<medium>&anid=adnolesh, the keys parseReferrer looks
        // for. For example, package com.example.app and medium banner give
        // "&referrer=utm_source%3Dcom.example.app%26utm_medium%3Dbanner%26anid%3Dadnolesh". medium
        // is inserted as it is.
        return "&referrer=utm_source%3D"
                + context.getPackageName() + "%26"
                + "utm_medium%3D" + medium + "%26"
                + "anid%3Dadnolesh";
    }

    /**
     * Only exact densityDpi constants are matched: TV groups with HDPI, 280 with XHDPI, 360, 400
     * and 420 with XXHDPI, and 560 with XXXHDPI. Any unlisted value, for example 440 or a very low
     * custom density, falls to the default and is reported as XXXHDPI.
     */
    static String getDensityBucket(final Context context) {
        final int density = context.getResources().getDisplayMetrics().densityDpi;

        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                return "LDPI";
            case DisplayMetrics.DENSITY_MEDIUM:
                return "MDPI";
            case DisplayMetrics.DENSITY_TV:
            case DisplayMetrics.DENSITY_HIGH:
                return "HDPI";
            case DisplayMetrics.DENSITY_280:
            case DisplayMetrics.DENSITY_XHIGH:
                return "XHDPI";
            case DisplayMetrics.DENSITY_360:
            case DisplayMetrics.DENSITY_400:
            case DisplayMetrics.DENSITY_420:
            case DisplayMetrics.DENSITY_XXHIGH:
                return "XXHDPI";
            case DisplayMetrics.DENSITY_560:
            case DisplayMetrics.DENSITY_XXXHIGH:
                return "XXXHDPI";
            default:
                return "XXXHDPI";
        }
    }

    static void openUrl(final Context context, final String url) {
        if (url == null || url.isEmpty()) return;
        final Uri uri = Uri.parse(url);
        final String scheme = uri.getScheme();
        if (scheme == null) return;
        // Starting an activity from anything other than an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only for non-Activity contexts.
        final boolean addFlag = !(context instanceof Activity);

        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            if (addFlag) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (scheme.equals("market")) {
                final String newUrl = "https://play.google.com/store/apps/details?id="
                        + url.replace("market://details?id=", "");

                final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));

                if (addFlag) {
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                context.startActivity(i);
            } else {
                log(Log.ERROR, e.getMessage());
            }
        }
    }

    static String getAppName(final Context context) {
        final PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;

        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (final PackageManager.NameNotFoundException ignored) {
            applicationInfo = null;
        }

        // Returns the app label, or "" when the package lookup fails.
        return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "");
    }

    /**
     * Each channel becomes channel*mul/255 + add, clamped to 255. For example, mul 0x808080 with
     * add 0 halves every channel, so 200 becomes 100. The input bitmap is recycled, so callers
     * must use only the returned mutable copy afterwards.
     */
    static Bitmap applyLightingFilter(final Bitmap bitmap, final int mul, final int add) {
        final Bitmap result = bitmap.copy(bitmap.getConfig(), true);
        final Paint paint = new Paint();
        paint.setColorFilter(new LightingColorFilter(mul, add));
        final Canvas canvas = new Canvas(result);
        canvas.drawBitmap(result, 0, 0, paint);
        bitmap.recycle();

        return result;
    }

    static boolean isTablet(final Context context) {
        final boolean isPhone =
                ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType()
                        != TelephonyManager.PHONE_TYPE_NONE;

        // A device counts as a tablet when it has no telephony radio at all, or when its screen
        // size class is LARGE or XLARGE. For example, a GSM phone with a NORMAL screen gives
        // false.
        return !isPhone || (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Keeps only packages that have a launcher intent and carry neither the system nor the
     * updated-system flag, and drops this app too when excludeSelf is true. It queries the launch
     * intent once per installed application.
     */
    static List getInstalledPackages(final Context context, final boolean excludeSelf) {
        final List<String> resultList = new ArrayList<>();
        final List<ApplicationInfo> packages =
                context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo packageInfo : packages) {
            if ((packageInfo.packageName.equals(context.getPackageName()) && excludeSelf)
                    || context.getPackageManager().getLaunchIntentForPackage(packageInfo.packageName) == null) {
                continue;
            }

            // skip system apps
            if ((packageInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0
                    || (packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                continue;
            }

            resultList.add(packageInfo.packageName);
        }

        return resultList;
    }

    /**
     * Formats as dd/MM/yyyy HH:mm in the default time zone, with seconds always "00".
     * Calendar.MONTH is zero-based, hence the +1. For example, 14:07:45 on the 5th of the third
     * month becomes "05/03/<year> 14:07:00".
     */
    static String formatDate(long time) {
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        final String year = cal.get(Calendar.YEAR) + "";
        final String month = String.format("%02d", (cal.get(Calendar.MONTH) + 1));
        final String day = String.format("%02d", (cal.get(Calendar.DATE)));
        final String hh = String.format("%02d", (cal.get(Calendar.HOUR_OF_DAY)));
        final String mm = String.format("%02d", (cal.get(Calendar.MINUTE)));
        final String ss = "00";

        return day + "/" + month + "/" + year + " " + hh + ":" + mm + ":" + ss;
    }

    static void log(final int logLevel, final String message) {
        // Outside debug mode only ERROR messages get through; null or empty messages are always
        // dropped.
        if (!AdJalrenoSDK.isDebug() && logLevel != Log.ERROR) {
            return;
        }

        if (message == null || message.isEmpty()) {
            return;
        }

        // DEBUG and any unlisted level, such as Log.ASSERT, fall to the default and are written
        // with Log.d.
        switch (logLevel) {
            case Log.ERROR:
                Log.e(AdJalrenoSDK.LOG_TAG, message);
                break;
            case Log.WARN:
                Log.w(AdJalrenoSDK.LOG_TAG, message);
                break;
            case Log.INFO:
                Log.i(AdJalrenoSDK.LOG_TAG, message);
                break;
            case Log.VERBOSE:
                Log.v(AdJalrenoSDK.LOG_TAG, message);
                break;
            default:
                Log.d(AdJalrenoSDK.LOG_TAG, message);
                break;
        }
    }

    /**
     * Reads the token string from the app's manifest meta-data. A missing package, missing
     * meta-data or missing key all leave key null and throw a RuntimeException with setup
     * instructions. Bundle.getString also returns null when the stored value is not a string, so a
     * token the platform parsed as a number triggers the same exception.
     */
    static String getApiToken(final Context context) {

        String key = null;

        try {
            final ApplicationInfo ai =
                    context
                            .getPackageManager()
                            .getApplicationInfo(context.getPackageName(),
                                    PackageManager.GET_META_DATA);

            final Bundle bundle = ai.metaData;

            if (bundle != null) {
                key = bundle.getString("com.jalreno.ads.API_TOKEN");
            }
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (key == null) {
            throw new RuntimeException("\n\n" +
                    "    ******************************************************************\n" +
                    "    * The AdJalreno SDK was initialized incorrectly.                  *\n" +
                    "    * Please add a valid Api Token inside the AndroidManifest:       *\n" +
                    "    * <meta-data                                                     *\n" +
                    "    *     android:name=\"com.jalreno.ads.API_TOKEN\"                    *\n" +
                    "    *     android:value=\"YOUR_API_TOKEN\"/>                           *\n" +
                    "    *                                                                *\n" +
                    "    * For more information follow the instruction here:              *\n" +
                    "    * https://www.ads-sdk.example/userManual#androidmanifest.        *\n" +
                    "    ******************************************************************\n" +
                    "\n");
        }

        return key;
    }
}
