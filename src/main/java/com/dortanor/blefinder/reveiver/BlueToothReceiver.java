/*
 * Turns Bluetooth system broadcasts into EventBus events. A discovered device is wrapped by
 * BleDeviceFactory, stored in the BleScanner singleton and posted as a DeviceFoundEvent. The end
 * of discovery posts a DeviceFoundEvent with a null device. Any other action is read as an adapter
 * state change, and only STATE_OFF and STATE_ON are forwarded as a BluetoothStateEvent.
 */
package com.dortanor.blefinder.reveiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

import unnamed.BleScanner;
import unnamed.DeviceFoundEvent;
import unnamed.BluetoothStateEvent;
import unnamed.BleDevice;
import unnamed.BleDeviceFactory;

public class BlueToothReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(BluetoothDevice.ACTION_FOUND)) { // 找到设备
            BluetoothDevice device = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE); // 获取设备
            if (device != null) {
                // The RSSI is read as a short from the extras; Bundle.getShort returns 0 when the
                // key is absent, so such a device gets an RSSI of 0.
                BleDevice bleDevice = BleDeviceFactory.create( // 生成新设备
                        context,
                        device,
                        intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI),
                        device.getName());
                // The scanner's list is updated before the event is posted, so a subscriber that
                // queries BleScanner on receipt already sees this device.
                BleScanner.getInstance().updateDevice(bleDevice); // 更新设备列表
                EventBus.getDefault().post(new DeviceFoundEvent(bleDevice)); // 通知界面更新UI
            }
        } else if (intent.getAction().equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) { // 搜索结束
            // A null device marks the end of discovery; DeviceFindActivity's subscriber skips
            // events whose device is null.
            EventBus.getDefault().post(new DeviceFoundEvent(null));
        } else { // 其他情况
            // ERROR is the default when the extra is missing; it and any intermediate state such
            // as turning on or off match no case, so nothing is posted.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR); // 蓝牙状态改变
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    EventBus.getDefault().post(new BluetoothStateEvent(false));
                    break;
                case BluetoothAdapter.STATE_ON:
                    EventBus.getDefault().post(new BluetoothStateEvent(true));
                    break;
            }
        }
    }
}
