/*
 * Shared integer codes: two choice types, a run of handler message codes from 101 to 114 in steps
 * of one, each distinct so receivers can switch on them, and a boolean switch that is off.
 */
package com.valvalio.delivery.property;

public class Const {
    /**
     * A constant false flag, so any branch on it is fixed when the code is compiled.
     */
    public static final boolean NATIVE_DATABASE = false;

    // CHOICE Type
    public static final int CHOICE_TYPE_SCHEDULE = 1001;
    public static final int CHOICE_TYPE_SCHEDULE_OTHER = 1003;

    // Handle Message Code
    public static final int HANDLE_MESSAGE_DETAIL_PAGE = 101;
    public static final int HANDLE_MESSAGE_PHOTO = 102;
    public static final int HANDLE_MESSAGE_PHOTO_DELETE = 103;
    public static final int HANDLE_MESSAGE_GO_BACK = 104;
    public static final int HANDLE_MESSAGE_SEND_DEVICE_INFO = 105;
    public static final int HANDLE_MESSAGE_SUBMIT = 106;
    public static final int HANDLE_MESSAGE_REFRESH_LIST = 107;
    public static final int HANDLE_MESSAGE_SESSION_LOGOUT = 108;
    public static final int HANDLE_MESSAGE_PUSH_MESSAGE = 109;
    public static final int HANDLE_MESSAGE_LOAD_MESSAGE = 110;
    public static final int HANDLE_MESSAGE_WRITE_VISIBLE = 111;
    public static final int HANDLE_MESSAGE_MARKET_UPDATE_CHECK = 112;
    public static final int HANDLE_MESSAGE_QRCODE = 113;
    public static final int HANDLE_MESSAGE_GOOGLE_DRIVE_LOGIN = 114;
}
