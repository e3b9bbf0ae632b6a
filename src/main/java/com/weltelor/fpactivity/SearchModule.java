/*
 * Runs a LIKE search for a term over the Content column of PrimaryTask, Schedule, MainTask and
 * Plog, and packs the matching rows into parallel arrays of a SearchResultData. setSearch either
 * searches every table (_where 0) or one table chosen by index. In the single-table case
 * index_check fills the result through the shared result field. Rows keep each query's descending
 * time order, and every cursor and the database are closed before returning.
 */
package com.weltelor.fpactivity;

import android.content.Context;
import android.database.Cursor;

import com.weltelor.fpactivity.manager.db.DBAdapter;

public class SearchModule {
	/**
	 * This field is replaced on each setSearch call and written by index_check, so index_check
	 * must run only after setSearch has created it.
	 */
	SearchResultData result = null;
	private static final int INDEX_MAX = 5;
	private Context m_ContextThis;

	public SearchModule(Context context) {
		m_ContextThis = context;
	}

	public SearchResultData setSearch(int _where, String _put) {
		result = new SearchResultData();

		int[] resultCnt = new int[INDEX_MAX];
		int totalCnt = 0;
		DBAdapter mDbAdapter = new DBAdapter(m_ContextThis);

		Cursor[] m_SearchCursor = new Cursor[INDEX_MAX];

		// Slot 0 holds placeholders so that indices 1 to 4 line up with the _where values that
		// pick a single table.
		String[] columns = { "DUMMY", "Content", "Content", "Content",
				"Content" };
		String[] TableName = { "DUMMY", "PrimaryTask", "Schedule", "MainTask",
				"Plog" };
		String whereStr[] = new String[INDEX_MAX];

		// 검색어의 작은따옴표를 이스케이프하여 SQL 문자열 리터럴 안에 유지
		String escapedPut = _put == null ? null : _put.replace("'", "''");

		mDbAdapter.open();

		// _where 0 searches every table and 1 to 4 search only that table; any other value runs no
		// query and leaves every result array null.
		switch (_where) {
		case 0:
			for (int i = 0; i < INDEX_MAX; i++) {
				if (i != 0) {
					// These == checks match because the array entries and the compared names are
					// the same string literals, which Java interns.
					if (TableName[i] == "PrimaryTask") {
						// A null search term stays null after escaping, and string concatenation
						// then puts the text null into the LIKE pattern.
						whereStr[i] = columns[i] + " like '%" + escapedPut
								+ "%' and IsDelete=0";
						m_SearchCursor[i] = mDbAdapter.selectAll(TableName[i],
								whereStr[i], null, null, null, "TaskDate DESC");
					} else if (TableName[i] == "Schedule") {
						whereStr[i] = columns[i] + " like '%" + escapedPut
								+ "%' and IsDelete=0";
						m_SearchCursor[i] = mDbAdapter.selectAll(TableName[i],
								whereStr[i], null, null, null, "StartTime DESC");
					} else {
						whereStr[i] = columns[i] + " like '%" + escapedPut
								+ "%' and IsDelete=0";
						m_SearchCursor[i] = mDbAdapter.selectAll(TableName[i],
								whereStr[i], null, null, null, "CreateTime DESC");
					}

					if (m_SearchCursor[i] != null) {
						resultCnt[i] = m_SearchCursor[i].getCount();
					}
				}
			}

			// The counts from all four tables size the arrays once; with no match at all, the
			// result's arrays stay null.
			totalCnt = resultCnt[1] + resultCnt[2] + resultCnt[3]
					+ resultCnt[4];

			if (totalCnt > 0) {

				result.m_ResultBuffer = new String[totalCnt];
				result.m_Result_UID = new long[totalCnt];
				result.m_Result_TABlE_NAME = new String[totalCnt];
				result.m_Result_TIME = new long[totalCnt];

				// resultIndex runs across tables, so rows are laid out table by table in the order
				// PrimaryTask, Schedule, MainTask, Plog.
				int resultIndex = 0;

				for (int i = 0; i < INDEX_MAX; i++) {
					if (i != 0 && m_SearchCursor[i] != null) {
						m_SearchCursor[i].moveToFirst();

						for (int j = 0; j < resultCnt[i]; j++) {
							result.m_Result_TABlE_NAME[resultIndex] = TableName[i];
							result.m_Result_UID[resultIndex] = m_SearchCursor[i]
									.getLong(m_SearchCursor[i]
											.getColumnIndex("_id"));
							result.m_ResultBuffer[resultIndex] = m_SearchCursor[i]
									.getString(m_SearchCursor[i]
											.getColumnIndex(columns[i]));

							// No branch sets a time for MainTask rows, so their slot keeps the
							// array default of 0.
							if (result.m_Result_TABlE_NAME[resultIndex] == "PrimaryTask") {
								result.m_Result_TIME[resultIndex] = m_SearchCursor[i]
										.getLong(m_SearchCursor[i]
												.getColumnIndex("TaskDate"));
							} else if (result.m_Result_TABlE_NAME[resultIndex] == "Schedule") {
								result.m_Result_TIME[resultIndex] = m_SearchCursor[i]
										.getLong(m_SearchCursor[i]
												.getColumnIndex("StartTime"));
							} else if (result.m_Result_TABlE_NAME[resultIndex] == "Plog") {
								result.m_Result_TIME[resultIndex] = m_SearchCursor[i]
										.getLong(m_SearchCursor[i]
												.getColumnIndex("CreateTime"));
							}

							m_SearchCursor[i].moveToNext();
							resultIndex++;
						}

					}
				}

			}
			break;

		case 1:
			whereStr[_where] = columns[_where] + " like '%" + escapedPut
					+ "%' and IsDelete=0";
			m_SearchCursor[_where] = mDbAdapter.selectAll(TableName[_where],
					whereStr[_where], null, null, null, "TaskDate DESC");
			index_check(m_SearchCursor, resultCnt, _where, columns, TableName);
			break;

		case 2:
			whereStr[_where] = columns[_where] + " like '%" + escapedPut
					+ "%' and IsDelete=0";
			m_SearchCursor[_where] = mDbAdapter.selectAll(TableName[_where],
					whereStr[_where], null, null, null, "StartTime DESC");
			index_check(m_SearchCursor, resultCnt, _where, columns, TableName);
			break;

		case 3:
			whereStr[_where] = columns[_where] + " like '%" + escapedPut
					+ "%' and IsDelete=0";
			m_SearchCursor[_where] = mDbAdapter.selectAll(TableName[_where],
					whereStr[_where], null, null, null, "CreateTime DESC");
			index_check(m_SearchCursor, resultCnt, _where, columns, TableName);

			break;
		case 4:
			whereStr[_where] = columns[_where] + " like '%" + escapedPut
					+ "%' and IsDelete=0";
			m_SearchCursor[_where] = mDbAdapter.selectAll(TableName[_where],
					whereStr[_where], null, null, null, "CreateTime DESC");
			index_check(m_SearchCursor, resultCnt, _where, columns, TableName);
			break;
		}

		// Cursors are closed only here, after every row has been copied into the result.
		for (int i = 0; i < INDEX_MAX; i++) {
			if (m_SearchCursor[i] != null)
				m_SearchCursor[i].close();
		}

		mDbAdapter.close();

		return result;

	}

