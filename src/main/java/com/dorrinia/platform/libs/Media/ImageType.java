package com.dorrinia.platform.libs.Media;

/** Image file types; name() is the file extension. */
public enum ImageType {
    jpg, jpeg, png, gif, webp
}
