package com.fenrobex.user.twy.module.device.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.pub.TimeUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.module.device.bean.CamcareValueBean;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.sugar.bean.SugarValueBean;
import com.fenrobex.user.twy.module.sugar.util.SugarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Service for managing connection and data communication with a GATT server
 * hosted on a given Bluetooth LE device.
 */
@SuppressLint("NewApi")
public class BluetoothLeService extends Service {
    private final static String TAG = BluetoothLeService.class.getSimpleName();

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private int mConnectionState = STATE_DISCONNECTED;

    private static final int STATE_DISCONNECTED = 1;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;
    /** Client Characteristic Configuration descriptor, which turns a characteristic's notifications on. */
    private static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private String mBluetoothDeviceAddress;

    private List<byte[]> dataArrayList = new ArrayList<byte[]>(); // byte数组集合

    private String lastRecordTime;// 上次记录血糖时间

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case 0:// 特征值广播响应
                dataArrayList.add((byte[]) msg.obj);
                if (dataArrayList != null && dataArrayList.size() > 0) {
                    byte[] arrayHead = dataArrayList.get((dataArrayList.size() - 1));
                    // The batch is parsed only once the newest packet is either 3 bytes long or
                    // longer than 13 bytes. Any other packet is kept in the list and waits for
                    // later ones.
                    if (arrayHead.length == 3 || arrayHead.length > 13) {
                        handler.obtainMessage(1).sendToTarget();
                    }
                }
                break;

            case 1:
                if (dataArrayList != null && dataArrayList.size() > 0) {
                    ArrayList<SugarValueBean> dataList = new ArrayList<>();
                    boolean sent = false;
                    // Every stored packet is parsed again on each pass until a batch has been sent
                    // (see the clear below), and dataList is broadcast each time a type 2 or 3
                    // packet comes up.
                    for (int i = 0; i < dataArrayList.size(); i++) {
                        CamcareValueBean result = analysisData(dataArrayList.get(i));
                        if (result != null) {
                            MyUtil.showLog(" 解析结束   result == " + result.toString());
                            if (result.getType() == 1) {
                                MyUtil.showLog("  数据正常  添加到集合 list");
                                SugarValueBean sugarValue = camcareValue2SugarValue(result);
                                dataList.add(sugarValue);
                            } else if (result.getType() == 2 || result.getType() == 3) {
                                // 数据传输成功 ｜｜ 数据传输异常
                                // 广播响应数据
                                MyUtil.showLog("  传输成功  或  传输异常   广播反馈数据  ");
                                // dataList holds only the readings parsed before this end or error
                                // packet. Readings that come later in the list go out only when a
                                // later type 2 or 3 packet triggers another broadcast.
                                sendDataBackBroadCast("com.doctor.user.twy.bluetooth.ACTION_DATA_AVAILABLE", dataList);
                                sent = true;
                            }
                        } else {
                            // analysisData always returns an object, so as the code stands this
                            // branch is never taken.
                            sendDataBackBroadCast("com.fenrobex.user.twy.bluetooth.ACTION_ANALYSIS_NULL", null);
                        }
                    }
                    // A sent batch is done: the next sync must not send its packets again, nor compare
                    // its first reading's time with this batch's last.
                    if (sent) {
                        dataArrayList.clear();
                        lastRecordTime = null;
                    }
                }
                break;

