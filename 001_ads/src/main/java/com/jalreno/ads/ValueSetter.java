/*
 * Single-method callback that applies a value and returns an object.
 */
package com.jalreno.ads;

interface ValueSetter {
    Object apply(Object val);
}
