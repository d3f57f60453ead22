/*
 * Reports the device's current connectivity and uploads a file over HTTP. getStatusInfo classifies
 * the active network as unavailable, Wi-Fi, or a cellular generation read from the phone's radio
 * type, and isNetOk reduces that to yes or no. getNetType looks at the same active network but
 * splits cellular by whether a default proxy host is set. uploadFile sends one file as a multipart
 * POST and reports success only for an HTTP 200 reply. The network checks fetch system services
 * through the IApplication instance, so that instance must exist first.
 */
package com.prirebex.imoney.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;

import com.prirebex.imoney.IApplication;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtil {
    /**
     * Cellular generations are grouped coarsely: ThreeG also covers LTE, and any radio type not
     * listed counts as TwoG.
     */
    public enum NetworkStateInfo {
        UNAVAIL,
        WIFI,
        TwoG,
        ThreeG
    }

    /**
     * WAP versus NET depends only on whether a default proxy host is configured.
     */
    public enum NetTpyeEnum {
        UNAVAIL,
        WIFI,
        NET,
        WAP
    }

    /**
     * Milliseconds, applied to both the connect and the read timeout in uploadFile.
     */
    private static final int MAX_TIMEOUT = 10000;

    public static NetworkStateInfo getStatusInfo() {
        NetworkStateInfo ret = NetworkStateInfo.UNAVAIL;
        // Every assignment comes after the calls that can throw, so a failure here, such as a
        // missing service or permission, is printed and the method returns UNAVAIL.
        try {
            ConnectivityManager cwjManager = (ConnectivityManager) IApplication
                    .getInstance().getSystemService(
                            Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = cwjManager.getActiveNetworkInfo();
            // No active network leaves the result UNAVAIL.
            if (networkinfo != null) {
                if (!networkinfo.isAvailable()) {
                    ret = NetworkStateInfo.UNAVAIL;
                } else if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    ret = NetworkStateInfo.WIFI;
                } else {
                    TelephonyManager tm = (TelephonyManager) IApplication
                            .getInstance().getSystemService(
                                    Context.TELEPHONY_SERVICE);
                    // The generation comes from TelephonyManager, not from the active NetworkInfo,
                    // so any non-Wi-Fi active network is classified by the phone's radio type.
                    int subType = tm.getNetworkType();
                    switch (subType) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        // UNKNOWN is counted as TwoG, the same as the default branch below.
                        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            ret = NetworkStateInfo.TwoG;
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            ret = NetworkStateInfo.ThreeG;
                            break;
                        default:
                            ret = NetworkStateInfo.TwoG;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public static NetTpyeEnum getNetType() {
        NetTpyeEnum ret = NetTpyeEnum.UNAVAIL;
        try {
            ConnectivityManager cwjManager = (ConnectivityManager) IApplication
                    .getInstance().getSystemService(
                            Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = cwjManager.getActiveNetworkInfo();
            if (networkinfo != null) {
                boolean netSataus = false;
                if (networkinfo != null) {
                    netSataus = networkinfo.isAvailable();
                }

                if (!netSataus) {
                    ret = NetTpyeEnum.UNAVAIL;
                } else if (networkinfo.getTypeName().equalsIgnoreCase("WIFI")) {
                    ret = NetTpyeEnum.WIFI;
                } else {

                    String proxyHost = null;
                    // A failing proxy lookup is printed and treated as no proxy, which gives NET.
                    try {
                        proxyHost = Proxy.getDefaultHost();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Any non-empty host gives WAP; a null or empty host gives NET.
                    if (proxyHost != null && proxyHost.length() > 0) {
                        ret = NetTpyeEnum.WAP;
                    } else {
                        ret = NetTpyeEnum.NET;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public static boolean isNetOk() {
        boolean netSataus = false;
        NetworkStateInfo info = getStatusInfo();
        // getStatusInfo never returns null, so this is true for WIFI, TwoG and ThreeG.
        if (info != null && info != NetworkStateInfo.UNAVAIL) {
            netSataus = true;
        }
        return netSataus;
    }

    /**
     * Returns false on any exception, including an error status that makes getInputStream throw.
     * The finally block closes the streams and disconnects in every case.
     */
    public static boolean uploadFile(String reportUrl, String fileName,
                                     File dataFile) {
        FileInputStream fis = null;
        DataOutputStream dos = null;
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        boolean readerFlag = false;
        boolean isok = false;
        try {
            // 8 KB buffer; the copy loop stops when read returns -1 at end of file, so an empty
            // file adds no bytes to the part.
            byte[] buff = new byte[8 * 1024];
            int length = 0;
            String url = reportUrl;
            String end = "\r\n";
            String twoHyphens = "--";
            // The body is framed as "--******" CRLF, the part header, a blank line, the file
            // bytes, CRLF, then "--******--" CRLF to close the multipart body.
            String boundary = "******";
            URL urlObj = new URL(url);
            conn = (HttpURLConnection) urlObj.openConnection();

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            conn.setConnectTimeout(MAX_TIMEOUT);
            conn.setReadTimeout(MAX_TIMEOUT);
            conn.setRequestMethod("POST");

            conn.setRequestProperty("Charsert", "utf-8");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);

            // Getting the output stream commits the request headers, so every request property
            // must be set before this line.
            dos = new DataOutputStream(conn.getOutputStream());
            dos.writeBytes(twoHyphens + boundary + end);
            // The single part is named logcontent and carries fileName as its filename; no
            // per-part Content-Type is sent.
            dos.writeBytes("Content-Disposition: form-data; "
                    + "name=\"logcontent\"; filename=\"" + fileName + "\""
                    + end);
            dos.writeBytes(end);

            fis = new FileInputStream(dataFile);
            while ((length = fis.read(buff, 0, buff.length)) > 0) {
                dos.write(buff, 0, length);
            }
            dos.writeBytes(end);
            dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
            dos.flush();

            // Opening the input stream sends the request and waits for the reply; the response
            // body is closed without being read.
            reader = new BufferedReader(new InputStreamReader(
                    conn.getInputStream(), "UTF-8"));
            readerFlag = true;
            reader.close();
            // Only exactly 200 counts as success; for example, 201 or 204 returns false.
            int returnCoder = conn.getResponseCode();
            if (returnCoder == HttpURLConnection.HTTP_OK) {
                isok = true;
            } else {
                isok = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null)
                try {
                    fis.close();
                } catch (Exception ex) {
                }
            if (dos != null)
                try {
                    dos.close();
                } catch (Exception ex) {
                }
            // reader is non-null only once readerFlag is set, so the flag guards this close.
            if (readerFlag == true)
                try {
                    reader.close();
                } catch (Exception ex) {
                }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return isok;
    }
}
