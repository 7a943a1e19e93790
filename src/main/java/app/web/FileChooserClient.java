/*
 * Answers a page's file-input request by launching a camera or picker activity through the hosting
 * MainActivity, and hands the other page callbacks to the base client's delegates. Before it
 * launches anything, it writes the target Uri into the activity's cameraUri and then stores the
 * page's callback in the activity's filePathCallback. MainActivity.onActivityResult later reads
 * both to deliver the file, then clears the callback. The final mode field picks each method's
 * branch, and the only constructor sets it to 0, so file choosing is handled here while progress,
 * prompt and title events reach the delegates.
 */
package app.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.calvonex.shangmao.MainActivity;

import webagent.ChromeClientBase;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

public final class FileChooserClient extends ChromeClientBase {

    /**
     * Branch selector for every override below; the constructor fixes it at 0.
     */
    public final int mode;
    /**
     * Always the MainActivity given to the constructor; each use casts it back to reach cameraUri,
     * filePathCallback and the activity-start methods.
     */
    public final KeyEvent.Callback activity;

    /**
     * Returns true whenever it starts an activity itself, which obliges the app to call
     * filePathCallback later exactly once; delegated paths return the delegate's answer and leave
     * the callback untouched.
     */
    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        switch (mode) {
            case 0:
                boolean isCaptureEnabled = fileChooserParams.isCaptureEnabled();
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (isCaptureEnabled) {
                    if (acceptTypes != null && acceptTypes[0].equals("image/*")) {
                        Objects.requireNonNull(activity);
                        // The target sits in the app-specific Pictures directory, and FileProvider
                        // turns it into a content Uri the camera app may write to; the authority
                        // is the package name plus ".provider" and must match a provider the app
                        // declares, or getUriForFile throws.
                        String photoPath = ((MainActivity) activity).getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator;
                        // The name carries a timestamp to the second, so two captures within one
                        // second share a file name.
                        String photoName = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                        File file = new File(photoPath + photoName);
                        ((MainActivity) activity).cameraUri = FileProvider.getUriForFile((MainActivity) activity, ((MainActivity) activity).getPackageName() + ".provider", file);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // With EXTRA_OUTPUT set, the camera writes the full result to this Uri and
                        // usually returns no data Intent, which is why onActivityResult falls back
                        // to cameraUri.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, ((MainActivity) activity).cameraUri);
                        ((MainActivity) activity).startActivityForResult(intent, 1);
                    } else if (acceptTypes != null && acceptTypes[0].equals("video/*")) {
                        Objects.requireNonNull(activity);
                        String photoPath = ((MainActivity) activity).getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator;
                        // Video capture reuses the Pictures directory and the IMG_ prefix,
                        // differing only by the .mp4 extension.
                        String photoName = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".mp4";
                        File file = new File(photoPath + photoName);
                        ((MainActivity) activity).cameraUri = FileProvider.getUriForFile((MainActivity) activity, ((MainActivity) activity).getPackageName() + ".provider", file);
                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, ((MainActivity) activity).cameraUri);
                        ((MainActivity) activity).startActivityForResult(intent, 1);
                    } else {
                        // No camera takes this type: the WebView's default handling answers the page.
                        return delegateShowFileChooser(webView, filePathCallback, fileChooserParams);
                    }
                } else {
                    Objects.requireNonNull(activity);
                    // Without capture, cameraUri is a plain file Uri for a timestamped file in the
                    // shared external storage root; onActivityResult returns it when the picker
                    // gives back no Uri.
                    String photoPath = Environment.getExternalStorageDirectory() + File.separator;
                    String photoName = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                    File file = new File(photoPath + photoName);
                    ((MainActivity) activity).cameraUri = Uri.fromFile(file);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE_SECURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, ((MainActivity) activity).cameraUri);
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    Intent intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, ((MainActivity) activity).cameraUri);
                    Intent intentContent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // setType clears the images Uri given to the constructor, so the pick intent
                    // carries only the any-type MIME filter.
                    intentContent.setType("*/*");

                    // The system chooser's title reads "choose upload method" in Chinese.
                    Intent chooser = Intent.createChooser(intentContent, "选择上传方式");
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{});
                    ((MainActivity) activity).startActivityForResult(chooser, 1);
                }
                ((MainActivity) activity).filePathCallback = filePathCallback;
                return true;

            default:
                return delegateShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        // With mode fixed at 0, the default branch always runs and the base client handles
        // progress; the same holds for prompts and titles below.
        switch (mode) {
            case 1:
                {
                    Objects.requireNonNull(activity);
                    throw null;
                }
            default:
                delegateProgressChanged(webView, newProgress);
                return;
        }
    }

    @Override
    public final boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        switch (mode) {
            case 1:
                {
                    Log.i("m", "onJsPrompt:" + url + "  message:" + message + "  d:" + defaultValue + "  ");
                    Objects.requireNonNull(activity);
                    throw null;
                }
            default:
                return delegateJsPrompt(webView, url, message, defaultValue, jsPromptResult);
        }
    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        switch (mode) {
            case 1:
                Objects.requireNonNull(activity);
                throw null;
            default:
                delegateReceivedTitle(webView, title);
                return;
        }
    }

    public FileChooserClient(MainActivity mainActivity) {
        this.mode = 0;
        this.activity = mainActivity;
    }
}
