/*
 * Supplies ViewPager pages that each show an image with its formatted size and path. The
 * constructor used picks the source: the two-argument one fills imageInfoList and leaves mtype at
 * 0, the three-argument one fills albums and stores the given type. getCount and instantiateItem
 * branch on the same mtype, with 8 reading albums and anything else reading imageInfoList. Each
 * page view is inflated for its position, added to the container and returned as its own key, and
 * destroyItem removes that same view.
 */
package com.rendatra.cleaner.module.deepclean.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.rendatra.cleaner.R;
import com.rendatra.cleaner.module.deepclean.Utils.DeepCleanUtils;
import com.rendatra.cleaner.module.deepclean.model.Album;
import com.rendatra.cleaner.module.deepclean.model.ImageInfo;

import java.io.File;
import java.util.List;

public class ImageAdapter extends PagerAdapter {
    List<ImageInfo> imageInfoList;
    /**
     * Only 8 selects the album list; every other value, including this default 0, reads
     * imageInfoList.
     */
    private int mtype = 0;
    Context context;
    LayoutInflater mLayoutInflater;
    private List<Album> albums;

    public ImageAdapter(Context context, List<ImageInfo> imageInfoList) {
        this.context = context;
        this.imageInfoList = imageInfoList;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ImageAdapter(Context context, List<Album> albums, int type) {
        mtype = type;
        this.context = context;
        this.albums = albums;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        switch (mtype) {
            case 8:
                return albums.size();
            default:
                return imageInfoList.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view is its own key, so this is an identity check; the cast needs the
        // pager_item root to be a RelativeLayout.
        return view == (RelativeLayout) object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container explicitly below.
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
        TextView tv_size;
        TextView tv_path;
        tv_size=itemView.findViewById(R.id.tv_size);
        tv_path=itemView.findViewById(R.id.tv_path);
        switch (mtype) {
            case 8:
                Album album = albums.get(position);
                ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
                Glide.with(context).load(new File(album.getPath())).into(imageView);
                // Album sizes are byte counts stored as decimal text and parsed here; ImageInfo
                // already returns a long.
                tv_size.setText( "Size: " + new DeepCleanUtils().formatSize(Long.parseLong(album.getSize())));
                tv_path.setText("Path: " +album.getPath());
                break;
            default:
                ImageInfo info = imageInfoList.get(position);
                ImageView imageView1 = (ImageView) itemView.findViewById(R.id.imageView);
                // Only ImageInfo pages force CENTER_CROP; album pages keep the scale type from the
                // layout.
                imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(context).load(new File(info.getImagePath())).into(imageView1);
                tv_size.setText( "Size: " + new DeepCleanUtils().formatSize(info.getImageSize()));
                tv_path.setText("Path: " +info.getImagePath());
                break;
        }


        // PagerAdapter expects instantiateItem to add the page itself; the returned view becomes
        // the key for isViewFromObject and destroyItem.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem added and returned.
        container.removeView((RelativeLayout) object);
    }
}
