/*
 * Loads image records from MediaStore's external images collection on a worker thread, optionally
 * limited to one album, and delivers them to an IScanImage callback on the main thread. getPhoto
 * asks the provider to sort by size in descending order, so the result is largest first. It copies
 * each row into an ImageInfo and then filters by path before keeping it.
 */
package com.rendatra.cleaner.module.deepclean.task;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.rendatra.cleaner.module.deepclean.Callback.IScanImage;
import com.rendatra.cleaner.module.deepclean.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public class FileImageScan extends AsyncTask<Void, Void, List<ImageInfo>> {
    String album;
    IScanImage iScanImage;
    private Context mContext;
    /**
     * Filled by getPhoto and handed to onPostExecute; only entries that pass the path filters are
     * added.
     */
    private List<ImageInfo> imageInfos;

    /**
     * A null album keeps every image; otherwise album is matched as a substring of each image
     * path.
     */
    public FileImageScan(Context context, IScanImage iScanImage,String album) {
        this.iScanImage = iScanImage;
        this.mContext = context;
        this.album=album;
        imageInfos =new ArrayList<ImageInfo>();
    }

    @Override
    protected  List<ImageInfo> doInBackground(Void... voids) {
        return getPhoto();
    }

    private List<ImageInfo> getPhoto(){
        Uri imageuri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String[] projection = {MediaStore.Images.Media._ID,MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATA,MediaStore.Images.Media.SIZE,MediaStore.Images.Media.DATE_TAKEN,MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.HEIGHT,MediaStore.Images.Media.WIDTH,MediaStore.Images.Media.MIME_TYPE};
        // The provider does the ordering, so no sort is needed after the loop.
        String sortOrder = MediaStore.Images.Media.SIZE +" desc";
        Cursor cursor = mContext.getContentResolver().query(imageuri,projection, null,null, sortOrder);
        List<ImageInfo> imagesList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column indexes are looked up again on each row, although they do not change
                // between rows of one cursor.
                int id = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int url = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int size = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                int dateTaken = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                int bucket = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int mimeType=cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
                int width=cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
                int height=cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
                ImageInfo imageInfo=new ImageInfo();
                imageInfo.setImageID(cursor.getLong(id));
                imageInfo.setImagePath(cursor.getString(url));
                imageInfo.setImageSize(cursor.getLong(size));
                imageInfo.setFileName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.TITLE)));
                imageInfo.setCreateTime(cursor.getLong(dateTaken));
                imageInfo.setMimeType(cursor.getString(mimeType));
                imageInfo.setImageType(cursor.getString(bucket));
                imageInfo.setHeight(cursor.getInt(height));
                imageInfo.setWidth(cursor.getInt(width));
                // Paths containing Raw are dropped before the album test, so an album match never
                // overrides this. Example: with album Camera, .../DCIM/Camera/a.jpg is kept, while
                // .../Raw/Camera/b.jpg is not.
                if(imageInfo.getImagePath().contains("Raw")){
                    continue;
                }
                else  if(album!=null&&imageInfo.getImagePath().contains(album)){
                    imageInfos.add(imageInfo);
                }
                else {
                    // Reached when the album test fails; a non-null album that does not occur in
                    // the path drops the image.
                    if(album==null){
                        imageInfos.add(imageInfo);
                    }

                }

            }
            cursor.close();
        }
        return imageInfos;
    }

    @Override
    protected void onPostExecute(List<ImageInfo> images) {
        iScanImage.onFinish(images);
        super.onPostExecute(images);
    }


}
