package com.ixneren.reader.util.encrypt;

import android.os.Build;

import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.utils.DeviceInfo2;
import com.ixneren.readerapi.common.GlobalConstants;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Stores one device record in a file named ".cer" under certDir. The layout is a PaddedStreamCodec
 * wrapper around [long timestamp][int length][RSA-encrypted JSON of an EncryptPackData].
 */
public class ClientEncryptUtil {

    private static String certDir = GlobalConstants.OTHER_DIR;

    private static String CERT_FILE_SUFFIX = ".cer";


    /**
     * 当前设备的信息（每次重新采集）。
     */
    public static DeviceInfo getDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        info.setImei(DeviceInfo2.getImei());
        info.setAndroidId(DeviceInfo2.getAndroidId());
        info.setMac(DeviceInfo2.getDeviceId());
        info.setBrand(Build.BRAND);
        info.setModel(Build.MODEL);
        info.setOsVersion(Build.VERSION.RELEASE);
        info.setAppVersion(GlobalApp.getInstance().getVersionName());
        info.setCnid(GlobalApp.getInstance().getCnid());
        return info;
    }

    /**
     * 检索本地设备信息。
     *
     * @return DeviceInfo 如果没有检索到则返回null。
     */
    public static DeviceInfo loadDeviceInfo() {
        try {
            DataInputStream paddedDis = new DataInputStream(new FileInputStream(new File(certDir, CERT_FILE_SUFFIX)));
            byte[] pbs = PaddedStreamCodec.readPaddedDataAndClose(paddedDis);

            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(pbs));

            long timeStamp = dis.readLong();

            int ilen = dis.readInt();
            int buflen = 256;
            int blen = 0 + ilen;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            byte[] bts = new byte[buflen];
            // Reads exactly ilen bytes in chunks of at most 256 and stops early at end of stream.
            // E.g. ilen 600 reads 256, 256, then 88.
            int tmp = blen >= bts.length ? bts.length : blen;
            int ntmp = 0;
            while (ntmp < blen &&
                    (tmp = dis.read(bts, 0, tmp)) >= 0) {
                baos.write(bts, 0, tmp);
                ntmp += tmp;
                tmp = blen - ntmp;
                if (tmp >= bts.length) {
                    tmp = bts.length;
                }
            }

            dis.close();
            byte[] destb = baos.toByteArray();
            baos.close();
            // The stored file always uses key index 0, whatever random encryptId the pack carried.
            destb = RsaSignCrypto.decryptByPrivateKey(destb, EncryptPackData.getPriveKey((byte) 0));

            String json = new String(destb, "utf-8");

            EncryptPackData data = new Gson().fromJson(json, EncryptPackData.class);

            // The timestamp inside the JSON must equal the plain copy in the header. Otherwise, or
            // with no device entries, the record counts as absent.
            if (data != null && data.getTimeStamp() == timeStamp && !data.getDeviceInfos().isEmpty()) {
                return data.getDeviceInfos().get(0);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure, including a missing or unreadable file, yields null. saveDeviceInfo then
        // treats nothing as stored and writes a new file.
        return null;
    }

    /**
     * 存储本地设备信息。若与已存在的信息对比不相等，则抛出异常；若不存在已保存的信息，则存储本地信息。
     *
     * @throws CertificationInconformityException 如果与已存在文件对比不相等则抛出异常
     */
    public static void saveDeviceInfo(DeviceInfo deviceInfo)
            throws CertificationInconformityException {
        System.out.println("saveDeviceInfo " +
                "info equals store info quit quitely..");

        if (deviceInfo == null) {
            return;
        }

        // A differing stored record throws with both records. An equal one returns without
        // writing, so the first saved timestamp is kept.
        DeviceInfo dv = loadDeviceInfo();

        if (dv != null) {
            if (!dv.equals(deviceInfo)) {
                throw new CertificationInconformityException(deviceInfo, dv);
            }

            System.out.println("" +
                    "device info " +
                    "equals store info quit quitely..");

            return;
        }

        try {
            EncryptPackData epd = new EncryptPackData();
            epd.addData(deviceInfo);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            dos.writeLong(epd.getTimeStamp());

            byte[] bts = new Gson().toJson(epd).getBytes("utf-8");

            bts = RsaSignCrypto.encryptByPublicKey(bts, EncryptPackData.getEncryptKey((byte) 0));

            dos.writeInt(bts.length);

            int bufLen = 512;
            byte[] buf = new byte[bufLen];
            int len = 0;
            // Copies bts in chunks of at most 512 bytes; the output equals writing the array in
            // one call.
            len = bts.length - len >= buf.length ? buf.length : bts.length - len;
            int totalcnt = 0;
            while (totalcnt < bts.length) {
                dos.write(bts, totalcnt, len);
                totalcnt += len;
                if (bts.length - totalcnt >= buf.length) {
                    len = buf.length;
                } else {
                    len = bts.length - totalcnt;
                }
            }

            baos.flush();
            dos.flush();

            byte[] destb = baos.toByteArray();
            baos.close();
            dos.close();

            File dirFile = new File(certDir, CERT_FILE_SUFFIX);
            // mkdirs also creates a directory at the file path itself. The delete removes that
            // empty directory, or an older file, so FileOutputStream can create a plain file
            // there.
            dirFile.mkdirs();

            if (dirFile.exists()) {
                dirFile.delete();
            }

            DataOutputStream paddedDos =
                    new DataOutputStream(
                            new FileOutputStream(dirFile, false));
            PaddedStreamCodec.writePaddedData(destb, paddedDos);
            paddedDos.flush();
            paddedDos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static final class CertificationInconformityException
            extends RuntimeException {

        protected DeviceInfo mStoreInfo;
        protected DeviceInfo mNewInfo;

        private CertificationInconformityException(DeviceInfo nei, DeviceInfo si) {
            super("CertificationInconformityException broken..");
            mStoreInfo = si;
            mNewInfo = nei;
        }

        public DeviceInfo getStoreDeviceInfo() {
            return mStoreInfo;
        }

        public DeviceInfo getNewDeviceInfo() {
            return mNewInfo;
        }
    }
}
