/*
 * Income screen: a header with four totals sits above a paged list of balance entries, and each
 * entry can expand to show its order detail. The activity asks AccountPresenter for data and fills
 * the screen through accountBalance, totalBalance and orderDetail. The page field links the
 * requests to accountBalance, which advances it on each list response, so the next load-more asks
 * for the following page.
 */
package com.dorlaria.ydx.dispatcher.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.adapter.AccountAdapter;
import com.dorlaria.ydx.dispatcher.base.BaseActivity;
import com.dorlaria.ydx.dispatcher.model.AccountBalance;
import com.dorlaria.ydx.dispatcher.model.Balance;
import com.dorlaria.ydx.dispatcher.model.OrderDetail;
import com.dorlaria.ydx.dispatcher.presenter.AccountPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户余额
 */
public class AccountActivity extends BaseActivity<AccountPresenter> {

    @BindView(R.id.refresh_orders)
    SmartRefreshLayout refreshOrders;
    @BindView(R.id.rv_orders)
    RecyclerView rvOrders;

    private AccountAdapter accountAdapter;
    private List<Balance.DataListBean> accounts = new ArrayList<>();
    private View headView;
    /**
     * Next page to request; a refresh resets it to 1 and accountBalance advances it after each
     * response.
     */
    private int page = 1;

    /**
     * Position of the last clicked item, read by orderDetail when the fetched detail arrives.
     */
    private int pos;

    TextView tvHistory, tvLastMonth, tvThisMonth, tvCanUse;

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        intiTitle("收入余额");

        ClassicsHeader classicsHeader = new ClassicsHeader(this);
        classicsHeader.setBackgroundColor(getResources().getColor(R.color.normalBgColor));
        refreshOrders.setRefreshHeader(classicsHeader);

        accountAdapter = new AccountAdapter(this, accounts);
        // The header holds the four text views that totalBalance fills; it is added before the
        // adapter is bound to the list.
        headView = LayoutInflater.from(this).inflate(R.layout.item_account_head, null);
        tvCanUse = (TextView) headView.findViewById(R.id.tv_can_use);
        tvHistory = (TextView) headView.findViewById(R.id.tv_history);
        tvLastMonth = (TextView) headView.findViewById(R.id.tv_last_month);
        tvThisMonth = (TextView) headView.findViewById(R.id.tv_this_month);
        accountAdapter.addHeaderView(headView);
        rvOrders.setLayoutManager(new LinearLayoutManager(this));
        accountAdapter.bindToRecyclerView(rvOrders);

        // The first load asks for page 1 of the list and for the totals together.
        getP().getCurMouthBalance(page);
        getP().getAccountBalance();

        // A refresh starts over from page 1 and reloads the totals; load-more below fetches only
        // the next list page.
        refreshOrders.setOnRefreshListener(refreshlayout -> {
            page = 1;
            getP().getCurMouthBalance(page);
            getP().getAccountBalance();
        });

        refreshOrders.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getP().getCurMouthBalance( page);
            }
        });
        // An item's detail is fetched once and cached on that item. The first click requests it by
        // order number, and a later click calls expandPos(pos, false) without fetching again.
        accountAdapter.setOnItemClickListener((adapter, view, position) -> {
            pos = position;
            OrderDetail orderDetail = accounts.get(pos).getOrderDetail();
            if (orderDetail == null) {
                String orderNo = accounts.get(pos).getOrder_no();
                getP().orderDetail(orderNo, true);
            } else {
                accountAdapter.expandPos(pos, false);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    public AccountPresenter newP() {
        return new AccountPresenter();
    }

    /**
     * Page 1 (the first load or a refresh) replaces the list and later pages are appended to it;
     * load-more stays enabled only while hasNext is true.
     */
    public void accountBalance(List<Balance.DataListBean> accounts, boolean hasNext) {
        refreshOrders.finishRefresh();
        refreshOrders.finishLoadmore();
        // Post-increment: a page-1 response clears the list and leaves page at 2. For example,
        // refresh sets page to 1, the response clears the list and page becomes 2; load-more then
        // asks for 2, appends, and page becomes 3.
        if (page++ == 1) {
            this.accounts.clear();
        }
        this.accounts.addAll(accounts);
        accountAdapter.notifyDataSetChanged();
        refreshOrders.setEnableLoadmore(hasNext);
    }

    /**
     * Stores the fetched detail on the clicked item, so later clicks skip the request, then
     * expands that row.
     */
    public void orderDetail(OrderDetail orderDetail) {
        accounts.get(pos).setOrderDetail(orderDetail);
        accountAdapter.expandPos(pos, true);
    }

    public void totalBalance(AccountBalance accountBalance) {
        // Each total is converted with Double.valueOf and shown with two decimals; for example,
        // 12.5 becomes 12.50.
        tvHistory.setText(String.format("%.2f", Double.valueOf(accountBalance.getTotalHistory())));
        tvLastMonth.setText(String.format("%.2f", Double.valueOf(accountBalance.getLastMonth())));
        tvThisMonth.setText(String.format("%.2f", Double.valueOf(accountBalance.getThisMonth())));
        tvCanUse.setText(String.format("%.2f", Double.valueOf(accountBalance.getTotalRevenue())));
    }
}
