/*
 * Static helpers shared across the app: they map the device locale to a language enum, download
 * and decode a bitmap over HTTP, prefix log messages with a caller's file, method and line, and
 * parse trimmed strings to Double with a fallback. A three-line text file in external storage is
 * read once and cached in a static array, and IsTestTerminal checks that cache's first line.
 * Failed downloads and reads return null instead of throwing.
 */
package com.weltelor.fpactivity.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class CommonUtil {
    /**
     * Stays null until the file is read; an absent file is not cached, so each call checks for it
     * again.
     */
    private static String[] s_testTerminalInfo = null;

    public enum LANGUAGE_TYPE {
        KOR,
        ENG,
        JAP,
        ZH
    }
    public static LANGUAGE_TYPE GetLanguageType(Context ctx) {
        Locale sysLocale = ctx.getResources().getConfiguration().locale;
        String lang = sysLocale.getLanguage();

        // Only Korean and Japanese get their own values; any other code, such as "zh" or "fr",
        // falls through to ENG.
        if (lang.equals("ko"))
            return LANGUAGE_TYPE.KOR;
        else if (lang.equals("ja"))
            return LANGUAGE_TYPE.JAP;

        return LANGUAGE_TYPE.ENG;
    }

    private CommonUtil() {
    }

    public static Bitmap ImageDownload(String _url) {
        Bitmap img = null;
        // Any exception leaves img null, and decodeStream also yields null for undecodable data.
        try {
            URL url = new URL(_url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();

            InputStream is = conn.getInputStream();
            img = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
        } catch (Exception e) {

        }
        return img;
    }

    public static String BuildLogMsg(String msg)
    {
        // CallStack[3] is Caller Function.
        StackTraceElement[] cs = Thread.currentThread().getStackTrace();
        // The fixed index reports a set stack depth; calling BuildLogMsg through another helper
        // reports that helper instead, e.g. "[Foo.java > onCreate > #42] msg".
        StackTraceElement ste = cs[3];

        return "[" + ste.getFileName() + " > " + ste.getMethodName() + " > #" + ste.getLineNumber() + "] " + msg;
    }

    public static String[] GetTestTerminalInfo() {
        if (s_testTerminalInfo != null)
            return s_testTerminalInfo;
        
        try {
            File destDir = new File(Environment.getExternalStorageDirectory() + "/" + "phonenumber.txt");
            if ( !destDir.exists() ) {
                return null;
            }
            
            // 파일내용 읽기
            FileInputStream fis = new FileInputStream(destDir);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br     = new BufferedReader(isr);

            // readLine returns null past the end, so a shorter file leaves trailing entries null.
            s_testTerminalInfo = new String[3];

            s_testTerminalInfo[0] = br.readLine();
            s_testTerminalInfo[1] = br.readLine();
            s_testTerminalInfo[2] = br.readLine();

            // 입,출력 스트림 종료
            br.close();
            fis.close();
            
            return s_testTerminalInfo;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
    public static boolean IsTestTerminal() {
        String[] testtermInfo = GetTestTerminalInfo();
        if (testtermInfo == null || testtermInfo[0] == null)
            return false;

        return (testtermInfo[0].compareTo("01012345678") == 0);
    }
    public static Double StringToDouble(String str, double defVal) {
        if ( str == null )
            return defVal;

        final String realVal = str.trim();
        if ( realVal.isEmpty() )
            return defVal;

        // Only null or blank input gets defVal; " 3.5 " gives 3.5, while "abc" throws
        // NumberFormatException.
        return Double.valueOf( realVal );
    }

}
