/*
 * Lets the user choose gallery images, either with one tap that returns at once or by toggling
 * several and confirming with the commit button, optionally with a camera cell in front. Image
 * paths are read from MediaStore on a background thread and swapped into mPhotos on the UI thread,
 * and PhotoAdapter draws them through the shared ImageLoader. mSelectList holds the selection:
 * grid toggles, the big-image preview result and the camera result all edit it, it survives
 * recreation through the saved-state bundle, and returnData sends it back under "picker_result".
 */
package com.prironor.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.prironor.photopicker.beans.Photo;
import com.prironor.photopicker.utils.ImageLoader;
import com.prironor.photopicker.utils.OtherUtils;
import com.vallavan.reborn.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Gallery grid that picks one photo (select_mode 0) or up to max_num photos (select_mode 1),
 * optionally with a camera cell first (is_show_camera). Returns RESULT_OK with the paths under
 * "picker_result".
 */
public class PhotoPickerActivity extends Activity {

    /**
     * Values of the select_mode extra; when the extra is absent, MODE_SINGLE is used.
     */
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    /**
     * Request codes that onActivityResult uses to tell a camera result from a preview result.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PREVIEW = 2;

    private boolean isShowCamera;
    private int selectMode;
    private int maxNum;

    /**
     * Only replaced on the UI thread, after loadPhotos finishes its query.
     */
    private List<Photo> mPhotos = new ArrayList<Photo>();
    /**
     * Selected file paths in selection order. The field is reassigned from saved state and from
     * the preview result, so other code should not hold on to an old reference.
     */
    private ArrayList<String> mSelectList = new ArrayList<String>();
    /**
     * Output file handed to the camera app. It is saved in onSaveInstanceState because the
     * activity can be recreated while the camera is in front.
     */
    private File mTmpFile;

    private Button commit;
    private PhotoAdapter mAdapter;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        isShowCamera = getIntent().getBooleanExtra("is_show_camera", false);
        selectMode = getIntent().getIntExtra("select_mode", MODE_SINGLE);
        maxNum = getIntent().getIntExtra("max_num", 1);
        // Clamps a missing, zero or negative max_num to 1 (e.g. -3 becomes 1), so the size >=
        // maxNum checks still allow one pick.
        if (maxNum <= 0) {
            maxNum = 1;
        }
        // Restores the temp file and the selection before the views are set up, so the
        // updateCommit call below already shows the restored count.
        if (savedInstanceState != null) {
            String tmpPath = savedInstanceState.getString("tmp_file");
            if (tmpPath != null) {
                mTmpFile = new File(tmpPath);
            }
            ArrayList<String> saved = savedInstanceState.getStringArrayList("select_list");
            if (saved != null) {
                mSelectList = saved;
            }
        }

