package app.strings;

public abstract class StringIds {

    /**
     * Resource id of the app_name string, exposed as a constant.
     */
    public static final int stringRes = com.brivitor.infinitywar.R.string.app_name;
}
