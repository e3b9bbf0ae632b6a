/*
 * Reads and writes byte payloads, either in the app's private internal storage through the Context
 * given to the constructor, or at any File passed in. Static string helpers split a
 * slash-separated path, look up a MIME type from an extension and derive new file names. The I/O
 * methods report failure only through their return value (false or null), after printing the stack
 * trace. The static helpers need no instance and never use the stored Context.
 */
package com.weltelor.fpactivity;

import android.content.Context;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileManager {

    /**
     * Used only by the String-name overloads, which resolve names inside the app's private files
     * directory.
     */
    private Context m_Context;

    public FileManager(Context context) {
        m_Context = context;
    }

    // 파일 쓰기
    public boolean saveData(String filename, String data) {
        try {
            // MODE_PRIVATE replaces any existing content of the file, and the String is encoded
            // with the platform default charset.
            FileOutputStream fos = m_Context.openFileOutput(filename, android.content.Context.MODE_PRIVATE);
            fos.write(data.getBytes());
            fos.close();
            return true;
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            return false;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * FileOutputStream creates the file or truncates an existing one; returns false when the file
     * can't be opened or written.
     */
    public boolean saveData(File file, byte[] data) {
        try {
            FileOutputStream fos = new FileOutputStream(file);

            fos.write(data);
            fos.close();

            return true;
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            return false;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    // Internal file read
    public byte[] loadData(String filename) {
        // Stays null when opening fails, so callers must check for null; an empty file yields a
        // zero-length array.
        byte[] result = null;

        try {
            FileInputStream fis = m_Context.openFileInput(filename);
            // Sizes the buffer from available() and fills it with a single read call.
            result = new byte[fis.available()];

            fis.read(result);
            fis.close();

        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    // External file read
    public byte[] loadData(File file) {
        byte[] result = null;

        try {
            FileInputStream fis = new FileInputStream(file);
            result = new byte[fis.available()];
            fis.read(result);
            fis.close();

        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the text before the last '/', but only when that slash is not also the first one:
     * "/sdcard/a.txt" gives "/sdcard", while "/a.txt", "dir/a.txt", null and a string with no '/'
     * give null.
     */
    public static String getFilePath(String l_sFilePath) {
        String sFilePath = null;
        int nPathStart = 0;

        if (l_sFilePath != null) {
            nPathStart = l_sFilePath.lastIndexOf('/');

            if (nPathStart != -1 && nPathStart != l_sFilePath.indexOf('/')) {
                sFilePath = l_sFilePath.substring(0, nPathStart);
                Log.i("FP", "<savePlogFile> Path :" + sFilePath);
            }
        }

        return sFilePath;
    }

    /**
     * Returns the text after the last '/': "/sdcard/a.txt" gives "a.txt" and "dir/" gives an empty
     * string; null or a string without '/' gives null.
     */
    public static String getFileName(String l_sFilePath) {
        String sFilename = null;
        int nFileNameStart = 0;

        if (l_sFilePath != null) {
            nFileNameStart = l_sFilePath.lastIndexOf('/');

            if (nFileNameStart != -1) {
                sFilename = l_sFilePath.substring(nFileNameStart + 1,
                        l_sFilePath.length());
                Log.i("FP", "<savePlogFile> Name :" + sFilename);
            }
        }

        return sFilename;
    }

    /**
     * Looks up the text after the last '.', lower-cased, so "Photo.JPG" is looked up as "jpg";
     * null, a name without a dot or an extension MimeTypeMap doesn't map all return null.
     */
    public static String getFileMimeType(String l_sFileName) {
        String sFileMimeType = null;
        MimeTypeMap mtm = MimeTypeMap.getSingleton();
        int nFileExtensionStart = 0;

        if (l_sFileName != null) {
            nFileExtensionStart = l_sFileName.lastIndexOf(".");
            if (nFileExtensionStart != -1) {
                String fileExtension = l_sFileName.substring(
                        nFileExtensionStart + 1, l_sFileName.length()).toLowerCase();
                sFileMimeType = mtm.getMimeTypeFromExtension(fileExtension);
                Log.e("FP",
                        "<savePlogFile> mtm.getMimeTypeFromExtension(fileExtension) :"
                                + mtm.getMimeTypeFromExtension(fileExtension));
            }
        }

        return sFileMimeType;
    }

    /**
     * Bumps a numeric "_n" suffix ahead of the extension: "log_3.txt" becomes "log_4.txt",
     * "log.txt" becomes "log_0.txt", and "my_file.txt" becomes "my_file_0.txt". FileName must not
     * be null.
     */
    static public String changeFileName(String FileName) {
        String extension = null;
        String tmpFileName = null;
        int lastDotPos = 0;

        lastDotPos = FileName.lastIndexOf(".");

        if (lastDotPos != -1) {
            tmpFileName = FileName.substring(0, lastDotPos);
            // The extension keeps its leading dot, so it can be appended back unchanged at the
            // end.
            extension = FileName.substring(lastDotPos, FileName.length());
        } else {
            tmpFileName = FileName;
        }

        lastDotPos = tmpFileName.lastIndexOf("_");
        if (lastDotPos != -1) {
            String filename = tmpFileName.substring(0, lastDotPos);
            int i = 0;

            try {
                i = Integer.parseInt(tmpFileName.substring((lastDotPos + 1),
                        tmpFileName.length()));
                i += 1;
                tmpFileName = filename + "_" + i;
            } catch (NumberFormatException e) {
                // The parse failed before i was assigned, so the non-numeric suffix is kept and
                // "_0" is appended after it.
                tmpFileName = tmpFileName + "_" + i;
            }
        } else {
            tmpFileName += "_0";
        }

        if (extension != null) {
            tmpFileName += extension;
        }

        return tmpFileName;
    }

    /**
     * Replaces the extension with ".tmp": "data.bin" becomes "data.tmp", while a name without a
     * dot comes back unchanged.
     */
    static public String changeTempName(String FileName) {
        String extension = null;
        String tmpFileName = null;
        int lastDotPos = 0;

        lastDotPos = FileName.lastIndexOf(".");

        if (lastDotPos != -1) {
            tmpFileName = FileName.substring(0, lastDotPos);
            extension = FileName.substring(lastDotPos, FileName.length());
        } else {
            tmpFileName = FileName;
        }

        if(extension != null)
            tmpFileName = tmpFileName + ".tmp";

        return tmpFileName;
    }


}
