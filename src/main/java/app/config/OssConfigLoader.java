/*
 * Downloads the OSS-hosted parameter files named in an online config response and merges their
 * contents into the parameter map. downloadOssFiles resolves each listed key to a URL and fetches
 * it through OnlineConfigLoader, with up to five attempts. Each file is optionally decrypted,
 * stored encrypted under a hash of its URL, and every attempt is reported to ConfigListeners. On
 * success it writes the "RCFOSSConfigMapper" file mapping keys to stored file names. The static
 * loadConfig later reads that mapper and puts each file's decrypted content into the cached
 * parameter map.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import codec.KeyBuilder;

import app.statfilter.EventFilterManager;

import com.common.common.AppContextHolder;
import com.common.common.utils.CryptoUtils;
import com.common.common.utils.HashUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class OssConfigLoader {

    private final OnlineConfigLoader downloader;
    private final ConfigListeners reporter;

    public OssConfigLoader(OnlineConfigLoader downloader, ConfigListeners reporter) {
        this.downloader = downloader;
        this.reporter = reporter;
    }

    /**
     * Prepended to every configured URL; the result serves both as the fetch URL and as the input
     * to the stored file name hash.
     */
    private static final String secretPrefix = KeyBuilder.decode(new byte[]{}, new byte[]{});

    /**
     * Returns true without fetching when a non-empty file of that name already exists, so a retry
     * fetches only the files still missing. Decryption is skipped for empty content, and null
     * content counts as a failure.
     */
    private boolean downloadFile(Context context, boolean needDecrypt, String secretKey, String fileUrl, String fileName) throws Exception {
        if (needDecrypt && TextUtils.isEmpty(secretKey)) {
            ConfigUtils.log("【OSS】文件加密 但密钥为空，失败");
            return false;
        }
        // 如果已经下载过，则直接返回true
        if (hasDownloadedFile(context, fileName)) {
            ConfigUtils.log("【OSS】文件已经下载过, fileName:" + fileName);
            return true;
        }
        String fileContent = downloader.fetchRaw(fileUrl);
        ConfigUtils.log("【OSS】下载文件内容 = " + fileUrl);
        if (!TextUtils.isEmpty(fileContent) && needDecrypt) {
            fileContent = CryptoUtils.decrypt(fileContent, secretKey, "0000000000000000");
        }
        if (fileContent != null) {
            ConfigUtils.saveFile(context, fileName, ConfigUtils.encryptWithPrefix(fileContent));
            return true;
        } else {
            ConfigUtils.log("【OSS】下载文件内容出现异常");
            return false;
        }
    }

    /**
     * Each mapper key receives the decrypted content of its file, replacing any online value with
     * the same key. An exception is logged and stops the loop, leaving keys already merged in
     * place. Does nothing when the mapper file is absent.
     */
    public static void loadConfig(ConcurrentHashMap<String, String> cachedParams) {
        if (ConfigUtils.fileExists(AppContextHolder.getAppContext(), "RCFOSSConfigMapper")) {
            String mapperJson = ConfigUtils.readFile(AppContextHolder.getAppContext(), "RCFOSSConfigMapper");
            try {
                if (!TextUtils.isEmpty(mapperJson)) {
                    ConfigUtils.log("OSS配置文件内容 = " + mapperJson);
                }

                JsonObject fileNameMap = (JsonObject) new JsonParser().parse(mapperJson);
                for (String key : fileNameMap.keySet()){
                    String ossFileName = fileNameMap.get(key).getAsString();
                    String fileContent = ConfigUtils.decryptWithPrefix(ConfigUtils.readFile(AppContextHolder.getAppContext(), ossFileName));
                    ConfigUtils.log(""+key+" value:"+fileContent);
                    cachedParams.put(key,fileContent);

                    // The filter is updated again here because parseOnlineParams first applied the
                    // online value; the file content is wrapped as a JSON string primitive.
                    if ("nds_event_filter".equals(key)){
                        EventFilterManager.getInstance().updateFilter(new JsonPrimitive(fileContent));
                    }
                }

            }catch ( Exception e){
                ConfigUtils.log("解析OSS配置文件出现异常");
            }
        }
    }

    private boolean hasDownloadedFile(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        return file.exists()&&file.length()>0;
    }

    /**
     * Returns false only when the "ossUrlParam" branch fails, including after five failed
     * attempts; a response without "ossUrlParam" removes any old mapper and returns true.
     */
    boolean downloadOssFiles(Context context, JsonObject jsonObject) {
        boolean success = false;
        if (jsonObject.has("ossUrlParam")) {
            try {
                JsonArray ossUrlParamArray = jsonObject.getAsJsonArray("ossUrlParam");

                JsonObject ossUrlEncryptionMap = jsonObject.getAsJsonObject("ossUrlEncryption");
                JsonElement secretKeyElement = jsonObject.get("remoteOssSecretKey");
                String secretKey = secretKeyElement == null ? null : secretKeyElement.getAsString();
                Map<String, String> ossUrlParamMap = new HashMap<String, String>();
                JsonObject ossUrlMap = jsonObject.getAsJsonObject("paramValueMap");

                // Only keys listed in "ossUrlParam" that also have a URL in "paramValueMap" are
                // downloaded; listed keys with no URL are skipped.
                for (JsonElement keyElement : ossUrlParamArray) {
                    String key = keyElement.getAsString();
                    if (ossUrlMap.has(key)) {
                        ossUrlParamMap.put(key, ossUrlMap.get(key).getAsString());
                    }
                }
                ConfigUtils.log("【OSS】ossUrlParamMap = " + ossUrlParamMap.toString());

                // Kept across attempts, so files stored in an earlier attempt stay mapped, and
                // re-adding a key on a retry replaces its entry.
                JsonObject jsonObjectResult = new JsonObject();
                String finalSrc = "";
                // Each attempt walks every key and aborts on the first failed file; finalSrc keeps
                // the last URL tried so the report can name it. The attempt is reported as count +
                // 1, from 1 to 5.
                for (int count = 0; count < 5; count++) {
                    long startTime = System.currentTimeMillis();
                    String requestId = UUID.randomUUID().toString();
                    try {
                        for (String key : ossUrlParamMap.keySet()) {
                            JsonElement encryptedElement = null;
                            if (ossUrlEncryptionMap != null) {
                                encryptedElement = ossUrlEncryptionMap.get(key);
                            }
                            // A key with no entry in "ossUrlEncryption" is treated as unencrypted.
                            boolean encrypted = encryptedElement != null && encryptedElement.getAsBoolean();
                            String fileUrl = ossUrlParamMap.get(key);
                            String secretUrl = secretPrefix + fileUrl;

                            // Because the file name is a hash of the URL, a changed URL gets a new
                            // file, while an unchanged URL reuses the stored one.
                            String fileName = HashUtils.hash(secretUrl);
                            finalSrc = secretUrl;
                            if (downloadFile(context, encrypted, secretKey, secretUrl, fileName)) {
                                jsonObjectResult.add(key, new JsonPrimitive(fileName));
                            } else {
                                ConfigUtils.log("" + finalSrc);
                                throw new RuntimeException("文件下载失败");
                            }
                        }
                        int timeCost = (int) (System.currentTimeMillis() - startTime);
                        success = true;
                        reporter.reportOssRequest(true, finalSrc, requestId, count + 1, timeCost);
                        break;
                    } catch (Exception e) {
                        ConfigUtils.log("【OSS】下载文件内容出现异常" + finalSrc);
                        int timeCost = (int) (System.currentTimeMillis() - startTime);
                        reporter.reportOssRequest(false, finalSrc, requestId, count + 1, timeCost);
                    }
                }
                if (!success) {
                    ConfigUtils.log("");
                    throw new RuntimeException("文件下载失败");
                }
                // Written only after every key succeeds within one attempt; unlike the content
                // files, the mapper is saved without encryptWithPrefix.
                ConfigUtils.saveFile(context, "RCFOSSConfigMapper", jsonObjectResult.toString());
                ConfigUtils.log("");
            } catch (Exception e) {
                ConfigUtils.log("");
                return false;
            }
        } else {
            // Without OSS keys in the response, the old mapper is removed so that loadConfig stops
            // merging earlier file contents.
            if (ConfigUtils.fileExists(context, "RCFOSSConfigMapper")){
                ConfigUtils.log("【OSS】OSS_LOCAL_FILE_NAME delete success:" + ConfigUtils.deleteCacheFile(context, "RCFOSSConfigMapper"));
            }
            // 未下发oss文件
            ConfigUtils.log("");
        }
        return true;
    }
}
