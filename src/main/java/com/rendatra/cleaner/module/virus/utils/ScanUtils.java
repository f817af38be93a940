package com.rendatra.cleaner.module.virus.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Log;

import com.rendatra.cleaner.module.virus.model.VirusItem;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Performs the per-app checks behind the scan. It lists user-installed apps, hashes their APK
 * files, reads signing certificates, permissions and components through PackageManager, and probes
 * the Play Store details page for the package. It then posts these facts to a remote service,
 * whose answer decides the verdict. scanOneApp drives the other methods and writes its verdict
 * into the VirusItem's label and flag. The constructor stores the context in a static field that
 * later calls read, so the most recently built ScanUtils decides which context is used. Several
 * methods perform blocking network I/O and must run off the main thread.
 */
public class ScanUtils {
    private static final String URL_PLAY_STORE = "https://play.google.com/store/apps/details?id=";
    private static final String SHA256 = "SHA-256";
    /**
     * Connect timeout in milliseconds for the Play Store probe; no read timeout is set.
     */
    private static final int REQUEST_TIME_OUT = 2000;
    public static final int PLAY_STORE_EXIST = 200;
    public static final int PLAY_STORE_NOT_EXIST = 404;


    /**
     * Each of these constants goes through Encrypt.decrypt before use, as a form field name, a
     * form value or the request URL.
     */
    public static final String PACKAGE = "";
    public static final String SCAN = "";
    public static final String TASK = "";
    public static final String SHA1 = "";
    public static final String SHA256_ = "";
    public static final String INSTALL_SOURCE = "";
    public static final String LINK = "";
    public static final String EXISTS_GOOGLE = "";

    PackageManager packageManager;
    private static Context context;

    public ScanUtils(Context context) throws IOException {
        this.context = context;
        packageManager = context.getPackageManager();
    }

