package com.dorrinia.core.websocket.dataUtil;

/** Message types of the quote WebSocket; name() is the "type" field of a message. */
public enum WSSendTypeEnum {
    auth, loginout, ping, server,
    mk0, mk1, mk5, mk15, mk30, mk60, mkd1,
    mk0l, mk1l, mk5l, mk15l, mk30l, mk60l, mkd1l,
    mc3l, mc5l, mc15l, mc30l, mc60l
}
