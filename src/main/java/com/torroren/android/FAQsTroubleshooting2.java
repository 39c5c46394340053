package com.torroren.android;

public class FAQsTroubleshooting2 extends FAQsTroubleshooting {

	@Override
	protected int topic() {
		return 2;
	}
}
