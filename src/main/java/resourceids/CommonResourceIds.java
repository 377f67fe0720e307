package resourceids;

/**
 * Assigned once in the static block rather than in the declaration, so callers read these values
 * at run time and do not inline them.
 */
public abstract class CommonResourceIds {
    public static final int resourceId1;
    public static final int resourceId2;
    public static final int resourceId3;
    public static final int resourceId4;

    static {
        int id1;
        int id2;
        int id3;
        int id4;

        id1 = 2131623940;
        resourceId1 = id1;

        id2 = 2131624254;
        resourceId2 = id2;

        id3 = 2131624266;
        resourceId3 = id3;

        id4 = 2131624267;
        resourceId4 = id4;
    }
}
