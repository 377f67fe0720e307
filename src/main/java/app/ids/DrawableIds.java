/*
 * Holds one drawable resource ID as a public constant.
 */
package app.ids;

public abstract class DrawableIds {

    public static final int drawableRes = com.brivitor.infinitywar.R.drawable.landscape_loading;
}
