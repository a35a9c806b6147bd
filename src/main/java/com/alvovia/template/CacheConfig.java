/*
 * Holds the cache directory name, ending in the platform file separator so child names can be
 * appended directly.
 */
package com.alvovia.template;

import java.io.File;

public interface CacheConfig {
    String cacheDir = "cache_avp" + File.separator;
}
