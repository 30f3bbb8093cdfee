package com.dorrinia.platform.enums;

/** Lifecycle state of an activity or of a page it hosts. */
public enum ActivityStatus {
    Create, Runing, Paused, Stoped, Hidden, Finish, Killed
}
