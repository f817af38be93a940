package com.rendatra.cleaner.module.virus.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Derives an AES key from the app's own signing certificate and uses it to encrypt and decrypt
 * Base64 strings. getKeySpec hashes the signature bytes and Base64-encodes the digest. encrypt and
 * decrypt take the first 16 UTF-8 bytes of that hash as both the AES-128 key and the CBC IV. Text
 * encrypted here can therefore be decrypted only when getKeySpec yields the same hash, that is, in
 * a build signed with the same certificate.
 */
public class Encrypt {


    private static final String cypherInstance = "AES/CBC/PKCS5Padding";
    private static final int pswdIterations = 10;
    private static final int keySize = 128;

    public static String getKeySpec(Context appContext) {
        String keyHash = null;
        try {
            String packageName = appContext.getApplicationContext().getPackageName();
            PackageInfo info = appContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // When there are several signatures, each hash overwrites the previous one, so the
            // last signature's hash is returned. Any exception leaves the result null.
            for (Signature signature : info.signatures) {
                // In standard JCA naming, "SHA" is SHA-1. Its 20-byte digest Base64-encodes with
                // flag 0 (DEFAULT) to 28 characters plus a trailing newline.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                keyHash = new String(Base64.encode(md.digest(), 0));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
        return keyHash;

    }

    public static String encrypt(Context context, String textToEncrypt)
            throws Exception {
        int keySize = 128;
        // 128 bits gives a 16-byte array. Because the 29-byte hash string is longer, len is 16 and
        // the key is the first 16 bytes of the hash.
        byte[] keyBytes = new byte[keySize / 8];
        byte[] ivBytes = getKeySpec(context).getBytes("UTF-8");
        int len = ivBytes.length > keyBytes.length ? keyBytes.length : ivBytes.length;
        System.arraycopy(ivBytes, 0, keyBytes, 0, len);
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance(cypherInstance);
        // The key bytes double as the IV, and decrypt rebuilds exactly the same bytes so the CBC
        // chain lines up.
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(keyBytes));
        byte[] results = cipher.doFinal(textToEncrypt.getBytes());
        return Base64.encodeToString(results, Base64.DEFAULT);
    }


    public static String decrypt(Context context, String textToDecrypt) throws Exception {
        // Reverses encrypt: it Base64-decodes first, then rebuilds the identical key and IV. A
        // different key or damaged input makes doFinal throw, usually with a padding error.
        byte[] results = Base64.decode(textToDecrypt, Base64.DEFAULT);
        int keySize = 128;
        byte[] keyBytes = new byte[keySize / 8];
        byte[] ivBytes = getKeySpec(context).getBytes("UTF-8");
        int len = ivBytes.length > keyBytes.length ? keyBytes.length : ivBytes.length;
        System.arraycopy(ivBytes, 0, keyBytes, 0, len);
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance(cypherInstance);
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(keyBytes));
        byte[] resultTxt = cipher.doFinal(results);
        for (int i = 0; i < resultTxt.length; i++) ;
        return new String(resultTxt, "UTF-8");
    }


}
