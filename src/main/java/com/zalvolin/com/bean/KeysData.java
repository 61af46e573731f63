/*
 * Holds one hot word, the w_word value parsed from the reply.
 */
package com.zalvolin.com.bean;

/**
 * 热搜字：{"w_word": 关键字}
 */
public class KeysData {
	private String w_word;

	public String getW_word() {
		return w_word;
	}

	public void setW_word(String w_word) {
		this.w_word = w_word;
	}
}
