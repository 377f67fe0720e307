/*
 * Holds four int constants, set once in the static initializer when the class is first used; as
 * blank finals they are read at run time, not inlined.
 */
package resourceids;

public abstract class CommonResourceIds {
    public static final int resourceId1;
    public static final int resourceId2;
    public static final int resourceId3;
    public static final int resourceId4;

    static {
        resourceId1 = 2131623940;
        resourceId2 = 2131624254;
        resourceId3 = 2131624266;
        resourceId4 = 2131624267;
    }
}
