/*
 * Lists the collation modes, each bound to a lower-case string key; a map built once at class load
 * lets fromKey turn a key back into its constant.
 */
package org.renvaren.app.lib.common.writingsystems;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum CollationType
{
	DEFAULT("default"),
	SIMPLE("simple"),
	ICU_RULES("icu-rules"),
	SAME_AS("same-as"),
	NONE("none");
	
    private static final Map<String, CollationType> byKey = new HashMap<String, CollationType>();

    static {
        for (CollationType e : EnumSet.allOf(CollationType.class)) {
            byKey.put(e.getKey(), e);
        }
    }

    /**
     * Returns null for a null key or any key not listed, so "icu-rules" gives ICU_RULES but
     * "ICU-RULES" gives null.
     */
    public static CollationType fromKey(String key) {

        if(key != null) {
            return byKey.get(key);
        }

        return null;
    }

    private String key;

    CollationType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
