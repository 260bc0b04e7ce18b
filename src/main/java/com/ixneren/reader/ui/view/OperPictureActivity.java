/*
 * Works as a bridge between its caller and the system camera or gallery. onCreate launches one of
 * them, onActivityResult makes sure the chosen image is in the fixed file, then a RequestThread
 * posts it and its Handler callback sets the result and finishes. The mode extra, read in both
 * onCreate and onActivityResult, decides whether the camera writes the file directly through a
 * FileProvider Uri or the gallery's image has to be copied into it.
 */
package com.ixneren.reader.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.ixneren.reader.util.encrypt.Base64FileUtil;
import com.ixneren.readerapi.network.JsonParser2;
import com.ixneren.readerapi.network.NetworkUtils;
import com.ixneren.readerapi.network.RequestThread;
import com.ixneren.readerapi.network.UrlManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a picture for the user's profile: takes a photo with the camera or picks one from the
 * album, keeps it as the file picture/avatar.jpg in the app's storage, uploads it as the account's
 * avatar (base64 "icon") and returns RESULT_OK with that file's Uri as data once the server took it.
 * Nothing chosen, or a failed upload, returns RESULT_CANCELED. It shows no screen of its own.
 */
public class OperPictureActivity extends Activity {
    private static final String EXTRA_MODE = "mode";
    private static final int MODE_TAKE_PHOTO = 1;
    private static final int MODE_PICK_ALBUM = 2;
    /**
     * The only request this activity makes, so onActivityResult does not check the code.
     */
    private static final int REQUEST_PICTURE = 1;

    private File pictureFile;

    public static Intent getTakePhotoIntent(Context context) {
        return new Intent(context, OperPictureActivity.class).putExtra(EXTRA_MODE, MODE_TAKE_PHOTO);
    }

    public static Intent getPickAlbumIntent(Context context) {
        return new Intent(context, OperPictureActivity.class).putExtra(EXTRA_MODE, MODE_PICK_ALBUM);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = new File(getFilesDir(), "picture");
        // The result of mkdirs is not needed: when the folder already exists it returns false and
        // the file path is still valid.
        dir.mkdirs();
        // The same path every time, so each new picture replaces the last one.
        pictureFile = new File(dir, "avatar.jpg");
        // When recreated, the camera or gallery started by the first instance is still running and
        // its result arrives here, so it is not launched again.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent;
        // A missing mode counts as picking from the album.
        if (getIntent().getIntExtra(EXTRA_MODE, MODE_PICK_ALBUM) == MODE_TAKE_PHOTO) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file is in app-private storage, so the camera gets a content Uri; the authority
            // must match a FileProvider the app declares for this folder.
            Uri output = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", pictureFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            // The grant flags let the camera app write into that Uri.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
        }
        try {
            startActivityForResult(intent, REQUEST_PICTURE);
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean ok = resultCode == RESULT_OK;
        // The camera already wrote into pictureFile, so only an album pick needs copying.
        boolean picked = getIntent().getIntExtra(EXTRA_MODE, MODE_PICK_ALBUM) == MODE_PICK_ALBUM;
        if (ok && picked) {
            ok = data != null && data.getData() != null && copy(data.getData(), pictureFile);
        }
        // A missing or empty file counts as failure, for example when the camera reported OK but
        // wrote nothing.
        ok = ok && pictureFile.length() > 0;
        if (!ok) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The Handler is created on the main thread here, so the callback runs there, where
        // setResult and finish are called.
        RequestThread upload = new RequestThread(this, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // No answer counts as a failed change (修改失败), as any code other than 0 and -1.
                String answer = NetworkUtils.getWebContent(msg);
                boolean done = JsonParser2.handleModifyResult(OperPictureActivity.this, answer == null ? "{}" : answer);
                setResult(done ? RESULT_OK : RESULT_CANCELED, done ? new Intent().setData(Uri.fromFile(pictureFile)) : null);
                finish();
                return true;
            }
        }), false, false, false);
        upload.setUrl(UrlManager.getUrlForMoreParams(UrlManager.getUploadIconUrl()));
        upload.setParamNames(new String[]{"icon"});
        try {
            // The whole file is read into memory as one base64 string and sent as the "icon"
            // parameter.
            upload.setParamValues(new String[]{Base64FileUtil.readFileBase64(pictureFile.getPath())});
        } catch (Exception e) {
            e.printStackTrace();
        }
        upload.start();
    }

    /**
     * Overwrites target; returns true only after the whole stream was copied, false on any
     * exception.
     */
    private boolean copy(Uri source, File target) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(source);
            out = new FileOutputStream(target);
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
