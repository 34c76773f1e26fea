/*
 * Shows the detail page of one training course: it reads the course id from the launching intent,
 * requests that course's info and fills the page from the response. initViews binds the views and
 * builds both network callbacks. handleIntent then reads the extras, and initData sends the info
 * request, in that order because each step needs fields the one before it set. A successful info
 * response starts a second request for related courses and then renders the pictures, past
 * reviews, schedule, coaches and sign-up button state. Every tap goes through one onClick switch,
 * which covers back, share, sign-up or reminder, schedule expansion, the schedule picture and
 * consultation.
 */
package com.selvirix.vallavan.ui.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.vallavan.adapter.CoursePlanAdapter;
import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.api.deal.DealApi;
import com.selvirix.vallavan.chatui.ExtChatActivity;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.controller.GlobalController.SportTypes;
import com.selvirix.vallavan.dialog.CreateDealDialog;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.coach.EntityCoachShareInfo;
import com.selvirix.vallavan.entity.train.EntityTrainInfo;
import com.selvirix.vallavan.entity.train.EntityTrainInfo.EntityClassItem;
import com.selvirix.vallavan.entity.train.EntityTrainList;
import com.selvirix.vallavan.entity.train.EntityTrainList.EntityTrainItem;
import com.selvirix.vallavan.interfaces.train.ITrain;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.ui.BaseMessageActivity;
import com.selvirix.vallavan.ui.LoginActivity;
import com.selvirix.vallavan.ui.findcoach.CoachDetailActivity;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.selvirix.vallavan.ui.h5.ShareDialog;
import com.selvirix.vallavan.util.CommonUtil;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.UIUtils;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

/**
 * 课程详情页
 */
