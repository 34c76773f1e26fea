/*
 * Builds the thumbnail row for a mix of videos and pictures and opens a full-screen swipeable
 * gallery when a thumbnail is tapped. Video entries come in as "videoUrl;coverUrl" strings. They
 * are split so that the covers go first in one image list, followed by the plain pictures, while
 * the video addresses are kept in a parallel list. The gallery pages through the image list, and
 * while the current page is within the video range it starts the video player for that index.
 * initVideoPic fills the container found by the two-argument constructor, and getOnClickListener
 * only returns the tap handler for views the caller tags itself.
 */
package com.selvirix.vallavan.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.selvirix.vallavan.util.CU;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

public class VideoPicUtil {

    private Context activity;
    private BitmapUtils twoBitmapUtils;
    private LayoutInflater inflater;
    /**
     * Row that initVideoPic fills; it is set only by the two-argument constructor.
     */
    private LinearLayout mContainer;
    private ViewGroup rootView;

    public VideoPicUtil(Context activity, ViewGroup rootView) {
        this.activity = activity;
        this.rootView = rootView;
        twoBitmapUtils = BitmapHelp.getNewBitmapUtils(activity);
        inflater = LayoutInflater.from(activity);
        mContainer = (LinearLayout) rootView.findViewById(R.id.pic_container);
    }

