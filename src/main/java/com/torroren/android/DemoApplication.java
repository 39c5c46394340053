package com.torroren.android;

import android.app.Application;

/**
 * The first app's application class; {@link DemoApplication_} fills in its bean.
 */
public class DemoApplication extends Application {

	protected ApplicationBean applicationBean;
}
