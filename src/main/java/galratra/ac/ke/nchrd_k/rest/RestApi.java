package galratra.ac.ke.nchrd_k.rest;

import galratra.ac.ke.nchrd_k.config.AppConfig;

/**
 * The server's endpoints, built from AppConfig once, when this class is first read.
 */
public class RestApi {
    public static final String SQL_SCRIPTS_URL = AppConfig.getScriptsUrl() + AppConfig.getTablesFile();
    public static final String REFERENCE_DATA_URL = AppConfig.getPostUrl() + "reference_data";
    public static final String AUTH_URL = AppConfig.getPostUrl() + "auth";
    public static final String REGISTER_USER_URL = AppConfig.getPostUrl() + "register";
    public static final String SAVE_FEEDBACK_URL = AppConfig.getPostUrl() + "feedback";
    public static final String PANIC_URL = AppConfig.getPostUrl() + "panic";
    public static final String SAVE_INCIDENT_URL = AppConfig.getPostUrl() + "incident";
}
