/*
 * Renders a mixed list of driver rows (view type 0) and franchisee rows (view type 1) and lets the
 * user pick at most one row, like a radio group. convert binds each row's data and calls
 * selectedStatus, so a reused holder shows the highlight only when its adapter position equals
 * selectedPos. The click listener moves the selection: it repaints the previously stored
 * selectedView back to white, then records the new position and view. selectedPos and selectedView
 * are state shared by all rows; a second click on the same row clears both, and so does refresh.
 * Every click is reported to iSelectedListener with whether a row is now selected.
 */
package com.dorlaria.ydx.dispatcher.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.model.DriverNew;
import com.dorlaria.ydx.dispatcher.model.Franchisee;
import com.dorlaria.ydx.dispatcher.model.FranchiseeNew;
import com.dorlaria.ydx.dispatcher.model.Status;

import java.util.List;

/**
 * description：司机列表适配器
 */
public class AssignDriverAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Adapter position of the selected row, or -1 when none; the click handler and selectedStatus
     * both compare it with getAdapterPosition.
     */
    private int selectedPos = -1;// 默认没有选中条目
    /**
     * Item view of the selected row, kept so that a click on another row can reset its background
     * and icon directly without rebinding it.
     */
    private View selectedView;
    private ISelectedListener iSelectedListener;

    /**
     * Type 0 maps to the driver layout and type 1 to the franchisee layout; each item's type must
     * use one of these values, because convert's switch casts by view type.
     */
    public AssignDriverAdapter(List<MultiItemEntity> data) {
        super(data);
        //init 这句不能少 必须先添加类型布局
        addItemType(0, R.layout.item_driver);
        addItemType(1, R.layout.item_franchisee);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        //初始化列表时判断图标状态
        Context context = helper.itemView.getContext();
        ImageView cb = helper.getView(R.id.cb_check_status);
        // Holders are reused, so the highlight is recomputed on every bind: a row looks selected
        // only while its current position equals selectedPos.
        selectedStatus(helper, context, cb);
        //点击事件
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 读取听单状态（结果未使用）
                if (item instanceof DriverNew) {
                    ((DriverNew) item).getUserStatusModel().isListen();
                }else if(item instanceof Franchisee) {
                    ((Franchisee) item).isListen();
                }

                //获取索引
                int curPos = helper.getAdapterPosition();
                // Clicking a different row while one is selected first clears the old row and sets
                // selectedPos to -1, so result below is false and the new row gets selected. For
                // example, with selectedPos 2, a click on row 5 resets row 2 and selects row 5.
                if (curPos != selectedPos && selectedView != null) {
                    //未选中的恢复
                    // 之前记录的recyclerView 不等于空的话，则将它还原初始的状态色以及将它的选中状态取消
                    selectedView.setBackgroundColor(context.getResources().getColor(R.color.white));
                    // 将之前的 点击过的图标 设置成也没有选中状态
                    ImageView img = selectedView.findViewById(R.id.cb_check_status);
                    img.setImageResource(R.mipmap.ennableradiobutton);
                    selectedView = null;
                    // 将之前存的索引值 初始化
                    selectedPos = -1;
                }
                // 之前的索引等于当前点击的索引  为true：选中状态
                // 否则未选中
                boolean result = curPos == selectedPos;

                if (!result) {
                    // 设置颜色
                    helper.itemView.setBackgroundColor(context.getResources().getColor(R.color.gray_22222222));
                    // 设置 点击的图标显示为选中状态
                    cb.setImageResource(R.mipmap.selectedradiobutton);
                    // 记录当前点击的索引位置
                    selectedPos = curPos;
                    // 记录当前点击的条目位置
                    selectedView = helper.itemView;
                } else {
                    // 设置颜色
                    helper.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
                    // 设置点击的图标显示为未选中状态
                    cb.setImageResource(R.mipmap.ennableradiobutton);
                    // 将当前的索引置空
                    selectedPos = -1;
                    // 将当前点击的条目置空
                    selectedView = null;
                }

                if (iSelectedListener != null) {
                    // The first argument is true when this click left a row selected and false
                    // when it deselected one; the second is always true here, whatever the row
                    // type.
                    iSelectedListener.selected(!result, true);
                }
            }
        });

        // Any exception while binding a franchisee row, such as a failed cast or a null status
        // model, is caught, and the row keeps whatever text it had before.
        int itemViewType = helper.getItemViewType();
        switch (itemViewType) {
            case 0:
                DriverNew driverNew = (DriverNew) item;

                //司机状态
                DriverNew.UserStatusModelBean statusBean = driverNew.getUserStatusModel();
                boolean trueDriverStatus = statusBean.isListen();
                driverNew.getUserStatusModel().setListen(trueDriverStatus);

                TextView tvDrivverStatus = helper.getView(R.id.tv_status);
                TextView tvDrivverDuty = helper.getView(R.id.tv_onduty);
                TextView tvDrivverForPlace = helper.getView(R.id.tv_service);

                // Each status tag is shown only while its flag is true, and is otherwise GONE so
                // it takes no space in the layout.
                tvDrivverStatus.setVisibility(trueDriverStatus ? View.VISIBLE : View.GONE);
                tvDrivverDuty.setVisibility(statusBean.isOnduty() ? View.VISIBLE : View.GONE);
                tvDrivverForPlace.setVisibility(statusBean.isService() ? View.VISIBLE : View.GONE);

                //司机名字
                String name = driverNew.getLast_name() + driverNew.getFirst_name();

                helper.setText(R.id.tv_driver_name, name)
                        .setText(R.id.tv_car_id, driverNew.getPlateNo())
                        .setText(R.id.tv_car_name, driverNew.getBrand())
                        .setText(R.id.tv_count, driverNew.getTodayOrderCount() + "");
                break;
            case 1:
                try {
                    FranchiseeNew franchisee = (FranchiseeNew) item;
                    helper.setText(R.id.tv_franchisee_name, franchisee.getOrgName());

                    // The status tag and the online-driver count both follow the listen flag, so
                    // they appear or hide together.
                    helper.setVisible(R.id.tv_status, franchisee.getUserStatusModel().isListen())
                        .setVisible(R.id.tv_franchisee_online_drivers, franchisee.getUserStatusModel().isListen());

                    // The string resource is a format pattern that receives the listening-driver
                    // count.
                    String onlineDriver = String.format(context.getString(R.string.franchisee_online_drivers), franchisee.getListenningDriverCount());
                    helper.setText(R.id.tv_franchisee_online_drivers, onlineDriver);
                } catch (Exception e) {
                    // 数据异常时忽略
                }

                break;
        }

    }

    /**
     * Paints a row as selected (grey background, filled radio icon) or unselected (white
     * background, empty icon) by comparing its adapter position with selectedPos.
     */
    private void selectedStatus(BaseViewHolder helper, Context context, ImageView cb) {
        if (selectedPos == helper.getAdapterPosition()) {
            //处理已选中的条目
            helper.itemView.setBackgroundColor(context.getResources().getColor(R.color.gray_22222222));
            cb.setImageResource(R.mipmap.selectedradiobutton);
        } else {
            //处理未选中的条目
            helper.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
            cb.setImageResource(R.mipmap.ennableradiobutton);
        }
    }

    private String checkContent(Status status) {
        String statusContent = "其他";
        if (status.isService()) {
            statusContent = "运营中";
        } else if (status.isListen()) {
            statusContent = "待运";
        }
        return statusContent;
    }

    /**
     * 分公司司机状态
     */
    private String checkFranchiseeContent(int status) {
        String statusContent = "不在线";
        switch (status) {
            case 17:// 不在线
                break;
            case 21:// 在线
                statusContent = "在线";
                break;
            default:
                break;
        }
        return statusContent;
    }


    public int getSelectedPos() {
        return selectedPos;
    }


    /**
     * Forgets the selection without repainting any view, so rows lose the highlight only when they
     * are next bound.
     */
    public void refresh(){
        selectedPos = -1;
        selectedView = null;
    }

    /**
     * Receives the result of every row click.
     */
    public interface ISelectedListener {
        void selected(boolean isSelected, boolean isDriver);
    }

    public void setiSelectedListener(ISelectedListener iSelectedListener) {
        this.iSelectedListener = iSelectedListener;
    }

}
