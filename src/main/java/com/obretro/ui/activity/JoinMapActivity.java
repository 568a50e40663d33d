/*
 * Lets the user pick a salon address on a Baidu map. The screen first centres on the device's
 * location, and every time the map stops moving it looks up points of interest near the centre and
 * lists them. Tapping a row copies its address into the input and keeps it as mCurNear. On
 * leaving, RESULT_CODE is always set, but the place is attached under M_CURRENT_NEAR only if the
 * input still matches its address. Map view lifecycle calls are forwarded from the activity
 * callbacks.
 */
package com.obretro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.obretro.R;
import com.obretro.core.data.NearbyInfo;
import com.obretro.utility.MapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.obretro.utility.JsonUtil;

/**
 * 入驻时用来获取定位的Activity
 */
public class JoinMapActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    //返回码
    public static int RESULT_CODE = 1000250;
    /**
     * Extra key for the chosen NearbyInfo, read by JoinActivity.onActivityResult.
     */
    public static String M_CURRENT_NEAR = "mCurNear";
    @ViewInject(R.id.mJoinAddressMap)
    MapView mMapView;
    @ViewInject(R.id.mJoinAddressInput)
    EditText mJoinAddressInput;
    @ViewInject(R.id.mJoinAddressList)
    ListView mJoinAddressList;
    // 当前选择项
    private NearbyInfo mCurNear;
    /**
     * The list and its adapter are replaced together on every nearby lookup, so row positions
     * index nearbyInfos.
     */
    private NearbyAdapter nearbyAdapter;
    private List<NearbyInfo> nearbyInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_address);
        // The status listener set in initView handles later map moves, while getCurLocation
        // centres the map on the first fix.
        initView();
        getCurLocation();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Starts with no results until the first lookup returns.
        nearbyAdapter = null;
        nearbyInfos = null;
        mJoinAddressList.setOnItemClickListener(this);
        //设置滑动事件
        mMapView.getMap().setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // At the end of each pan or zoom, the map is re-targeted on the new centre and the
                // nearby list is refetched for it.
                MapUtils.getInstance(getApplicationContext()).getTargetLocation(mMapView, mapStatus.target);
                getNearbyAddress(mapStatus.target);
            }
        });

    }

    /**
     * 获取周边附近的地址
     */
    private void getNearbyAddress(LatLng latLng) {
        // 反解析地理坐标
        MapUtils.getInstance(getContext()).getNearbyAddr(latLng, new MapUtils.NearbyCallback<String>() {
            @Override
            public void onNearbyResult(ResponseInfo<String> responseInfo) {
                try {
                    // Expects JSON holding result.pois. On a JSONException the trace is printed
                    // and the previous list stays shown.
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("pois");
                    nearbyInfos = JsonUtil.fromJson(jsonArray.toString(), new TypeToken<List<NearbyInfo>>() {
                    }.getType());

                    // A fresh adapter per response means the list shows only the latest lookup.
                    nearbyAdapter = new NearbyAdapter(nearbyInfos);
                    mJoinAddressList.setAdapter(nearbyAdapter);
                    nearbyAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取当前定位
     */
    public void getCurLocation() {
        // 初始化定位
        MapUtils mapUtils = MapUtils.getInstance(getApplicationContext());
        mapUtils.getCurrentLocation(new MapUtils.LocationCallback() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                // 地图设定
                mMapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(18f));
                mapUtils.getTargetLocation(mMapView, new LatLng(location.getLatitude(), location.getLongitude()));
                getNearbyAddress(new LatLng(location.getLatitude(), location.getLongitude()));
                // Stopping the client after the first fix makes each request a single read; the
                // current-location button starts another.
                mapUtils.stopLocationClient();
            }
        });
    }

    private void setResultData() {
        Intent intent = new Intent();
        // The place is returned only when the input is non-empty, a row was tapped, and the text
        // equals that row's address. Editing the text afterwards drops the selection.
        if (!TextUtils.isEmpty(mJoinAddressInput.getText().toString().trim()) && (mCurNear != null) && mJoinAddressInput.getText().toString().trim().equals(mCurNear.getAddr())) {
            intent.putExtra(M_CURRENT_NEAR, mCurNear);
        }
        // Set even without the extra, so JoinActivity sees RESULT_CODE and its extra check
        // decides.
        setResult(RESULT_CODE, intent);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // Position i indexes nearbyInfos, the same list the current adapter displays.
        mCurNear = nearbyInfos.get(i);
        mJoinAddressInput.setText(mCurNear.getAddr());
    }


    @OnClick({R.id.mJoinAddressBack, R.id.mJoinAddressCurrent})
    protected void OnClick(View view) {
        switch (view.getId()) {
            case R.id.mJoinAddressBack:
                // The result is set before finish so the caller receives it.
                setResultData();
                finish();
                break;
            case R.id.mJoinAddressCurrent:
                getCurLocation();
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // The result must be set before super, which finishes the activity.
        setResultData();
        super.onBackPressed();
    }


    @Override
    protected void onPause() {
        // MapView needs the host activity's pause, resume and destroy calls forwarded to it.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Row views cached on each recycled item view; the fields are filled by ViewUtils.inject.
     */
    class ViewHolder {
        @ViewInject(R.id.mJoinAddressItemTittle)
        TextView mJoinAddressItemTittle;

        @ViewInject(R.id.mJoinAddressItemAddress)
        TextView mJoinAddressItemAddress;
    }

    /**
     * @ClassName: NearbyAdapter
     * @Description: 附近地址Adapter
     */
    private class NearbyAdapter extends BaseAdapter {
        List<NearbyInfo> list;

        public NearbyAdapter(List<NearbyInfo> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list shows as zero rows.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int idx, View v, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Recycled row views reuse their tagged holder, and only new rows are inflated and
            // injected.
            if (v == null) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.activity_join_address_item, null);
                viewHolder = new ViewHolder();
                ViewUtils.inject(viewHolder, v);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }
            viewHolder.mJoinAddressItemTittle.setText(list.get(idx).getName());
            viewHolder.mJoinAddressItemAddress.setText(list.get(idx).getAddr());
            return v;
        }
    }

}
