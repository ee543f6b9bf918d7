/*
 * Map key pairing a Class and an int; Lombok derives equals and hashCode from both fields.
 */
package com.taltatro.web.util.beans;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode
@AllArgsConstructor
public class BladeBeanMapKey {

    private final Class type;

    private final int require;
}
