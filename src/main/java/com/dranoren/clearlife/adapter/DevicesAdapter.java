package com.dranoren.clearlife.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranoren.clearlife.R;
import com.dranoren.dlt.SharedPrefs;
import com.dranoren.gm.Device;
import com.dranoren.gm.PolicyHierarchy;

import java.util.List;

/**
 * Lists devices with their names and the status of their last update, read from shared
 * preferences.
 */
public class DevicesAdapter extends RecyclerView.Adapter<DevicesAdapter.ViewHolder> {

    private static final String TAG = "DevicesAdapter";

    private List<PolicyHierarchy> devices;
    private Activity context;

    public DevicesAdapter(Activity context, List<PolicyHierarchy> devices) {
        this.devices = devices;
        this.context = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public DevicesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_device_row, parent, false);
        return new DevicesAdapter.ViewHolder(view);

    }

    /**
     * Get whether the last update command for a particular device was successfully saved.
     * @param did Device identifier.
     * @return true if last save was successful, null if last sync status unknown and false if last save attempt failed.
     */
    private Boolean getDeviceSavedStatus(String did) {
        SharedPrefs prefs = SharedPrefs.getInstance(context.getApplicationContext());
        // For example, a device id of d1 gives the key device/update-status/d1.
        String deviceStatueKey = String.format("device/update-status/%s", did);
        // Only the sign of the stored value matters. Positive means saved, negative means failed,
        // and 0 maps to null (unknown).
        long savedStatus = prefs.getLong(deviceStatueKey);
        if (savedStatus > 0) {
            return true;
        } else if (savedStatus < 0) {
            return false;
        } else {
            return null;
        }
    }

    // Replace the content of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(DevicesAdapter.ViewHolder holder, final int position) {

        // Get element from the used data set at this position.
        // Replace the contents of the view with that element
        final PolicyHierarchy device = devices.get(position);
        // Every hierarchy in the list must manage a Device, or this cast throws.
        final Device detail = (Device)device.getManagedCircle();
        holder.deviceNameTv.setText(device.getName());
        Boolean status = getDeviceSavedStatus(detail.getDid());
        // Null must be tested first, because the unboxing in the next branch throws on null.
        if (status == null) {
            holder.deviceStatusTv.setText(context.getString(R.string.deviceUpdatePending));
            holder.deviceStatusTv.setTextColor(context.getColor(R.color.black));
        } else if (status) {
            holder.deviceStatusTv.setText(context.getString(R.string.deviceUpdateSuccess));
            holder.deviceStatusTv.setTextColor(context.getColor(R.color.green));
        } else {
            holder.deviceStatusTv.setText(context.getString(R.string.deviceUpdateFailed));
            holder.deviceStatusTv.setTextColor(context.getColor(R.color.light_red));
        }
        // The busy indicator is hidden on every bind so a recycled row never keeps showing it.
        holder.busyIV.setVisibility(View.GONE);
        holder.setDid(detail.getDid());

    }

    // Return the size of the data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return devices.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView deviceNameTv, deviceStatusTv;
        private ImageView busyIV;
        private String did;
        void setDid(String did) { this.did = did; }
        String getDid() { return did; }

        ViewHolder(View itemView) {
            super(itemView);
            busyIV = itemView.findViewById(R.id.busyIV);
            deviceNameTv = itemView.findViewById(R.id.deviceNameTv);
            deviceStatusTv = itemView.findViewById(R.id.deviceStatusTv);
        }

    }

}
