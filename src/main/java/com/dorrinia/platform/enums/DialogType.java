package com.dorrinia.platform.enums;

/** Which buttons a dialog shows. */
public enum DialogType {
    None, ok, cancel, ok_cancel
}
