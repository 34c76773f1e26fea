/*
 * Binds each evaluation item to a list row: avatar, star rating, user name, timestamp, text and
 * course name. For items with pictures, the row holds a horizontal strip of 95dp thumbnails.
 * Tapping a thumbnail opens a full-screen dialog with a swipeable gallery of the same pictures,
 * starting at the tapped one. Tapping any page of the gallery closes it.
 */
package com.selvirix.vallavan.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.vallavan.entity.train2.EntitySPUEval;
import com.selvirix.vallavan.util.CommonUtil;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.DateUtils;
import com.selvirix.vallavan.utils.UIUtils;
import com.selvirix.vallavan.utils.ViewHolder;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.Arrays;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

public class SPUEvaluateAdapter extends CommonAdapter<EntitySPUEval.EntitySPUEvalItem>{
	/**
	 * Loader built with pic_train_default as its default image; used both for the avatar and for
	 * every thumbnail.
	 */
	private BitmapUtils mBitmapUtils;

	public SPUEvaluateAdapter(Context mContext) {
		super(mContext);
		mBitmapUtils=BitmapHelp.getNewBitmapUtils(mContext,R.drawable.pic_train_default);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			// Rows are inflated only when there is no recycled view, so everything below must
			// reset every child it touches, including the picture strip.
			convertView=mInflater.inflate(R.layout.item_spu_eval, null);
		}
		
		ImageView ivhead=(ImageView) ViewHolder.get(convertView, R.id.iv_head);
		TextView tvName=(TextView) ViewHolder.get(convertView, R.id.item_tv_name);
		LinearLayout coachlinearStat=(LinearLayout) ViewHolder.get(convertView, R.id.linear_item_coach_star);
		HorizontalScrollView hsPic=(HorizontalScrollView) ViewHolder.get(convertView, R.id.item_hs);
		TextView tvTime=(TextView) ViewHolder.get(convertView, R.id.item_tv_time);
		TextView tvMsg=(TextView) ViewHolder.get(convertView, R.id.item_tv_msg);
		LinearLayout mContainer=(LinearLayout) ViewHolder.get(convertView, R.id.pic_container);
		TextView tvSKUName=(TextView) ViewHolder.get(convertView, R.id.tv_sku_name);
		
		final EntitySPUEval.EntitySPUEvalItem evaluate=mData.get(position);
		
		mBitmapUtils.display(ivhead, evaluate.user_head_pic_url);
		CommonUtil.setStar(mContext, coachlinearStat, evaluate.star_level);
		tvName.setText(evaluate.user_name);
		// insert_time is a string of seconds; parseLong throws if it is not numeric. Times 1000
		// gives milliseconds, e.g. "1500" becomes 1500000.
		tvTime.setText(DateUtils.transFromLong(Long.parseLong(evaluate.insert_time)*1000));
		tvMsg.setText(evaluate.detail_eval);
		tvSKUName.setText(evaluate.train_name);
		
		// An empty or null path string hides the whole strip, so a recycled row does not keep the
		// previous item's pictures.
		if(TextUtils.isEmpty(evaluate.pic_list_full_path)){
			hsPic.setVisibility(View.GONE);
		}else{
			hsPic.setVisibility(View.VISIBLE);
			// Paths are joined by a literal "||" (pipes escaped for the regex), e.g.
			// "a.jpg||b.jpg" gives a two-element list.
			final List<String> mPicList= Arrays.asList(evaluate.pic_list_full_path.split("\\|\\|"));
			// One listener serves every thumbnail in this row; it reads the tapped view's tag to
			// know which picture to open first.
			View.OnClickListener listener=new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is the index set in the loop below, so it matches a position in
					// mPicList.
					int pos=(Integer) v.getTag();
					final Dialog dialog=new Dialog(mContext, R.style.FullScrennDialog);
					GalleryViewPager galleryViewPager=(GalleryViewPager) mInflater.inflate(R.layout.layout_big_pic, null);
					UrlPagerAdapter urlPagerAdapter=new UrlPagerAdapter(mContext, mPicList);
					galleryViewPager.setAdapter(urlPagerAdapter);
					// Starts on the tapped picture: tag 1 on a list of three opens the second
					// page.
					galleryViewPager.setCurrentItem(pos);
					galleryViewPager.setOnItemClickListener(new GalleryViewPager.OnItemClickListener() {
						@Override
						public void onItemClicked(View view, int position) {
							dialog.dismiss();
						}
					});
					
					dialog.setContentView(galleryViewPager);
					dialog.show();
				}
			};
			
			mContainer.removeAllViews();//先删除掉Container里面的所有的View 否则会出现列表滚动时候的Bug（显示不连贯）
			
			int dip95=UIUtils.dip2px(95);
			// One LayoutParams instance is shared by all thumbnails: 95dp square with a 5dp right
			// gap.
			LinearLayout.LayoutParams llp95=new LinearLayout.LayoutParams(dip95, dip95);
			llp95.setMargins(0, 0, UIUtils.dip2px(5), 0);
			
			for(int i=0;i<mPicList.size();i++){
				ImageView iv=(ImageView) mInflater.inflate(R.layout.layout_coursedetail_piclist, null);
				iv.setLayoutParams(llp95);
				iv.setTag(i);

				mBitmapUtils.display(iv, mPicList.get(i));
				iv.setOnClickListener(listener);
				mContainer.addView(iv);
			}
		
		}

		return convertView;
	}
	
}
