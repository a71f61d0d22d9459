/*
 * Holds the mod id and the shared logger that other classes use for warnings.
 */
package com.aldanix.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AldaNix {
    public static final String MOD_ID = "aldanix";
    public static final Logger LOGGER = LoggerFactory.getLogger("AldaNix");

    private AldaNix() {}
}