public class CourseDetailActivity extends BaseMessageActivity implements
        OnClickListener {

    /**
     * Source of the course-info and course-list requests. initViews assigns it before any request
     * is sent.
     */
    private ITrain mControllerTrain;// 课程业务

    private ImageView mDetailHomePic; // 大图
    /**
     * Created with a default course picture. The main picture, gallery thumbnails, schedule
     * picture and coach avatars all load through it.
     */
    private BitmapUtils mBitmapUtils;
    private TextView mTVTypeInfo;   //大图下的课程类型
    private TextView mTVCourseName;// 课程名称

    private TextView mTVSomeInfo;   //  一些信息
    private TextView mTVBuyCount;   // 多少人购买
    private TextView mTVDeadlineSum;    //  报名截止 已报名 剩余名额
    private TextView mTVNewPrice;   //  新的价格
    private TextView mTVOldPrice;   //  旧的价格
    private TextView mTVRestricTag1;  //  门槛标签1
    private TextView mTVRestricTag2;    // 门槛标签2
    private TextView mTVCourseDesc; //  课程详情
    private TextView mTVSeeMore;    //  查看更多
    
    // 相关推荐
    private TextView mTVRecommand;  // 相关推荐
    
    
    private LinearLayout mLLCoachInfoList;   //  教练列表
    /**
     * Handles related-course responses. It is built before callbackTrainInfo because the info
     * callback passes it to the list request.
     */
    private GenericCallbackForObj<EntityTrainList> callbackRecommendTrain;
    private LinearLayout mLLRecommendTrain; // 相关课程，会有多个约课列表 
    

    private LinearLayout mLLIVVideo; // 多个图和视频

    private TextView mTVPreviousTip;
    private LinearLayout mLLPreviousReview;   // 往期回顾

    private TextView mTVPrepare;    //  大纲

	private TextView mTVCourseSeeMore;
    private XListView mLVCoursePlan; // 课程安排
    private ImageView mIVCoursePlan; // 课程安排(图片)
    /**
     * Set only when the schedule comes as a picture (arrange type "1"). The schedule-picture tap
     * opens it in the big-picture viewer at index 0.
     */
    private List<String> bigPicCoursePlanList;// 课程安排-图片List，只有一张
    private CoursePlanAdapter mCoursePlanAdapter;
    /**
     * Full schedule from the latest info response. The list first shows at most two items, and the
     * see-more tap loads all of these.
     */
    private List<EntityTrainInfo.EntityClassItem> mClassList; // 课程安排

    private TextView mTVContact;    //  联系方式

    /**
     * Coach ids already shown in the coach list. initCoachInfo clears it, then skips any class
     * whose coach id is already here, so each coach appears once.
     */
    private LinkedList<String> mCoachIDList = new LinkedList<String>(); // 教练id暂存
                                                                        // 用于去重

    private ImageView mIVBack;  // 后退
    private ImageView mIVShare; // 分享

	private TextView mTVSignUp; // 立即报名

    /**
     * Starts true. initSignUpNow turns it false when the course has ended, was already bought or
     * has no seats left, and the sign-up tap does nothing while it is false.
     */
    private boolean canSignUp = true; //  能否报名？
    private String mTrainId;    //  训练营id
    private String mPrice;  //  价格
    private String mTrainType;  //  训练营类型
    /**
     * Read from the "is_hot_course" extra and true by default. When it is false, the bottom button
     * toggles a sign-up reminder instead of starting an order.
     */
    private boolean isHotCourse = true; //  热门课程
    /**
     * Used only for non-hot courses. It is set from the response's is_remind and flipped after
     * each successful add or remove request.
     */
    private boolean isRemind = false;   //  提醒我？

    /**
     * Filled from the result extras in onActivityResult along with coupon_name, and then passed to
     * the order dialog.
     */
    private String mCouponId = null;    //  优惠券id
    private String coupon_name = null;  //  优惠券名
    
    /**
     * Allows exactly one fallback request for related courses. The recommend callback flips it to
     * false before retrying, so an empty second response does not trigger a third.
     */
    private boolean recommandFlag = true;   //  相关推荐为空时是否重新请求
    /**
     * A new dialog is created on each sign-up tap. onActivityResult and the coupon callback write
     * coupon data into whichever instance is current.
     */
    private CreateDealDialog createDealDialog;  // 创建订单对话框
    private TextView mAskAbout; // 咨询
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_course_detail_new);
        // Views and callbacks come first, then the extras, since handleIntent writes to the
        // sign-up button. The request goes last because it needs both mTrainId and
        // callbackTrainInfo.
        initViews();
        handleIntent();
        initData();
    }

    private void initViews() {
        mControllerTrain = Controller.getInstant();
        mBitmapUtils = BitmapHelp.getNewBitmapUtils(this,
                R.drawable.pic_train_default);
        
        mTVSignUp = (TextView) getView(R.id.tv_signup_rightnow);    //  立即报名

        mDetailHomePic = (ImageView) getView(R.id.iv_course_detail);//  大图
        mTVTypeInfo = (TextView) getView(R.id.tv_course_typeinfo);//  大图下的课程类型
        mTVCourseName = (TextView) getView(R.id.tv_course_name);    //  课程名称
        mTVSomeInfo = (TextView) getView(R.id.tv_course_some_info); //  宣言或者其他
        mTVBuyCount = (TextView) getView(R.id.tv_buy_count);// 多少人购买了？
        mTVDeadlineSum = (TextView) getView(R.id.tv_deadline_and_sum); //  报名截止，已报名和剩余名额
        mTVNewPrice = (TextView) getView(R.id.tv_new_price);    //  新的价格
        mTVOldPrice = (TextView) getView(R.id.tv_old_price);    //  旧的价格
        mTVRestricTag1 = (TextView) getView(R.id.tv_restriction_tag1);  // 约课要求的标签
        mTVRestricTag2 = (TextView) getView(R.id.tv_restriction_tag2);
        mTVCourseDesc = (TextView) getView(R.id.tv_course_desc);    // 课程描述
        // Strikes through the original price so it reads as the price before discount.
        mTVOldPrice.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mTVSeeMore = (TextView) getView(R.id.tv_see_more);  //查看详情

        mTVCourseSeeMore = (TextView) getView(R.id.tv_seemore_course);

        mLLIVVideo = (LinearLayout) getView(R.id.ll_image_video);  // 介绍: 图和视频
        mTVPreviousTip = (TextView) getView(R.id.tv_previous_tip);  // 往期回顾tip(若没有往期回顾时，则隐藏)
        mLLPreviousReview = (LinearLayout) getView(R.id.ll_previous_review); // 往期回顾
        mTVPrepare = (TextView) getView(R.id.tv_previous_review);    //  课程大纲
        mLVCoursePlan = (XListView) getView(R.id.lv_course_plan); //  课程安排
        mTVContact = (TextView) getView(R.id.tv_contact_info); //  联系方式

        mIVBack = (ImageView) getView(R.id.coach_iv_left);//  后退
        mIVShare = (ImageView) getView(R.id.share);//  分享
        mTVRecommand = (TextView) getView(R.id.tv_recommend);   // 相关推荐
        mLLRecommendTrain = (LinearLayout) getView(R.id.ll_related_recommend); //  相关推荐的训练营列表
        mLLCoachInfoList = (LinearLayout) getView(R.id.ll_coach_info_all);  //  训练营的教练列表
        
        mIVCoursePlan = (ImageView) getView(R.id.iv_course_plan);//  课程安排图片大图
        mCoursePlanAdapter = new CoursePlanAdapter(this);//  课程安排列表

        mLVCoursePlan.setAdapter(mCoursePlanAdapter);
        // Pull-to-refresh and load-more are both off, because the list only shows the fixed
        // schedule items from the response.
        mLVCoursePlan.setPullRefreshEnable(false);
        mLVCoursePlan.setPullLoadEnable(false);

        mTVCourseSeeMore.setOnClickListener(this);
        mIVBack.setOnClickListener(this);
        mIVShare.setOnClickListener(this);
        mTVSignUp.setOnClickListener(this);
        mIVCoursePlan.setOnClickListener(this);
        mAskAbout = (TextView) getView(R.id.ask_about);
		mAskAbout.setOnClickListener(this);

        // The TypeToken keeps the full generic type so the callback can parse the response wrapper
        // into an EntityTrainList.
        Type trainListType = new TypeToken<BaseEntityBody<EntityTrainList>>() {
        }.getType();

        callbackRecommendTrain = new GenericCallbackForObj<EntityTrainList>(
                trainListType) {

            @Override
            public void onSuccessForObj(EntityTrainList body) throws Exception {

                ArrayList<EntityTrainItem> mCoachList = body.coachlist;
                mLLRecommendTrain.removeAllViews();         //  容器移除所有
                // Removes the current course from its own suggestions, stopping at the first
                // match. For example, a list [A, current, B] becomes [A, B], size 2.
                Iterator<EntityTrainItem> it = mCoachList.iterator();   // 检查推荐列表中 有没有本身，有的话 删除
                while(it.hasNext()){
                	EntityTrainItem item = it.next();
                	if(mTrainId.equals(item.id)){
                		it.remove();
                		break;
                	}
                }
                int size = mCoachList.size();   //  更新后table的size
                // Example: the first response holds only this course, so size is 0 and the flag is
                // true. The flag goes false and the list is requested again with the train-type
                // argument null, whereas the first call passed body.train_type. If the retry is
                // also empty, the else branch runs with size 0 and adds nothing.
                if(size == 0 && recommandFlag){ //  为空时不限类型再请求一次
                	recommandFlag = !recommandFlag;
                	mControllerTrain.getTrainInfoList("" + GlobalController.mCitiID, null,
                            "1", "3", null, null, null, null, callbackRecommendTrain);
                }else{
                	// One listener is shared by every row and reads the tapped course id from the
                	// row's tag.
                	OnClickListener listener = new OnClickListener() {
    					
    					@Override
    					public void onClick(View v) {
    						MobclickAgent.onEvent(getApplication(), "21006003");
    						
    						Bundle bundle = new Bundle();
    						bundle.putString("train_id", (String)v.getTag());
    						// Opens another detail page for the tapped course on top of this one.
    						CourseDetailActivity.startIntent(CourseDetailActivity.this, bundle);
    					}
    				};
                    for (int i = 0; i < size; i++) {
                        EntityTrainItem item = mCoachList.get(i);
                        RelativeLayout ll = (RelativeLayout)LayoutInflater.from(CourseDetailActivity.this).inflate(R.layout.layout_related_recommend, null);
                        // The last row hides its partition line, so no divider sits under the
                        // final item.
                        if(i == size - 1){
                        	View v = ll.findViewById(R.id.v_partition);
                        	v.setVisibility(View.INVISIBLE);
                        }
                        ll.setTag(item.id);
                        TextView name = (TextView) ll.findViewById(R.id.tv_rr_name);
                        TextView trainHour = (TextView) ll.findViewById(R.id.tv_rr_trainhour);
                        TextView endTime = (TextView) ll.findViewById(R.id.tv_signup_deadline);
                        TextView newPrice = (TextView) ll.findViewById(R.id.tv_rr_new_price);
                        TextView oldPrice = (TextView) ll.findViewById(R.id.tv_rr_old_price);
                        
                        name.setText(item.name);
                        trainHour.setText(item.train_hour + "课时");
                        // The deadline is formatted as month.day, after the sign-up-deadline
                        // label.
                        endTime.setText("报名截止" + CommonUtil.buildDateFromS(item.apply_end_time, "MM.dd"));
                        newPrice.setText(CommonUtil
                                .buildYuanFromCentString(item.price));
                        oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        oldPrice.setText(CommonUtil.buildYuanFromCentString(item.raw_price));
                        ll.setOnClickListener(listener);
                        mLLRecommendTrain.addView(ll);
                    }
                }
            }

            @Override
            public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
            	// On a non-success code or a failure, the heading and the container are both
            	// hidden, so no empty related section remains.
            	mTVRecommand.setVisibility(View.GONE);
            	mLLRecommendTrain.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(HttpException exception, String message) throws Exception {
            	mTVRecommand.setVisibility(View.GONE);
            	mLLRecommendTrain.setVisibility(View.GONE);
            }
        };

        Type trainInfoType = new TypeToken<BaseEntityBody<EntityTrainInfo>>() {
        }.getType();
        callbackTrainInfo = new GenericCallbackForObj<EntityTrainInfo>(this,
                trainInfoType) {

            @Override
            public void onSuccessForObj(final EntityTrainInfo body)
                    throws Exception {
                // Related courses are requested before rendering and filtered by this course's
                // train_type. The recommend callback handles an empty result by retrying without
                // the type.
                mControllerTrain.getTrainInfoList("" + GlobalController.mCitiID, null,
                                "1", "3", null, body.train_type, null, null,
                                callbackRecommendTrain);

                // Kept for the order dialog and for the coupon price calculation in
                // onActivityResult.
                mPrice = body.price;
                mBitmapUtils.display(mDetailHomePic, body.home_page_pic);
                mTVTypeInfo.setText(body.train_title);
                mTVCourseName.setText(body.name);
                mTVSomeInfo.setText(body.sub_title);
                mTVBuyCount.setText(body.history_info.buy_count
                        + "人购买过");

                String endTime = CommonUtil.buildDateFromS(
                        body.apply_end_time, "MM.dd");
                // Example: student_max "30" and student_left "12" give 18, so the label reads the
                // deadline, then 已报名18, then 剩余12. Both fields must parse as integers.
                int studentSignUp = Integer.parseInt(body.student_max) - Integer.parseInt(body.student_left);

                mTVDeadlineSum.setText("报名截止"
                        + endTime + "  已报名"
                        + studentSignUp
                        + "  剩余" + body.student_left);
                mTVNewPrice.setText(CommonUtil
                        .buildYuanFromCentString(body.price));
                mTVOldPrice.setText(CommonUtil
                        .buildYuanFromCentString(body.raw_price));
                
            	String trainTag = body.train_desc_tag;
            	initTrainTag(trainTag);//训练营标签
            	
            	mTVCourseDesc.setText(body.train_desc);//课程描述
            	
            	initTrainPicList(body);//课程图片
            	
            	initPreviousReview(body);//往期回顾
            	
            	mTVPrepare.setText(body.prepare_info);//课程大纲
            	
            	mClassList = body.class_list;//课程安排
            	initCoursePlan(body);

            	mTVContact.setText(body.contact_info);//联系方式
            	
            	initCoachInfo(body);//教练信息
            	
            	initSignUpNow(body);//状态信息
            }

			private void initTrainTag(String trainTag) {
				// A null or empty tag string leaves the tag view unchanged. Otherwise semicolons
				// become four spaces, so "a;b" shows as "a    b", and only the second tag view
				// gets text.
				if (!TextUtils.isEmpty(trainTag)){
					mTVRestricTag2.setText(trainTag.replaceAll(";", "    "));
				}
			}

			private void initTrainPicList(final EntityTrainInfo body) {
				OnClickListener listener = new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int pos = (Integer) v.getTag();
						UIUtils.showBigPicView(CourseDetailActivity.this, body.train_info.pic_list, pos);
					}
				};
				// Clears old thumbnails so a repeated response does not add duplicates.
				mLLIVVideo.removeAllViews();
				// Each thumbnail is a 105dp square with a 10dp right margin, and all of them share
				// one LayoutParams object.
				int dip95 = UIUtils.dip2px(105);
				LinearLayout.LayoutParams llp95 = new LinearLayout.LayoutParams(dip95, dip95);
				llp95.setMargins(0, 0, UIUtils.dip2px(10), 0);
				for (int i = 0; i < body.train_info.pic_list.size(); i++) {
					ImageView iv = (ImageView) LayoutInflater.from(CourseDetailActivity.this).inflate(R.layout.layout_coursedetail_piclist, null);
					iv.setScaleType(ScaleType.CENTER_CROP);
					iv.setLayoutParams(llp95);
					// The index tag lets the shared listener open the viewer at the tapped picture
					// within pic_list.
					iv.setTag(i);
					mBitmapUtils.display(iv, body.train_info.pic_list.get(i));
					iv.setOnClickListener(listener);
					mLLIVVideo.addView(iv);
				}
			}

			private void initPreviousReview(final EntityTrainInfo body) {
				OnClickListener listener = new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("url", (String) v.getTag(R.id.course_previous_url));
						bundle.putString("name", (String) v.getTag(R.id.course_previous_name));
						H5Activity.startIntent(CourseDetailActivity.this, bundle);
					}
				};
				mLLPreviousReview.removeAllViews();
				int size = body.history_info.list.size();
				// With no past reviews the tip heading is hidden and the container is left empty.
				if(size == 0){
					mTVPreviousTip.setVisibility(View.GONE);
					return ;
				}
				for(int i = 0;i < size; i++){
					LinearLayout ll = (LinearLayout) LayoutInflater.from(CourseDetailActivity.this).inflate(R.layout.layout_coursedetail_history, null);
					// The url and title go under separate tag ids so that one listener can read
					// both and pass them to the H5 page.
					ll.setTag(R.id.course_previous_url, body.history_info.list.get(i).url);
					ll.setTag(R.id.course_previous_name, body.history_info.list.get(i).title);
					TextView tvTitle = (TextView) ll.findViewById(R.id.tv_history_title);
					tvTitle.setText(body.history_info.list.get(i).title);
					ll.setOnClickListener(listener);
					mLLPreviousReview.addView(ll);
				}
			}

			private void initCoursePlan(EntityTrainInfo body) {
				
				// A type of "1" shows a single schedule picture and hides the list. Any other
				// value shows the list and hides the picture.
				if (body.arrange_info.type.equals("1")) { // 课程安排(图片)
					mTVCourseSeeMore.setVisibility(View.GONE);
					mLVCoursePlan.setVisibility(View.GONE);
					mIVCoursePlan.setVisibility(View.VISIBLE);

					bigPicCoursePlanList = new ArrayList<String>();
					bigPicCoursePlanList.add(body.arrange_info.pic);
					mBitmapUtils.display(mIVCoursePlan,
							body.arrange_info.pic);
				} else {
					mTVCourseSeeMore.setVisibility(View.VISIBLE);
					mLVCoursePlan.setVisibility(View.VISIBLE);
					mIVCoursePlan.setVisibility(View.GONE);
					// Example: with 5 classes the first two are shown and see-more stays visible;
					// with 2 classes both are shown and see-more is hidden. This overrides the
					// visibility set just above.
					if(mClassList.size() > 2){
					    mTVCourseSeeMore.setVisibility(View.VISIBLE);
                        mCoursePlanAdapter.addAll(body.class_list.subList(0, 2));
                    }else{
                    	mTVCourseSeeMore.setVisibility(View.GONE);
                    	mCoursePlanAdapter.addAll(mClassList);
                     }
					mLVCoursePlan.addFooterView(new View(CourseDetailActivity.this));
				}
			}

			private void initCoachInfo(final EntityTrainInfo body) {
									
				// Coaches come from the schedule's class items, not from a separate coach list, so
				// only coaches teaching a class appear.
				ArrayList<EntityClassItem> classItems = body.class_list;//课程安排
				mLLCoachInfoList.removeAllViews();
				mCoachIDList.clear();
				OnClickListener listener = new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// The coach-id tag is parsed as an int for the COACH_ID extra, and the
						// static fromWhere value is set before the coach page opens.
						bundle.putInt("COACH_ID", Integer.parseInt((String)v.getTag()));
						DealApi.fromWhere = "m_ad_coach_trainingInfo";
						CoachDetailActivity.startIntent(CourseDetailActivity.this, bundle);						
					}
				};
				for(int i = 0; i < classItems.size(); i++){
					EntityClassItem item = classItems.get(i);
					String coachId = item.coach_id;	
											
					// Example: coach ids [7, 9, 7] across three classes produce two rows, taking
					// the avatar and name from the first class of each coach.
					if(!mCoachIDList.contains(coachId)){
						LinearLayout ll = (LinearLayout) LayoutInflater.from(CourseDetailActivity.this).inflate(R.layout.layout_coach_info, null);
						ll.setTag(coachId); 
						ImageView ivHeadPic = (ImageView) ll.findViewById(R.id.iv_item_coach_headpic);	
						TextView tvCoachName = (TextView) ll.findViewById(R.id.tv_item_coach_name);
						TextView tvSportName = (TextView) ll.findViewById(R.id.tv_sport_name);
						TextView tvTrainAge = (TextView) ll.findViewById(R.id.tv_item_train_age);
						mBitmapUtils.display(ivHeadPic, item.coach_head_pic);
						tvCoachName.setText(item.coach_name);							
						// train_flag must be an integer string. It is the id used to look up the
						// sport name.
						tvSportName.setText(SportTypes.getSportTypeFromId(Integer.parseInt(item.train_flag))); // 教练运动类型
						ll.setOnClickListener(listener);
						// Fills the coaching-years label from coach_trian_age.
						tvTrainAge.setText(String.format("执教%s年", item.coach_trian_age));
						mLLCoachInfoList.addView(ll);
						mCoachIDList.add(coachId);						
					}
				}
			}

			// The checks run in order and the first match wins, so an ended course that the user
			// also bought shows 已过期, not 已报名. If none match, the button keeps its default label
			// and canSignUp stays true.
			private void initSignUpNow(EntityTrainInfo body) {
				if (!isHotCourse) {
                    // For a non-hot course the button shows the remove-reminder label when
                    // is_remind is 1 and the add-reminder label otherwise.
                    isRemind = (body.is_remind == 1) ? true
                            : false;
                    mTVSignUp.setSelected(isRemind);
                    mTVSignUp
                            .setText(isRemind ? R.string.del_warn_register
                                    : R.string.add_warn_register);
                } else if ("4".equals(body.train_state)) { // 当前状态为"已结束"
                    mTVSignUp.setBackgroundColor(getResources().getColor(R.color.support_text));
                    mTVSignUp.setText("已过期");
                    canSignUp = false;
                }else if("1".equals(body.user_state)){  // 已经购买过
                    mTVSignUp.setBackgroundColor(getResources().getColor(R.color.support_text));
                	mTVSignUp.setText("已报名");
                	canSignUp = false;
                }
                else if("0".equals(body.student_left)){  // 已经报名满
                    mTVSignUp.setBackgroundColor(getResources().getColor(R.color.support_text));
                	mTVSignUp.setText("已报满");
                	canSignUp = false;
                }
			}

            @Override
            public void onSuccessWithoutSuccessCode(EntityBase entity)
                    throws Exception {
                // Both overrides only defer to the base callback's handling.
                super.onSuccessWithoutSuccessCode(entity);
            }

            @Override
            public void onFailure(HttpException exception, String message)
                    throws Exception {
                super.onFailure(exception, message);
            }
        };
    }

    /**
     * Info-response callback, built in initViews and used by initData.
     */
    private GenericCallbackForObj<EntityTrainInfo> callbackTrainInfo;

    private void handleIntent() {
        // With no extras, mTrainId stays null and isHotCourse stays true.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mTrainId = bundle.getString("train_id");
            isHotCourse = bundle.getBoolean("is_hot_course", true);

            // isRemind is still false here, so a non-hot course first shows the add-reminder label
            // until the response sets the real value.
            if (!isHotCourse) {
                mTVSignUp.setSelected(isRemind);
                mTVSignUp
                        .setText(isRemind ? R.string.del_warn_register
                                : R.string.add_warn_register);
            }
        }
    }

    private void initData() {
        // Longitude and latitude from the app context are sent as strings with the course id.
        mControllerTrain.getTrainInfo(mTrainId,
                "" + mappcontext.Longitude, "" + mappcontext.Latitude,
                callbackTrainInfo);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.coach_iv_left:
            finish();
            break;
        case R.id.tv_signup_rightnow: // 立即报名
            // For non-hot courses the button is a reminder toggle that needs login. The return
            // after it keeps the sign-up path from running.
            if (!isHotCourse) {
                if (!Constant.ISLOGIN) { // 未登录
                    CommonUtil.startIntent(CourseDetailActivity.this, null,
                            LoginActivity.class);
                    return;
                }

                if (!isRemind) { // 提醒报名
                    MobclickAgent.onEvent(this, "21006004");
                    mController.addTrainRemind(mTrainId, new BaseCallback(
                            CourseDetailActivity.this) {

                        @Override
                        public void onSuccess(String response)
                                throws Exception {
                            showToast("添加提醒成功");
                            // Flips only after the server confirms. v is the tapped button, so its
                            // state and label are updated directly.
                            isRemind = !isRemind;
                            v.setSelected(isRemind);
                            ((TextView) v)
                                    .setText(isRemind ? R.string.del_warn_register
                                            : R.string.add_warn_register);
                        }
                    });
                } else { // 取消提醒
                    MobclickAgent.onEvent(this, "21006005");
                    mController.delTrainRemind(mTrainId, new BaseCallback(CourseDetailActivity.this) {

                        @Override
                        public void onSuccess(String response)
                                throws Exception {
                            showToast("取消提醒成功");
                            // Same flip as in the add path, after a confirmed removal.
                            isRemind = !isRemind;
                            v.setSelected(isRemind);
                            ((TextView) v)
                                    .setText(isRemind ? R.string.del_warn_register
                                            : R.string.add_warn_register);
                        }
                    });
                }

                return;
            }
            
            // Hot courses open the order only while canSignUp is true. Logged in with user info
            // loaded, it requests coupons and shows the dialog. Logged in without user info,
            // nothing happens. Logged out, login opens with request code 1.
            if (canSignUp) {
                if (Constant.ISLOGIN) {
                	if(AppContext.getInstance().userInfo != null){
	                	mController.getCouponList(null, null, 1, 1, 2, new BaseCallback() {
							
							@Override
							public void onSuccess(String response) throws Exception {
							}
							@Override
							public void onSuccessWithoutSuccessCode(
									EntityBase entity) throws Exception {
							    // 无可用优惠券
								createDealDialog.setCouponTip("无可用优惠券");
								createDealDialog.setTVCouponClickable(false);
							}
						});
	                    MobclickAgent.onEvent(this,"21006001");
	                    // The dialog gets the course price and id kept from the info response.
	                    createDealDialog = new CreateDealDialog(this, CreateDealDialog.TRAIN_DEAL, mPrice, mTrainId,
	                            "", CreateDealDialog.TRAIN_FROM_COURSE_DETAIL);
	                    createDealDialog.show();
                	}
                } else {
                	toLogin();
                }
            }
            break;
        case R.id.share:
        	MobclickAgent.onEvent(this, "21006006");
        	goShare();
            break;
        case R.id.tv_seemore_course:  // 查看更多
			// Replaces the shortened list with the full mClassList. The null check covers a tap
			// before any info response, which leaves the list empty.
			mCoursePlanAdapter.clear();
			if(mClassList != null){
				mCoursePlanAdapter.addAll(mClassList);
			}
			mTVCourseSeeMore.setVisibility(View.GONE);        	
            break;
        case R.id.iv_course_plan:
            // Opens the schedule picture set only when the arrange type was "1".
            UIUtils.showBigPicView(this, bigPicCoursePlanList, 0);
            break;        // 大图
        case R.id.ask_about:   //  咨询
			// Consultation requires login. Once logged in, it opens the chat screen with a fixed
			// userId extra.
			if(!Constant.ISLOGIN){
				CommonUtil.startIntent(this, null, LoginActivity.class);
				return;
			}
			MobclickAgent.onEvent(this, "21006007");
				Intent i = new Intent(this, ExtChatActivity.class);
				i.putExtra("userId", "chulianxiaomishu");
				startActivity(i);
        	break;
        default:
            break;
        }
    }

	private void toLogin() {
		// Request code 1 is the case that onActivityResult handles.
		Intent intent = new Intent(this,LoginActivity.class); 	
		startActivityForResult(intent, 1);
	}

	private void goShare() {
		Type shareType = new TypeToken<BaseEntityBody<EntityCoachShareInfo>>() {
		}.getType();
		// Share info for this course is fetched first, and the share dialog opens only once it
		// arrives.
		mController.getFfitTrainShareInfo(mTrainId,
				new GenericCallbackForObj<EntityCoachShareInfo>(this, shareType) {

					@Override
					public void onSuccessForObj(EntityCoachShareInfo body) throws Exception {
						// Keys under which the url, title, description and picture are passed to
						// ShareDialog.
						Map<String, String> map = new HashMap<String, String>();
						map.put("webUrl", body.url);
						map.put("title", body.title);
						map.put("desc", body.detail);
						map.put("imageUrl", body.head_pic_url);
						ShareDialog shareDialog = new ShareDialog(CourseDetailActivity.this, map);
						shareDialog.show();
					}

					@Override
					public void onFailure(HttpException e, String s) throws Exception {
						// A failure or a non-success code shows the message from the response.
						showToast(s);
					}
					
					@Override
					public void onSuccessWithoutSuccessCode(EntityBase entity) {
						showToast(entity.head.retMsg);
					}

				});
	}   
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on RESULT_OK with request code 1 and non-null extras. It reads the coupon id,
		// name and value and pushes them into the current order dialog.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 1:
				Bundle bundle = data.getExtras();
				if(bundle!=null){
					mCouponId = bundle.getString("coupon_id");
					coupon_name = bundle.getString("coupon_name");
					String card_value = bundle.getString("card_value");
					createDealDialog.setCouponId(mCouponId);
					createDealDialog.setCourseDialogDealName(coupon_name);
					
					if(!TextUtils.isEmpty(mPrice)){
						// Example: mPrice "200" and card_value "50" give 150.0 for the dialog's
						// price. Both must parse as floats, and the calculation is skipped when
						// mPrice is empty.
						float totalPrice = Float.parseFloat(mPrice);//训练营价格
						float cardPrice = Float.parseFloat(card_value);//优惠券价格
						float realPrice = totalPrice - cardPrice;//所要花费的价格
						createDealDialog.setTvPrice(realPrice);
					}
				}
				break;

			default:
				break;
			}
				
		}
	}
	
    /**
     * The bundle may be null, which leaves no extras, so handleIntent does nothing and mTrainId
     * stays null. The extras read are "train_id" and "is_hot_course".
     */
    public static void startIntent(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, CourseDetailActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * Holds a coach's avatar, name, sport type id and coaching years, all as strings.
     */
    public class EntityTrainCoachInfo {

        public String coach_head_pic; // 头像
        public String coach_name; // 教练姓名
        public String train_flag; // 运动类型id
        public String coach_trian_age; // 执教时间
    }

}