            default:
                break;
            }
            return false;
        }
    });

    /**
     * 康康糖把CamcareValueBean的数据转化为SugarValueBean
     * 
     * @param camcareValueBean
     * @return
     */
    private SugarValueBean camcareValue2SugarValue(CamcareValueBean camcareValueBean) {
        // The constructor values are kept as they are; time, type and value are overwritten below.
        SugarValueBean sugarValueBean = new SugarValueBean(0, 2, 177, 5);

        StringBuilder dateSb = new StringBuilder();
        // The device sends a two-digit year, so "20" is placed in front. Every field is padded to
        // two digits, which gives "yyyy-MM-dd HH:mm:00".
        dateSb.append(20).append(StringUtil.formatnum(camcareValueBean.getYear(), "00")).append("-");
        dateSb.append(StringUtil.formatnum(camcareValueBean.getMonth(), "00")).append("-");
        dateSb.append(StringUtil.formatnum(camcareValueBean.getDate(), "00")).append(" ");
        dateSb.append(StringUtil.formatnum(camcareValueBean.getHour(), "00")).append(":");
        dateSb.append(StringUtil.formatnum(camcareValueBean.getMinute(), "00"));
        dateSb.append(":00");
        sugarValueBean.setTime(dateSb.toString());
        try {
            // When this reading's time matches the previous one, as compared through
            // formatReplyTime2, the time is moved by one unit of field 13, so two records are not
            // stored with the same timestamp.
            if (TextUtils.equals(TimeUtil.getInstance().formatReplyTime2(lastRecordTime),
                    TimeUtil.getInstance().formatReplyTime2(sugarValueBean.getTime()))) {
                sugarValueBean.setTime(
                        TimeUtil.getInstance().dateAddFrom(1, sugarValueBean.getTime(), "yyyy-MM-dd HH:mm:ss", 13));
            }
            // lastRecordTime is updated after every conversion, so the check above compares each
            // reading only with the one just before it in the same batch.
            lastRecordTime = sugarValueBean.getTime();
        } catch (Exception e) {
            MyUtil.showLog("  时间一致  处理数据异常    " + e.getMessage());
            PublicUtil.saveCrashLogToFile("时间异常", "lastRecordTime " + lastRecordTime + " sugarValueBean "
                    + sugarValueBean + "  时间一致  处理数据异常    " + e.getMessage() + e.getCause());
            e.printStackTrace();
        }

        // The meal or time-of-day type is derived from the final, possibly shifted, time.
        sugarValueBean.setType(SugarUtil.getTimeType(sugarValueBean.getTime(), null, null));

        dateSb.setLength(0);
        dateSb.append(camcareValueBean.getValue1()).append(camcareValueBean.getValue2());
        float value = 0f;
        try {
            // The two hex bytes from positions 10 and 11 are joined and read as one base-16
            // number, then divided by 10. For example, "00" + "5A" gives 0x005A = 90, which
            // becomes 9.0. If parsing throws, the value stays 0.
            int intValue = StringUtil.StrTrimInt(Integer.parseInt(dateSb.toString(), 16));
            value = (intValue + 0.0f) / 10;
        } catch (Exception e) {
            e.printStackTrace();
        }
        sugarValueBean.setValue(value);
        dateSb.setLength(0);

        return sugarValueBean;
    }

    /**
     * 康康糖数据解析
     * 
     * @param data
     * @return
     */
    private CamcareValueBean analysisData(byte[] data) {
        CamcareValueBean camcareValueBean = new CamcareValueBean();
        // The result starts as type 3. For null or empty data it stays 3, which the handler treats
        // the same as the end of a transfer.
        camcareValueBean.setType(3);

        if (data != null && data.length > 0) {
            StringBuilder stringBuilder = new StringBuilder(data.length);
            for (int i = 0; i < data.length; i++) {
                byte bytechar = data[i];
                // Formats one byte as two uppercase hex digits. For example, -1 becomes "FF". The
                // replace call removes the space that the format string adds.
                String hexString = String.format("%02X ", bytechar).replace(" ", "");
                stringBuilder.append(hexString);

                // Only the first byte decides early exit: 3 means the transfer has ended (type 2),
                // and any value above 13 marks the packet as bad (type 3). The byte is signed, so
                // values 0x80 and above are negative and do not count as above 13.
                if (i == 0) {
                    if (bytechar == 3) {
                        MyUtil.showLog(" 第一位   bytechar == 3 传输结束   ");
                        camcareValueBean.setType(2); // 传输结束
                        return camcareValueBean;
                    } else if (bytechar > 13) {
                        camcareValueBean.setType(3); // 异常数据
                        return camcareValueBean;
                    }
                }
                switch (i) {
                // 年
                case 4:
                    camcareValueBean.setYear(bytechar);
                    break;
                // 月
                case 5:
                    camcareValueBean.setMonth(bytechar);
                    break;
                // 日
                case 6:
                    camcareValueBean.setDate(bytechar);
                    break;
                // 时
                case 7:
                    camcareValueBean.setHour(bytechar);
                    break;
                // 分
                case 8:
                    camcareValueBean.setMinute(bytechar);
                    break;
                case 10:
                    camcareValueBean.setValue1(hexString);// 16进制
                    break;
                case 11:
                    camcareValueBean.setValue2(hexString);// 16进制
                    break;

                default:
                    break;
                }
                // A packet whose first byte gets past the checks above ends up as type 1 only if
                // it holds the value bytes at 10 and 11; a shorter one stays type 3.
                if (data.length >= 12) {
                    camcareValueBean.setType(1); // 正常
                }
            }
        }
        return camcareValueBean;
    }

    /**
     * 向Acitiviy广播响应数据
     * 
     * @param action
     * @param dataList
     */
    private void sendDataBackBroadCast(String action, ArrayList<SugarValueBean> dataList) {
        final Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        Bundle bundle = new Bundle();
        if (dataList != null)
            bundle.putSerializable("data", dataList);
        intent.putExtra("data", bundle);
        sendBroadcast(intent);
    }

    // Implements callback methods for GATT events that the app cares about. For
    // example,connection change and services discovered.
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String intentAction;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                intentAction = "com.doctor.user.twy.bluetooth.ACTION_GATT_CONNECTED";
                mConnectionState = STATE_CONNECTED;
                sendDataBackBroadCast(intentAction, null);
                MyUtil.showLog(TAG, "Connected to GATT server.");
                // Attempts to discover services after successful
                // connection.
                MyUtil.showLog(TAG,
                        "Attempting to start service discovery:" + mBluetoothGatt.discoverServices());

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                intentAction = "com.doctor.user.twy.bluetooth.ACTION_GATT_DISCONNECTED";
                mConnectionState = STATE_DISCONNECTED;
                MyUtil.showLog(TAG, "Disconnected from GATT server.");
                sendDataBackBroadCast(intentAction, null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                String action = "com.doctor.user.twy.bluetooth.ACTION_GATT_SERVICES_DISCOVERED";
                MyUtil.showLog(TAG, "onServicesDiscovered received: " + "BluetoothGatt.GATT_SUCCESS ");
                sendDataBackBroadCast(action, null);
            } else {
                MyUtil.showLog(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            MyUtil.showLog(TAG,
                    "onCharacteristicRead  读取完毕  " + characteristic.getUuid() + " status  " + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The parsed result is thrown away, so readings that arrive through a read do not
                // reach the broadcast path. Only notifications feed dataArrayList.
                analysisData(characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            writeOrder(gatt, descriptor.getCharacteristic());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Packets arrive on the Binder callback thread, so each one is handed to the
            // handler's thread, which alone touches dataArrayList.
            // Parsing is handed off to the handler, which decides whether the newest packet
            // finishes a batch.
            handler.obtainMessage(0, characteristic.getValue()).sendToTarget();
            super.onCharacteristicChanged(gatt, characteristic);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // After using a given device, you should make sure that
        // BluetoothGatt.close() is called
        // such that resources are cleaned up properly. In this particular
        // example, close() is
        // invoked when the UI is disconnected from the Service.
        close();
        return super.onUnbind(intent);
    }

    /**
     * Initializes a reference to the local Bluetooth adapter.
     * 
     * @return Return true if the initialization is successful.
     */
    public boolean initialize() {
        // For API level 18 and above, get a reference to BluetoothAdapter
        // through
        // BluetoothManager.
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                MyUtil.showLog(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            MyUtil.showLog(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     * 
     * @param address
     *            The device address of the destination device.
     * @return Return true if the connection is initiated successfully. The
     *         connection result is reported asynchronously through the
     *         {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     *         callback.
     */
    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            MyUtil.showLog(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        // Previously connected device. Try to reconnect.
        if (mBluetoothDeviceAddress != null && address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            MyUtil.showLog(TAG, "Trying to use an existing mBluetoothGatt for connection.");
            if (mBluetoothGatt.connect()) {
                mConnectionState = STATE_CONNECTING;
                return true;
            } else {
                return false;
            }
        }

        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            MyUtil.showLog(TAG, "Device not found.  Unable to connect.");
            return false;
        }
        // We want to directly connect to the device, so we are setting the
        // autoConnect
        // parameter to false.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        MyUtil.showLog(TAG, "Trying to create a new connection.");
        // The address is stored so a later connect with the same address takes the reuse path
        // above.
        mBluetoothDeviceAddress = address;
        mConnectionState = STATE_CONNECTING;
        return true;
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The
     * disconnection result is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public void disconnect() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            MyUtil.showLog(TAG, "BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.disconnect();
    }

    /**
     * After using a given BLE device, the app must call this method to ensure
     * resources are released properly.
     */
    public void close() {
        MyUtil.showLog(TAG, "关闭服务");
        if (mBluetoothGatt != null) {
            // After close the gatt object cannot be reused, so the field is set to null and the
            // next connect makes a new connection.
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * Enables the characteristic's notifications, then writes the given hex
     * order to it; on success requests a read. The read result is
     * reported asynchronously through the
     * {@code BluetoothGattCallback#onCharacteristicRead(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
     * callback.
     * 
     * @param characteristic
     *            The characteristic to write to and read from.
     */
    public void writeCharacteristic(BluetoothGattCharacteristic characteristic, String order, UUID characteristicId) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            MyUtil.showLog(TAG, "BluetoothAdapter not initialized");
            return;
        }

        // The order must be 6 to 12 hex characters, which is 3 to 6 bytes. Anything else is
        // rejected with ACTION_ORDER_ERROR and nothing is written.
        if (TextUtils.isEmpty(order) || order.length() < 6 || order.length() > 12) {
            sendDataBackBroadCast("com.fenrobex.user.twy.bluetooth.ACTION_ORDER_ERROR", null);
            return;
        }
        byte[] bt = getHexBytes(order);
        characteristic.setValue(bt);
        // 开启监听通道: the meter notifies only once its CCC descriptor is written. GATT runs one
        // request at a time, so the order goes out when that write is done (onDescriptorWrite).
        mBluetoothGatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor ccc = characteristic.getDescriptor(CCC_UUID);
        if (ccc == null || !ccc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                || !mBluetoothGatt.writeDescriptor(ccc)) {
            writeOrder(mBluetoothGatt, characteristic);
        }
    }

    /** Writes the order set on the characteristic; on success requests a read. */
    private void writeOrder(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        boolean isWrite = gatt.writeCharacteristic(characteristic);
        MyUtil.showLog("writeCharacteristic  写数据结果  " + isWrite);
        if (isWrite) {
            // 读取数据
            gatt.readCharacteristic(characteristic);
        }
    }

    /**
     * String 转字节数组
     * 
     * @param message
     * @return
     */

    private byte[] getHexBytes(String message) {
        // An odd trailing character is dropped. A character that is not hex makes parseInt throw
        // NumberFormatException, which is not caught here.
        int len = message.length() / 2;
        char[] chars = message.toCharArray();
        String[] hexStr = new String[len];
        byte[] bytes = new byte[len];
        for (int i = 0, j = 0; j < len; i += 2, j++) {
            hexStr[j] = "" + chars[i] + chars[i + 1];
            bytes[j] = (byte) Integer.parseInt(hexStr[j], 16);
        }
        return bytes;
    }

    /**
     * Retrieves a list of supported GATT services on the connected device. This
     * should be invoked only after {@code BluetoothGatt#discoverServices()}
     * completes successfully.
     * 
     * @return A {@code List} of supported services.
     */
    public List<BluetoothGattService> getSupportedGattServices() {
        // Returns null, not an empty list, when there is no connection.
        if (mBluetoothGatt == null)
            return null;

        return mBluetoothGatt.getServices();
    }

    /*
     * 实现Binder的实质作用是获得Service的引用，使得可以在客户端调用Service的方法
     */
    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

}
