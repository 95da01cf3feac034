package com.welvotor.dictionarylibrary.helpers;

public class Utilities {

    /**
     * The server setting: when the system property learn.server names a server (e.g.
     * http://127.0.0.1:8123), the url's scheme and host are swapped for it, keeping path and query.
     */
    public static String server(String url) {
        String server = System.getProperty("learn.server");
        if (server == null || server.isEmpty()) return url;
        return server.replaceAll("/+$", "") + url.replaceFirst("^[a-zA-Z]+://[^/?]+", "");
    }

    /**
     * Function to convert seconds to Timer Format
     * [Hours]h Minutes m Seconds s
     *
     * @param secondes
     */

    public String SecondsToTimer(long secondes){

        // Example: 3725 gives 1h with 125 left, so 2m and 5s, printed "1h 2m 05s". Hours appear
        // only when nonzero, and minutes are never padded.
        int hours = (int) (secondes / 3600);
        long remainen = (secondes % 3600);

        int minutes = (int) (remainen / 60);
        int secondesRem = (int) (remainen % 60);

        String finalTimerString = "";

        if (hours>0) finalTimerString+=hours+"h ";

        finalTimerString+= minutes + "m ";

        if (secondesRem<10) finalTimerString+="0"+secondesRem;
        else finalTimerString+= secondesRem+"";
        finalTimerString+="s";
        return finalTimerString;
    }

    public String fileSizeFormat(Long byteCount){
        // Multiplying by 1f forces float division, so 1572864 bytes gives "1.50 Mb". A null
        // byteCount throws on unboxing.
        float result = 1f*byteCount/1024/1024;
        return String.format("%.02f Mb", result);
    }

    /**
     * Function to get Progress percentage
     * @param currentDuration
     * @param totalDuration
     * */
    public int getProgressPercentage(long currentDuration, long totalDuration){

        Double percentage = (double) 0;

        // Both values are cut to whole seconds first, so 30500 of 61000 ms gives 30/61, which is
        // 49. A total under 1000 ms makes the divisor zero.
        long currentSeconds = (int) (currentDuration/1000);
        long totalSeconds = (int) (totalDuration/1000);

        // calculating percentage
        percentage = (((double)currentSeconds/totalSeconds)*100);
        // return percentage
        return percentage.intValue();
    }

    /**
     * Function to convert milliseconds time to Timer Format
     * Hours:Minutes:Seconds
     *
     * @param milliseconds
     */

    public String milliSecondsToTimer(long milliseconds){

        // 3725000 ms gives "1:2:05"; only the seconds are zero-padded.
        int hours = (int) (milliseconds / (1000*60*60));
        long remainen = (milliseconds % (1000*60*60));

        int minutes = (int) (remainen / (1000 * 60));
        int secondes = (int) ((remainen % (1000*60)) / 1000);

        String finalTimerString = "";

        if (hours>0) finalTimerString+=hours+":";

        finalTimerString+= minutes + ":";

        if (secondes<10) finalTimerString+="0"+secondes;
        else finalTimerString+= secondes+"";

        return finalTimerString;
    }

    /**
     * Function to change progress to timer
     * @param progress -
     * @param totalDuration
     * returns current duration in milliseconds
     * */
    public int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        // Whole seconds only, so the result is a multiple of 1000; 50 of 61500 gives 30000.
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double)progress) / 100) * totalDuration);
        // return current duration in milliseconds
        return currentDuration * 1000;
    }
}
