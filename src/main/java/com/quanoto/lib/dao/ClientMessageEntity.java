/*
 * An ORMLite row of the client_message table. ORMLite builds rows on load through the empty
 * constructor, and the three-argument constructor fills a new message.
 */
package com.quanoto.lib.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A client's message kept in client.db; timetamp orders them. */
@DatabaseTable(tableName = "client_message")
public class ClientMessageEntity {
	/**
	 * generatedId leaves id at 0 until the database assigns it on insert.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String clientId;
	@DatabaseField
	private String message;
	@DatabaseField
	private long timetamp;

	public ClientMessageEntity() {
	}

	public ClientMessageEntity(String clientId, String message, long timetamp) {
		this.clientId = clientId;
		this.message = message;
		this.timetamp = timetamp;
	}

	public int getId() {
		return id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