        commit = (Button) findViewById(R.id.commit);
        // In single mode a tap returns at once, so the commit button is shown only in multi mode.
        commit.setVisibility(selectMode == MODE_MULTI ? View.VISIBLE : View.GONE);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        GridView grid = (GridView) findViewById(R.id.photo_grid);
        mAdapter = new PhotoAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the camera cell shown, position 0 is the camera and the adapter shifts
                // every photo down by one.
                if (isShowCamera && position == 0) {
                    openCamera();
                    return;
                }
                Photo photo = (Photo) mAdapter.getItem(position);
                // Single mode replaces any earlier selection with this one path and returns
                // immediately.
                if (selectMode == MODE_SINGLE) {
                    mSelectList.clear();
                    mSelectList.add(photo.getPath());
                    returnData();
                } else {
                    toggle(photo.getPath());
                }
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed in single mode and on the
                // camera cell.
                if (selectMode != MODE_MULTI || (isShowCamera && position == 0)) {
                    return false;
                }
                // 长按看大图, 大图页里也能勾选
                PhotoPickerBigImageActivity.mDatas = mPhotos;
                // The photo list goes over through the static field set above, and the selection
                // and the limit go as extras. The preview's answer comes back in onActivityResult
                // under REQUEST_PREVIEW.
                Intent intent = new Intent(PhotoPickerActivity.this, PhotoPickerBigImageActivity.class);
                intent.putExtra("path", ((Photo) mAdapter.getItem(position)).getPath());
                intent.putExtra("selectlist", mSelectList);
                intent.putExtra("maxnum", maxNum);
                startActivityForResult(intent, REQUEST_PREVIEW);
                return true;
            }
        });
        // Sets the label before the photos arrive, so a restored selection count shows straight
        // away.
        updateCommit();
        loadPhotos();
    }

    /**
     * 后台查询系统图库中的图片, 最新的在前
     */
    private void loadPhotos() {
        // Runs the content query off the UI thread. Results go into a local list and are published
        // in one step on the UI thread, so the adapter never sees a list that is still being
        // filled.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Photo> photos = new ArrayList<Photo>();
                Cursor cursor = null;
                try {
                    // Reads only the DATA column, the file path, sorted by DATE_ADDED.
                    cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.Media.DATA }, null, null,
                            MediaStore.Images.Media.DATE_ADDED + " DESC");
                    // The query may return null. Rows with a null path or a file that no longer
                    // exists are skipped.
                    while (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        if (path != null && new File(path).exists()) {
                            photos.add(new Photo(path));
                        }
                    }
                } catch (Exception e) {
                    // Any failure is only logged, and whatever rows were read before it, possibly
                    // none, are still published.
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Replaces the whole list rather than appending, so a second load does not
                        // duplicate entries.
                        mPhotos.clear();
                        mPhotos.addAll(photos);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * Removes the path if it is selected. Otherwise it adds the path unless the selection is full,
     * in which case it shows a toast and returns without refreshing. For example, with maxNum 3
     * and three paths selected, a new path is refused but a selected one can still be removed.
     */
    private void toggle(String path) {
        if (mSelectList.contains(path)) {
            mSelectList.remove(path);
        } else if (mSelectList.size() >= maxNum) {
            Toast.makeText(this, R.string.msg_maxi_capacity, Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelectList.add(path);
        }
        updateCommit();
        mAdapter.notifyDataSetChanged();
    }

    private void updateCommit() {
        // Shows the base text alone when nothing is selected; otherwise it appends the count and
        // the limit, e.g. 2 of 9 gives the base text plus "2/9".
        commit.setText(mSelectList.size() == 0 ? "完成" : "完成" + mSelectList.size() + "/" + maxNum);
    }

    private void openCamera() {
        // A full multi selection also blocks the camera, because a successful shot is added to the
        // selection.
        if (selectMode == MODE_MULTI && mSelectList.size() >= maxNum) {
            Toast.makeText(this, R.string.msg_maxi_capacity, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Checks that some app handles the capture intent before creating the temp file.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            mTmpFile = OtherUtils.createFile(getApplicationContext());
            // The camera writes its full image to this file; onActivityResult checks that the file
            // exists to decide whether the shot succeeded.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
            startActivityForResult(cameraIntent, REQUEST_CAMERA);
        } else {
            Toast.makeText(getApplicationContext(), R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mTmpFile != null) {
            outState.putString("tmp_file", mTmpFile.getAbsolutePath());
        }
        // Saved on every pass so a recreated activity keeps the ticks and the count.
        outState.putStringArrayList("select_list", mSelectList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            // Success needs RESULT_OK and an existing output file, since the camera app may return
            // without writing it.
            if (resultCode == RESULT_OK && mTmpFile != null && mTmpFile.exists()) {
                // 拍照后连同已选的一起返回
                if (selectMode == MODE_SINGLE) {
                    // In single mode the shot replaces any selection, so one path is returned.
                    mSelectList.clear();
                }
                mSelectList.add(mTmpFile.getAbsolutePath());
                returnData();
            } else if (mTmpFile != null) {
                mTmpFile.delete();
            }
        } else if (requestCode == REQUEST_PREVIEW && resultCode == RESULT_OK && data != null) {
            // The preview returns its edited selection, which replaces this one; a null list
            // leaves the current selection as it is.
            ArrayList<String> list = data.getStringArrayListExtra("picker_result");
            if (list != null) {
                mSelectList = list;
            }
            // When "picker_finish" is true the preview has confirmed, so the result is returned at
            // once; otherwise the grid and the label are refreshed to show changes made in the
            // preview.
            if (data.getBooleanExtra("picker_finish", false)) {
                returnData();
            } else {
                updateCommit();
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Always reports RESULT_OK, even with an empty list if commit is tapped with nothing selected.
     */
    private void returnData() {
        Intent data = new Intent();
        data.putStringArrayListExtra("picker_result", mSelectList);
        setResult(RESULT_OK, data);
        finish();
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell for the camera, e.g. 10 photos with the camera shown gives 11 cells.
            return mPhotos.size() + (isShowCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // Returns null for the camera cell. Otherwise position 1 maps to mPhotos index 0 when
            // the camera is shown, and position 0 maps to index 0 when it is not.
            return isShowCamera ? (position == 0 ? null : mPhotos.get(position - 1)) : mPhotos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are recycled, so every branch below resets the image, the scale type and the
            // tick.
            if (convertView == null) {
                convertView = LayoutInflater.from(PhotoPickerActivity.this).inflate(R.layout.item_photo_picker, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            ImageView cb = (ImageView) convertView.findViewById(R.id.cb);
            if (isShowCamera && position == 0) {
                // Clearing the tag means a pending ImageLoader result for a photo this cell used
                // to show fails its tag check and cannot replace the camera icon.
                image.setTag(null);
                image.setScaleType(ImageView.ScaleType.CENTER);
                image.setImageResource(android.R.drawable.ic_menu_camera);
                cb.setVisibility(View.GONE);
            } else {
                String path = ((Photo) getItem(position)).getPath();
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Decodes toward about a third of the grid width, e.g. a 1080 px grid asks for 360
                // px thumbnails.
                imageLoader.loadImage(path, image, parent.getWidth() / 3);
                cb.setVisibility(selectMode == MODE_MULTI ? View.VISIBLE : View.GONE);
                // The tick's selected state follows whether this path is in the current selection.
                cb.setSelected(mSelectList.contains(path));
            }
            return convertView;
        }
    }
}
