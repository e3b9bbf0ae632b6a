/*
 * Public-field holder for a file tied to a log entry by PlogGUID, with its order, name, path,
 * stream text and length.
 */
package com.weltelor.fpactivity21demo.db;

public class PlogFileDB {

	public int _id;
	public int IsDelete;
	public String PlogGUID;
	public int FileOrder;
	public String FileName;
	public String FilePath;
	public String ModifyTime;
	public String FileStream;
	public int FileLength;
   public String GUIDKey; 
	
}
