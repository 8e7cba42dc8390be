package galratra.ac.ke.nchrd_k.config;

/**
 * Shared constants for push notifications and broadcast intent filters.
 */
public class Config {
    // global topic to receive app wide push notifications
    public static final String SHARED_PREF = "ah_firebase";
    public static final String TOPIC_GLOBAL = "global";

    // broadcast receiver intent filters
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";

    // id to handle the notification in the notification tray
    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    public static final String AIMS_TRANS = "AIMS_TRANS" ;
    public static final String OBJ_TRANS = "OBJ_TRANS" ;
}