    public ArrayList<VirusItem> getAllApps() {

        // Flag 0 asks for basic info only. System apps and updated system apps are skipped, so
        // only apps the user installed reach the scan.
        List<ApplicationInfo> mAllAppList = context.getPackageManager().getInstalledApplications(0);
        ArrayList<VirusItem> listApps = new ArrayList<>();
        int size = mAllAppList.size();
        for (int i = 0; i < size; i++) {
            ApplicationInfo mAppinfo = mAllAppList.get(i);
            if (((mAppinfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) && ((mAppinfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)) {
                VirusItem vs = new VirusItem();
                vs.setPackageName(mAppinfo.packageName);
                listApps.add(vs);
            }
        }
        return listApps;
    }


    /**
     * Returns true when the app is flagged. Six fixed package names are flagged at once with the
     * label EICAR.test.file. Otherwise, an app installed by the Play Store installer is cleared
     * without any network call. Every other app is sent to the remote service: status 0 clears it,
     * and status 1 flags it, using the returned value as the label unless that value is "none". A
     * failed request or unparsable reply returns false.
     */
    public boolean scanOneApp(VirusItem virusItem) {
        boolean isVirus = false;
        // Lower-case hex SHA-256 of the APK file, computed up front so it is ready for the form.
        String sha256 = getCodeApp(virusItem, SHA256);
        String packageName = virusItem.getPackageName();
        if (packageName.equals("com.trustport.mobilesecurity_eicar_test_file") || packageName.equals("com.androidantivirus.testvirus") || packageName.equals("com.zoner.android.eicar")
                || packageName.equals("com.fsecure.eicar.antivirus.test") || packageName.equals("avtester.underdog1987.com.pruebatuantivirus") || packageName.equals("com.ikarus.ikarustestvirus")) {
            virusItem.setLabel("EICAR.test.file");
            virusItem.setCheckVirus(true);
            return true;
        } else {
            String sha1 = getSHA1Fingerprint(virusItem);
            // These permission and component checks only decide whether the label is cleared here.
            // The verdict itself comes from the install source and the remote service below.
            isVirus = isExistPermission(virusItem);
            if (isVirus) {
                isVirus = isExistActivityServiceReceiver(virusItem);
            }
            if (!isVirus) {
                virusItem.setLabel("");
            }
            // An app from the Play Store installer is treated as clean and returns before any
            // network request.
            boolean isInstallFromPlayStore = isInstallFromStore(virusItem);
            if (isInstallFromPlayStore) {
                virusItem.setLabel("");
                virusItem.setCheckVirus(false);
                return false;
            } else {
                // This probe is made only for apps from other sources; an HTTP 200 from the public
                // details page counts as listed.
                boolean isExistPlayStore = isExistInPlayStore(virusItem);
                OkHttpClient client = new OkHttpClient().newBuilder()
                        .connectTimeout(3, TimeUnit.SECONDS)
                        .writeTimeout(3, TimeUnit.SECONDS)
                        .readTimeout(7, TimeUnit.SECONDS)
                        .build();

                try {

                    // Any exception from decrypting the constants, sending the request or parsing
                    // the JSON lands in the catch below, and the app is then reported as not
                    // flagged.
                    FormBody formBody = new FormBody.Builder()
                            .add(Encrypt.decrypt(context, PACKAGE), Encrypt.decrypt(context, SCAN))
                            .add(Encrypt.decrypt(context, TASK), virusItem.getPackageName())
                            .add(Encrypt.decrypt(context, SHA1), sha1)
                            .add(Encrypt.decrypt(context, SHA256_), sha256)
                            .add(Encrypt.decrypt(context, INSTALL_SOURCE), isExistPlayStore ? "1" : "0")
                            .add(Encrypt.decrypt(context, EXISTS_GOOGLE), isInstallFromPlayStore ? "1" : "0")
                            .build();
                    Request request = new Request.Builder()
                            .url(Encrypt.decrypt(context, LINK))
                            .post(formBody)
                            .build();
                    // execute() blocks this thread until the reply arrives, bounded by the
                    // client's 3 s connect, 3 s write and 7 s read timeouts.
                    Response response = client.newCall(request).execute();

                    String string = response.body().string();
                    Log.d("sha1", sha1);
                    Log.d("sha256", sha256);
                    // The reply must be a JSON object with an int "status" and a string "value"; a
                    // missing key throws and is caught below.
                    JSONObject jsonObject = new JSONObject(string);
                    int status = jsonObject.getInt("status");
                    String value = jsonObject.getString("value");
                    if (status == 0) {
                        virusItem.setLabel("");
                        virusItem.setCheckVirus(false);
                        return false;
                    } else if (status == 1) {
                        // Status 1 with value "none" still flags the app. The label is AI.DETECTED
                        // only when the app is not listed on the Play Store and
                        // isExistPermissionDangerous returns true; otherwise the label is empty.
                        if (value.equals("none")) {
                            if (isExistPlayStore) {
                                virusItem.setLabel("");
                                virusItem.setCheckVirus(true);
                                return true;
                            } else if (isExistPermissionDangerous(virusItem)) {
                                virusItem.setLabel("AI.DETECTED");
                                virusItem.setCheckVirus(true);
                                return true;
                            } else {
                                virusItem.setLabel("");
                                virusItem.setCheckVirus(true);
                                return true;
                            }
                        } else {
                            virusItem.setLabel(value);
                            virusItem.setCheckVirus(true);
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

            }
        }
        return true;
    }

    /**
     * Loads the package's requested permissions and compares each one against fixed permission
     * names. Returns false when the package is not found or requests no permissions.
     */
    public boolean isExistPermissionDangerous(VirusItem virusItem) {
        try {
            PackageInfo mPackageInfo = packageManager.getPackageInfo(virusItem.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] components = mPackageInfo.requestedPermissions;
            if (components != null) {
                for (String permission : components) {
                    if (TextUtils.equals(permission, "android.permission.READ_CONTACTS")) {
                        if (TextUtils.equals(permission, "android.permission.RECORD_AUDIO")) {
                            if (TextUtils.equals(permission, "android.permission.READ_PHONE_STATE")) {
                                return true;
                            }
                        }
                    } else if (TextUtils.equals(permission, "android.permission.GET_TASKS")) {
                        if (TextUtils.equals(permission, "android.permission.SYSTEM_ALERT_WINDOW")) {
                            return true;
                        }
                    }
                }
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * For an unknown package, getInstallerPackageName throws IllegalArgumentException, which is
     * treated as not from the store. A null installer also gives false.
     */
    public boolean isInstallFromStore(VirusItem virusItem) {
        String installSource;
        try {
            installSource = packageManager.getInstallerPackageName(virusItem.getPackageName());
        } catch (IllegalArgumentException e) {
            return false;
        }
        return installSource != null && installSource.equals("com.android.vending");
    }


    public static boolean isExistInPlayStore(VirusItem virusItem) {
        // Any status other than 200, including error pages, counts as not listed.
        return getResponseByPackageName(virusItem.getPackageName()) == PLAY_STORE_EXIST;
    }

    /**
     * An I/O failure such as a timeout is reported as 404, so a scan without network access treats
     * every app as unlisted.
     */
    public static int getResponseByPackageName(String packageName) {
        String url = URL_PLAY_STORE + packageName;
        try {
            return getResponseCode(url);
        } catch (IOException e) {
            e.printStackTrace();
            return PLAY_STORE_NOT_EXIST;
        }
    }


    /**
     * HttpURLConnection follows same-protocol redirects by default, so the returned code belongs
     * to the final page.
     */
    public static int getResponseCode(String url) throws MalformedURLException, IOException {
        HttpURLConnection huc = (HttpURLConnection) new URL(url).openConnection();
        huc.setRequestMethod("GET");
        huc.setConnectTimeout(REQUEST_TIME_OUT);
        huc.connect();
        return huc.getResponseCode();
    }


    /**
     * Returns the APK file's digest in lower-case hex, using the given JCA algorithm name.
     */
    public String getCodeApp(VirusItem virusItem, String codeType) {
        String sourceDir = null;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(virusItem.getPackageName(), 0);
            sourceDir = applicationInfo.sourceDir;
            sourceDir = fileToCode(sourceDir, codeType).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sourceDir;
    }

    /**
     * True when the package requests at least one permission; false when it requests none or the
     * package is not found.
     */
    public boolean isExistPermission(VirusItem virusItem) {
        try {
            PackageInfo mPackageInfo = packageManager.getPackageInfo(
                    virusItem.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            String pkgPermissionStrings[] = mPackageInfo.requestedPermissions;
            if (pkgPermissionStrings != null && pkgPermissionStrings.length > 0) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Treats null and empty arrays differently. If all three arrays are null, the result is false;
     * if any one is null, it is true; if all three are present, it is true when any of them is
     * non-empty. For example, null services with present receivers and activities gives true.
     */
    public boolean isExistActivityServiceReceiver(VirusItem virusItem) {
        try {
            PackageInfo mPackageInfo = packageManager.getPackageInfo(
                    virusItem
                            .getPackageName(),
                    PackageManager.GET_SERVICES
                            | PackageManager.GET_RECEIVERS
                            | PackageManager.GET_ACTIVITIES);

            ServiceInfo[] ser = mPackageInfo.services;
            ActivityInfo[] rec = mPackageInfo.receivers;
            ActivityInfo[] act = mPackageInfo.activities;
            if (ser == null && rec == null && act == null)
                return false;
            else if (ser == null || rec == null || act == null)
                return true;
            else if (ser.length != 0 || rec.length != 0 || act.length != 0)
                return true;
            else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Streams the file through MessageDigest in 1 KB reads, so a large APK never has to fit in
     * memory; mode is a JCA name such as SHA-256. Any error, including an unknown algorithm,
     * yields null, and the finally block closes any stream it opened.
     */
    public String fileToCode(String filePath, String mode) {
        InputStream inputStream = null;
        String sha256;
        try {
            inputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance(mode);
            int numRead = 0;
            // The loop ends once read returns -1, and a read of 0 bytes adds nothing to the
            // digest.
            while (numRead != -1) {
                numRead = inputStream.read(buffer);
                if (numRead > 0)
                    digest.update(buffer, 0, numRead);
            }
            byte[] sha256Bytes = digest.digest();
            sha256 = convertHashToString(sha256Bytes);
        } catch (Exception e) {
            sha256 = null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
        return sha256;
    }

    /**
     * Adding 0x100 before formatting forces three hex digits, and dropping the first leaves a
     * zero-padded pair: byte 0x0A gives "10a", then "0a". The result is upper-cased, which for
     * SHA-256 gives 64 characters.
     */
    private String convertHashToString(byte[] codeBytes) {
        String returnVal = "";
        for (int i = 0; i < codeBytes.length; i++) {
            returnVal += Integer
                    .toString((codeBytes[i] & 0xff) + 0x100, 16).substring(1);
        }
        return returnVal.toUpperCase();
    }


    /**
     * Parses the first signing certificate as X.509 and hashes its encoded form with SHA-1.
     * Returns 40 lower-case hex characters without colons, or null when the package is not found.
     */
    public String getSHA1Fingerprint(VirusItem mAppInfo) {
        PackageInfo packageInfo = null;
        String encoded = null;
        String packageName = mAppInfo.getPackageName();
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // Only the first signature is used, even if the package has several.
        Signature sig = packageInfo.signatures[0];
        byte[] cert = sig.toByteArray();
        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(c.getEncoded());
            encoded = byte2HexFormatted(publicKey);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return encoded.toLowerCase().replace(":", "");
    }

    /**
     * Integer.toHexString sign-extends negative bytes, so (byte) 0xAB gives "ffffffab"; keeping
     * the last two characters recovers "ab", and a single digit gets a leading zero. Pairs are
     * upper-cased and joined with colons, so {0x0A, 0xAB} becomes "0A:AB".
     */
    private String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);

        for (int i = 0; i < arr.length; i++) {
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) h = "0" + h;
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if (i < (arr.length - 1)) str.append(':');
        }
        return str.toString();
    }
}
