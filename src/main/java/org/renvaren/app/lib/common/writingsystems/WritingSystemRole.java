/*
 * Names the two roles a writing system can hold, vernacular keyed "main" and gloss keyed "gloss",
 * and fills a key-to-constant map at class load.
 */
package org.renvaren.app.lib.common.writingsystems;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum WritingSystemRole
{
	VERNACULAR("main"), GLOSS("gloss");
	
    private static final Map<String, WritingSystemRole> byKey = new HashMap<String, WritingSystemRole>();

    static {
        for (WritingSystemRole e : EnumSet.allOf(WritingSystemRole.class)) {
            byKey.put(e.getKey(), e);
        }
    }

    private String key;

    WritingSystemRole(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
