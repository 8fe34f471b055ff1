/*
 * Reads and writes one SharedPreferences file through the application that FYAPP holds. Strings
 * are the base; maps and lists go through JSON text, and each item change rewrites the whole
 * value. The encrypted variants pass the text through crypt before storing it or after reading it.
 */
package com.brivania.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.brivania.core.base.FYAPP;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Persistent key-value storage in the application's SharedPreferences. Maps and lists are kept as
 * JSON text; the encrypted variants keep AES text keyed by the md5 of the given secret. A missing
 * value reads as "", an empty list or an empty map.
 */
public class FYStorageUtils {

    private static final String FILE = "FY_STORAGE";

    /**
     * Reopened on every call. Android returns the same SharedPreferences object for the same file
     * name, so every instance of this class sees the same data.
     */
    private SharedPreferences preferences() {
        return FYAPP.getInstance().getApplication().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences().getString(key, "");
    }

    public void setString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        preferences().edit().putString(key, value).apply();
    }

    public void removeValue(String key) {
        preferences().edit().remove(key).apply();
    }

    public String getDecryptString(String key, String secret) {
        // A wrong secret or damaged text decrypts to "" rather than throwing.
        return crypt(getString(key), secret, false);
    }

    public void setEncryptString(String key, String value, String secret) {
        setString(key, crypt(value, secret, true));
    }

    public String getMapItem(String key, String item) {
        JSONObject obj = FYJSONUtils.jsonToJSONObject(getString(key));
        // A missing map, unparsable text or a missing item all give "".
        return obj == null ? "" : obj.optString(item, "");
    }

    public void setMapItem(String key, String item, String value) {
        Map<String, Object> map = getMap(key);
        map.put(item, value);
        setMap(key, map);
    }

    public List<String> getList(String key) {
        List<String> list = new ArrayList<>();
        try {
            // When nothing is stored the text is "", which is not a JSON array, so the catch
            // leaves the list empty. The same holds for any text that is not an array.
            JSONArray array = new JSONArray(getString(key));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        } catch (Exception e) {
            // nothing stored yet
        }
        return list;
    }

    public void setListItem(String key, String item) {
        List<String> list = getList(key);
        // Duplicates are kept, so adding "a" to ["a"] gives ["a","a"].
        list.add(item);
        setString(key, new JSONArray(list).toString());
    }

    public void removeListItem(String key, String item) {
        List<String> list = getList(key);
        // Only the first match is removed: removing "a" from ["a","a"] leaves ["a"].
        list.remove(item);
        setString(key, new JSONArray(list).toString());
    }

    public Map<String, Object> getMap(String key) {
        return FYJSONUtils.jsonObjectToMap(FYJSONUtils.jsonToJSONObject(getString(key)));
    }

    public void setMap(String key, Map map) {
        // A null map stores "", which reads back as an empty map.
        setString(key, FYJSONUtils.mapToJSON(map));
    }

    public Map<String, Object> getDecryptMap(String key, String secret) {
        return FYJSONUtils.jsonObjectToMap(FYJSONUtils.jsonToJSONObject(getDecryptString(key, secret)));
    }

    public void setEncryptMap(String key, Map map, String secret) {
        setEncryptString(key, FYJSONUtils.mapToJSON(map), secret);
    }

    private static String crypt(String text, String secret, boolean encrypt) {
        // Empty text skips the cipher, so an empty value stays "" both ways.
        if (FYStringUtils.isEmpty(text)) {
            return "";
        }
        try {
            // The 16-byte MD5 digest of the secret serves as an AES-128 key; a null secret is
            // treated as "".
            byte[] key = MessageDigest.getInstance("MD5").digest(FYStringUtils.clearNull(secret).getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            if (encrypt) {
                // NO_WRAP keeps the ciphertext on one line, and decoding must use the same flag.
                return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            }
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            FYLog.d(e.toString());
            return "";
        }
    }
}
