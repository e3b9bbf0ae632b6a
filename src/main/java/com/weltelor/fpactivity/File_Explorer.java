/*
 * Shows a browsable list of the files and folders under the external storage root and hands the
 * chosen file back to the calling activity. createFileList refills m_FileItemList, the same
 * ArrayList the inner FileListAdapter draws, and records the directory on screen in
 * m_current_file. A tap on a folder descends into it and the back key climbs to the parent. A tap
 * on a readable file sets a RESULT_OK intent carrying the file's Uri and finishes. Each row shows
 * an icon, the name, a size string from getSizeStr and a modification time.
 */
package com.weltelor.fpactivity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltelor.fpactivity.utils.SystemDateFormat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class File_Explorer extends BaseActivity {
	private ListView m_listview;
	private FileListAdapter m_FileListAdapter;
	private TextView m_textview_path;
	private File[] m_filelist = null;
	private File m_current_file = null;
	private String m_mimetype;
	/**
	 * Keeps a trailing slash; createFileList compares against new File(ROOT_DIR).getPath(), which
	 * drops that slash, so it can show "/" at the root.
	 */
	private String ROOT_DIR = android.os.Environment.getExternalStorageDirectory().getPath() + "/";
	private ArrayList<File> m_FileItemList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.file_explorer);
		resizeDialog(-1);

		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout_list);
		LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) layout
				.getLayoutParams();
		// Gives the list area the display height minus 150 pixels.
		layoutParams.height = display.getHeight() - 150;
		layout.setLayoutParams(layoutParams);

		// Must follow setContentView, because init looks up the ListView by id.
		this.init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// m_current_file may hold an unreadable entry the user just tapped; its parent is then the
		// directory already on screen, which is simply listed again.
		if(keyCode == KeyEvent.KEYCODE_BACK && m_current_file != null) {
			if(m_current_file.getParentFile() != null) {
				File previous = m_current_file;
				createFileList(m_current_file.getParentFile());
				// createFileList reassigns m_current_file only on success, so an unchanged
				// reference means the parent couldn't be listed or was empty, and the key then
				// goes to the superclass's back handling. On success the event stops here, so one
				// back press climbs exactly one level.
				if (m_current_file != previous) {
					return false;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns early, leaving the listing and m_current_file as they were, when fileItem is null,
	 * when listFiles() returns null because it is not a directory or can't be read, or when the
	 * directory is empty, which also shows a toast.
	 */
	private void createFileList(File fileItem) {
		String s;
		int i = 0;

		if (fileItem == null) {
			return;
		}
		m_filelist = fileItem.listFiles();
		if (m_filelist == null) {
			return;
		}
		if (m_filelist.length == 0) {
			Toast.makeText(this, this.getString(R.string.EmptyDerectory),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Cleared and refilled in place rather than replaced, because the adapter holds this same
		// ArrayList reference.
		m_FileItemList.clear();
		m_textview_path = (TextView) findViewById(R.id.textView_filepath);
		s = new String(fileItem.getPath().toString());
		if (s.equals(new File(ROOT_DIR).getPath())) {
			m_textview_path.setText("/");
		} else {
			if (s.length() > 0) {
				m_textview_path.setText(s);
			}
		}

		for (i = 0; i < m_filelist.length; i++) {
			m_FileItemList.add(new File(m_filelist[i].getPath()));
		}
		m_current_file = fileItem;
		m_FileListAdapter.notifyDataSetChanged();
	}

	private void init() {
		m_FileItemList = new ArrayList<File>();
		m_FileListAdapter = new FileListAdapter(this, R.layout.file_item, m_FileItemList);

		m_listview = (ListView) findViewById(R.id.fileitem_listview);
		m_listview.setAdapter(m_FileListAdapter);

		this.createFileList(new File(ROOT_DIR));

		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View selectedItem,
					int position, long id) {

				// Set before any check, so after a tap on an unreadable entry m_current_file
				// points at that entry rather than at the directory on screen.
				m_current_file = new File(m_FileItemList.get(position).getPath());

				Log.i("File_Explorer:" + new Throwable().getStackTrace()[0].getLineNumber() + "(onItemClick)",
						"DEV: m_filelist[" + position + "].getName():"
								+ m_current_file.getName());

				if (m_current_file != null) {

					if (m_current_file.canRead()) {
						if (m_current_file.isFile()) {
							Intent file = new Intent();
							// The caller receives a file Uri built from the selected path.
							file.setData(Uri.fromFile(m_current_file));
							File_Explorer.this.setResult(RESULT_OK, file);
							finish();
						} else {
							createFileList(m_current_file);
						}
					} else {
						// An unreadable directory gets the same message as an empty one.
						if (m_current_file.isDirectory()) {
							Toast.makeText(File_Explorer.this,
									File_Explorer.this.getString(R.string.EmptyDerectory),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(File_Explorer.this,
									File_Explorer.this.getString(R.string.NotReadFile),
									Toast.LENGTH_SHORT).show();
						}
					}
					Log.i("FILE",
							"DEV: m_fileitem.length()"
									+ m_current_file.length());
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Picks the largest unit the size reaches, in steps of 1024, rounded to two decimals: 1536
	 * gives "1.5 KB", 1234567 gives "1.18 MB" (1.1774 rounded), and 500 gives "500 bytes".
	 */
	private static String getSizeStr(long file_size) {
		double 	convertFileSize;
		String sReturnStr = null;

		if (file_size >= 1073741824L) {
			// 1024*1024*1024 is 1073741824, which still fits in an int before the cast to double.
			convertFileSize = file_size / (double) (1024 * 1024 * 1024);
			// rounded to two decimal places
			convertFileSize = Math.round(convertFileSize * 100.0) / 100.0;
			sReturnStr = convertFileSize + " GB";
		} else if (file_size >= 1048576L) {
			convertFileSize = file_size / (double) (1024 * 1024);
			// rounded to two decimal places
			convertFileSize = Math.round(convertFileSize * 100.0) / 100.0;
			sReturnStr = convertFileSize + " MB";
		} else if (file_size >= 1024L) {
			convertFileSize = file_size / (double) 1024;
			// rounded to two decimal places
			convertFileSize = Math.round(convertFileSize * 100.0) / 100.0;
			sReturnStr = convertFileSize + " KB";
		} else {
			sReturnStr = file_size + " bytes";
		}

		return sReturnStr;
	}

	/**
	 * Draws rows from the activity's m_FileItemList, received as objects. Apart from the inflater,
	 * the date format and the list, its fields are scratch values that every getView call
	 * overwrites.
	 */
	class FileListAdapter extends ArrayAdapter<File> {
		LayoutInflater m_LayoutInflater;
		File m_selectFile;
		String m_filesizeStr;
		double m_convert_filesize;
		long m_filesize;
		ArrayList<File> m_FileItemList;
		SimpleDateFormat m_dateformat;
		ImageView m_imageView_filetype;
		TextView m_textView_filename;
		TextView m_textView_filesize;
		TextView m_textView_file_modtime;

		public FileListAdapter(Context context, int resource,
				ArrayList<File> objects) {
			super(
					context,
					resource,
					objects);
			this.m_LayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Used only for readable files; unreadable ones are formatted through SystemDateFormat
			// instead.
			this.m_dateformat = new SimpleDateFormat("MM-dd HH:mm:ss");

			this.m_FileItemList = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses a recycled row when the ListView passes one, and inflates file_item only
			// otherwise.
			if (convertView == null) {
				convertView = this.m_LayoutInflater.inflate(
						R.layout.file_item, parent, false);
			}

			this.m_filesize = 0;
			// Reset for each row; an unreadable file shows this "0" as its size text.
			this.m_filesizeStr = "0";
			this.m_selectFile = m_FileItemList.get(position);
			this.m_textView_filename = (TextView) convertView
					.findViewById(R.id.textView_filename);
			this.m_textView_file_modtime = (TextView) convertView
					.findViewById(R.id.textView_file_modtime);
			this.m_imageView_filetype = (ImageView) convertView
					.findViewById(R.id.ImageView_fileType);
			this.m_textView_filesize = (TextView) convertView
					.findViewById(R.id.textView_filesize);

			if (this.m_selectFile != null) {
				Log.i("FILE", "DEV: m_selectFile:" + m_selectFile);
				if (this.m_selectFile.canRead()) {
					Log.i("FILE", "DEV: canRead:");
					Log.i("FILE", "DEV: m_selectFile.isFile():"
							+ m_selectFile.isFile());
					Log.i("FILE", "DEV: m_selectFile.isDirectory():"
							+ m_selectFile.isDirectory());

					if (this.m_selectFile.isDirectory() == false) {
						Log.i("FILE", "DEV: isFile:");
						this.m_filesizeStr = getSizeStr(m_selectFile
								.length());

						// Writes the activity's m_mimetype field, not a local variable.
						m_mimetype = FileManager.getFileMimeType(this.m_selectFile
								.getName());
						if (m_mimetype == null) {
							this.m_imageView_filetype.setImageResource(R.drawable.file);
						} else {
							if (m_mimetype.contains("image")) {
								this.m_imageView_filetype
										.setImageResource(R.drawable.file);
							} else if (m_mimetype.contains("text")) {
								this.m_imageView_filetype
										.setImageResource(R.drawable.file);
							} else if (m_mimetype.contains("video")) {
								this.m_imageView_filetype
										.setImageResource(R.drawable.file);
							} else if (m_mimetype.contains("audio")) {
								this.m_imageView_filetype
										.setImageResource(R.drawable.file);
							} else {
								this.m_imageView_filetype
										.setImageResource(R.drawable.file);
							}
						}
						Log.i("FILE", "DEV: m_mimetype:" + m_mimetype);
						this.m_textView_filesize.setText(this.m_filesizeStr);
						this.m_textView_file_modtime.setText(m_dateformat
								.format(new Date(this.m_selectFile
										.lastModified())));
					} else {
						// Directories show the folder icon with blank size and time, whether or
						// not they are readable.
						this.m_imageView_filetype.setImageResource(R.drawable.folder);
						this.m_textView_filesize.setText("");
						this.m_textView_file_modtime.setText("");
					}
				} else {
					if(this.m_selectFile.isDirectory()) {
						this.m_imageView_filetype.setImageResource(R.drawable.folder);
						this.m_textView_filesize.setText("");
						this.m_textView_file_modtime.setText("");
					} else {
						this.m_imageView_filetype.setImageResource(R.drawable.file);
						this.m_textView_filesize.setText(this.m_filesizeStr);
						this.m_textView_file_modtime.setText(SystemDateFormat.getString(getBaseContext(), m_selectFile.lastModified()));
					}
				}
				this.m_textView_filename.setText(this.m_selectFile.getName());
			}
			return convertView;
		}
	}
}
