/*
 * Holds whether the service is under maintenance and the text to show, in volatile fields readable
 * from any thread. It also persists the last health-check URL and config through SpUtil under two
 * keys. HealthCheckPoller feeds it with update and cacheConfig after each good check, reads the
 * cache back for fallback polling, and calls clear to drop both memory and stored state.
 */
package net.garrimex.data.logic.maintenance;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.garrimex.common.Const;
import net.garrimex.data.model.health.HealthCheckConfig;
import net.garrimex.utils.SpUtil;

public class MaintenanceState {

    private static volatile MaintenanceState sInstance;

    private volatile boolean mIsMaintaining = false;
    private volatile String mDisplayText = "";

    private MaintenanceState() {
    }

    public static MaintenanceState getInstance() {
        if (null == sInstance) {
            synchronized (MaintenanceState.class) {
                if (null == sInstance) {
                    sInstance = new MaintenanceState();
                }
            }
        }
        return sInstance;
    }

    public void update(HealthCheckConfig config) {
        if (null == config) {
            return;
        }
        // A non-maintenance config empties the text, so getDisplayText is blank whenever
        // isMaintaining is false.
        if (config.isMaintaining()) {
            mIsMaintaining = true;
            mDisplayText = resolveText(config.getText());
        } else {
            mIsMaintaining = false;
            mDisplayText = "";
        }
    }

    public void clear() {
        mIsMaintaining = false;
        mDisplayText = "";
        // clear cache
        SpUtil.getInstance().remove("sp_health_check_config");
        SpUtil.getInstance().remove("sp_health_check_url");
    }

    public boolean isMaintaining() {
        return mIsMaintaining;
    }

    public String getDisplayText() {
        return mDisplayText;
    }

    /**
     * 缓存健康检查地址与配置
     */
    public void cacheConfig(String url, HealthCheckConfig config) {
        // URL and config are stored independently, so a blank URL still lets the config be saved.
        if (!TextUtils.isEmpty(url)) {
            SpUtil.getInstance().put("sp_health_check_url", url);
        }
        if (null != config) {
            SpUtil.getInstance().put("sp_health_check_config", config.toJson());
        }
    }

    /**
     * Only checks that the stored string is non-empty; unlike getCachedConfig it does not parse
     * it.
     */
    public boolean hasCachedConfig() {
        String json = SpUtil.getInstance().getString("sp_health_check_config");
        return !TextUtils.isEmpty(json);
    }

    /**
     * 兜底轮询使用
     */
    public HealthCheckConfig getCachedConfig() {
        String json = SpUtil.getInstance().getString("sp_health_check_config");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return HealthCheckConfig.fromJson(json);
    }

    /**
     * 兜底轮询使用
     */
    public String getCachedUrl() {
        return SpUtil.getInstance().getString("sp_health_check_url");
    }

    /**
     * Tries CORRECT_LANGUAGE, then ORIGINAL_LANGUAGE, then "en", skipping blank keys and blank
     * values. After that it takes the first non-blank value in the map's iteration order. For
     * instance, if CORRECT_LANGUAGE were "fr" and the map held {"fr": "", "en": "Down"}, the empty
     * French text is passed over and "Down" is returned, unless ORIGINAL_LANGUAGE maps to text
     * first.
     */
    private String resolveText(Map<String, String> textMap) {
        if (null == textMap || textMap.isEmpty()) {
            return "";
        }
        List<String> candidate = Arrays.asList(Const.CORRECT_LANGUAGE, Const.ORIGINAL_LANGUAGE, "en");
        for (String key : candidate) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            if (textMap.containsKey(key)) {
                String val = textMap.get(key);
                if (!TextUtils.isEmpty(val)) {
                    return val;
                }
            }
        }
        for (Map.Entry<String, String> entry : textMap.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                return entry.getValue();
            }
        }
        return "";
    }
}
