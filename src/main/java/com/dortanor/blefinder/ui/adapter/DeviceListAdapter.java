/*
 * Binds each BleDevice of the caller's list to a row and forwards taps, long presses and pin
 * clicks to one ItemActionListener by adapter position. The list is held by reference, so the
 * caller changes it and then notifies the adapter. The signal setting is read again on every bind,
 * so any redraw picks up a changed choice.
 */
package com.dortanor.blefinder.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortanor.blefinder.R;

import java.util.List;

import unnamed.BleDevice;
import unnamed.PreferenceHelper;

/**
 * Rows of the device list: name, signal in the form the "signalType" setting picks (0 text,
 * 1 percentage, 2 dBm), pin control; a stale device is dimmed and marked lost.
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.Holder> {
    /**
     * Indexed by getSignalLevel() minus one, so levels 1 to 4 map to positions 0 to 3; the entries
     * must run from weakest to strongest.
     */
    private static final int[] LEVELS = {R.string.bluetooth_list_find_signal_very_weak,
            R.string.bluetooth_list_find_signal_weak, R.string.bluetooth_list_find_signal_medium,
            R.string.bluetooth_list_find_signal_strong};

    public interface ItemActionListener {
        void onPinToggle(int position);

        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    private final Context context;
    private final List<BleDevice> devices;
    private ItemActionListener listener;

    public DeviceListAdapter(Context context, List<BleDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    public void setOnItemClickListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(context).inflate(R.layout.item_device, parent, false));
        // Listeners are attached once per holder and read the position at tap time, because a
        // holder is reused for other rows. The listener is not checked for null, so it must be set
        // before the first tap.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
        holder.itemView.setOnLongClickListener(v -> {
            listener.onItemLongClick(holder.getAdapterPosition());
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
        holder.pin.setOnClickListener(v -> listener.onPinToggle(holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        BleDevice device = devices.get(position);
        // With neither an alias nor an advertised name, the row shows the address.
        holder.name.setText(device.getName().isEmpty() ? device.getAddress() : device.getName());
        holder.pin.setChecked(device.isPinned());
        holder.itemView.setAlpha(device.isUnavailable() ? 0.5f : 1f);
        // A stale device shows the lost text instead of any signal form, and the setting is never
        // read.
        if (device.isUnavailable()) {
            holder.signal.setText(R.string.bluetooth_list_lost);
            return;
        }
        // A missing setting reads as 0 and so takes the default, text form.
        switch (PreferenceHelper.getInt(context, "bluetooth", "signalType")) {
            case 1:
                // Gives two percent per dBm above -100: -70 dBm gives 60%, and -40 dBm would give
                // 120, which is clamped to 100.
                holder.signal.setText(Math.max(0, Math.min(100, 2 * (device.getRssi() + 100))) + "%");
                break;
            case 2:
                holder.signal.setText(device.getRssi() + " dBm");
                break;
            default:
                // For example, -65 dBm is level 3, which is index 2, the medium text.
                holder.signal.setText(LEVELS[device.getSignalLevel() - 1]);
        }
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView signal;
        final CheckBox pin;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.text_name);
            signal = view.findViewById(R.id.text_signal);
            pin = view.findViewById(R.id.check_pin);
        }
    }
}
