/*
 * Shows a set of photos full screen in a swipeable pager, lets the user toggle each photo in or
 * out of a selection capped at a maximum count, and hands the selected paths back to the caller.
 * The photo list comes from the static mDatas when it is filled, or else is built from the
 * "selectlist" extra. The current page index is shared by the pager listener and the selection
 * toggle, so the toggle always acts on the page being shown. Each page decodes its file
 * downsampled to about screen width. Leaving by back or by the commit button returns the selection
 * list with a flag telling which one was used.
 */
package com.prironor.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.prironor.photopicker.beans.Photo;
import com.prironor.photopicker.photoview.PhotoView;
import com.prironor.photopicker.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerBigImageActivity extends Activity {

    public static List<Photo> mDatas;

    private ArrayList<String> mSelectList = new ArrayList<String>();

    private int maxNum = 0;

    private ViewPager pager;

    private Button commit;

    private ImageView cb;

    private Context mContext;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Index of the page on screen; the selection toggle reads it to know which photo to add or
     * remove.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker_big_image);
        mContext = this;
        commit = (Button) findViewById(R.id.commit);
        cb = (ImageView) findViewById(R.id.cb);

        // Becomes the list that is edited in place and returned as "picker_result", so the caller
        // sees additions and removals.
        mSelectList = (ArrayList<String>) getIntent()
                .getSerializableExtra("selectlist");
        if ((mDatas == null || mDatas.size() == 0) && mSelectList != null) {
            mDatas = new ArrayList<Photo>();
            for (String path : mSelectList) {
                mDatas.add(new Photo(path));
            }
        }
        // With the extra missing this is 0, and then the toggle refuses every addition.
        maxNum = getIntent().getIntExtra("maxnum", 0);

        if (mDatas != null && mDatas.size() > 0) {
            String path = getIntent().getStringExtra("path");
            // Finds the photo whose path equals the "path" extra (compareTo returning 0 means
            // equal strings); if none matches, position stays 0 and the check mark keeps its
            // default state.
            for (int i = 0; i < mDatas.size(); i++) {
                if (path.compareTo(mDatas.get(i).getPath()) == 0) {
                    position = i;
                    Photo curPath = mDatas.get(position);
                    cb.setSelected(mSelectList.contains(curPath.getPath()));
                    break;
                }
            }
            // The label gains a count once anything is selected, e.g. 3 chosen of at most 9 gives
            // "完成3/9".
            commit.setText(mSelectList.size() == 0 ? "完成" : "完成"
                    + mSelectList.size() + "/" + maxNum);

            pager = (ViewPager) findViewById(R.id.pager);
            pager.setAdapter(new ImagePagerAdapter(mDatas));
            pager.setCurrentItem(position);

            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // The listener parameter hides the field, so the field is set through the
                    // outer instance.
                    PhotoPickerBigImageActivity.this.position = position;
                    Photo curPath = PhotoPickerBigImageActivity.mDatas
                            .get(PhotoPickerBigImageActivity.this.position);
                    PhotoPickerBigImageActivity.this.cb.setSelected(mSelectList
                            .contains(curPath.getPath()));
                }

                @Override
                public void onPageScrolled(int position,
                                           float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }
        cb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String curPath = mDatas.get(position).getPath();
                if (mSelectList.contains(curPath)) {
                    mSelectList.remove(curPath);
                    cb.setSelected(false);
                } else {
                    // The cap is only checked when adding; a refused add returns before the label
                    // update, so the count shown stays as it was.
                    if (mSelectList.size() >= maxNum) {
                        Toast.makeText(mContext, R.string.msg_maxi_capacity,
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        mSelectList.add(curPath);
                        cb.setSelected(true);
                    }
                }
                commit.setText(mSelectList.size() == 0 ? "完成" : "完成"
                        + mSelectList.size() + "/" + maxNum);
            }
        });

        ImageView back = (ImageView) findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PhotoPickerBigImageActivity.this.returnData();
            }
        });

        commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PhotoPickerBigImageActivity.this.returnData(true);
            }
        });
    }

    /**
     * Back goes through returnData, so edits made here still reach the caller, marked as not
     * finished.
     */
    @Override
    public void onBackPressed() {
        returnData();
    }

    private void returnData() {
        returnData(false);
    }

    /**
     * The result code is always RESULT_OK; the caller tells commit (true) from back (false) only
     * by "picker_finish".
     */
    private void returnData(boolean isComplete) {
        Intent data = new Intent();
        data.putStringArrayListExtra("picker_result", mSelectList);
        data.putExtra("picker_finish", isComplete);
        setResult(RESULT_OK, data);
        finish();
    }

    private class ImagePagerAdapter extends PagerAdapter {

        private List<Photo> images;
        private LayoutInflater inflater;

        /**
         * Screen width in pixels, used as the target width when choosing each page's sample size.
         */
        private int desiredWidth;

        ImagePagerAdapter(List<Photo> images) {
            this.images = images;
            inflater = getLayoutInflater();

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            desiredWidth = display.getWidth();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.item_pager_image,
                    view, false);
            assert imageLayout != null;
            final PhotoView imageView = (PhotoView) imageLayout
                    .findViewById(R.id.image);


            String filePath = images.get(position).getPath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true; // 只获取图片的大小信息，而不是将整张图片载入在内存中，避免内存溢出
            BitmapFactory.decodeFile(filePath, options);
            // 计算图片整个长度的缩放比例
            int originalWidth = options.outWidth;
            int originalHeight = options.outHeight;

            // Halves the size while half is still wider than the screen, e.g. a 4000 px wide photo
            // on a 1080 px screen: 4000/2=2000>1080 gives 2000 and size 2, then 1000 is not >1080,
            // so the loop stops with inSampleSize 2.
            int inSampleSize = 1;
            while (true) {
                if ((originalWidth / 2) > desiredWidth) {
                    originalWidth = originalWidth / 2;
                    originalHeight = originalHeight / 2;
                    inSampleSize = inSampleSize * 2;
                } else {
                    break;
                }
            }
            float desiredScale = (float) desiredWidth
                    / originalWidth;

            // 真正解析图片
            options.inJustDecodeBounds = false;
            // Second, real decode: the power-of-two sample size shrinks the bitmap, inScaled off
            // keeps density scaling from resizing it again, and ARGB_8888 costs 4 bytes a pixel,
            // so a 2000x1500 result holds about 12 MB.
            options.inDither = false;
            options.inSampleSize = inSampleSize;
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
            imageView.setImageBitmap(bmp);
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        /**
         * No adapter state is kept; pages are rebuilt from images on demand.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

}
