package com.ixneren.reader.util.encrypt;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.bytedance.bdtracker.LogUtil;
import com.ixneren.readerapi.network.ErrorMsgException;
import com.ixneren.readerapi.network.HttpRequester;
import com.ixneren.readerapi.network.UrlManager;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one background job that uploads the current device info, then checks it against the record
 * kept by ClientEncryptUtil.
 */
public class ClientDataUploader {

    private static final String TAG = "b";
    private boolean working = false;


    HandlerThread workThread;

    private Handler workHandler = null;


    public void startUpload() {

        LogUtil.i(TAG, "startWork ");

        // working blocks a second start only until the posted job begins, because run clears it
        // first thing.
        if (working) {
            return;
        }
        working = true;

        workThread = new HandlerThread("t_client_data_back_util_thread", 5);

        workThread.start();

        final Looper looper = workThread.getLooper();
        if (looper != null) {

            workHandler = new Handler(looper);

            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    working = false;

                    try {
                        // The current info is uploaded whatever the later comparison finds.
                        uploadDeviceInfo(ClientEncryptUtil.getDeviceInfo());
                    } catch (ErrorMsgException e) {
                        e.printStackTrace();
                    }

                    try {
                        // The first run stores the record. Later runs compare against it and
                        // change nothing when it matches.
                        ClientEncryptUtil.saveDeviceInfo(ClientEncryptUtil.getDeviceInfo());
                    } catch (ClientEncryptUtil.CertificationInconformityException e) {
                        e.printStackTrace();
                        List<DeviceInfo> list = new ArrayList<>();

                        // Both records are non-null here, since the exception is thrown only when
                        // a stored record exists. Both are flagged dirty and sent in one packet.
                        DeviceInfo nInfo = e.getNewDeviceInfo();
                        nInfo.setDirtyFlag();
                        list.add(nInfo);

                        DeviceInfo sInfo = e.getStoreDeviceInfo();
                        sInfo.setDirtyFlag();
                        list.add(sInfo);

                        try {
                            uploadDeviceInfos(list);
                        } catch (ErrorMsgException e1) {
                            e1.printStackTrace();
                        }
                    }

                    // Quits the looper after this single job, which ends the thread. The next
                    // startUpload builds a new one.
                    looper.quit();
                    workThread = null;
                    workHandler = null;
                }
            });
        }
    }

    /**
     * 如果失败了，不进行操作。
     */
    public void uploadDeviceInfos(
            List<DeviceInfo> list) throws ErrorMsgException {
        if (list == null || list.isEmpty()) {
            return;
        }

        String url = UrlManager.getClientDataUrl();

        try {
            EncryptPackData epd = new EncryptPackData();
            epd.addData(list);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            byte[] bts = new Gson().toJson(epd).getBytes("utf-8");

            bts = RsaSignCrypto.encryptByPublicKey(bts, epd.getEncryptKey());

            // packet: key id, time stamp, length, encrypted payload
            dos.writeByte(epd.getEncryptId());
            dos.writeLong(epd.getTimeStamp());
            dos.writeInt(bts.length);
            dos.write(bts);

            // The whole packet is then wrapped by PaddedStreamCodec. reset reuses the same buffer
            // for that output.
            bts = baos.toByteArray();
            baos.reset();

            PaddedStreamCodec.writePaddedData(bts, new DataOutputStream(baos));

            HttpRequester.postData(url, baos.toByteArray());

            baos.close();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Same packet layout as uploadDeviceInfos. A null devInfo is skipped by addData, so the packet
     * then holds an empty list.
     */
    private void uploadDeviceInfo(DeviceInfo devInfo) throws ErrorMsgException {

        String url = UrlManager.getClientDataUrl();

        try {
            EncryptPackData epd = new EncryptPackData();
            epd.addData(devInfo);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            byte[] bts = new Gson().toJson(epd).getBytes("utf-8");

            bts = RsaSignCrypto.encryptByPublicKey(bts, epd.getEncryptKey());

            // The key id byte goes first and unencrypted, since the payload after it is encrypted
            // with the key that id selects.
            dos.writeByte(epd.getEncryptId());
            dos.writeLong(epd.getTimeStamp());
            dos.writeInt(bts.length);
            dos.write(bts);

            bts = baos.toByteArray();
            baos.reset();

            PaddedStreamCodec.writePaddedData(bts, new DataOutputStream(baos));

            HttpRequester.postData(url, baos.toByteArray());

            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
