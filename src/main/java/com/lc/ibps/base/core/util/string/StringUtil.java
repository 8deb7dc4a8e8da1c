/*
 * Makes the commons-lang3 StringUtils helpers, such as isEmpty, available under this name.
 */
package com.lc.ibps.base.core.util.string;

import org.apache.commons.lang3.StringUtils;

public class StringUtil extends StringUtils {
}
