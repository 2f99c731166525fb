/*
 * Group identifiers are kept as strings, so callers must compare them with equals against values
 * such as "4", not as numbers.
 */
package allerix.mabsent.configs;

public class GroupConfig {
    public static String ADMIN = "1";
    public static String SERVICEMAN = "4";
    public static String SUPER_ADMIN = "32";
    public static String SERVICE_SUPERVISOR = "5";
    public static String SERVICE_MANAGER = "6";
    public static String SERVICE_HEAD = "24";
    public static String MARKETING = "12";
    public static String EDP = "33";
}
