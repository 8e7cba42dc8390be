/*
 * Holds the app's server endpoints, local SQLite database name and table-list file name as mutable
 * static strings, read and replaced through static getters and setters.
 */
package galratra.ac.ke.nchrd_k.config;

public class AppConfig {

    private static String SERVER_URL = "http://203.0.113.10/";// Server path
    /**
     * The app, post, save-media and scripts URLs are built by concatenation once, when the class
     * initializes: POST_URL becomes the server URL followed by nchrdk/api/mobi/v1/, and
     * SAVE_MEDIA_URL appends save_file to that.
     */
    private static String APP_URL = SERVER_URL +"nchrdk/";
    private static String POST_URL = APP_URL +"api/mobi/v1/";
    private static String SAVE_MEDIA_URL = POST_URL+"save_file";
    private static String SCRIPTS_URL = APP_URL +"scripts/";
    private static String APP_DB_NAME = "nchrdk.sqlite";
    private static String tablesFile = "dbtables.txt";


        public static String getAppDbName() {
            return APP_DB_NAME;
        }

        public static String getAppUrl() {
            return APP_URL;
        }

        public static String getPostUrl() {
            return POST_URL;
        }

        public static String getSaveMediaUrl() {
            return SAVE_MEDIA_URL;
        }

        public static String getScriptsUrl() {
            return SCRIPTS_URL;
        }

        public static String getServerUrl() {
            return SERVER_URL;
        }

        public static String getTablesFile() {
            return tablesFile;
        }


        public static void setAppDbName(String appDbName) {
            APP_DB_NAME = appDbName;
        }

        public static void setAppUrl(String appUrl) {
            APP_URL = appUrl;
        }

        public static void setPostUrl(String postUrl) {
            POST_URL = postUrl;
        }

        public static void setSaveMediaUrl(String saveMediaUrl) {
            SAVE_MEDIA_URL = saveMediaUrl;
        }

        public static void setScriptsUrl(String scriptsUrl) {
            SCRIPTS_URL = scriptsUrl;
        }

        /**
         * Only SERVER_URL changes here; APP_URL and the URLs built from it keep the values
         * computed at class initialization, so each needs its own setter call to follow a new
         * server.
         */
        public static void setServerUrl(String serverUrl) {
            SERVER_URL = serverUrl;
        }

        public static void setTablesFile(String tablesFile) {
            AppConfig.tablesFile = tablesFile;
        }


}
