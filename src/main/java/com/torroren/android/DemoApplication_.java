/*
 * Sets the inherited applicationBean from ApplicationBean.getInstance before the parent onCreate
 * runs, so it is ready there.
 */
package com.torroren.android;

public final class DemoApplication_
        extends DemoApplication
{


    @Override
    public void onCreate() {
        initCore();
        super.onCreate();
    }

    private void initCore() {
        applicationBean = ApplicationBean.getInstance(this);
    }

}