	/**
	 * Sizes the result arrays to the one cursor's row count and copies each row's _id, content and
	 * table-specific time in cursor order. A null or empty cursor leaves the arrays null.
	 */
	private void index_check(Cursor[] _cursor, int[] _resultCnt, int _index,
			String[] _cloum, String[] _table) {
		if (_cursor[_index] != null) {
			_resultCnt[_index] = _cursor[_index].getCount();

			if (_resultCnt[_index] > 0) {
				result.m_ResultBuffer = new String[_resultCnt[_index]];
				result.m_Result_UID = new long[_resultCnt[_index]];
				result.m_Result_TABlE_NAME = new String[_resultCnt[_index]];
				result.m_Result_TIME = new long[_resultCnt[_index]];

				_cursor[_index].moveToFirst();

				for (int i = 0; i < _resultCnt[_index]; i++) {
					result.m_Result_TABlE_NAME[i] = _table[_index];
					result.m_Result_UID[i] = _cursor[_index]
							.getLong(_cursor[_index].getColumnIndex("_id"));
					result.m_ResultBuffer[i] = _cursor[_index]
							.getString(_cursor[_index]
									.getColumnIndex(_cloum[_index]));

					if (result.m_Result_TABlE_NAME[i] == "PrimaryTask") {
						result.m_Result_TIME[i] = _cursor[_index]
								.getLong(_cursor[_index]
										.getColumnIndex("TaskDate"));
					} else if (result.m_Result_TABlE_NAME[i] == "Schedule") {
						result.m_Result_TIME[i] = _cursor[_index]
								.getLong(_cursor[_index]
										.getColumnIndex("StartTime"));
					} else if (result.m_Result_TABlE_NAME[i] == "Plog") {
						result.m_Result_TIME[i] = _cursor[_index]
								.getLong(_cursor[_index]
										.getColumnIndex("CreateTime"));
					}

					_cursor[_index].moveToNext();
				}
			}

		}
	}

}
