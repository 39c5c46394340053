package com.torroren.android;

public class FAQsTroubleshooting1 extends FAQsTroubleshooting {

	@Override
	protected int topic() {
		return 1;
	}
}
