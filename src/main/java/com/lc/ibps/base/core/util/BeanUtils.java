/*
 * Makes the commons-lang3 ObjectUtils helpers available under this name and adds nothing.
 */
package com.lc.ibps.base.core.util;

import org.apache.commons.lang3.ObjectUtils;

public class BeanUtils extends ObjectUtils {
}
