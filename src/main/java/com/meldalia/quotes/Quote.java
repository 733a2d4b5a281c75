package com.meldalia.quotes;

import d.a.d.x.c_2;

/**
 * Field values arrive base64-encoded and are decoded where shown.
 */
public class Quote {
	@c_2("addeddate")
	private String addedDate;

	@c_2("quote")
	private String quote;

	@c_2("author")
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
