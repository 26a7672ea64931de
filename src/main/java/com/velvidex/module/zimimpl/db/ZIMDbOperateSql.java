/*
 * Holds the statement that creates the contact table, built from ZIMDbItemUtil's column names.
 */
package com.velvidex.module.zimimpl.db;

import static com.velvidex.module.zimimpl.db.ZIMDbItemUtil.*;

public class ZIMDbOperateSql {

	/**
	 * The unique userId is what lets batchOpt's insert or replace swap rows. The statement already
	 * holds every column the upgrades add, so a new database needs no upgrade step.
	 */
	public final static String CREATE_TABLE_CONTACT= "create table if not exists " + TABLE_CONTACT + "(" +
			"id integer primary key autoincrement," +
			userId + " integer unique," +
			userId2 + " integer," +
			name + " varchar," +
			gender + " integer," +
			friendType + " integer," +
			faceIcon + " varchar," +
			alias + " varchar," +
			signature + " varchar," +
			sortKey + " varchar," +
			updateTime + " integer," +
			createdTime + " integer," +
			flag + " integer," +
			roomId + " integer," +
			online + " integer," +
			_delete + " integer," +
			extraData + " BLOB," +
			newExtraData + " varchar," +
			category + " integer)";

}
