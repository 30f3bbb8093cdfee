package com.dorrinia.platform.enums;

/** The button the user picked in a dialog. */
public enum DialogPick {
    ok, cancel
}
