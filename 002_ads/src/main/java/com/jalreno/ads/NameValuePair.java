/*
 * Mutable name and value for one form field that HttpClient encodes into a POST body.
 */
package com.jalreno.ads;

class NameValuePair {
    public String name;
    public String value;

    NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
