/*
 * Holds app-wide state as static fields, so every instance, such as gv in the activities, reads
 * and writes the same values: question and comment tables, selected row, user email and
 * saved-login keys.
 */
package system.mil.Tokan_takon;

public class globalVariabel {

    public static String emailUser;
    public static String[][] datavalue = new String[1500][6];
    //4 baris pertama adalah komentar, baris ke-5 adalah id komen
    public static String[][] commentvalue = new String[1500][6];
    public static int position;
    //saved login
    public static String PREFS_NAME = "preferences";
    public static String PREF_UNAME = "Username";
    public static String PREF_PASSWORD = "Password";
    public static String UnameValue;
    public static String PasswordValue;
    public  static String DefaultUnameValue = "";
    public  static String DefaultPasswordValue = "";

}
