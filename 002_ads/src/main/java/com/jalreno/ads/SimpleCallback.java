package com.jalreno.ads;

/**
 * Simple callback interface with a single execute method.
 *
 * This interface uses a void return type, making it suitable for callbacks
 * that perform an action without returning a value or throwing exceptions.
 *
 */
interface SimpleCallback {
    /**
     * Executes the callback action.
     */
    void execute();
}
