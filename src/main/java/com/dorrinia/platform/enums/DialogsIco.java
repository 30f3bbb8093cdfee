package com.dorrinia.platform.enums;

/** The icon shown in a dialog's title. */
public enum DialogsIco {
    None, General, Warning, Error, Logo, LoadIng
}
