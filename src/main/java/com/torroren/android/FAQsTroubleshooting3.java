package com.torroren.android;

public class FAQsTroubleshooting3 extends FAQsTroubleshooting {

	@Override
	protected int topic() {
		return 3;
	}
}
