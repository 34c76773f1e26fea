/*
 * Lists coaches for a quick booking, fetched page by page with GET requests. The params map is the
 * shared query state: onCreateView seeds page, num and city_id, setSomeParam adds the booking
 * details from the fragment arguments, and initData turns the map into the query string.
 * Pull-to-refresh resets the page to 1, load-more sends the current m_iIndex, and onSuccess
 * advances m_iIndex after each page it appends. Three filter headers open a popup list; choosing
 * an entry changes or removes one filter key, clears the list and fetches page 1 again. Tapping a
 * coach opens the coach detail screen.
 */
package com.selvirix.vallavan.frgt;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvirix.vallavan.adapter.CoachAdapter;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.EntityCoach;
import com.selvirix.vallavan.entity.resp.EntityCoachBodyList;
import com.selvirix.vallavan.frgt.base.BaseFragment;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.ui.findcoach.CoachDetailActivity;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.HttpTools;
import com.selvirix.vallavan.utils.StringUtil;
import com.vallavan.reborn.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import me.maxwin.view.XListView;

public class QuickOrderListFragment extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener {
	private View rootView;
	private AppContext m_appContext;
	private XListView m_lvCoach;
	/**
	 * m_iIndex is the next page to request, starting at 1; m_iPageCount is worked out only when
	 * page 1 arrives and is used to decide when load-more stops.
	 */
	private int m_iIndex = 1, m_iPageCount;
	private int m_iPageSize = 10;
	private CoachAdapter m_adapterCoach;
	private LinearLayout layout_type,layout_sex,layout_level;
	private PopupWindow mPopWin;
	private TextView tvNoCoachTip;
	
	private Map<String, String> params = new HashMap<String, String>();
	
