/*
 * Lets the user pick a city from a grid and returns the choice to the caller as an OK result. The
 * grid starts with a built-in list from GlobalController, and the server list replaces it when the
 * request succeeds. Location tracking starts on create with this activity as observer, and the
 * first fix writes the city name onto the button. A tap either stores the city id under "saveCity"
 * and in GlobalController.mCitiID (when opened with isFromHomeActivity), or stores id and name in
 * the "coachinfo" store. handleIntent must run before initViews, which reads that flag.
 */
package com.selvirix.vallavan.ui.mineledong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.selvirix.vallavan.adapter.CityAdapter;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.EntityCity;
import com.selvirix.vallavan.entity.EntityCityBody;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.system.LocalDataBase;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.ui.AppManager;
import com.selvirix.vallavan.ui.HomeActivity;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.HttpTools;
import com.selvirix.vallavan.utils.LocationWatched;
import com.selvirix.vallavan.utils.LogUtils;
import com.vallavan.reborn.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 类说明：选择城市
 */
public class SelectCityActivity extends BaseActivity implements Observer {

    /**
     * Filled by ViewUtils.inject in onCreate, so it is null before that call.
     */
    @ViewInject(R.id.gridview)
    private GridView m_gridView ;
    @ViewInject(R.id.btn_city)
    private Button m_btnCity ;

    /**
     * Built and seeded in initViews; the network callback in initData clears and refills it, so
     * initViews must run first.
     */
    private CityAdapter m_adapterCity ;

    /**
     * Time of the last back press that showed the exit toast; it starts at zero, so the first
     * press always shows the toast.
     */
    private long m_lExitTime ;

    /**
     * Chooses both the tap branch and the back-press behaviour; false unless the starting intent
     * says otherwise.
     */
    private boolean isFromHomeActivity ;

    private AppContext m_appContext ;
    /**
     * Store named "coachinfo", written only by the non-home tap branch.
     */
    private LocalDataBase localDataBase ;
    /**
     * Store named "globalsetting", written only by the home tap branch.
     */
    private LocalDataBase mLocalDataBase ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_select_city);
        ViewUtils.inject(this);
        m_appContext = AppContext.getInstance();
        m_appContext.startLocation();
        addLeftBtn(TITLE_TYPE_LEFT_BACK);
        addCenter(TITLE_TYPE_CENTER_TXT,"选择城市");
        m_appContext.addLocationObserver(this);
        // Must come before initViews so the back button removal and the tap branch see the right
        // flag.
        handleIntent();
        initViews();
        initData();
    }

    private void handleIntent() {
        Bundle bundle = this.getIntent().getExtras() ;
        if(null != bundle) {
            // A missing extra defaults to false, which selects the coach-info branch.
            isFromHomeActivity = bundle.getBoolean("isFromHomeActivity",false) ;
        }
    }

    @Override
    public void onLeftBtnClick(int vId) {
        super.onLeftBtnClick(vId) ;
        finish();
    }

    private void initData() {
        localDataBase = new LocalDataBase(SelectCityActivity.this,"coachinfo");
        showProgDialog(DialogUtil.PROGDIALOG_STYLE_BLACK);
        HttpTools http = HttpTools.getInstance();
        // The request is asynchronous; on failure the built-in cities stay in the grid.
        http.send(HttpRequest.HttpMethod.GET, "http://api.cityfit.example/position/getcitylist", new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                dismissProgDialog();
                try {
                    String result = response.result;
                    if (!TextUtils.isEmpty(result)) {
                        LogUtils.d(result);
                        EntityCity city = GsonQuick.fromJsontoBean(result, EntityCity.class);
                        // Only a non-null list replaces the built-in cities; an empty list leaves
                        // the grid empty.
                        if (city.body.city_list != null) {
                            m_adapterCity.clear();
                            m_adapterCity.add(city.body.city_list);
                        }
                    }
                }catch (NullPointerException e){
                    // keep the default city list when the response is incomplete
                }
            }
        });
    }

    private void initViews() {
        mLocalDataBase = new LocalDataBase(SelectCityActivity.this,"globalsetting");
        removeRightBtn();
        if(isFromHomeActivity) {
            removeLeftBtn();
        }
        m_adapterCity = new CityAdapter(this);
        List<EntityCityBody> defCities = new ArrayList<EntityCityBody>();
        // Pairs cities[i] with arrCity[i] by index, so arrCity must be at least as long as cities
        // or the loop throws.
        for(int i = 0;i < GlobalController.cities.length ; i++) {
            defCities.add(new EntityCityBody(GlobalController.cities[i],GlobalController.arrCity[i]));
        }
        m_adapterCity.add(defCities);
        m_gridView.setAdapter(m_adapterCity);
        // A transparent selector hides the default highlight on the tapped cell.
        m_gridView.setSelector(new ColorDrawable(0));
        m_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                EntityCityBody area = (EntityCityBody)m_adapterCity.getItem(position) ;
                if(isFromHomeActivity) {
                    // The id is saved as a string under "saveCity", also set as the global city,
                    // and sent back in the result extras.
                    int saveCity = area.city_id;
                    mLocalDataBase.save("saveCity", String.valueOf(saveCity));
                    GlobalController.mCitiID = saveCity;
                    Intent intent = new Intent(SelectCityActivity.this, HomeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("saveCity", String.valueOf(saveCity));
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("CITY_NAME", area.city_name);
                    bundle.putString("CITY_ID", area.city_id + "");
                    // Id and name are both saved and returned, so the caller can use the extras or
                    // read the store later.
                    localDataBase.save("city_id",area.city_id+"");
                    localDataBase.save("city_name",area.city_name);
                    Intent intent = new Intent(SelectCityActivity.this, EditInfoActivity.class);
                    intent.putExtras(bundle);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    public static void startIntent(Context context, Bundle bd){
        Intent intent = new Intent();
        // CLEAR_TOP reuses an existing instance in the task instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, SelectCityActivity.class);
        if(null != bd) {
            intent.putExtras(bd);
        }
        context.startActivity(intent);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only LocationWatched notifications are handled, and their data is cast to BDLocation.
        if(observable instanceof LocationWatched) {
            BDLocation location = (BDLocation)data ;
            m_btnCity.setText(location.getCity());
            if(null != m_appContext) {
                // After the first fix, tracking stops and this observer is removed, so the button
                // text is set once; onDestroy repeats these calls.
                m_appContext.stopLocation();
                m_appContext.deleteLocationObserver(this);
                m_appContext.release();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if(null != m_appContext) {
            m_appContext.stopLocation();
            m_appContext.deleteLocationObserver(this);
            m_appContext.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if(isFromHomeActivity) {
            // Example: the first press at 10000 ms with m_lExitTime at 0 gives 10000 > 2000, so
            // the toast shows and 10000 is stored. A second press at 11500 gives 1500, so the app
            // exits.
            if((System.currentTimeMillis() - m_lExitTime) > 2000){
                Toast.makeText(getApplicationContext(), R.string.click_again_exit, Toast.LENGTH_SHORT).show();
                m_lExitTime = System.currentTimeMillis();
            } else {
                mappcontext.resetAppContextData();
                AppManager.getInstance().appExit(this);
            }
        } else {
            // Outside the home flow, the default back finishes without setting a result.
            super.onBackPressed();
        }
    }
}
