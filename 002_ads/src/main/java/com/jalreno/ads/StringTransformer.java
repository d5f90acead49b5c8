package com.jalreno.ads;

/**
 * Functional interface for transforming string values, typically used with animators.
 *
 */
interface StringTransformer {
    /**
     * Transforms an input object (usually a String) to an output object.
     *
     * @param input The input value to transform
     * @return The transformed output
     */
    Object transform(Object input);
}
