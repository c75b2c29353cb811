/*
 * The three values are ordered from the shallowest level to the deepest.
 */
package org.libsdl.jzintv4droid2;

/**
 * Which options level shows: none (the controls), the options list, or one of its panels.
 */
enum OptionsState {
    NO_OPTIONS, LEVEL1, LEVEL2
}
