/*
 * Shows a Baidu map that either displays a location passed in or lets the user pick one and send
 * it back. The intent extra "shouldDirectShow" picks the mode. In display mode the send button is
 * removed and a fixed marker is placed at the given coordinates. In pick mode a location client
 * reports fixes every second and the first usable fix centers the map; after that, every finished
 * pan stores the map center in lat and lon. Pressing send reverse-geocodes that center, and the
 * geocoder callback returns latitude, longitude and address as the activity result. The
 * coordinates are also mirrored into the Latitude and Longitude fields of mappcontext.
 */
package com.selvirix.vallavan.chatui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.LocalDataBase;
import com.vallavan.reborn.R;

/** 地图 */
public class BaiduMapActivity extends BaseActivity implements BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener {
    private MapView mapView;
    
    private BaiduMap mBaiduMap;
    
    private RelativeLayout mRLALL;
    
    private double lon;
    
    private double lat;
    
    private String address;
    
    private ImageView mIVMark;
    
    /**
     * Set by showMyPosition; once true, the next location fix stops locating through mappcontext
     * instead of moving the map again.
     */
    private boolean isAlreadyShown;
    
    /**
     * Holds the last good fix as strings under the keys "lon" and "lat", in the store named
     * "someinfo". saveLonLat falls back to these when a fix reports zero.
     */
    private LocalDataBase infoLocalDatabase;
    
    GeoCoder mSearch = null;
    
    private boolean shouldDirectShow; //若有坐标传到本页面则直接显示该坐标
    