    /**
     * Leaves rootView and mContainer null, so an object made this way can use getOnClickListener
     * but not initVideoPic.
     */
    public VideoPicUtil(Context activity) {
        this.activity = activity;
        twoBitmapUtils = BitmapHelp.getNewBitmapUtils(activity);
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Returns a handler that expects each clicked view to carry an Integer tag, which is its index
     * in the combined list. Video covers take indexes 0 to n-1 and pictures follow. With 2 videos
     * and 3 pictures, tag 3 opens the gallery on the second picture.
     */
    public View.OnClickListener getOnClickListener(List<String> mVideoList, List<String> mPicList) {
        final List<String> mVideoValList = new ArrayList<String>();
        final List<String> mAllPicList = new ArrayList<String>();

        // each video entry has the form "videoUrl;coverUrl"
        if (mVideoList != null) {
            for (int i = 0; i < mVideoList.size(); i++) {
                String[] tmp = mVideoList.get(i).split(";");
                try {
                    mAllPicList.add(i, tmp[1]);
                } catch (Exception e) {
                }
                try {
                    mVideoValList.add(i, tmp[0]);
                } catch (Exception e) {
                }
            }
        }
        // mPicList must be non-null here; its pictures are appended after the video covers, so
        // their indexes start at the number of covers.
        mAllPicList.addAll(mPicList);
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unboxes the view's tag; a view without an Integer tag cannot open the gallery.
                int pos = (int) v.getTag();
                final Context context = activity;
                Dialog dialog = new Dialog(context, R.style.TitledFullScreenDialog);
                GalleryViewPager galleryViewPager = (GalleryViewPager) LayoutInflater.from(context).inflate(
                        R.layout.layout_big_pic, null);
                UrlPagerAdapter urlPagerAdapter = new UrlPagerAdapter(context, mAllPicList) {
                    private MediaController mediaController;
                    // Last page the pager reported as primary; -1 means none yet, so the first
                    // page shown can start its video.
                    private int preItem = -1;

                    @Override
                    public void setPrimaryItem(ViewGroup container, int position, Object object) {
                        super.setPrimaryItem(container, position, object);
                        // setPrimaryItem can run many times for the same page, so preItem makes
                        // sure a video starts only when the page actually changes. Opening on
                        // index 1 of 2 videos starts video 1 at once, and swiping to a picture at
                        // index 2 starts nothing.
                        if (position < mVideoValList.size() && preItem != position) {
                            CU.startVideoActivity(context, mVideoValList.get(position));
                        }
                        preItem = position;
                    }
                };
                galleryViewPager.setAdapter(urlPagerAdapter);
                galleryViewPager.setCurrentItem(pos);
                dialog.setContentView(galleryViewPager);
                dialog.show();
            }
        };


    }

    /**
     * Needs the two-argument constructor. It clears and refills mContainer with one 95dp thumbnail
     * per image, covers first, and wires every thumbnail to the same gallery handler. The handler
     * differs from getOnClickListener's only in its dialog style and an analytics event sent on
     * each tap.
     */
    public void initVideoPic(List<String> mVideoList, List<String> mPicList) {
        final List<String> mVideoValList = new ArrayList<String>();
        final List<String> mAllPicList = new ArrayList<String>();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                final Context context = activity;
                MobclickAgent.onEvent(context, "21022003");
                Dialog dialog = new Dialog(context, R.style.FullScrennDialog);
                GalleryViewPager galleryViewPager = (GalleryViewPager) LayoutInflater.from(context).inflate(
                        R.layout.layout_big_pic, null);
                UrlPagerAdapter urlPagerAdapter = new UrlPagerAdapter(context, mAllPicList) {
                    private MediaController mediaController;
                    private int preItem = -1;

                    @Override
                    public void setPrimaryItem(ViewGroup container, int position, Object object) {
                        super.setPrimaryItem(container, position, object);
                        if (position < mVideoValList.size() && preItem != position) {
                            CU.startVideoActivity(context, mVideoValList.get(position));
                        }
                        preItem = position;
                    }
                };
                galleryViewPager.setAdapter(urlPagerAdapter);
                galleryViewPager.setCurrentItem(pos);
                dialog.setContentView(galleryViewPager);
                dialog.show();
            }
        };

        // Clearing first means a repeat call replaces the thumbnails instead of adding to them.
        mContainer.removeAllViews();
        if (mVideoList != null) {
            for (int i = 0; i < mVideoList.size(); i++) {
                String[] tmp = mVideoList.get(i).split(";");
                // An entry without a cover keeps its place with an empty cover, so thumbnail i
                // stays video i.
                mAllPicList.add(tmp.length > 1 ? tmp[1] : "");
                mVideoValList.add(tmp.length > 0 ? tmp[0] : "");
            }
        }
        mAllPicList.addAll(mPicList);
        // With no videos and no pictures the whole section and its separator under rootView are
        // hidden; the loop below then adds nothing.
        if (mAllPicList.size() == 0) {
            ((View) mContainer.getParent()).setVisibility(View.GONE);
            rootView.findViewById(R.id.suc_seperator).setVisibility(View.GONE);
        }
        // A single layout params object is shared by every thumbnail: 95dp square with a 5dp gap
        // on the right.
        int dip95 = UIUtils.dip2px(95);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(dip95, dip95);
        llp.setMargins(0, 0, UIUtils.dip2px(5), 0);
        for (int i = 0; i < mAllPicList.size(); i++) {
            // The first mVideoList.size() indexes are covers, so they get the layout with a play
            // icon, and the icon and the image share the same index tag.
            if (mVideoList != null && i < mVideoList.size()) {
                RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.layout_coursedetail_vidlist, null);
                rl.setLayoutParams(llp);
                ImageView iv = (ImageView) rl.findViewById(R.id.iv);
                iv.setTag(i);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Cuts the address from its first '@' to the end before loading, so "x.jpg@suffix"
                // loads "x.jpg".
                twoBitmapUtils.display(iv, mAllPicList.get(i).replaceAll("@.*$", ""));
                iv.setOnClickListener(listener);
                ImageView icon = (ImageView) rl.findViewById(R.id.icon);
                icon.setTag(i);
                icon.setOnClickListener(listener);
                mContainer.addView(rl);
            } else {
                ImageView iv = (ImageView) inflater.inflate(R.layout.layout_coursedetail_piclist, null);
                iv.setLayoutParams(llp);
                iv.setTag(i);
                twoBitmapUtils.display(iv, mAllPicList.get(i).replaceAll("@.*$", ""));
                iv.setOnClickListener(listener);
                mContainer.addView(iv);
            }
        }
    }
}
