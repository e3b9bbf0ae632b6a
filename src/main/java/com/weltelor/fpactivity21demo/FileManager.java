/*
 * Reads and writes whole files as byte arrays and splits path strings. The saveData and loadData
 * overloads that take a name work in the app's private files directory through m_Context, while
 * the File overloads take any File. Failures are printed and reported as false or null, not
 * thrown. The static helpers take the directory or name from a slash-separated path, look up a
 * MIME type from the extension, and derive new names with a numeric suffix or a .tmp extension.
 */
package com.weltelor.fpactivity21demo;

import android.content.Context;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileManager  {
	
	private Context m_Context;	

	public FileManager( Context context ) 
	{
		m_Context = context;
	}
	
	public boolean saveData ( String Filename , String Data )
	{		
		// Starts true and is cleared by either catch, so an exception while opening, writing or
		// closing gives false.
		boolean result = true;
		
		FileOutputStream fos;		
		try {
			// MODE_PRIVATE replaces any earlier content of the file instead of appending to it.
			fos = m_Context.openFileOutput(Filename, Context.MODE_PRIVATE);
			fos.write( Data.getBytes() );
			fos.close();
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
			result = false;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			result = false;
		}
		
		return result;		
	}
	public boolean saveData ( File file , byte[] Data )
	{
		// Set true only after close succeeds, so a failure at any step leaves it false.
		boolean result = false;

		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			fos.write(Data);
			fos.close();
			result = true;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return result;
	}
	
	public byte[] loadData(String Filename)
	{	
		byte[] l_Date = null;
		FileInputStream in ;		
		try {
			in = m_Context.openFileInput( Filename );
			// The buffer is sized from available() and filled by one read call. If opening fails
			// the result is null; if reading fails, the array already allocated is returned.
			l_Date = new byte [in.available()];
			
			in.read(l_Date);
			in.close();		
		} catch (FileNotFoundException e) {					
			e.printStackTrace();
		} catch (IOException e) {			
			e.printStackTrace();
		}		

		return l_Date;
	}
	public byte[] loadData(File file)
	{
		byte[] l_Date = null;
		FileInputStream in ;
		try {
			in = new FileInputStream(file);
			l_Date = new byte [in.available()];

			in.read(l_Date);
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return l_Date;
	}
	
	public static String getFilePath( String _path )
	{
		String path =null;
		if (_path != null) {
			int FileSeperator = _path.lastIndexOf('/');
			// A separator that is also the first slash does not count: "/sdcard/a.txt" gives
			// "/sdcard", while "/a.txt" and "a.txt" both give null.
			if (FileSeperator != -1 && FileSeperator != _path.indexOf('/')) {
				path = _path.substring(0, FileSeperator);
				Log.i("FP", "<savePlogFile> Path :" + path);
			}
		}
		return path;		
	}

	public static String getFileName( String _path )
	{
		String name = null;
		if (_path != null) {
			int FileSeperator = _path.lastIndexOf('/');
			// A name with no slash at all gives null, not the name itself; "dir/a.txt" gives
			// "a.txt", and a trailing slash gives an empty string.
			if (FileSeperator != -1) {
				name = _path.substring(FileSeperator + 1, _path.length());
				Log.i("FP", "<savePlogFile> Name :" + name);
			}
		}
		return name;
	}
	
	public static String getFileMimeType( String _name )
	{
		String mimetype = null;
		int ExtentionSeperator;

		MimeTypeMap mtm = MimeTypeMap.getSingleton();

		if (_name != null) {
			ExtentionSeperator = _name.lastIndexOf(".");
			if (ExtentionSeperator != -1) {
				// Lower-casing lets "Photo.JPG" match as "jpg"; a name without a dot, or an
				// extension the map doesn't know, gives null.
				String fileExtension = _name.substring(ExtentionSeperator + 1, _name.length()).toLowerCase();
				mimetype = mtm.getMimeTypeFromExtension(fileExtension);
				Log.e("FP", "<savePlogFile> mtm.getMimeTypeFromExtension(fileExtension) :" + mtm.getMimeTypeFromExtension(fileExtension));
			}
		}
		return mimetype;
	}
	
	// Appends or increments a "_N" counter before the extension
	public static String changeFileName(String filename) {
		String chagename;
		String extention = null;
		
		int number = 0;
		
		// Only the last dot splits off the extension, which keeps its dot: "a.b.txt" becomes base
		// "a.b" and extension ".txt". A null filename throws here.
		int Seperator = filename.lastIndexOf('.');		
		if ( Seperator != -1) 
		{					
			chagename = filename.substring(0, Seperator);
			extention = filename.substring(Seperator, filename.length() );
		}
		else
		{
			chagename = filename;
		}
		
		Seperator = chagename.lastIndexOf('_');
		if ( Seperator != -1) 
		{
			String subStr =chagename.substring(0, Seperator );
			
			try
			{
				// Only digits after the last underscore are incremented: "report_3.txt" becomes
				// "report_4.txt". "my_file.txt" fails to parse and becomes "my_file_0.txt", and
				// "report.txt" takes the else branch to "report_0.txt".
				number = Integer.parseInt(chagename.substring( Seperator+1 , chagename.length() ) );
				number++;
				
				chagename = subStr + "_" + number;
			}
			catch( NumberFormatException e)
			{
				chagename = chagename + "_" + number;
			}
		}
		else
		{	
			chagename = chagename + "_" + number;				
		}
		
		if( extention != null )
		{
			chagename = chagename + extention;
		}
	
		return chagename;		
	}
	
	// Replaces the extension with ".tmp"; names without an extension are returned unchanged
	public static String changeTempName(String filename) {
		String chagename;
		String extention = null;		

		int Seperator = filename.lastIndexOf('.');		
		if ( Seperator != -1) 
		{					
			chagename = filename.substring(0, Seperator);
			extention = filename.substring(Seperator, filename.length() );
		}
		else
		{
			chagename = filename;
		}
		
		// Only the last extension is swapped, so "a.tar.gz" becomes "a.tar.tmp".
		if( extention != null )
		{
			chagename = chagename + ".tmp";
		}
		
		return chagename;		
	}

}
