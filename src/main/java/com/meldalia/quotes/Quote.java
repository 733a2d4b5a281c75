/*
 * Holds one quote record as Gson maps it from the JSON fields addeddate, quote and author; callers
 * base64-decode each value before showing it.
 */
package com.meldalia.quotes;

import com.google.gson.annotations.SerializedName;

public class Quote {
	@SerializedName("addeddate")
	private String addedDate;

	@SerializedName("quote")
	private String quote;

	@SerializedName("author")
	private String author;


	public String getAddedDate() {
		return addedDate;
	}

	public String getQuote() {
		return quote;
	}

	public String getAuthor() {
		return author;
	}


}
