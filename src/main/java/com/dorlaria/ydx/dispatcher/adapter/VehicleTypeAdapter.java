/*
 * Feeds a list of VehicleType entries to a WheelView. Each entry is inflated from
 * view_choice_vehicle and shows the image resource and type name that the entry itself carries.
 * getItemCount treats a null list as empty, so a null list gives zero entries instead of throwing.
 */
package com.dorlaria.ydx.dispatcher.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.model.VehicleType;
import com.dorlaria.ydx.dispatcher.view.wheel.WheelView;

import java.util.List;

public class VehicleTypeAdapter extends WheelView.WheelAdapter<VehicleTypeAdapter.VehicleHolder> {

    private List<VehicleType> vehicleTypes;

    public VehicleTypeAdapter(List<VehicleType> vehicleTypes) {
        this.vehicleTypes = vehicleTypes;
    }

    @Override
    public int getItemCount() {
        return vehicleTypes == null ? 0 : vehicleTypes.size();
    }

    @Override
    public VehicleHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false applies the parent's layout params but leaves the
        // returned view unattached.
        View view = inflater.inflate(R.layout.view_choice_vehicle,parent,false);
        return new VehicleHolder(view);
    }

    @Override
    public void onBindViewHolder(VehicleHolder holder, int position) {
        // getCarTypeImg is passed straight to setImageResource, so each entry must carry a valid
        // drawable resource id.
        holder.imgCarType.setImageResource(vehicleTypes.get(position).getCarTypeImg());
        holder.tvCarType.setText(vehicleTypes.get(position).getTypeName());
    }

    /**
     * Looks up the two child views once per inflated row, so binding needs no further lookups.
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
