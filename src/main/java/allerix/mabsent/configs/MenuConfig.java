/*
 * Menu identifiers are boxed Integer constants, grouped by role, with three lookups that tell
 * whether an id belongs to the supervisor, marketing or KPI set. Each lookup builds a fixed list
 * from the current field values and tests membership, so a new menu id joins a set only when it is
 * added to that method's list as well as declared. As declared, no two menu ids share a value,
 * which keeps the sets from overlapping.
 */
package allerix.mabsent.configs;

import java.util.Arrays;

public class MenuConfig {
    //CS - ADMIN
    public static Integer TRANSPORT = 202;
    public static Integer TRANSPORT_DETAIL = 203;
    public static Integer PAYROLL = 204;

    //EDP
    public static Integer WRITE_NFC = 301;
    public static Integer READ_NFC = 302;
    public static Integer ABSENTS = 303;
    public static Integer TASK_MANAGEMENTS = 304;

    //SERMEN - SPV
    public static Integer REGULAR_TREATMENT = 1;
    /**
     * The treatment ids here sit outside every lookup list, so IsSPVMenu, IsMarketingMenu and
     * IsKPIMenu all return false for them; for example IsSPVMenu(1) is false.
     */
    public static Integer RELIEVER_TREATMENT = 2;
    public static Integer SUPPORTER_TREATMENT = 3;
    public static Integer INSTALLATION_TREATMENT = 4;
    public static Integer ADDITIONAL_TREATMENT = 5;
    public static Integer COMPLAINT_TREATMENT = 15;
    public static Integer PERIODIC_TREATMENT = 30;
    public static Integer CUSTOMER_QC_SERPO = 7;
    public static Integer CUSTOMER_QC_SERMA = 8;
    public static Integer CUSTOMER_QC_SERHEAD = 20;
    public static Integer CUSTOMER_REVIEW_SERPO = 9;
    public static Integer CUSTOMER_REVIEW_SERMA = 10;
    public static Integer CUSTOMER_REVIEW_SERHEAD = 21;
    public static Integer TEAM_BREAFING_SERHEAD = 6;
    public static Integer TEAM_BREAFING_SERPO = 16;
    public static Integer FIELD_SAMPLING = 11;
    public static Integer FIELD_AUDIT = 12;
    public static Integer TEAM_TRAINING_SERPO = 13;
    public static Integer TEAM_TRAINING_SERMA = 18;
    public static Integer TEAM_TRAINING_SERHEAD = 23;
    public static Integer PROJECT_REPORTING = 14;
    public static Integer CUSTOMER_REFRESH_TRAINING = 17;
    public static Integer CUSTOMER_BREAFING_SERPO = 19;
    public static Integer CUSTOMER_BREAFING_SERMA = 31;
    public static Integer AUDIT_SERHEAD = 28;
    public static Integer AUDIT_SERMA = 27;
    public static Integer AUDIT_SERPO = 25;
    public static Integer PRA_AUDIT_SERMA = 29;
    public static Integer PRA_AUDIT_SERPO = 26;

    //SPV
    public static boolean IsSPVMenu(int menuId) {
        // The int argument is boxed and List.contains compares with Integer.equals, so matching is
        // by value for any id; IsSPVMenu(7) is true through CUSTOMER_QC_SERPO.
        return Arrays.asList(
                AUDIT_SERHEAD,
                AUDIT_SERMA,
                AUDIT_SERPO,
                CUSTOMER_BREAFING_SERMA,
                CUSTOMER_BREAFING_SERPO,
                CUSTOMER_QC_SERPO,
                CUSTOMER_QC_SERMA,
                CUSTOMER_QC_SERHEAD,
                CUSTOMER_REFRESH_TRAINING,
                CUSTOMER_REVIEW_SERPO,
                CUSTOMER_REVIEW_SERMA,
                CUSTOMER_REVIEW_SERHEAD,
                FIELD_AUDIT,
                FIELD_SAMPLING,
                PRA_AUDIT_SERMA,
                PRA_AUDIT_SERPO,
                PROJECT_REPORTING,
                TEAM_BREAFING_SERPO,
                TEAM_BREAFING_SERHEAD,
                TEAM_TRAINING_SERHEAD,
                TEAM_TRAINING_SERMA,
                TEAM_TRAINING_SERPO
        ).contains(menuId);
    }

    //MARKETING
    public static Integer DAILY_PROSPECT = 101;
    public static Integer VISIT_PLAN = 102;
    public static Integer HISTORY_PROSPECT = 103;
    public static Integer JATUH_TEMPO_PROSPECT = 104;

    public static boolean IsMarketingMenu(int menuId) {
        // Matches only 101 to 104 as declared; an id such as 105 returns false.
        return Arrays.asList(
                DAILY_PROSPECT,
                VISIT_PLAN,
                HISTORY_PROSPECT,
                JATUH_TEMPO_PROSPECT
        ).contains(menuId);
    }
    
    //KPI
    public static Integer KPI_DAILY = 41;
    public static Integer KPI_WEEKLY = 42;
    public static Integer KPI_MONTHLY = 43;
    public static Integer KPI_3MONTHLY = 44;
    public static Integer KPI_6MONTHLY = 45;
    public static Integer KPI_YEARLY = 46;

    public static boolean IsKPIMenu(int menuId) {
        // Accepts the six KPI ids, 41 to 46 as declared, and rejects everything else, such as 40
        // or 47.
        return Arrays.asList(
                KPI_DAILY,
                KPI_WEEKLY,
                KPI_MONTHLY,
                KPI_3MONTHLY,
                KPI_6MONTHLY,
                KPI_YEARLY
        ).contains(menuId);
    }
}
