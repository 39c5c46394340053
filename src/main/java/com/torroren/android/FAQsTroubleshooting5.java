package com.torroren.android;

public class FAQsTroubleshooting5 extends FAQsTroubleshooting {

	@Override
	protected int topic() {
		return 5;
	}
}
