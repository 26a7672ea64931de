package com.qualara.social.api.util;

import com.dalvenix.core.util.LimitClickUtils;

/**
 * Drops repeated clicks: checkForTime is true when the same key was checked less than the given
 * time ago (the core's LimitClickUtils).
 */
public class LimitClickUtil extends LimitClickUtils {
}
