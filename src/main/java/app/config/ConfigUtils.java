/*
 * Wraps CryptoUtils encryption with one class-wide key and a prefix read from AppContextHolder,
 * reads and writes whole text files in the app's private files directory, turns JSON into a
 * generic map, and logs under two fixed tags. Text produced by encryptWithPrefix is in the form
 * decryptWithPrefix expects back. File and JSON failures are printed or logged rather than thrown.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import codec.KeyBuilder;

import com.common.common.AppContextHolder;
import com.common.common.utils.CryptoUtils;
import com.common.common.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

class ConfigUtils{
    /**
     * Built once at class load and shared by encryption and decryption, so both directions use the
     * same key.
     */
    private static  final String cipherKey = KeyBuilder.decode(new byte[]{}, new byte[]{});


    /**
     * Null, empty or unprefixed strings come back unchanged; only prefixed text has the prefix cut
     * off and the remainder decrypted, so callers may pass either form.
     */
    public static String decryptWithPrefix(String str) {
        String prefix = AppContextHolder.getEncryptPrefix();
        if(!TextUtils.isEmpty(str) && str.startsWith(prefix)) {
            str = str.substring(prefix.length());
            str = decrypt(str);
        }
        return str;
    }
    public static String encryptWithPrefix(String str) {
        return AppContextHolder.getEncryptPrefix()+ CryptoUtils.encrypt(str, cipherKey);
    }

    /**
     * Performs no prefix handling, so prefixed text must go through decryptWithPrefix instead.
     */
    public static String decrypt(String ciphertext){
        return CryptoUtils.decrypt(ciphertext,cipherKey,"0000000000000000");
    }
    public static void log(String message) {
        LogUtil.log("COM-NewOnlineParams",message);
    }
    public static void logGameCallback(String message) {
        LogUtil.log("COM-NewOnlineParams_gameCallback",message);
    }
    /**
     * MODE_PRIVATE without append replaces any earlier content; bytes use the platform default
     * charset.
     */
    public static void saveFile(Context context,String filename, String content) {
        FileOutputStream fos=null;
        try {
            fos=context.openFileOutput(filename, Context.MODE_PRIVATE);
            fos.write(content.getBytes());
        } catch (Exception e) {
            // Any failure, including a null content, deletes the file so readFile never sees a
            // half-written one.
            deleteCacheFile(context,filename);
            e.printStackTrace();
        }finally {
            try {
                if(fos!=null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean deleteCacheFile(Context context,String filename){
        return context.deleteFile(filename);
    }

    public static boolean fileExists(Context context,String filename) {
        return new File(context.getFilesDir(), filename).exists();
    }



    /**
     * Lines are joined with no separator, so line breaks are lost; if opening fails the result is
     * an empty string.
     */
    public static String readFile(Context context,String filename) {
        FileInputStream fis=null;
        StringBuilder sb = new StringBuilder();
        try {
            fis = context.openFileInput(filename);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            String line = null;
            while( (line = br.readLine()) != null ) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if(fis!=null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Never returns null. Empty, malformed or literal null JSON gives an empty HashMap, and Gson
     * maps numbers to Double, so {"n":1} yields n=1.0.
     */
    public static Map<String,Object> parseJsonMap(String json) {
        Map<String, Object> map ;
        map = new HashMap<>();
        if(TextUtils.isEmpty(json)){
            return map;
        }
        try {
            Gson gson = new Gson();
            map = gson.fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
            if(map == null){
                map = new HashMap<>();
            }
        }catch (Exception e){
            log("JSON转ObjectMap失败: "+e.getMessage());
            map = new HashMap<>();
        }
        return map;
    }
}
