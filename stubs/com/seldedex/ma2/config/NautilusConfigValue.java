// Stand-in for the vendor SDK's config value (config): the SDK can't be had. Written in Java so that
// Kotlin callers can use both getStringValue() and the stringValue property form.
package com.seldedex.ma2.config;

public final class NautilusConfigValue {
    private final Object value;

    public NautilusConfigValue(Object value) {
        this.value = value;
    }

    /** A JSON boolean, or the string "true"/"false"; null for anything else. */
    public Boolean getBoolean() {
        if (value instanceof Boolean) return (Boolean) value;
        if ("true".equals(value) || "false".equals(value)) return Boolean.valueOf((String) value);
        return null;
    }

    public String getStringValue() {
        return value == null ? null : value.toString();
    }
}
