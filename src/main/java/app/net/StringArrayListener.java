/*
 * Declares a single callback that delivers an array of strings.
 */
package app.net;

public interface StringArrayListener {

    void onStrings(String[] result);
}
