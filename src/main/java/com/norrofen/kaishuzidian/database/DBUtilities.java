package com.norrofen.kaishuzidian.database;

import android.content.Context;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

import java.util.Locale;

/**
 * Converts between simplified and traditional script. The database stores simplified text, and
 * text is shown in traditional script under zh-TW, zh-HK, zh-MO or a Hant locale.
 */
public class DBUtilities {
    private static DBUtilities instance;
    private final Context context;

    private DBUtilities(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DBUtilities getInstance(Context context) {
        if (instance == null) {
            instance = new DBUtilities(context);
        }
        return instance;
    }

    public String fanTojianString(String s) {
        return s == null ? null : ZhConverterUtil.toSimple(s);
    }

    public String getStringByLocale(String s) {
        if (s == null) {
            return null;
        }
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String country = locale.getCountry();
        if ("Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
            return ZhConverterUtil.toTraditional(s);
        }
        return s;
    }
}
