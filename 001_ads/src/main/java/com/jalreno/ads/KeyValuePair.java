/*
 * Mutable holder that pairs a string key with a string value.
 */
package com.jalreno.ads;

class KeyValuePair {
    public String key;
    public String value;

    KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
