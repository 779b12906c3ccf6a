package com.tellenia.bupm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.tellenia.bupm.R;
import com.tellenia.bupm.entity.BaiduOverLayBean;
import com.tellenia.bupm.plugins.baidumap.MapUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 附近门店（BaiduMapPlugin 的 showMapPoint）。"overlays" 为地点 JSON 数组（lat、lng、name、content、tel），
 * 每个地点一行，"selectIndex" 那一行选中；点一行选择导航地图去那里（MapUtil.showMapDialog）。
 * "isShowLocation" 为 true 时显示当前位置。标题栏按 "showtitle"、"title" 显示，"rightContent"
 * 非空时右侧按钮回到首页。地图本身由百度地图 SDK 绘制，这里没有地图图层，只列出地点。
 */
public class BaiduMapActivity extends AppCompatActivity {

    private final List<BaiduOverLayBean> points = new ArrayList<BaiduOverLayBean>();
    private LocationClient locationClient;
    private BDAbstractLocationListener locationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_map);
        Intent intent = getIntent();
        findViewById(R.id.map_title_bar).setVisibility(intent.getBooleanExtra("showtitle", true) ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.map_title)).setText(intent.getStringExtra("title"));
        findViewById(R.id.map_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String rightContent = intent.getStringExtra("rightContent");
        if (!TextUtils.isEmpty(rightContent)) {
            TextView right = findViewById(R.id.map_right);
            right.setText(rightContent);
            right.setVisibility(View.VISIBLE);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent home = new Intent(BaiduMapActivity.this, GbssHomeActivity.class);
                    home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(home);
                    finish();
                }
            });
        }

        final ListView listView = findViewById(R.id.map_points);
        listView.setAdapter(new SimpleAdapter(this, readPoints(intent.getStringExtra("overlays")),
                android.R.layout.simple_list_item_activated_2, new String[]{"name", "detail"},
                new int[]{android.R.id.text1, android.R.id.text2}));
        int selectIndex = intent.getIntExtra("selectIndex", 0);
        if (selectIndex >= 0 && selectIndex < points.size()) {
            listView.setItemChecked(selectIndex, true);
            listView.setSelection(selectIndex);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listView.setItemChecked(position, true);
                MapUtil.showMapDialog(BaiduMapActivity.this, points.get(position));
            }
        });

        if (intent.getBooleanExtra("isShowLocation", false)) {
            showMyLocation();
        }
    }

    /** 解析地点，同时生成列表各行的文字；无法解析的 JSON 得到空列表 */
    private List<Map<String, String>> readPoints(String overlays) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        if (TextUtils.isEmpty(overlays)) {
            return rows;
        }
        try {
            JSONArray array = new JSONArray(overlays);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                BaiduOverLayBean bean = new BaiduOverLayBean();
                bean.setLat(item.optDouble("lat", 0));
                bean.setLng(item.optDouble("lng", 0));
                bean.setName(item.optString("name"));
                bean.setContent(item.optString("content"));
                bean.setTel(item.optString("tel"));
                points.add(bean);
                Map<String, String> row = new HashMap<String, String>();
                row.put("name", item.optString("name"));
                String content = item.optString("content");
                String tel = item.optString("tel");
                row.put("detail", TextUtils.isEmpty(tel) ? content : content + "  " + tel);
                rows.add(row);
            }
        } catch (JSONException e) {
            points.clear();
            rows.clear();
        }
        return rows;
    }

    private void showMyLocation() {
        final TextView locationView = findViewById(R.id.map_location);
        locationView.setVisibility(View.VISIBLE);
        locationView.setText("正在定位…");
        locationListener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (isLocated(location)) {
                    locationView.setText("我的位置：" + (TextUtils.isEmpty(location.getAddrStr())
                            ? location.getLatitude() + ", " + location.getLongitude() : location.getAddrStr()));
                } else {
                    locationView.setText("定位失败");
                }
                stopLocation();
            }
        };
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /** 与 BaiduMapPlugin 一致：这些定位结果类型表示没有定到位置 */
    private static boolean isLocated(BDLocation location) {
        if (location == null) {
            return false;
        }
        int type = location.getLocType();
        return type != 0 && type != 62 && type != 63 && type != 67 && type != 68
                && type != 162 && type != 167 && type != 505;
    }

    private void stopLocation() {
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
            locationClient = null;
        }
    }

    @Override
    protected void onDestroy() {
        stopLocation();
        super.onDestroy();
    }
}
