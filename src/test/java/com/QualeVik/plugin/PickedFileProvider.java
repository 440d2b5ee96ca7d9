package com.QualeVik.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the system's document picker: serves picked files as content:// URIs, each under
 * the display name it is picked as, and answers a pick that an activity started.
 */
public class PickedFileProvider extends ContentProvider {
    /**
     * The authority in every served URI; it has to match the one passed to setupContentProvider.
     */
    static final String AUTHORITY = "picked";

    /**
     * Keyed by display name, so serving the same name twice replaces the first file.
     */
    private final Map<String, File> files = new HashMap<>();

    /** Keeps content in a file of its own and returns the URI under which it is picked as displayName. */
    Uri serve(String displayName, byte[] content) throws IOException {
        File file = File.createTempFile("picked", null, getContext().getCacheDir());
        Files.write(file.toPath(), content);
        files.put(displayName, file);
        // appendPath encodes any '/' in displayName, keeping it one segment; getLastPathSegment
        // later decodes it back to the key stored above.
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath(displayName).build();
    }

    /**
     * Starts a document pick from activity as the game's script does, then answers it: several URIs
     * come as clip data, one through setData.
     */
    static void pick(Activity activity, int requestCode, int resultCode, Uri... uris) {
        Intent request = new Intent(Intent.ACTION_OPEN_DOCUMENT).setType("*/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // The shadow records this intent; receiveResult needs the same intent to find request code
        // 42 or 43 again.
        activity.startActivityForResult(request, requestCode);
        Intent result = new Intent();
        // At least one URI is needed: with none, uris[0] throws.
        if (uris.length == 1) {
            result.setData(uris[0]);
        } else {
            ClipData clip = ClipData.newRawUri(null, uris[0]);
            for (int i = 1; i < uris.length; i++) {
                clip.addItem(new ClipData.Item(uris[i]));
            }
            result.setClipData(clip);
        }
        shadowOf(activity).receiveResult(request, resultCode, result);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
        // The decoded last segment, i.e. the display name exactly as passed to serve.
        cursor.addRow(new Object[]{uri.getLastPathSegment()});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Opens the file stored under that display name, so the reader gets exactly the served
        // bytes.
        return ParcelFileDescriptor.open(files.get(uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Type and write operations are not served and give null or 0.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
