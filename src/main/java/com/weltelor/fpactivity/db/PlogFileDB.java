/*
 * Plain field holder for one file attached to a plog entry through PlogGUID, with path, name,
 * order, length and content kept as a string.
 */
package com.weltelor.fpactivity.db;

public class PlogFileDB {
	
	public int _id;
	public String GUIDKey;
	public String PlogGUID;
	public String FilePath;
	public String FileName;
	public int FileOrder;
	public int FileLength;
	public String FileStream;
	public String ModifyTime;
	public int IsDelete;
	
	public PlogFileDB() {
	}	
	
}
