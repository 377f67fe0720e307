/*
 * Holds three consecutive integer resource ids as constants.
 */
package app.resources;

public abstract class ResourceIds {
    public static final int firstResourceId = 2131099802;

    public static final int secondResourceId = 2131099803;

    public static final int thirdResourceId = 2131099804;
}
