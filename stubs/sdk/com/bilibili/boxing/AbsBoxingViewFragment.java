// Stand-in for the boxing picker's AbsBoxingViewFragment (com.bilibili:boxing, not served): a
// fragment that asks for the storage permission once its view exists, then calls startLoading();
// loadMedias() lists the device's videos from MediaStore (newest first) on a background thread and
// hands them to showMedia() on the main thread. Albums are not listed (no caller shows them).
package com.bilibili.boxing;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.VideoMedia;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsBoxingViewFragment extends Fragment {
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    private static final int REQUEST_CODE_PERMISSION = 233;
    private static final int REQUEST_CODE_CAMERA = 0x2001;

    private BoxingConfig pickerConfig;
    private Boxing.OnBoxingFinishListener onFinishListener;

    public abstract void startLoading();

    public void onRequestPermissionError(String[] permissions, Exception e) {
    }

    public void onRequestPermissionSuc(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onCreateWithSelectedMedias(Bundle savedInstanceState, List<BaseMedia> selectedMedias) {
    }

    public void showMedia(List<BaseMedia> medias, int allCount) {
    }

    public final AbsBoxingViewFragment setPickerConfig(BoxingConfig config) {
        this.pickerConfig = config;
        return this;
    }

    final void setOnFinishListener(Boxing.OnBoxingFinishListener listener) {
        this.onFinishListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The selected medias are always passed as null here, whereas boxing reads them from the
        // arguments or the saved state.
        onCreateWithSelectedMedias(savedInstanceState, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (String permission : STORAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(STORAGE_PERMISSIONS, REQUEST_CODE_PERMISSION);
                return;
            }
        }
        startLoading();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_PERMISSION) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                onRequestPermissionError(permissions,
                        new SecurityException("request " + permissions[0] + " error."));
                return;
            }
        }
        onRequestPermissionSuc(requestCode, permissions, grantResults);
    }

    public final void loadMedias() {
        // The picker config set through setPickerConfig is never read, so this always lists videos
        // in a single batch, whereas boxing chooses images or videos by the config and loads them
        // page by page.
        final ContentResolver resolver = requireContext().getContentResolver();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final List<BaseMedia> medias = queryVideos(resolver);
            main.post(() -> {
                if (isAdded()) {
                    showMedia(medias, medias.size());
                }
            });
        }, "boxing-videos").start();
    }

    public final void loadAlbum() {
    }

    /** Opens the system camera to record a video for the picker. */
    public final void startCamera(Activity activity, Fragment fragment, String subFolderPath) {
        // The subFolderPath argument is ignored and no output file is given to the capture,
        // whereas boxing's camera helper takes a photo into that folder.
        try {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            if (fragment != null) {
                fragment.startActivityForResult(intent, REQUEST_CODE_CAMERA);
            } else {
                activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
            }
        } catch (ActivityNotFoundException e) {
            onRequestPermissionError(CAMERA_PERMISSIONS, e);
        }
    }

    private static List<BaseMedia> queryVideos(ContentResolver resolver) {
        List<BaseMedia> medias = new ArrayList<>();
        String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
        try (Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Video.Media.DATE_MODIFIED + " desc")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path != null) {
                    medias.add(new VideoMedia(cursor.getString(0), path, cursor.getString(2)));
                }
            }
        } catch (RuntimeException e) {
            // no media provider: no videos
        }
        return medias;
    }
}
