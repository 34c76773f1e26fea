/*
 * A TextView that opens a drop-down list under its parent when tapped and reports the chosen item
 * id through ItemClickCallback. setData builds the list adapter and the item listener; each tap
 * inflates a new list, adds the style's footer and shows the popup, and dismissal restores the
 * arrow icon and the window alpha. Two fields hold the selection: type is the committed value and
 * preType the pending one that the list highlights. In single-select mode a tap commits at once,
 * while in multi-select mode taps toggle id bits in preType and the footer OK button commits them.
 * setData must run before the first tap, and mCallback must be set before an item is chosen.
 */
package com.selvirix.vallavan.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvirix.vallavan.entity.EntityBasicItem;
import com.selvirix.vallavan.lib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasicPopupTextView extends TextView implements View.OnClickListener,
		PopupWindow.OnDismissListener {

	protected ItemClickCallback mCallback;
	protected Context mContext;
	
	protected int normalcolor;
	protected int hightlight;

	private Drawable nav_up;
	private Drawable nav_down;
	protected PopupWindow mPopWin;
	/**
	 * Recreated on every tap by initPopup, so footers and listeners are never added twice to the
	 * same list.
	 */
	protected MaxHeightListView lv;
	protected List<? extends EntityBasicItem> mData = new ArrayList<EntityBasicItem>();
	protected Integer type = 0;
	
	/**
	 * Starts equal to type, which is 0, so nothing is highlighted until a value is chosen or set.
	 */
	protected Integer preType = type;

	protected BaseAdapter mAdapter;
	protected AdapterView.OnItemClickListener mListner;

	public static final int STYLE_COMMON = 0;
	public static final int STYLE_MULTI_SELECT = 1;
	public static final int STYLE_CITY = 2;

	/**
	 * One of the STYLE_ constants; getView and the item listener branch on it.
	 */
	private int style = STYLE_COMMON; // common
	
	public Integer getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	public String getTypeText(){
		return ""+getType();
	}
	public String v(){
		return getTypeText();
	}
	

	public void setStyle(int style) {
		this.style= style;
	}

	private Button btn;

	public void setCallback(ItemClickCallback callback) {
		mCallback = callback;
	}

	public BasicPopupTextView(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		init(context);
	}

	public BasicPopupTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BasicPopupTextView(Context context) {
		super(context);
		init(context);
	}
	/**
	 * Vertical offset in pixels passed to showAsDropDown, so the popup sits just below the parent.
	 */
	protected int dp2px=2;
	
	protected boolean isShowCount=false;
	/**
	 * Keys are item ids in string form, for example id 7 is looked up as "7"; missing keys display
	 * as 0.
	 */
	protected Map<String, Integer> mCountMap=new HashMap<String, Integer>();
	
	private void init(Context context) {
		mContext = context;

		hightlight = getResources().getColor(R.color.main_color);
		normalcolor = getResources().getColor(R.color.body_text);	    
	    
		// setCompoundDrawables draws nothing without bounds, so each arrow is sized to its minimum
		// size once here.
		nav_up = getResources().getDrawable(R.drawable.pic_screening_up);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
				nav_up.getMinimumHeight());
		nav_down = getResources().getDrawable(R.drawable.pic_screening_down);
		nav_down.setBounds(0, 0, nav_down.getMinimumWidth(),
				nav_down.getMinimumHeight());

		setPopupSelected(false);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);

		this.setOnClickListener(this);
	}
	private void initPopup() {
		lv = (MaxHeightListView) LayoutInflater.from(mContext).inflate(
				R.layout.layout_popup_lib, null);
		configStyle(lv);
		lv.setOnItemClickListener(mListner);
		lv.setAdapter(mAdapter);
		createPopup();
	}
	protected void createPopup(){
		// The popup is focusable, and the background drawable lets a touch outside it close the
		// popup.
		mPopWin = new PopupWindow(lv, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		// Anchored to the parent rather than to this view, so the list spans below the whole
		// parent row.
		mPopWin.showAsDropDown((ViewGroup)getParent(),0,dp2px);
	}

	protected void configStyle(ListView lv) {
		// Only multi-select needs an explicit confirm step, so only that style gets a footer with
		// an OK button.
		if (style == STYLE_MULTI_SELECT) {
			btn = new Button(mContext);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT);

			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			llp.setMargins(40, 20, 40, 20);

			btn.setLayoutParams(llp);
			btn.setText(R.string.ok);
			btn.setTextColor(mContext.getResources().getColor(
					android.R.color.white));
			
			btn.setBackgroundResource(R.drawable.btn_radius_bg);

			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Commits the toggled bits; without this line the multi-select choices would
					// be lost when the next tap resets preType.
					type = preType;
					mPopWin.dismiss();
					mCallback.handleClick(BasicPopupTextView.this, type);
				}
			});

			LinearLayout ll = new LinearLayout(mContext);
			ll.setBackgroundResource(R.color.content_bg);
			ll.addView(btn);
			ll.setLayoutParams(lp);
			lv.addFooterView(ll);
		}
	}
 
	
	public void setData(final List<? extends EntityBasicItem> mData) {	 
		((ViewGroup)getParent()).setOnClickListener(this);
		
		if(style<0){
			setStyle(STYLE_COMMON);
		}
		
		this.mData = mData;
		int len = mData.size();

		// These arrays snapshot names, ids and short labels when setData is called, whereas the
		// adapter reads the list itself each time it draws.
		final String[] abbr = new String[len];
		final String[] data = new String[len];
		final Integer[] ids = new Integer[len];

		for (int i = 0; i < len; i++) {
			data[i] = mData.get(i).name;
			ids[i] = mData.get(i).id;
			// Falls back to the full name when abbr is empty, so the label is never blank.
			abbr[i] = TextUtils.isEmpty(mData.get(i).abbr)?data[i]:mData.get(i).abbr;
		}
		 
		mListner = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				try {
					 
					if (style==STYLE_COMMON) {
						try {
							BasicPopupTextView.this.setText(abbr[position]);
						} catch (Exception e) {
							BasicPopupTextView.this.setText(data[position]);
						}
						
						type = ids[position];
						mPopWin.dismiss();
						mCallback.handleClick(BasicPopupTextView.this, ids[position]);
 
					}else if(style==STYLE_MULTI_SELECT){
						// XOR toggles this item's bits; with ids 1, 2 and 4, tapping 2 then 4
						// gives 6, and tapping 2 again gives 4.
						preType ^= ids[position];
						mAdapter.notifyDataSetChanged();
					}else if (style==STYLE_CITY) {
						// A city tap only marks the pending city and asks mCityCallback for its
						// zones; the popup stays open.
						preType = ids[position];
						mAdapter.notifyDataSetChanged();					
						
						if(mCityCallback!=null){
							mCityCallback.setZoneData(preType);
						}
					}
					 
				} catch (Exception e) {
					e.printStackTrace();
				}
 
			}

		};

		mAdapter = new BaseAdapter() {
			public int getCount() {
				return mData.size();
			}

			public Integer getItem(int position) {
				return mData.get(position).id;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.basic_popup_type, null);

				}
				TextView tv = (TextView) convertView.findViewById(R.id.text1);
				tv.setText(mData.get(position).name);
				
				int txtColorHight = BasicPopupTextView.this.getResources().getColor(R.color.main_color);
				int color1= BasicPopupTextView.this.getResources().getColor(R.color.body_text);
				int txtColorA5 = BasicPopupTextView.this.getResources().getColor(R.color.color_a5);
				
				TextView tv2 = (TextView) convertView.findViewById(R.id.text2);//用于显示项的数量
				int id=getItem(position);
				// Looked up by the id's string form, the same key format that updateCount is
				// expected to provide.
				Integer count=mCountMap.get(""+id);
 
				if (isShowCount) {
					tv2.setText(count==null?("0"):(""+count));
				}
				ImageView img = (ImageView) convertView.findViewById(R.id.image1);

				// The check icon is shown only in multi-select mode.
				img.setVisibility((1==style)?View.VISIBLE:View.GONE);
				
				//是否使用了复选框
				if (1==style) {
					// An item counts as checked when its id shares any bit with preType; with
					// preType 6, id 4 is checked and id 1 is not.
					img.setImageResource(  (getItem(position)&preType)!=0 ? R.drawable.icon_choice_on:R.drawable.icon_choice_not);
					
					tv.setTextColor((getItem(position)&preType)!=0 ? txtColorHight:color1);
					
					tv2.setTextColor((getItem(position)&preType)!=0 ? txtColorHight:txtColorA5);

				}else{
					//如果普通单选	 
					boolean isSelected=getItem(position).equals(preType);
					img.setImageResource(  isSelected ? R.drawable.icon_choice_on:R.drawable.icon_choice_not);
					tv.setTextColor(isSelected ? txtColorHight:color1);
					tv2.setTextColor(isSelected ? txtColorHight:txtColorA5);	
				}
 
				
				if (2==style) { //城市选择弹出框
					int color2 = BasicPopupTextView.this.getResources().getColor(android.R.color.white);
					int bgColorNormal = BasicPopupTextView.this.getResources().getColor(R.color.content_bg);//背景
					
					// In city mode the pending city gets a white background and the rest get
					// content_bg.
					convertView.setBackgroundColor(!getItem(position).equals(preType)?bgColorNormal : color2);
				} 
				
				return convertView;
			}
		};
	}

	@Override
	public synchronized void onClick(View v) {
		// City mode keeps preType so the last chosen city stays marked; the other modes reset it
		// to type, which discards multi-select toggles that were never confirmed.
		if (2 != style) {
			preType = type;
		}
		if (mCallback != null) {
			mCallback.staticticClick(this);
		}
		
		// Builds a new list and popup on every tap.
		initPopup();

		mPopWin.update();

		onShowPopup(mPopWin);

	}


	@Override
	public void onDismiss() {
		setPopupSelected(false);
		backgroundAlpha(1.0f);
	}

	public void setPopupSelected(boolean isSelected) {
		// The open state shows the highlight colour with an up arrow, and the closed state shows
		// the normal colour with a down arrow.
		this.setTextColor(isSelected ? hightlight : normalcolor);
		this.setCompoundDrawables(null, null, isSelected ? nav_up : nav_down,
				null);
		this.setCompoundDrawablePadding(3);
	}
	
	public void setShowCount(boolean isShowCount){
		this.isShowCount=isShowCount;
	}
	
	public void updateCount(Map<String,Integer> mCountMap){
		this.mCountMap=mCountMap;
	}
	
	public void backgroundAlpha(float bgAlpha)
	{
		// mContext must be an Activity, otherwise this cast throws.
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		((Activity) mContext).getWindow().setAttributes(lp);
	}

	protected void onShowPopup(PopupWindow win) {
		// Registers this view for dismissal so onDismiss can reset the arrow and alpha.
		win.setOnDismissListener(this);
		setPopupSelected(true);
	}
	public interface ItemClickCallback {

		/**
		 * index is the committed type, which in multi-select mode is the OR of all checked ids.
		 */
		public void handleClick(BasicPopupTextView view, Integer index);

		/**
		 * Called on every tap before the popup is built.
		 */
		public void staticticClick(BasicPopupTextView view);
	}

	protected CityItemClickCallback mCityCallback;

	public interface CityItemClickCallback {
		public void setZoneData(Integer index);
	}

}
