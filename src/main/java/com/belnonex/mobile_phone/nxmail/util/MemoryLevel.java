/*
 * Storage states that LowMemoryControl moves between, from normal through warning to error.
 */
package com.belnonex.mobile_phone.nxmail.util;

public enum MemoryLevel
{   
    MEMORY_NORMAL,
    MEMORY_LOW_WARN,
    MEMORY_LOW_ERR
}
