/*
 * Lets the user pick a file by browsing directories in a list, starting at ROOT_DIR.
 * createFileList reads a directory, refills m_FileItemList and tells the adapter to redraw; the
 * adapter holds that same list and shows each entry's icon, size and modification time. Tapping a
 * readable file returns its Uri to the caller with RESULT_OK and finishes, tapping a readable
 * directory lists it, and Back lists the parent of m_current_file. init must run after
 * setContentView, since it looks up the list view and makes the first listing.
 */
package com.weltelor.fpactivity21demo;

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

import com.weltelor.fpactivity21demo.utils.SystemDateFormat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class File_Explorer extends BaseActivity {

	/**
	 * Holds the result of the latest listFiles call, which replaces it even when that call returns
	 * null or an empty array.
	 */
	private File[] m_filelist = null;
	/**
	 * Names the directory last listed, but each item click also sets it to the tapped entry, so it
	 * can hold a file. Back lists its parent in both cases.
	 */
	private File m_current_file = null;
	private String ROOT_DIR = "/sdcard/";

	private String m_mimetype;

	private ListView m_listview;
	private ArrayList<File> m_FileItemList;
	private FileListAdapter m_FileListAdapter;
	private TextView m_textview_path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.file_explorer);
		resizeDialog( ViewGroup.LayoutParams.MATCH_PARENT );
		
		Display screen= ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		LinearLayout layout_top = (LinearLayout)findViewById(R.id.linearLayout_list);
		LinearLayout.LayoutParams params =(LinearLayout.LayoutParams)layout_top.getLayoutParams();
		// Sets the list area to the screen height in pixels minus 150, so a 1920-pixel screen
		// gives 1770.
		params.height = screen.getHeight() - (50*3) ;
		layout_top.setLayoutParams(params); 
		
		init();	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back navigates to the parent directory while there is one
		if ( keyCode == KeyEvent.KEYCODE_BACK )
		{
			// At the root, or before any listing succeeded, the file or its parent is null and
			// super handles the key. Otherwise the parent is listed and false is returned without
			// calling super.
			if( m_current_file != null && m_current_file.getParentFile() != null )
			{
				createFileList(m_current_file.getParentFile());
				return false;
			}
		}
			
		return super.onKeyDown(keyCode, event);
	}	

	private void createFileList(File file){
		if(file!=null){
			// listFiles returns null when the path is not a readable directory, and the shown list
			// then stays as it was. An empty directory only shows a toast and keeps the previous
			// listing.
			m_filelist = file.listFiles();
			Log.i("File_Explorer:"+new Throwable().getStackTrace()[0].getLineNumber()+"(createFileList)", "SJI: m_filelist.length:" + (m_filelist != null ? String.valueOf(m_filelist.length) : "null"));

			if(m_filelist != null){
				if( m_filelist.length == 0 )
				{
					Toast.makeText(File_Explorer.this, getString(R.string.EmptyDerectory), Toast.LENGTH_SHORT).show();
				}
				else
				{	
					// The adapter was built on this same list, so clearing and refilling it, then
					// calling notifyDataSetChanged, is what updates the rows.
					m_FileItemList.clear();

					m_textview_path = (TextView)findViewById(R.id.textView_filepath);

					String path = file.getPath().toString();
					if(path.equals(ROOT_DIR))
					{
						m_textview_path.setText("/");
					}
					else	if(path.length()>0)
					{

						m_textview_path.setText(path);
					}

					for(int i = 0; i< m_filelist.length; i++){

						m_FileItemList.add( new File(m_filelist[i].getPath()));

					}
					// Here it is set only after a non-empty listing; the click handler has already
					// set it to the tapped entry before calling this.
					m_current_file = file;
					m_FileListAdapter.notifyDataSetChanged();

				}
			}
		}
	}



	private void init(){

		m_FileItemList = new ArrayList<File>();

		m_FileListAdapter = new FileListAdapter(this, R.layout.file_item, m_FileItemList);

		m_listview = (ListView)findViewById(R.id.fileitem_listview);
		m_listview.setAdapter(m_FileListAdapter);

		createFileList(new File( ROOT_DIR ));

		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// Assigned before the checks below, so even an unreadable entry becomes
				// m_current_file.
				m_current_file = new File( m_FileItemList.get(position).getPath() );

				Log.i("File_Explorer:"+new Throwable().getStackTrace()[0].getLineNumber()+"(onItemClick)", "SJI: m_filelist[" + position +"].getName():" + m_current_file.getName());
				if ( m_current_file != null )
				{
					// There are four outcomes. A readable file is returned as a file Uri and the
					// activity finishes, and a readable directory is listed. An unreadable
					// directory shows the EmptyDerectory message, and any other entry shows
					// NotReadFile.
					if( m_current_file.canRead() )
					{
						if( m_current_file.isFile() )
						{
							Intent intent = new Intent();
							intent.setData(Uri.fromFile(m_current_file));
							setResult(RESULT_OK, intent);
							finish();
						}
						else
						{
							createFileList( m_current_file );
						}
					}
					else if( m_current_file.isDirectory())
					{
						Toast.makeText(File_Explorer.this, getString(R.string.EmptyDerectory), Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(File_Explorer.this, getString(R.string.NotReadFile), Toast.LENGTH_SHORT).show();
					}
					Log.i("FILE", "SJI: m_fileitem.length()" + m_current_file.length() );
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
	 * Picks the largest unit the size reaches, with 1024-based thresholds, then rounds to two
	 * decimals. 1536 gives "1.5 KB", and 1023 gives "1023 bytes". 1048575 gives "1024.0 KB",
	 * because rounding happens after the unit is chosen.
	 */
	private static String getSizeStr ( long byte_size )
	{
		long State_1 = 1073741824;
		long State_2 = 1048576;
		long State_3 = 1024;

		double convert_buffer;

		if( byte_size >= State_1 )
		{
			convert_buffer = (double)byte_size / State_1;
			convert_buffer = Math.round(convert_buffer * 100) / 100.0;
			return convert_buffer + " GB";
		}
		else if( byte_size >= State_2 )
		{
			convert_buffer = (double)byte_size / State_2;
			convert_buffer = Math.round(convert_buffer * 100) / 100.0;
			return convert_buffer + " MB";
		}
		else if( byte_size >= State_3 )
		{
			convert_buffer = (double)byte_size / State_3;
			convert_buffer = Math.round(convert_buffer * 100) / 100.0;
			return convert_buffer + " KB";
		}
		return byte_size + " bytes";

	}

	/**
	 * Fills file_item rows from the list shared with the activity. Its view and File fields are
	 * scratch state that each getView call overwrites, not data kept per row.
	 */
	class FileListAdapter extends ArrayAdapter<File> {
		LayoutInflater m_LayoutInflater;
		ArrayList<File> m_FileItemList;

		TextView m_textView_file_modtime;
		ImageView m_imageView_filetype;
		TextView m_textView_filesize;
		TextView m_textView_filename;

		SimpleDateFormat m_dateformat;

		double m_convert_filesize;
		String m_filesizeStr;
		long m_filesize;

		File m_selectFile;

		public FileListAdapter(Context context, int textViewResourceId,
							   ArrayList<File> fileItemList) {
			super(context, textViewResourceId, fileItemList);

			m_LayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			m_dateformat = new SimpleDateFormat("MM-dd HH:mm:ss");

			m_FileItemList = fileItemList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;


			// Reuses a recycled row when one is given. Every branch below sets the icon, size and
			// time, so no values from the row's earlier file remain.
			if (view == null) {
				view = m_LayoutInflater.inflate(R.layout.file_item, parent, false);
			}

			// Reset because these fields outlive a single call. The unreadable-file branch shows
			// m_filesizeStr, so it reads "0" rather than the previous row's size.
			m_filesize = 0;
			m_filesizeStr = "0";

			m_selectFile = m_FileItemList.get(position);

			m_textView_filename = (TextView)view.findViewById(R.id.textView_filename);
			m_textView_file_modtime = (TextView)view.findViewById(R.id.textView_file_modtime);
			m_imageView_filetype = (ImageView)view.findViewById(R.id.ImageView_fileType);
			m_textView_filesize = (TextView)view.findViewById(R.id.textView_filesize);

			if ( m_selectFile != null )
			{
				Log.i("FILE", "SJI: m_selectFile:" + m_selectFile);
				if ( m_selectFile.canRead() )
				{

					Log.i("FILE", "SJI: canRead:" );
					Log.i("FILE", "SJI: m_selectFile.isFile():" + m_selectFile.isFile() );
					Log.i("FILE", "SJI: m_selectFile.isDirectory():" + m_selectFile.isDirectory() );
					if ( !m_selectFile.isDirectory() ){
						Log.i("FILE", "SJI: isFile:" );
						m_filesizeStr = getSizeStr( m_selectFile.length() );

						// This also writes the activity's m_mimetype field.
						m_mimetype = FileManager.getFileMimeType( m_selectFile.getName() );

						if ( m_mimetype == null ){
							m_imageView_filetype.setImageResource(R.drawable.file );
						}else if ( m_mimetype.contains("image") ){
							m_imageView_filetype.setImageResource(R.drawable.file );
						}else if ( m_mimetype.contains("text") ){
							m_imageView_filetype.setImageResource(R.drawable.file );
						}else if ( m_mimetype.contains("video") ){
							m_imageView_filetype.setImageResource(R.drawable.file );
						}else if ( m_mimetype.contains("audio") ){
							m_imageView_filetype.setImageResource(R.drawable.file );
						}else{
							m_imageView_filetype.setImageResource(R.drawable.file);
						}

						Log.i("FILE", "SJI: m_mimetype:" + m_mimetype );

						m_textView_filesize.setText(m_filesizeStr);

						// Formats with m_dateformat, which gives month-day and 24-hour time with
						// no year.
						m_textView_file_modtime.setText(m_dateformat.format(new Date(m_selectFile.lastModified())));
					}else{
						m_imageView_filetype.setImageResource(R.drawable.folder);
						m_textView_filesize.setText("");
						m_textView_file_modtime.setText("");
					}
				}
				else if( m_selectFile.isDirectory())
				{
					m_imageView_filetype.setImageResource(R.drawable.folder);
					m_textView_filesize.setText("");
					m_textView_file_modtime.setText("");
				}
				else
				{
					m_imageView_filetype.setImageResource(R.drawable.file);

					m_textView_filesize.setText(m_filesizeStr);
					// Unreadable entries that are not directories take their time format from
					// SystemDateFormat instead of m_dateformat.
					m_textView_file_modtime.setText(SystemDateFormat.getString(File_Explorer.this.getBaseContext(), m_selectFile.lastModified())) ;
				}

				m_textView_filename.setText(m_selectFile.getName());
			}

			return view;

		}	      
	}

}
