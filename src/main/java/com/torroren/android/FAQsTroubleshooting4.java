package com.torroren.android;

public class FAQsTroubleshooting4 extends FAQsTroubleshooting {

	@Override
	protected int topic() {
		return 4;
	}
}
