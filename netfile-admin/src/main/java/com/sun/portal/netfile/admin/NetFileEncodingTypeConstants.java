package com.sun.portal.netfile.admin;

/**
 * Character encodings offered for NetFile hosts and for a user's
 * operating system. Prefixed with "encoding_", each is the key of the
 * display string the pages show and store.
 */
public interface NetFileEncodingTypeConstants {

    /**
     * The order here is the order of the encoding options on the host page.
     */
    String[] encodingTypeOptionList = {
        "ISO-8859-1", "UTF-8", "Shift_JIS", "EUC-JP", "GB2312", "Big5",
        "EUC-KR"
    };
}
