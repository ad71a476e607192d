/*
 * A destination search dialog. With an empty query it lists the ten most chosen saved places. As
 * the user types it lists AMap input tips. Picking a place that has coordinates raises its use
 * count in Realm and sends selectedCallBack a JourneyInfo built from its position, title and the
 * current city. Every list shown is poiItems, which the adapter reads, so the code changes it and
 * then notifies. The Realm opened in initData is closed in onDestroyView, so all database work
 * must happen while the view exists. The back key and Cancel tell an optional CancelListener.
 */
package com.dorlaria.ydx.dispatcher.dialog;

import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.adapter.GoWhereAdapter;
import com.dorlaria.ydx.dispatcher.base.BaseDialogFragment;
import com.dorlaria.ydx.dispatcher.model.PoiHistory;
import com.dorlaria.ydx.dispatcher.model.order.JourneyInfo;
import com.dorlaria.ydx.dispatcher.other.CustomMigration;
import com.dorlaria.ydx.dispatcher.util.MathUtils;
import com.dorlaria.ydx.dispatcher.view.citypicker.model.City;
import com.dorlaria.ydx.dispatcher.view.citypicker.model.HistoryCity;
import com.dorlaria.ydx.dispatcher.view.citypicker.model.HotCity;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class GoWhereDialog extends BaseDialogFragment<JourneyInfo> implements PoiSearch.OnPoiSearchListener, Inputtips.InputtipsListener {

    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.et_where)
    EditText etWhere;
    @BindView(R.id.rv_address)
    RecyclerView rvAddress;
    @BindView(R.id.ll_searching)
    LinearLayout llSearching;
    private String locationCity; // 定位城市
    private String city; // 选中的城市
    private int currentPage = 0;//当前页面，从0开始计数
    private PoiSearch poiSearch;//poi搜索
    private PoiResult poiResult; // poi返回的结果
    private CancelListener cancelListener;
    /**
     * This one list is shared by the history view and the tip results; each path clears and
     * refills it, then calls notifyDataSetChanged.
     */
    private List<PoiItem> poiItems = new ArrayList<>(); // 搜索地址内容
    private List<PoiItem> poiHistories = new ArrayList<>(); // 搜索历史
    private Realm realm; // 数据库
    private String keyWord;
    private PoiSearch.Query query; // poi查询条件类
    private List<HotCity> hotCities; // 热门城市
    private List<City> cityHistories; // 历史城市
    private GoWhereAdapter adapter;

    @Override
    public int getLayoutID() {
        return R.layout.dialog_go_where;
    }

    @Override
    public void initData(final View view) {
        // The Realm must be open before getPoiHistories and getHistoryCity query it.
        initRealm();
        // Runs before tvCity.setText because it fills city when setCity was not called.
        getLocationCity();
        tvCity.setText(city);
        getPoiHistories();
        rvAddress.setLayoutManager(new LinearLayoutManager(getContext()));
        // The dialog opens showing history until something is typed.
        poiItems.addAll(poiHistories);
        adapter = new GoWhereAdapter(poiItems);
        adapter.bindToRecyclerView(rvAddress);
        adapter.setEmptyView(R.layout.layout_view_status_empty);
        etWhere.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including the clear in onDismiss, goes through changeSearchInfo.
                changeSearchInfo();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from poiItems because that is the list the adapter shows.
                PoiItem poiItem = poiItems.get(position);
                LatLonPoint latLonPoint = poiItem.getLatLonPoint();
                String snippet = poiItem.getSnippet();
                String title = poiItem.getTitle();
                // Entries without coordinates cannot become a journey point. If the entry has a
                // snippet, its title becomes the search city and the list is emptied. If it has
                // none, the current text is searched again.
                if (latLonPoint == null) {
                    if (!TextUtils.isEmpty(snippet)) {
                        tvCity.setText(title);
                        city = title;
                        poiItems.clear();
                        adapter.notifyDataSetChanged();
                        return;
                    } else {
                        changeSearchInfo();
                        return;
                    }
                }
                // 保存poi历史记录
                RealmResults<PoiHistory> poiHistories = realm.where(PoiHistory.class)
                        .equalTo("poiId", poiItem.getPoiId()).findAll();
                realm.beginTransaction();
                PoiHistory poiHistory;
                if (poiHistories.size() > 0) {
                    poiHistory = poiHistories.get(0);
                    poiHistory.setCount(poiHistory.getCount() + 1);
                } else {
                    poiHistory = new PoiHistory(title, snippet, poiItem.getPoiId(), latLonPoint.getLatitude(), latLonPoint.getLongitude(), poiItem.getCityName());
                }
                realm.insertOrUpdate(poiHistory);
                realm.commitTransaction();

                // The history record is saved even with no callback, but the dialog only closes
                // when a callback receives the journey.
                if (selectedCallBack != null) {
                    // Coordinates go through MathUtils.sixDecimal, and the fields after the title
                    // are set to 0 and null.
                    JourneyInfo journeyInfo = new JourneyInfo(MathUtils.sixDecimal(latLonPoint.getLatitude()), MathUtils.sixDecimal(latLonPoint.getLongitude()), title, 0, null);
                    // The city is the one chosen in this dialog, which can differ from the place's
                    // own city.
                    journeyInfo.setCity(city);
                    selectedCallBack.selected(journeyInfo);
                    dismiss();
                }
            }
        });
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                int action = event.getAction();
                // Checks ACTION_DOWN only, so each back press notifies once. Returning false lets
                // the normal back handling still close the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
                    callBack();
                }
                return false;
            }
        });
        hotCities = getHistoryCity();
    }

    /**
     * 初始化数据库
     */
    private void initRealm() {
        // Without a name the builder uses Realm's default file, which holds both place and city
        // history at schema version 2.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(2)
                .migration(new CustomMigration())
                .deleteRealmIfMigrationNeeded()
                .build();
        realm = Realm.getInstance(config);
    }

    /**
     * 获取设备定位所在城市
     */
    private void getLocationCity() {
        // Uses the saved cityName, trimmed, and falls back to a string resource when it is empty.
        String locationCity = SPUtils.getInstance().getString("cityName").trim();
        String city;
        if (!TextUtils.isEmpty(locationCity)) {
            city = locationCity;
        } else {
            city = getString(R.string.location_city);
        }
        // 当没有选择目的地城市时使用定位城市
        if (TextUtils.isEmpty(this.city)) {
            this.city = city;
        }
        this.locationCity = city;
    }

    /**
     * Exposes the city as it stands after any switch made by tapping an entry in the list.
     */
    public String getCity() {
        return city;
    }

    /**
     * Takes effect only if called before initData, which reads city into tvCity.
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * 改变搜索关键字后搜索地址列表的显示
     */
    private void changeSearchInfo() {
        keyWord = etWhere.getText().toString().trim();
        // The searching indicator stays visible until tips arrive, and onGetInputtips hides it.
        llSearching.setVisibility(keyWord.length() == 0 ? View.GONE : View.VISIBLE);
        // An empty or spaces-only query puts back the saved history and switches the adapter to
        // history mode.
        if (keyWord.length() == 0) {
            poiItems.clear();
            poiItems.addAll(poiHistories);
            adapter.setHistory(true);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setHistory(false);
            doSearchQuery(keyWord);
        }
    }

    /**
     * 获取地址搜索的历史记录
     */
    private void getPoiHistories() {
        poiHistories.clear();
        // Sorted by count, highest first, so with 15 records only the 10 most used are shown.
        List<PoiHistory> histories = realm.where(PoiHistory.class).findAll().sort("count", Sort.DESCENDING);
        for (int i = 0; i < histories.size(); i++) {
            PoiHistory poiHistory = histories.get(i);
            if (poiHistories.size() >= 10) { // 最多显示10条历史记录
                break;
            }
            LatLonPoint latLonPoint = new LatLonPoint(poiHistory.getLat(), poiHistory.getLng());
            PoiItem poiItem = new PoiItem(poiHistory.getPoiId(), latLonPoint, poiHistory.getTitle(), poiHistory.getSnippet());
            poiHistories.add(poiItem);
        }
    }

    @OnClick({R.id.tv_cancel, R.id.tv_city})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // tv_city is bound to this handler but has no case, so tapping it does nothing here.
            case R.id.tv_cancel:
                callBack();
                dismiss();
                break;
        }
    }

    /**
     * 恢复显示搜索历史
     */
    private void resetPoiHistory() {
        poiItems.clear();
        poiItems.addAll(poiHistories);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 选择城市时保存城市信息
     */
    private void saveCity(City data) {
        String name = data.getName();
        SPUtils.getInstance().put("city", data.getName());
        RealmResults<HistoryCity> cityHistories = realm.where(HistoryCity.class).equalTo("name", name).findAll();
        realm.beginTransaction();
        HistoryCity cityHistory;
        if (cityHistories.size() > 0) {
            cityHistory = cityHistories.get(0);
            cityHistory.setCount(cityHistory.getCount() + 1);
        } else {
            cityHistory = new HistoryCity(name, null, null, "0");
        }
        realm.insertOrUpdate(cityHistory);
        realm.commitTransaction();
    }

    /**
     * 获取历史城市
     */
    private List<HotCity> getHistoryCity() {
        // Takes up to four cities by count, highest first. Only when there are none does it use
        // the four built-in cities.
        List<HistoryCity> histories = realm.where(HistoryCity.class).findAll().sort("count", Sort.DESCENDING);
        List<HotCity> hotCities = new ArrayList<>();
        int size = histories.size();
        if (size > 0) {
            for (int i = 0; i < size && i < 4; i++) {
                HistoryCity historyCity = histories.get(i);
                HotCity hotCity = new HotCity(historyCity.getName(), historyCity.getProvince(), historyCity.getCode());
                hotCities.add(hotCity);
            }
        } else {
            HotCity hotCity1 = new HotCity("上海市", "上海市", "0");
            HotCity hotCity2 = new HotCity("北京市", "北京市", "0");
            HotCity hotCity3 = new HotCity("广州市", "广州市", "0");
            HotCity hotCity4 = new HotCity("深圳市", "深圳市", "0");
            hotCities.add(hotCity1);
            hotCities.add(hotCity2);
            hotCities.add(hotCity3);
            hotCities.add(hotCity4);
        }
        return hotCities;
    }

    /**
     * The listener is optional, so Cancel and back work without one.
     */
    private void callBack() {
        if (cancelListener != null) {
            cancelListener.cancel();
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // Results that come back after the query has been emptied are ignored so the history view
        // stays.
        if (keyWord.length() > 0) {
            poiItems.clear();
            poiItems.addAll(poiResult.getPois());
            adapter.notifyDataSetChanged();
            llSearching.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    protected void doSearchQuery(String keyWord) {
        // city is only a hint, since setCityLimit(false) also allows tips from other cities. The
        // result comes back later in onGetInputtips.
        InputtipsQuery inputquery = new InputtipsQuery(keyWord, city);
        inputquery.setCityLimit(false);
        Inputtips inputTips = new Inputtips(getContext(), inputquery);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Opened again by initData when the view is created anew.
        realm.close();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The view may already be gone. Clearing the text fires changeSearchInfo, which puts the
        // history list back.
        if (etWhere != null) {
            etWhere.setText("");
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onGetInputtips(List<Tip> list, int rCode) {
        // 1000 is the success code the map SDK reports; tips that arrive after the input was
        // emptied, or after the dialog's view is gone, are dropped.
        if (rCode == AMapException.CODE_AMAP_SUCCESS && etWhere != null && etWhere.getText().length() > 0) {
            poiItems.clear();
            for (int i = 0; i < list.size(); i++) {
                Tip tip = list.get(i);
                // A tip's district is used as the snippet. A tip with no point gives an item with
                // null coordinates, which the click handler treats specially.
                PoiItem poiItem = new PoiItem(tip.getPoiID(), tip.getPoint(), tip.getName(), tip.getDistrict());
                poiItems.add(poiItem);
            }
            adapter.notifyDataSetChanged();
            llSearching.setVisibility(View.GONE);
        }
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public interface CancelListener {
        void cancel();
    }
}
