package com.belremex.sdk.android.common.helper;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class RealPathHelper {

    /**
     * Picks a lookup by API level: DocumentsContract exists from 19 and CursorLoader from 11.
     */
    public static String getRealPathFromURI (Context context, Uri contentUri) {
        if(Build.VERSION.SDK_INT < 11) {
            return RealPathHelper.getRealPathFromURI_BelowAPI11(context, contentUri);
        }
        // SDK >= 11 && SDK < 19
        else if (Build.VERSION.SDK_INT < 19) {
            return RealPathHelper.getRealPathFromURI_API11to18(context, contentUri);
        }
        // SDK >= 19 (Android 4.4) and up
        else {
            return RealPathHelper.getRealPathFromURI_API19(context, contentUri);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        String filePath = "";
        String wholeID = null;

        try {
            // Throws for URIs that are not document URIs; those are handed to getPicturePath
            // instead.
            wholeID = DocumentsContract.getDocumentId(uri);
        } catch (Exception e) { // case no external document provider used
            return RealPathHelper.getPicturePath(context, uri);
        }

        // Split at colon, use second item in the array
        String[] parts = wholeID.split(":");
        if (parts.length < 2) {
            return RealPathHelper.getPicturePath(context, uri);
        }
        String id = parts[1];

        String[] column = { MediaStore.Images.Media.DATA };

        // where id is equal to
        String sel = MediaStore.Images.Media._ID + "=?";

        // The part after the colon ("image:42" gives "42") is matched against the MediaStore image
        // _ID on external storage only.
        Cursor cursor = context.getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        column, sel, new String[]{ id }, null);
        if (cursor == null) {
            return filePath;
        }

        int columnIndex = cursor.getColumnIndex(column[0]);

        // Returns an empty string, not null, when no row matches.
        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return filePath;
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static String getRealPathFromURI_API11to18(Context context, Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        String result = null;

        CursorLoader cursorLoader = new CursorLoader(
                context,
                contentUri, proj, null, null, null);
        // Called directly, loadInBackground runs the query synchronously on the calling thread.
        Cursor cursor = cursorLoader.loadInBackground();

        if(cursor != null){
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst()) {
                result = cursor.getString(column_index);
            }
            cursor.close();
        }
        return result;
    }

    public static String getRealPathFromURI_BelowAPI11(Context context, Uri contentUri){
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        String result = cursor.moveToFirst() ? cursor.getString(column_index) : null;
        cursor.close();
        return result;
    }

    private static String getPicturePath(Context context, Uri uri) {
        String image_path = null;
        // Try to resolve the file path from the uri using a content resolver and a query
        // This can fail if the uri is from a file manager for example
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
        // A null cursor, no rows or a missing DATA column leave image_path null, which falls
        // through to the URI path.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (columnIndex != -1) {
                    image_path = cursor.getString(columnIndex);
                }
            }
            cursor.close();
        }

        // If a file manager (or similar) is used, the path may still be in the uri (not very common).
        // If we could not get the file path before, try to get it from the path segments
        if (image_path == null) {
            image_path = uri.getPath();
        }

        return image_path;
    }

    /**
     * Throws Resources.NotFoundException when resId does not name a resource in this context's
     * resources.
     */
    public static final Uri getUriToResource(Context context,
                                             int resId)
            throws Resources.NotFoundException {
        Resources res = context.getResources();
        // android.resource://<package>/<type>/<entry>
        Uri resUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                res.getResourcePackageName(resId)
                + '/' + res.getResourceTypeName(resId)
                + '/' + res.getResourceEntryName(resId) );
        return resUri;
    }

}
