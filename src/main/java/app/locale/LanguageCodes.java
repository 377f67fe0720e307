/*
 * Converts the game's short language codes into locale tags, and swaps a system "zh" language for
 * a string resource value.
 */
package app.locale;

import com.brivitor.infinitywar.GameActivity;
import com.brivitor.infinitywar.R;

public abstract class LanguageCodes {

    /**
     * The match is case-sensitive, and any unlisted code falls back to "en": "po" gives "pt",
     * while "CN" gives "en". A null argument throws NullPointerException.
     */
    public static String toLocaleTag(String s) {
        if (s.equals("cn")) {
            return "zh_Hans";
        }
        if (s.equals("zh")) {
            return "zh_Hant";
        }
        if (s.equals("jp")) {
            return "ja";
        }
        if (s.equals("de")) {
            return "de";
        }
        if (s.equals("fr")) {
            return "fr";
        }
        if (s.equals("kr")) {
            return "ko";
        }
        if (s.equals("it")) {
            return "it";
        }
        if (s.equals("po")) {
            return "pt";
        }
        if (s.equals("sp")) {
            return "es";
        }
        if (s.equals("ru")) {
            return "ru";
        }
        if (s.equals("th")) {
            return "th";
        }
        if (s.equals("nl")) {
            return "nl";
        }
        if (s.equals("il")) {
            return "id";
        }
        if (s.equals("pl")) {
            return "pl";
        }
        if (s.equals("tr")) {
            return "tr";
        }

        return "en";
    }

    /**
     * Any casing of "zh" is replaced by the DefaultLanguageZH string, so GameActivity.instance
     * must be set; other values are returned unchanged.
     */
    public static String localizeLanguage(String lang) {
        // A plain "zh" is resolved through a string resource
        if (lang.compareToIgnoreCase("zh") == 0) {
            return GameActivity.instance.getString(R.string.DefaultLanguageZH);
        }
        return lang;
    }
}