	/**
	 * Each label array lines up with the id array below it: the label at position i sends id i,
	 * and id 0 means no filter, so the key is removed rather than sent.
	 */
	private String[] arrType = {"不限","免场地费","提供器材"};
	private Integer[] types = {0,1,2};
	private String[] arrLevel = {"默认排序","价格从低到高","教龄从高到低","评价从高到低"}; 
	private Integer[] levels = {0,1,2,3}; 
	private String train_type,lat,lon,stadium_name,start_time,train_hour;//创建交易快捷预约需要使用数据，其他未设置值。
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_quickorder_list, container, false);
		
		m_appContext = AppContext.getInstance();
		initView();
		params.put("page", m_iIndex+"");
		params.put("num", m_iPageSize+"");
		params.put("city_id", GlobalController.mCitiID+"");
		// Runs after page, num and city_id are set, so the booking details go into the same map
		// and are included in the first request.
		setSomeParam();
		initData(params);
		
		return rootView;
	}
	
	/**
	 * 获取创建交易需要的数据
	 */
	private void setSomeParam(){
		Bundle arg = getArguments();
		if(arg != null){
			train_type = arg.getString("train_type");
			lat = arg.getString("lat");
			lon = arg.getString("lon");
			stadium_name = arg.getString("stadium_name");
			start_time = arg.getString("start_time");
			train_hour = arg.getString("train_hour");
			
			params.put("train_type", train_type);
			params.put("lat", lat);
			params.put("lon", lon);
			params.put("location", stadium_name);
			params.put("start_time", start_time);
			params.put("train_hour", train_hour);
		}
	}
	
	/**
	 * 初始化view
	 */
	private void initView() {
		m_lvCoach = (XListView)rootView.findViewById(R.id.lv_coach);
		layout_type  = (LinearLayout)rootView.findViewById(R.id.layout_type);
		layout_sex   = (LinearLayout)rootView.findViewById(R.id.layout_sex);
		layout_level = (LinearLayout)rootView.findViewById(R.id.layout_level);
		tvNoCoachTip = (TextView)rootView.findViewById(R.id.tv_no_coach_tip);
		
		// Load-more stays off until a page has loaded successfully, because onSuccess is what
		// turns it on.
		m_lvCoach.setPullLoadEnable(false);
		m_lvCoach.setPullRefreshEnable(true);
		m_adapterCoach = new CoachAdapter(getActivity().getApplicationContext());
		m_lvCoach.setAdapter(m_adapterCoach);
		initListener();
	}
	
	/**
	 * 监听事件
	 */
	private void initListener() {
		m_lvCoach.setXListViewListener(this);
		layout_type.setOnClickListener(this);
		layout_sex.setOnClickListener(this);
		layout_level.setOnClickListener(this);
		
		m_lvCoach.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Position 0 is the list's header row, so coach rows are shifted by one; tapping
				// the first coach gives position 1 and adapter item 0. The coach_id string is
				// parsed to an int for COACH_ID.
				if (position == 0) {
					return;
				} else {
					EntityCoach coach = (EntityCoach)m_adapterCoach.getItem(position-1);
					
					Bundle arg = new Bundle();
					arg.putInt("COACH_ID", Integer.parseInt(coach.coach_id));
					CoachDetailActivity.startIntent(getActivity(), arg);
				}
			}

		});
	}
	
	/**
	 * 发送获取教练列表请求
	 */
	private void initData(Map<String, String> param) {
		showProgDialog(DialogUtil.PROGDIALOG_STYLE_BLACK);
		// Each entry is added as key=value& with the value URL-encoded, so page 1 with num 10
		// becomes "?page=1&num=10&"; the key order follows HashMap iteration.
		StringBuilder sb = new StringBuilder("?");
		for (String key : param.keySet()) {
			String value = param.get(key);
			sb.append(key + "=" + StringUtil.toURLEncoded(value) + "&");
		}
		String url = "http://api.sportapp.example/poi/quick_choose" + sb.toString();
		
		HttpTools http = HttpTools.getInstance();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				dismissProgDialog();
				stopLoad();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgDialog();
				String jsonStr = responseInfo.result;
				try {
					if(jsonStr != null){
						EntityCoachBodyList coach_list = GsonQuick.fromJsontoBean(jsonStr, EntityCoachBodyList.class);
						EntityCoachBodyList.EntityJsonCoach coach = coach_list.body;
						if(coach != null){
							m_lvCoach.setVisibility(View.VISIBLE);
							tvNoCoachTip.setVisibility(View.GONE);
							// The page count is the total rounded up to whole pages: a total of 23
							// with page size 10 gives 23%10=3, so 23/10+1=3 pages. Only page 1
							// clears the adapter and sets the fixed picture.
							if (m_iIndex <= 1) {
								m_iPageCount = coach.sum%m_iPageSize==0?coach.sum/m_iPageSize:coach.sum/m_iPageSize+1;
								
								m_adapterCoach.setFixPic(coach.pic_fix);
								m_adapterCoach.clear();
							}
							// New rows are added after the existing ones, then m_iIndex moves on
							// so the next load-more asks for the following page.
							m_adapterCoach.addAll(coach.coachlist);
							m_lvCoach.setPullLoadEnable(true);
							m_iIndex++;
						}else{
							// An empty body hides the list and shows the server's retMsg in the
							// tip text instead.
							m_lvCoach.setVisibility(View.GONE);
							tvNoCoachTip.setVisibility(View.VISIBLE);
							tvNoCoachTip.setText(coach_list.head.retMsg);
						}
					}
					stopLoad();

					// With 3 pages, m_iIndex is 4 after page 3 loads, so 4 > 3 turns load-more
					// off. A total of 0 gives 0 pages, so it turns off after the first response.
					if (m_iIndex > m_iPageCount) {
						m_lvCoach.setPullLoadEnable(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					MobclickAgent.reportError(getActivity(), e);
					stopLoad();
				}
			}

		});
		
		
	}

	
	@Override
	public void onXListRefresh() {
		// Going back to page 1 makes onSuccess work out the page count again and clear the old
		// rows before adding new ones.
		m_iIndex = 1;
		params.put("page", m_iIndex+"");
		params.put("num", m_iPageSize+"");
		initData(params);
	}

	
	@Override
	public void onLoadMore() {
		params.put("page", m_iIndex+"");
		params.put("num", m_iPageSize+"");
		initData(params);
	}

	
	private void stopLoad() {
		m_lvCoach.stopLoadMore();
		m_lvCoach.stopRefresh();
	}
	
	
	@Override
	public void onClick(View v) {
		// Any open popup is closed first, so tapping a second header replaces the first popup
		// instead of stacking another one.
		if(mPopWin!=null){
			mPopWin.dismiss();
		}
		if(v == layout_type){
			showPopupWindow(v,1,arrType,types);
		}else if(v == layout_sex){
			showPopupWindow(v,2,GlobalController.arrSex,GlobalController.sexs);
		}else if(v == layout_level){
			showPopupWindow(v,3,arrLevel,levels);
		}
	}
	
	/**
	 * popup弹窗
	 * @param v				点击的view
	 * @param type		操作类型
	 * @param data		显示数据的源数据
	 */
	public void showPopupWindow(final View v,final int type,final String[] data,final Integer[] ids){
		ListView lv = (ListView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_popup, null);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_lv_type, data);
        lv.setAdapter(adapter);
        // The popup is focusable, and giving it a background drawable lets a touch outside it
        // close the popup.
        mPopWin = new PopupWindow(lv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(v);
        mPopWin.update();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The tapped header is expected to be a LinearLayout whose first child is the
            	// TextView label; it is changed to the chosen text.
            	TextView tv = (TextView)((LinearLayout)v).getChildAt(0);
				tv.setText(data[position]);
				mPopWin.dismiss();
				
				// type picks which query key the choice controls. For example, choosing the second
				// sort entry (position 1) puts sort=1, while position 0 removes sort.
				switch (type) {
				case 1:
					if(ids[position]==0){
						params.remove("train_attr");
					}else{
						params.put("train_attr", ids[position]+"");
					}
					break;
				case 2:
					if(ids[position]==0){
						params.remove("coach_gender");
					}else{
						params.put("coach_gender", ids[position]+"");
					}
					break;
				case 3:
					if(ids[position]==0){
						params.remove("sort");
					}else{
						params.put("sort", ids[position]+"");
					}
					break;
				case 5:
					if(ids[position]==0){
						params.remove("city_id");
					}else{
						params.put("city_id", ids[position]+"");
					}
					break;

				default:
					break;
				}
				// The page goes back to 1 and the old rows are cleared before the request, so the
				// filtered results start fresh and the page count is worked out again.
				m_iIndex = 1;
				params.put("page", "1");
				m_adapterCoach.clear();
				initData(params);
            }
        });
	}

}
