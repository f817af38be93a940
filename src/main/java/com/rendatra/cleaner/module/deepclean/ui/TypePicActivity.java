/*
 * Shows and deletes the pictures of one category. onCreate reads "type", picks the title, and
 * initListPic loads the stored list for that type into a plain grid or an hour-grouped grid. The
 * delete button opens warningDelete; after confirmation deletePictures removes the files, their
 * media rows and their stored entries, then CleaningActivity opens with the same type. The adapter
 * that is built is the one that owns the check flags: ImageInfo for plain grids, Album copies for
 * type 8.
 */
package com.rendatra.cleaner.module.deepclean.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter;
import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.deepclean.Utils.SaveKeyUtils;
import com.rendatra.cleaner.module.deepclean.adapter.CleanPicAdapter;
import com.rendatra.cleaner.module.deepclean.adapter.PhotoAdapter;
import com.rendatra.cleaner.module.deepclean.model.Album;
import com.rendatra.cleaner.module.deepclean.model.ImageInfo;
import com.rendatra.cleaner.ui.BaseLinearLayoutActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The pictures of one category, given by the "type" extra: a grid of screenshots (6) or camera
 * pictures (7), or the similar pictures (8) grouped by hour. Delete removes the checked pictures
 * and opens CleaningActivity.
 */
public class TypePicActivity extends BaseLinearLayoutActivity {
    RecyclerView rvPic;
    TextView tvEmpty;
    FrameLayout llDelete;
    CleanPicAdapter cleanPicAdapter;
    PhotoAdapter photoAdapter;
    List<ImageInfo> imageInfoList;
    List<Album> albumList;
    /**
     * Any value but 6 and 7 gets the similar-pictures title, yet only 8 gets the grouped grid; a
     * missing extra gives -1.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutView(R.layout.activity_type_pic);
        setBackgroundResourceView(R.drawable.bg_blue);
        setImageResourceView(R.drawable.title_back_selector);
        type = getIntent().getIntExtra("type", -1);
        if (type == 6) {
            setTextVIew(getString(R.string.screen_shots));
        } else if (type == 7) {
            setTextVIew(getString(R.string.camera));
        } else {
            setTextVIew(getString(R.string.duplicate_image));
        }
        getSupportActionBar().hide();
        rvPic = (RecyclerView) findViewById(R.id.rv_pic);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        llDelete = (FrameLayout) findViewById(R.id.ll_delete);
        llDelete.setOnClickListener(this);
        initListPic();
    }

    private void initListPic() {
        // The stored list itself, so GalleryPreview pages through the same list at the same index.
        imageInfoList = SaveKeyUtils.getView().saveImage.get(type);
        // No scan has stored this type yet; the empty list gives an empty grid and shows the empty
        // text.
        if (imageInfoList == null) {
            imageInfoList = new ArrayList<>();
        }
        if (type == 8) {
            // Built fresh from the stored list in the same order; checks made on it are not
            // written back to ImageInfo.
            albumList = new ArrayList<>();
            for (ImageInfo info : imageInfoList) {
                Album album = new Album();
                album.setPath(info.getImagePath());
                album.setSize(String.valueOf(info.getImageSize()));
                // Pictures taken at 14:05 and 14:59 on the same day share a key, while one taken
                // at 15:00 does not; the default time zone decides the hour.
                album.setHour(formatHour(info.getCreateTime()));
                // Checks every picture of an hour but the largest.
                album.isCheckSwitch = true;
                albumList.add(album);
            }
            photoAdapter = new PhotoAdapter(albumList, this, type);
            // Set before the adapter: its cells read their layout params when they are created.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers take all three columns so each hour starts on its own row, and
                    // pictures take one.
                    return photoAdapter.getItemViewType(position) == StickyHeaderGridAdapter.TYPE_HEADER ? 3 : 1;
                }
            });
            rvPic.setLayoutManager(layoutManager);
            rvPic.setAdapter(photoAdapter);
        } else {
            cleanPicAdapter = new CleanPicAdapter(this, imageInfoList, type);
            // Plain three-column grid with no headers.
            rvPic.setLayoutManager(new GridLayoutManager(this, 3));
            rvPic.setAdapter(cleanPicAdapter);
        }
        // Decided by what the grid shows: similar pictures leave out hours with one picture.
        tvEmpty.setVisibility(rvPic.getAdapter().getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private String formatHour(long milliSeconds) {
        // A new formatter per call, since SimpleDateFormat keeps state while it formats.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy - MM - dd - HH");
        return formatter.format(new Date(milliSeconds));
    }

    /**
     * Paths of the checked pictures.
     */
    private List<String> getCheckedPaths() {
        List<String> paths = new ArrayList<>();
        // Type 8 reads the Album copies, because its grid keeps the checks there and not on
        // ImageInfo.
        if (type == 8) {
            for (Album album : albumList) {
                if (album.isCheckItem()) {
                    paths.add(album.getPath());
                }
            }
        } else {
            for (ImageInfo info : imageInfoList) {
                if (info.isChecked()) {
                    paths.add(info.getImagePath());
                }
            }
        }
        return paths;
    }

    /**
     * Confirmation dialog for deleting the checked pictures; it opens only when one is checked.
     */
    private void warningDelete() {
        // Captured once when the dialog opens; checks changed while it is showing are not deleted.
        final List<String> paths = getCheckedPaths();
        if (paths.isEmpty()) {
            return;
        }
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_app_cache_clean_notice, null, false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        TextView tvChosse = (TextView) view.findViewById(R.id.tv_chosse);
        // The message shows how many pictures are checked, for example "3".
        tvChosse.setText(getResources().getString(R.string.chosse_file, String.valueOf(paths.size())));
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Runs on the UI thread before CleaningActivity starts, so the stored lists are
                // already trimmed when the next screen reads them.
                deletePictures(paths);
                Intent intent = new Intent(TypePicActivity.this, CleaningActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Deletes the files, their media store rows and their entries in every stored picture list,
     * so the screen CleaningActivity reopens shows what is left.
     */
    private void deletePictures(List<String> paths) {
        for (String path : paths) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            // Runs even when the file was already gone, so a media row left without its file is
            // removed as well.
            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?", new String[]{path});
        }
        // Every stored list is swept, not only this type's, so a deleted path listed under another
        // category is dropped there too.
        for (List<ImageInfo> list : SaveKeyUtils.getView().saveImage.values()) {
            // Matches are collected first and removed afterwards, because removing from a list
            // while iterating it with for-each throws ConcurrentModificationException.
            List<ImageInfo> removed = new ArrayList<>();
            for (ImageInfo info : list) {
                if (paths.contains(info.getImagePath())) {
                    removed.add(info);
                }
            }
            // For this screen's type this is the same list held in imageInfoList, so that list
            // shrinks too.
            list.removeAll(removed);
        }
    }

    @Override
    protected void onNoDoubleClick(View view) {
        if (view.getId() == R.id.top_left_id) {
            finish();
        }
        // A separate check from the one above; the two ids cannot both match.
        if (view.getId() == R.id.ll_delete) {
            warningDelete();
        }
    }

    /**
     * Back leaves select mode first, then the screen.
     */
    @Override
    public void onBackPressed() {
        // initListPic builds only one of the two adapters, so at most one of these branches can
        // apply.
        if (cleanPicAdapter != null && cleanPicAdapter.isCheckClick()) {
            cleanPicAdapter.setCheckClick(false);
        } else if (photoAdapter != null && photoAdapter.isCheckClick()) {
            photoAdapter.setCheckClick(false);
        } else {
            super.onBackPressed();
        }
    }
}
