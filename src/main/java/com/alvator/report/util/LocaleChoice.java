package com.alvator.report.util;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.Vector;

/**
 * A locale as offered in locale combos: DEFAULT (the JVM's locale), TEMPLATE (the report
 * template's locale) or a real locale. A real locale's code and string are Locale.toString(), such
 * as "en_US"; this string is what reports store.
 */
public final class LocaleChoice {

    public static final LocaleChoice DEFAULT = new LocaleChoice("Default", "Default Locale", null);

    public static final LocaleChoice TEMPLATE = new LocaleChoice("Template", "Template Locale", null);

    private static LocaleChoice[] choices;

    private final String code;
    private final String name;
    private final Locale locale;

    private LocaleChoice(String code, String name, Locale locale) {
        this.code = code;
        this.name = name;
        this.locale = locale;
    }

    /**
     * TEMPLATE, DEFAULT, then the JVM's locales ordered by code; the same objects on every call.
     */
    public static synchronized LocaleChoice[] getChoices() {
        if (choices == null) {
            Locale[] available = Locale.getAvailableLocales();
            Vector list = new Vector();
            for (int i = 0; i < available.length; i++) {
                // The root locale, and one with a script or extension ("#"), has no plain code.
                String code = available[i].toString();
                if (code.length() > 0 && code.indexOf('#') < 0) {
                    list.addElement(new LocaleChoice(code, code, available[i]));
                }
            }
            LocaleChoice[] sorted = new LocaleChoice[list.size()];
            list.copyInto(sorted);
            Arrays.sort(sorted, new Comparator() {
                public int compare(Object a, Object b) {
                    return ((LocaleChoice) a).code.compareTo(((LocaleChoice) b).code);
                }
            });
            choices = new LocaleChoice[sorted.length + 2];
            choices[0] = TEMPLATE;
            choices[1] = DEFAULT;
            System.arraycopy(sorted, 0, choices, 2, sorted.length);
        }
        return choices;
    }

    public static LocaleChoice getDefault() {
        return DEFAULT;
    }

    /**
     * Takes a code or a string form: "Template" or "Template Locale" give TEMPLATE; null, "" and
     * "Default" or "Default Locale" give DEFAULT; "fr_CA" gives that locale, listed or not.
     */
    public static LocaleChoice forName(String name) {
        if (name == null || name.trim().length() == 0) {
            return DEFAULT;
        }
        name = name.trim();
        LocaleChoice[] all = getChoices();
        for (int i = 0; i < all.length; i++) {
            if (all[i].code.equals(name) || all[i].name.equals(name)) {
                return all[i];
            }
        }
        String[] parts = (name + "__").split("_", 3);
        return new LocaleChoice(name, name, new Locale(parts[0], parts[1], parts[2].replaceAll("_+$", "")));
    }

    public static LocaleChoice fromString(String name) {
        return forName(name);
    }

    public String getCode() {
        return code;
    }

    /**
     * Null for DEFAULT and TEMPLATE, which stand for a locale decided elsewhere.
     */
    public Locale toLocale() {
        return locale;
    }

    public String toString() {
        return name;
    }
}
