package cn.jj.sdkcomtools.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class SimpleCmdUtils {
    /**
     * Splits src into pairs on pairSep and each pair on the first kvSep. A pair without kvSep maps
     * its key to null. A null or empty src gives an empty map.
     */
    public static Map<String, String> parseParams(String src, String pairSep, String kvSep) {
        Map<String, String> params = new LinkedHashMap<>();
        if (StringUtils.isEmptyString(src)) {
            return params;
        }
        for (String pair : src.split(java.util.regex.Pattern.quote(pairSep))) {
            if (pair.isEmpty()) {
                continue;
            }
            int index = pair.indexOf(kvSep);
            if (index < 0) {
                params.put(pair.trim(), null);
            } else {
                params.put(pair.substring(0, index).trim(), pair.substring(index + kvSep.length()));
            }
        }
        return params;
    }
}
