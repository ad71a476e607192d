/*
 * Feeds a list of VehicleType entries to a WheelView using view_choice_vehicle1 rows. Each row
 * shows the type name and an image that BusinessLogicUtil.getVehicleType derives from the entry's
 * type number. A null list counts as zero items.
 */
package com.dorlaria.ydx.dispatcher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.model.VehicleType;
import com.dorlaria.ydx.dispatcher.util.BusinessLogicUtil;
import com.dorlaria.ydx.dispatcher.view.wheel.WheelView;

import java.util.List;

public class VehicleTypeAdapter1 extends WheelView.WheelAdapter<VehicleTypeAdapter1.VehicleHolder> {

    private List<VehicleType> vehicles;
    private Context context;
    public VehicleTypeAdapter1(List<VehicleType> vehicles,Context context) {
        this.vehicles = vehicles;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return vehicles == null ? 0 : vehicles.size();
    }

    @Override
    public VehicleHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_choice_vehicle1,parent,false);
        return new VehicleHolder(view);
    }

    @Override
    public void onBindViewHolder(VehicleHolder holder, int position) {
        // The entry is fetched once and reused for both the image and the name.
        VehicleType vehicleType=vehicles.get(position);
        // The image resource id is derived from getTypeNo(), so an entry needs only a type number
        // and no image of its own.
        holder.imgCarType.setImageResource(BusinessLogicUtil.getVehicleType(vehicleType.getTypeNo()));
        holder.tvCarType.setText(vehicleType.getTypeName());
    }

    /**
     * Looks up the name and image views once per inflated row, so onBindViewHolder only sets their
     * content.
     */
    public class VehicleHolder extends RecyclerView.ViewHolder{

        TextView tvCarType;
        ImageView imgCarType;

        public VehicleHolder(View itemView) {
            super(itemView);
            tvCarType =  itemView.findViewById(R.id.tv_car);
            imgCarType = itemView.findViewById(R.id.img_car);
        }
    }
}
