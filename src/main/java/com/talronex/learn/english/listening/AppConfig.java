package com.talronex.learn.english.listening;

import com.welvotor.dictionarylibrary.helpers.Utilities;

import java.util.Arrays;
import java.util.List;

/**
 * App settings. The server links keep the app's own URLs; when the system property learn.server
 * names a server (e.g. http://127.0.0.1:8123), server(url) swaps each URL's scheme and host for it.
 */
public class AppConfig {

    public static final String SERVER_LINK = server("http://apps.example/api/grammar");
    public static final String SERVER_LISTENING_LINK = server("http://apps.listening-lessons.example/api/listening");
    public static final String SERVER_PICVOC_LINK = server("http://apps.example/api/picvoc");
    public static final String SERVER_IDIOM_LINK = server("http://apps.example/api/idiom");

    // Purchase flag: this build is the free version.
    public static final boolean isPro = false;

    // Target languages that translate.google accepts ("zh-Cn" as ListeningActivity maps Chinese).
    public static final List<String> googleLanguages = Arrays.asList("af", "sq", "am", "ar", "hy",
            "az", "eu", "be", "bn", "bs", "bg", "ca", "ceb", "ny", "zh-Cn", "zh-TW", "co", "hr",
            "cs", "da", "nl", "eo", "et", "tl", "fi", "fr", "fy", "gl", "ka", "de", "el", "gu", "ht",
            "ha", "haw", "iw", "he", "hi", "hmn", "hu", "is", "ig", "id", "ga", "it", "ja", "jw",
            "kn", "kk", "km", "ko", "ku", "ky", "lo", "la", "lv", "lt", "lb", "mk", "mg", "ms", "ml",
            "mt", "mi", "mr", "mn", "my", "ne", "no", "ps", "fa", "pl", "pt", "pa", "ro", "ru", "sm",
            "gd", "sr", "st", "sn", "sd", "si", "sk", "sl", "so", "es", "su", "sw", "sv", "tg", "ta",
            "te", "th", "tr", "uk", "ur", "uz", "vi", "cy", "xh", "yi", "yo", "zu");

    /**
     * Keeps the path and query of url and takes scheme, host and port from learn.server when it is
     * set (the library's setting, read by its Utilities.server).
     */
    public static String server(String url) {
        return Utilities.server(url);
    }
}
