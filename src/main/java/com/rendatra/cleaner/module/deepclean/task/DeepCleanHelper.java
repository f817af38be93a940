/*
 * Builds one deep-clean category card and fills it from a background scan. The private constructor
 * inflates the row and finds its widgets; the public one maps the item's type code to an icon and
 * a GridPicLinearLayout layout code, and starts the scan matching that layout code. Each scan's
 * onFinish swaps the loading icon for an arrow, sums the sizes, shows the total and passes the
 * list to the grid; most also store the size on the item or the list in SaveKeyUtils. After five
 * seconds the shared item list is sorted by size; a tap opens a detail screen.
 */
package com.rendatra.cleaner.module.deepclean.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.deepclean.Callback.IScanFile;
import com.rendatra.cleaner.module.deepclean.Callback.IScanImage;
import com.rendatra.cleaner.module.deepclean.ICheck;
import com.rendatra.cleaner.module.deepclean.Utils.SaveKeyUtils;
import com.rendatra.cleaner.module.deepclean.model.DeepCleanItem;
import com.rendatra.cleaner.module.deepclean.model.ImageInfo;
import com.rendatra.cleaner.module.deepclean.model.Itemfile;
import com.rendatra.cleaner.module.deepclean.ui.CleanDetailsActivity;
import com.rendatra.cleaner.module.deepclean.ui.TypePicActivity;
import com.rendatra.cleaner.module.junk.utils.CleanUtil;
import com.rendatra.cleaner.utils.SetupDimention;
import com.rendatra.cleaner.widget.GridPicLinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeepCleanHelper {
    ICheck icheck;
    private Context context;
    private LinearLayout view;
    private int mPosition;
    private int typeItem;
    private TextView tv_title, tvSize, tvDesc;
    private ImageView ivLogo, ivLoading;
    private Animation animRotate;
    /**
     * Stays null until the large-file scan finishes, then refers to the caller's deepCleanItems
     * list itself, not a copy.
     */
    private List<DeepCleanItem> list;
    private List<Itemfile> itemfiles;
    private View fl_adview;
    /**
     * Created with the layout code; each scan callback feeds it through getListImage, getVideoView
     * or getViewListItem.
     */
    GridPicLinearLayout gridPicLinearLayout;

    /**
     * isCheckFinish turns true when the type 6, 7, 8 or 9 scan finishes, and the click handler
     * reads it for type 8; isCheck is set only by the large-file scan.
     */
    private boolean isCheck, isCheckFinish;


    /**
     * Builds the bare card; inflating with a null parent means the root's layout_ attributes are
     * dropped, and the caller attaches the card through initView.
     */
    private DeepCleanHelper(Context context) {
        this.context = context;
        view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_deepclean_layout, null);
        tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tvSize = (TextView) view.findViewById(R.id.tv_value);
        ivLogo = (ImageView) view.findViewById(R.id.iv_logo);
        ivLoading = (ImageView) view.findViewById(R.id.iv_loading);
        animRotate = AnimationUtils.loadAnimation(context, R.anim.view_round_rotate);
        animRotate.setInterpolator(new LinearInterpolator());
        // fl_adview stays as the layout defines it except for type 9, which makes it visible.
        fl_adview = view.findViewById(R.id.view_layout);
    }

    /**
     * deepCleanItems is shared with the caller. Scan callbacks write the size into this row's own
     * deepCleanItem.
     */
    public DeepCleanHelper(Activity context, final DeepCleanItem deepCleanItem, int position, final List<DeepCleanItem> deepCleanItems, ICheck iCheck) {
        // Runs the private constructor first, so the widgets used below already exist.
        this(context);
        this.icheck = iCheck;
        mPosition = position;
        // layout type passed to GridPicLinearLayout, also selects the scan task below
        int type = 0;
        typeItem = deepCleanItem.getType();
        tv_title.setText(deepCleanItem.getTitle());
        tvDesc.setText(deepCleanItem.getDesc());
        // Maps the item type code to an icon and a layout code: 0 to 4, 1 to 3, 2 to 1, 4 to 2,
        // and 5 through 9 unchanged. Any other code, such as 3, leaves the layout code 0, sets no
        // icon and matches no scan case, so the card keeps the loading icon and size text its
        // layout gives it.
        switch (typeItem) {
            case 0:
                type = 4;
                ivLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_album));
                break;
            case 1:
                type = 3;
                ivLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_video));
                break;
            case 2:
                type = 1;
                ivLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_audio));
                break;
            case 4:
                type = 2;
                ivLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_duplicatefiles));
                break;
            case 5:
                type = 5;
                ivLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_document));
                break;
            case 6:
                type = 6;
                ivLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_screenshot));
                break;
            case 7:
                type = 7;
                ivLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_camera));
                break;
            case 8:
                type = 8;
                ivLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_duplicateimage));
                break;
            case 9:
                type = 9;
                fl_adview.setVisibility(View.VISIBLE);
                ivLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_largefile));
                break;
        }
        gridPicLinearLayout = new GridPicLinearLayout(context, type);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // addView appends the grid after the inflated children; 5 dp is converted to pixels and
        // truncated to int for the bottom, start and end margins, and start and end follow the
        // layout direction.
        layoutParams.bottomMargin = (int) SetupDimention.convertDpToPixelf(5);
        layoutParams.setMarginStart((int) SetupDimention.convertDpToPixelf(5));
        layoutParams.setMarginEnd((int) SetupDimention.convertDpToPixelf(5));
        view.addView(gridPicLinearLayout, layoutParams);
        // Switches on the layout code, not the item type. FileImageScan serves 4, 6, 7 and 8; 6
        // and 7 pass the folder names Screenshots and Camera, while 4 and 8 pass null.
        switch (type) {
            case 4:
                FileImageScan fileAlbumScan = new FileImageScan(context, new IScanImage() {
                    @Override
                    public void onFinish(List<ImageInfo> list) {
                        ivLoading.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_white));
                        // The album total is written to deepCleanItem.size for the delayed sort,
                        // but the list is not stored in SaveKeyUtils, unlike the other image
                        // scans.
                        long size = 0;
                        for (int i = 0; i < list.size(); i++) {
                            size += (Long.valueOf(list.get(i).getImageSize()));
                        }
                        deepCleanItem.size = size;
                        tvSize.setText(CleanUtil.formatShortFileSize(context, size));
                        gridPicLinearLayout.getListImage(list);
                    }
                }, null);
                fileAlbumScan.execute();
                break;
            case 6:
                FileImageScan fileImageScan = new FileImageScan(context, new IScanImage() {
                    @Override
                    public void onFinish(List<ImageInfo> list) {
                        ivLoading.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_white));
                        // Screenshot, camera and duplicate-image results store the list in
                        // saveImage but never set deepCleanItem.size, so the delayed sort sees
                        // those items' earlier size.
                        isCheckFinish = true;
                        long size = 0;
                        for (int i = 0; i < list.size(); i++) {
                            Log.d("getPathImage", list.get(i).getImagePath());
                            size += (Long.valueOf(list.get(i).getImageSize()));
                        }
                        SaveKeyUtils.getView().saveImage.put(typeItem, list);
                        tvSize.setText(CleanUtil.formatShortFileSize(context, size));
                        gridPicLinearLayout.getListImage(list);
                    }
                }, "Screenshots");
                fileImageScan.execute();
                break;
            case 3:
                FileVideoScan fileVideoScan = new FileVideoScan(context, new IScanFile() {
                    @Override
                    public void onFinish(List<Itemfile> list) {
                        ivLoading.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_white));
                        // Itemfile.size is a String: Long.valueOf parses it, so sizes 1500 and
                        // 2500 sum to 4000, while a null or non-numeric value throws
                        // NumberFormatException before the total is shown.
                        long size = 0;
                        for (int i = 0; i < list.size(); i++) {
                            size += (Long.valueOf(list.get(i).size));
                        }
                        deepCleanItem.size = size;
                        tvSize.setText(CleanUtil.formatShortFileSize(context, size));
                        // Video stores its list in saveObject itself and uses getVideoView, rather
                        // than going through onFinishScan.
                        SaveKeyUtils.getView().saveObject.put(typeItem, list);
                        gridPicLinearLayout.getVideoView(list);
                    }
                });
                fileVideoScan.execute();
                break;
            case 1:
                FileMusicScan fileMusicScan = new FileMusicScan(context, new IScanFile() {
                    @Override
                    public void onFinish(List<Itemfile> list) {
                        ivLoading.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_white));
                        long size = 0;
                        for (int i = 0; i < list.size(); i++) {
                            size += (Long.valueOf(list.get(i).size));
                        }
                        tvSize.setText(CleanUtil.formatShortFileSize(context, size));
                        deepCleanItem.size = size;
                        // Music, documents, duplicates and large files end in onFinishScan, which
                        // stores the list and builds the list-style grid.
                        onFinishScan(list);
                    }
                });
                fileMusicScan.execute();
                break;
            case 5:
                FileDocumentScan fileDocumentScan = new FileDocumentScan(context, new IScanFile() {
                    @Override
                    public void onFinish(List<Itemfile> list) {
                        ivLoading.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_white));
                        long size = 0;
                        for (int i = 0; i < list.size(); i++) {
                            size += (Long.valueOf(list.get(i).size));
                        }
                        deepCleanItem.size = size;
                        tvSize.setText(CleanUtil.formatShortFileSize(context, size));
                        onFinishScan(list);
                    }
                });
                fileDocumentScan.execute();
                break;
            case 7:
                FileImageScan fileCameraScan = new FileImageScan(context, new IScanImage() {
                    @Override
                    public void onFinish(List<ImageInfo> list) {
                        ivLoading.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_white));
                        isCheckFinish = true;
                        long size = 0;
                        for (int i = 0; i < list.size(); i++) {
                            Log.d("getPathImage1", list.get(i).getImagePath());
                            size += (Long.valueOf(list.get(i).getImageSize()));
                        }
                        SaveKeyUtils.getView().saveImage.put(typeItem, list);
                        tvSize.setText(CleanUtil.formatShortFileSize(context, size));
                        gridPicLinearLayout.getListImage(list);
                    }
                }, "Camera");
                fileCameraScan.execute();
                break;
            case 2:
                // Unlike the other scans, FileDuplicateScan takes no Context.
                FileDuplicateScan fileDuplicateScan = new FileDuplicateScan(new IScanFile() {
                    @Override
                    public void onFinish(List<Itemfile> list) {
                        ivLoading.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_white));
                        long size = 0;
                        for (int i = 0; i < list.size(); i++) {
                            size += (Long.valueOf(list.get(i).size));
                        }
                        deepCleanItem.size = size;
                        tvSize.setText(CleanUtil.formatShortFileSize(context, size));
                        onFinishScan(list);
                    }
                });
                fileDuplicateScan.execute();
                break;
            case 8:
                FileImageScan fileDuplicateImageScan = new FileImageScan(context, new IScanImage() {


                    @Override
                    public void onFinish(List<ImageInfo> list) {
                        ivLoading.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_white));
                        isCheckFinish = true;
                        // Sorts the delivered list in place by path before summing, so saveImage
                        // and the grid share that order; for example .../a.jpg comes before
                        // .../b.jpg. A null entry compares equal to anything.
                        Collections.sort(list, new Comparator<ImageInfo>() {
                            @Override
                            public int compare(ImageInfo o1, ImageInfo o2) {
                                if (o1 == null || o2 == null)
                                    return 0;
                                return o1.getImagePath().compareTo(o2.getImagePath());
                            }
                        });
                        long size = 0;
                        for (int i = 0; i < list.size(); i++) {
                            Log.d("getPathImage1", list.get(i).getImagePath());
                            size += (Long.valueOf(list.get(i).getImageSize()));
                        }
                        SaveKeyUtils.getView().saveImage.put(typeItem, list);
                        tvSize.setText(CleanUtil.formatShortFileSize(context, size));
                        gridPicLinearLayout.getListImage(list);
                    }
                }, null);
                fileDuplicateImageScan.execute();
                break;
            case 9:
                LargeFileScanTask largeFileScanTask = new LargeFileScanTask(context, new IScanFile() {

                    @Override
                    public void onFinish(List<Itemfile> list) {
                        // Large files is the only scan that sets isCheck, keeps a reference to the
                        // shared list and notifies iCheck with true; the notification happens
                        // before onFinishScan fills the grid.
                        isCheckFinish = true;
                        isCheck = true;
                        ivLoading.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_white));
                        long size = 0;
                        for (int i = 0; i < list.size(); i++) {
                            size += (Long.valueOf(list.get(i).size));
                        }
                        deepCleanItem.size = size;
                        // Logs each shared item's size at this moment, showing which other scans
                        // have already filled theirs.
                        for (int i = 0; i < deepCleanItems.size(); i++) {
                            Log.d("listItemcffff", String.valueOf(deepCleanItems.get(i).size));
                        }
                        DeepCleanHelper.this.list = deepCleanItems;
                        tvSize.setText(CleanUtil.formatShortFileSize(context, size));
                        iCheck.onCheckItem(true);
                        onFinishScan(list);
                    }
                });
                largeFileScanTask.execute();
                break;
        }
        // new Handler() binds to the current thread's Looper, so this constructor needs a thread
        // that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Sorts the caller's shared list in place, ascending by size: sizes 300, 100, 200
                // become 100, 200, 300. Items whose scan has not finished within 5000 ms sort by
                // their earlier size; every helper posts its own sort, and nothing here redraws
                // views afterwards.
                Collections.sort(deepCleanItems, new Comparator<DeepCleanItem>() {
                    @Override
                    public int compare(DeepCleanItem o1, DeepCleanItem o2) {
                        return Long.valueOf(o1.size).compareTo(Long.valueOf(o2.size));
                    }
                });
                for (int i = 0; i < deepCleanItems.size(); i++) {
                    Log.d("listItemcffff", String.valueOf(deepCleanItems.get(i).size));
                }

            }
        }, 5000);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Types 6 and 7 always open TypePicActivity; type 8 does so only after its scan
                // set isCheckFinish, so tapping it earlier opens CleanDetailsActivity. The extra
                // carries the item type code, e.g. 2 for the audio item, not the layout code 1.
                if (typeItem == 6 || typeItem == 7 || (typeItem == 8 && isCheckFinish == true)) {
                    Intent intent = new Intent(context, TypePicActivity.class);
                    intent.putExtra("type", typeItem);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, CleanDetailsActivity.class);
                    intent.putExtra("type", typeItem);
                    context.startActivity(intent);
                }

            }
        });
    }

    /**
     * Returns the card built in the constructor; the same view object on each call.
     */
    public View initView() {
        return view;
    }

    /**
     * Stores the list in saveObject under the item type code, resets itemfiles to a new empty
     * list, and passes the list to the grid's list view.
     */
    public void onFinishScan(List<Itemfile> listFile) {
        SaveKeyUtils.getView().saveObject.put(typeItem, listFile);
        itemfiles = new ArrayList<>();
        gridPicLinearLayout.getViewListItem(listFile);
    }
}
