/*
 * Replacement for the media and file picker library (no registry serves it): a small working
 * picker with only the members this app calls.
 */
package com.facebook.imagepicker.features;

/** What the picker returns: ALL returns the picked files straight away. */
public enum ReturnMode {
    ALL
}