    /**
     * Used only for the fixed marker in display mode; pick mode relies on the centered pin image
     * instead.
     */
    BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_mark);
    
    // 定位相关
    LocationClient mLocClient;
    
    public MyLocationListenner myListener = new MyLocationListenner();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_baidumap);
        addLeftBtn(TITLE_TYPE_LEFT_BACK);
        addCenter(TITLE_TYPE_CENTER_TXT, "位置信息");
        addRightBtn(TITLE_TYPE_RIGHT_TXT, "发送");
        initViews();
        // Must run after initViews, because both branches use mBaiduMap.
        shoudDirectShow();
    }
    
    private void initViews() {
        infoLocalDatabase = new LocalDataBase(this, "someinfo");
        mRLALL = (RelativeLayout) getView(R.id.rl_all);
        mapView = (MapView) getView(R.id.mapview_stadium);
        mIVMark = (ImageView) getView(R.id.iv_mark);
        // Bottom padding equal to the pin's own height pushes the drawable up. When the view is
        // centered, the pin's lower edge rather than its middle then sits on the view's center.
        mIVMark.setPadding(0, 0, 0, mIVMark.getDrawable().getIntrinsicHeight());
        mBaiduMap = mapView.getMap();
        // 初始化检索
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
    }
    
    private void shoudDirectShow() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra means false, so the screen opens in pick mode.
            shouldDirectShow = intent.getBooleanExtra("shouldDirectShow", false);
            if (shouldDirectShow) {
                removeRightBtn();
                // If an extra is absent, the current mappcontext value is kept.
                mappcontext.Latitude = intent.getDoubleExtra("latitude", mappcontext.Latitude);
                mappcontext.Longitude = intent.getDoubleExtra("longitude", mappcontext.Longitude);
                address = intent.getStringExtra("address");
                showMyPosition();
            } else {
                mBaiduMap.setOnMapStatusChangeListener(this);
                mBaiduMap.setMyLocationEnabled(true);
                mLocClient = new LocationClient(this);
                mLocClient.registerLocationListener(myListener);
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);// 打开gps
                option.setCoorType("bd09ll"); // 设置坐标类型
                // A scan span of 1000 ms gives repeated fixes; each one reaches myListener until
                // isAlreadyShown stops locating.
                option.setScanSpan(1000);
                mLocClient.setLocOption(option);
                mLocClient.start();
            }
        }
    }
    
    /** 返回true表示读取位置失败 */
    private boolean saveLonLat(double tempLon, double tempLat) {
        if (tempLon != 0) {
            infoLocalDatabase.save("lon", tempLon + "");
            lon = tempLon;
            mappcontext.Longitude = tempLon;
        } else {
            try {
                lon = (infoLocalDatabase.get("lon") == null) ? 0 : Double.parseDouble(infoLocalDatabase.get("lon"));
                mappcontext.Longitude = lon;
            } catch (Exception e) {
                showToast("获取位置信息失败，请重试");
                return true;
            }
        }
        if (tempLat != 0) {
            infoLocalDatabase.save("lat", tempLat + "");
            lat = tempLat;
            mappcontext.Latitude = tempLat;
        } else {
            try {
                lat = (infoLocalDatabase.get("lat") == null) ? 0 : Double.parseDouble(infoLocalDatabase.get("lat"));
                mappcontext.Latitude = lat;
            } catch (Exception e) {
                showToast("获取位置信息失败，请重试");
                return true;
            }
        }
        return false;
    }
    
    private void showMyPosition() {
        // 设置地图放大等级
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(18);
        mBaiduMap.setMapStatus(msu);
        
        LatLng point = new LatLng(mappcontext.Latitude, mappcontext.Longitude);
        // 构建MarkerOption，用于在地图上添加Marker
        if (shouldDirectShow) {
            mIVMark.setVisibility(View.GONE);
            OverlayOptions ooA = new MarkerOptions().position(point).icon(icon).draggable(false);
            mBaiduMap.addOverlay(ooA);
        }
        // 使地图向中间点移动
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
        mBaiduMap.setMapStatus(u);
        isAlreadyShown = true;
    }
    
    /**
     * 右上角按钮的点击事件
     */
    @Override
    public void onRightBtnClick(int btnID) {
        super.onRightBtnClick(btnID);
        // 异步搜索接口，通过ReverseGeoCodeResultListener中的onGetCodeResult方法，获取搜索结果
        LatLng ptCenter = new LatLng(lat, lon);
        mSearch.reverseGeoCode((new ReverseGeoCodeOption()).location(ptCenter));
    }
    
    /** 将位置信息作为结果返回 */
    public void sendLocation() {
        // The launching intent is reused as the result data, with the extras latitude, longitude
        // and address.
        Intent intent = getIntent();
        intent.putExtra("latitude", lat);
        intent.putExtra("longitude", lon);
        intent.putExtra("address", address);
        setResult(RESULT_OK, intent);
        finish();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }
    
    /**
     * 点击左上角按钮的事件
     */
    @Override
    public void onLeftBtnClick(int leftbtnID) {
        super.onLeftBtnClick(leftbtnID);
        finish();
    }
    
    @Override
    protected void onDestroy() {
        // mLocClient is null in display mode, so only its stop call is guarded.
        if (mappcontext != null) {
            // 退出时销毁定位
            if (mLocClient != null) {
                mLocClient.stop();
            }
            // 关闭定位图层
            mBaiduMap.setMyLocationEnabled(false);
            mapView.onDestroy();
            mapView = null;
            // 释放检索
            mSearch.destroy();
        }
        super.onDestroy();
    }
    
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        
    }
    
    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        
    }
    
    /**
     * 屏幕移动监听
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // target is the map center after the pan, so the center pin always marks the coordinates
        // that will be sent.
        LatLng point = mapStatus.target;
        lon = point.longitude;
        lat = point.latitude;
        // 改变地图的中心点坐标
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
        mBaiduMap.setMapStatus(u);
    }
    
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    
    }
    
    /**
     * 百度地图搜索回调
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // The geocoder's address replaces the one taken from the location fix, and the screen then
        // closes right away with the result.
        address = result.getAddress();
        sendLocation();
    }
    
    /**
     * 百度地图定位回调
     */
    public class MyLocationListenner implements BDLocationListener {
        
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only the first fix that passes saveLonLat moves the map; later fixes just stop
            // locating.
            if (isAlreadyShown) {
                mappcontext.stopLocation();
            } else {
                // The direction is fixed at 100 rather than taken from the fix.
                MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);
                address = location.getAddrStr();
                double tempLon = location.getLongitude(); //经度
                double tempLat = location.getLatitude(); //纬度
                boolean failflag = saveLonLat(tempLon, tempLat);
                if (!failflag) {
                    showMyPosition();
                }
            }
        }
    }
}
